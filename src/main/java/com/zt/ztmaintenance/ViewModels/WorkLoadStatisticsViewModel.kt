/*
 * Loads three views of workload statistics through one WorkloadApi: totals per team over a time
 * range, per-person figures within one team, and one staff member's figures by month for a year.
 * Each load passes its paging arguments through and publishes the returned list to its own holder,
 * so the three views can be shown together without overwriting each other. A new call replaces,
 * rather than appends to, the list already held.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zt.ztmaintenance.Beans.PersonWorkloadListBean
import com.zt.ztmaintenance.Beans.WorkloadStatisticsListBean
import com.zt.ztmaintenance.request.observer.ErrorObserver
import com.zt.ztmaintenance.api.WorkloadApi

class WorkLoadStatisticsViewModel : ViewModel(){
    private val api = WorkloadApi()
    
    private val workloadData = MutableLiveData<List<WorkloadStatisticsListBean>>()
    private val teamWorkloadData = MutableLiveData<List<PersonWorkloadListBean>>()
    private val staffWorkloadData = MutableLiveData<List<PersonWorkloadListBean>>()
    
    private val messageA = MutableLiveData<String>()

    val workload:MutableLiveData<List<WorkloadStatisticsListBean>> get() = workloadData
    val teamWorkload:MutableLiveData<List<PersonWorkloadListBean>> get() = teamWorkloadData
    val staffWorkload:MutableLiveData<List<PersonWorkloadListBean>> get() = staffWorkloadData

    /**
     * There is no team or user filter here; only the time range and paging are sent.
     */
    fun loadWorkload(startTime: String, endTime: String, page: Int, limit: Int){
        api.getWorkloadByTeam(startTime, endTime, page, limit, object : ErrorObserver<List<WorkloadStatisticsListBean>>(){
            override fun onNext(response: List<WorkloadStatisticsListBean>){
                super.onNext(response)
                workloadData.value = response
            }
        })
    }

    /**
     * teamId narrows the query to one team. The result has the same PersonWorkloadListBean type as
     * staff workload but goes to a separate holder.
     */
    fun loadTeamWorkload(teamId: String, startTime: String, endTime: String, page: Int, limit: Int){
        api.getWorkloadInTeam(teamId, startTime, endTime, page, limit, object : ErrorObserver<List<PersonWorkloadListBean>>(){
            override fun onNext(response: List<PersonWorkloadListBean>){
                super.onNext(response)
                teamWorkloadData.value = response
            }
        })
    }

    /**
     * currentYear is a string passed as is. Unlike the two team-level loads, no time range is
     * sent.
     */
    fun loadStaffWorkload(userId: String, currentYear: String, page: Int, limit: Int){
        api.getStaffWorkloadByMonth(userId, currentYear, page, limit, object : ErrorObserver<List<PersonWorkloadListBean>>(){
            override fun onNext(response: List<PersonWorkloadListBean>){
                super.onNext(response)
                staffWorkloadData.value = response
            }
        })
    }
}
