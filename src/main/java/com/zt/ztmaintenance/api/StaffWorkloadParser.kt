/*
 * Decodes a JSON body into a list of PersonWorkloadListBean for
 * WorkloadApi.getStaffWorkloadByMonth; apply only forwards to parse, and the one shared instance
 * holds no state.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.PersonWorkloadListBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

internal class StaffWorkloadParser : Function<String, List<PersonWorkloadListBean>?> {

    companion object {
        val instance: StaffWorkloadParser = StaffWorkloadParser()
    }

    override fun apply(t: String): List<PersonWorkloadListBean>? {
        return parse(t)
    }

    fun parse(json : String) : List<PersonWorkloadListBean>? {
        val gson = MyApplication.getInstance().gson
        // The anonymous TypeToken subclass preserves the element type that erasure would otherwise
        // drop.
        return gson.fromJson(json, object : TypeToken<List<PersonWorkloadListBean>>() {
        }.type)
    }
}
