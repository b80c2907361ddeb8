/*
 * Gson type token for List<CircleCategoriesBean>, used when parsing child categories.
 */
package com.zt.ztmaintenance.ViewModels

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.CircleCategoriesBean

internal class FilteredCategoriesTypeToken: TypeToken<List<CircleCategoriesBean>>()
