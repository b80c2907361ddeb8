/*
 * Gson type token for List<CircleNewsBean>, used when parsing news posts.
 */
package com.zt.ztmaintenance.ViewModels

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.CircleNewsBean

internal class NewsTypeToken: TypeToken<List<CircleNewsBean>>()
