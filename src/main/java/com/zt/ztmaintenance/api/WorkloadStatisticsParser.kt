/*
 * Decodes a JSON body into a list of WorkloadStatisticsListBean for WorkloadApi.getWorkloadByTeam;
 * apply only forwards to parse.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.WorkloadStatisticsListBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

internal class WorkloadStatisticsParser : Function<String, List<WorkloadStatisticsListBean>?> {

    companion object {
        val instance: WorkloadStatisticsParser = WorkloadStatisticsParser()
    }

    override fun apply(t: String): List<WorkloadStatisticsListBean>? {
        return parse(t)
    }

    fun parse(json : String) : List<WorkloadStatisticsListBean>? {
        val gson = MyApplication.getInstance().gson
        // Gson is fetched from the application on every call, and an empty body yields null rather
        // than an empty list.
        return gson.fromJson(json, object : TypeToken<List<WorkloadStatisticsListBean>>() {
        }.type)
    }
}
