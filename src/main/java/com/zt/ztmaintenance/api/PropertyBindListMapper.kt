/*
 * Turns a JSON array string into PropertyBindListBean items with the shared Gson, and is the
 * mapper ApplyCompanyApi passes to HttpManager.get. Malformed JSON makes Gson throw.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.PropertyBindListBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

internal object PropertyBindListMapper : Function<String, MutableList<PropertyBindListBean>>{
    override fun apply(t: String): MutableList<PropertyBindListBean> {
        return parse(t)
    }

    fun parse(t: String): MutableList<PropertyBindListBean> {
        return MyApplication.getInstance().gson.fromJson(t, object : TypeToken<List<PropertyBindListBean>>() {}.type)
    }

}
