/*
 * Parses a JSON array string into RepairTemplateBean items. Unlike most mappers here, the result
 * is nullable, because `?.` yields null whenever the application's gson is null.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.RepairTemplateBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

internal object RepairTemplateMapper : Function<String, MutableList<RepairTemplateBean>?>{
    override fun apply(t: String): MutableList<RepairTemplateBean>? {
        return parse(t)
    }

    fun parse(t: String): MutableList<RepairTemplateBean>? {
        return MyApplication.getInstance().gson?.fromJson(t, object : TypeToken<List<RepairTemplateBean>>() {}.type)
    }

}
