/*
 * Fetches paged workload statistics per team, per person within one team, and per month for one
 * staff member; each call builds common headers and a fresh parameter map, then passes a dedicated
 * parser to HttpManager.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.PersonWorkloadListBean
import com.zt.ztmaintenance.Beans.WorkloadStatisticsListBean
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer

class WorkloadApi {

    fun getWorkloadByTeam(startTime: String,
                          endTime: String,
                          page: Int,
                          limit: Int,
                          observer: Observer<List<WorkloadStatisticsListBean>>) {
        val headers = RequestParams.getCommonHeaderOfParam()
        val reqMap = RequestParams.params()
        // page and limit are stored as Int values in the Any map, while the dates stay as the
        // caller's strings; the format of those strings is passed through unchecked.
        reqMap.put("page", page)
        reqMap.put("limit", limit)
        reqMap.put("start_time", startTime)
        reqMap.put("end_time", endTime)
        // WorkloadStatisticsParser turns the body into WorkloadStatisticsListBean items, one per
        // team.
        HttpManager.getInstance().get(observer, WorkloadStatisticsParser.instance, "statistic/workloadbyteam", headers, reqMap)
    }

    fun getWorkloadInTeam(teamId: String,
                          startTime: String,
                          endTime: String,
                          page: Int,
                          limit: Int,
                          observer: Observer<List<PersonWorkloadListBean>>) {
        val headers = RequestParams.getCommonHeaderOfParam()
        val reqMap = RequestParams.params()
        reqMap.put("page", page)
        reqMap.put("limit", limit)
        reqMap.put("start_time", startTime)
        reqMap.put("end_time", endTime)
        // team_id narrows the same date range to one team, and the result uses the person-level
        // bean.
        reqMap.put("team_id", teamId)
        HttpManager.getInstance().get(observer, TeamWorkloadParser.instance, "statistic/workloadinteam", headers, reqMap)
    }

    fun getStaffWorkloadByMonth(userId : String,
                                currentYear : String,
                                page : Int,
                                limit : Int,
                                observer : Observer<List<PersonWorkloadListBean>>) {
        val headers = RequestParams.getCommonHeaderOfParam()
        val reqMap = RequestParams.params()
        reqMap.put("page", page)
        reqMap.put("limit", limit)
        // The year is sent as given, for example "2020", and staff_id identifies the person whose
        // months are grouped.
        reqMap.put("year", currentYear)
        reqMap.put("staff_id", userId)
        // StaffWorkloadParser decodes the body into the same PersonWorkloadListBean type as the
        // team call.
        HttpManager.getInstance().get(observer, StaffWorkloadParser.instance, "statistic/workloadstaffgroupbymonth", headers, reqMap)
    }
}
