/*
 * Decodes a JSON body into a list of PersonWorkloadListBean for WorkloadApi.getWorkloadInTeam;
 * apply only forwards to parse, and the one shared instance holds no state.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.PersonWorkloadListBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

internal class TeamWorkloadParser : Function<String, List<PersonWorkloadListBean>?> {

    companion object {
        val instance: TeamWorkloadParser = TeamWorkloadParser()
    }

    override fun apply(t: String): List<PersonWorkloadListBean>? {
        return parse(t)
    }

    fun parse(json : String) : List<PersonWorkloadListBean>? {
        val gson = MyApplication.getInstance().gson
        // The same element type as StaffWorkloadParser, kept as a separate class per endpoint.
        return gson.fromJson(json, object : TypeToken<List<PersonWorkloadListBean>>() {
        }.type)
    }
}
