/*
 * Gson type token that keeps List<CircleCategoriesBean> for generic parsing.
 */
package com.zt.ztmaintenance.ViewModels

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.CircleCategoriesBean

internal class CategoriesTypeToken: TypeToken<List<CircleCategoriesBean>>()
