/*
 * Parses a JSON array string into TemplateDetailsBean items. As in RepairTemplateMapper, the
 * return is nullable because `?.` on the application's gson gives null when that instance is null.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.TemplateDetailsBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

internal object TemplateDetailsMapper : Function<String, MutableList<TemplateDetailsBean>?>{
    override fun apply(t: String): MutableList<TemplateDetailsBean>? {
        return parse(t)
    }

    fun parse(t: String): MutableList<TemplateDetailsBean>? {
        return MyApplication.getInstance().gson?.fromJson(t, object : TypeToken<List<TemplateDetailsBean>>() {}.type)
    }

}
