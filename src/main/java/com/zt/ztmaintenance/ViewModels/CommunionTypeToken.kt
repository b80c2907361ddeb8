/*
 * Gson type token that keeps List<CircleMaintCommunionBean> for forum list parsing.
 */
package com.zt.ztmaintenance.ViewModels

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.CircleMaintCommunionBean

internal class CommunionTypeToken: TypeToken<List<CircleMaintCommunionBean>>()
