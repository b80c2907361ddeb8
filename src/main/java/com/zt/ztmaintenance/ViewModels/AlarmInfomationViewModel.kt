/*
 * Fetches task records and complaints through ComplaintApi and pushes the results into LiveData
 * for the screen. It also sends a single complaint request and exposes the string reply. Each
 * method forwards the caller's header and request maps unchanged and writes the response into one
 * LiveData. Only loadComplaints reports failures into the error LiveData, tagged with its own
 * name.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.ComplaintInfoBean
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.TechnicianCertificationBean
import com.zt.ztmaintenance.api.ComplaintApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class AlarmInfomationViewModel : ViewModel() {


    fun getMissions(): MutableLiveData<List<MissionBean>> {
        return missions
    }

    fun getComplaints(): MutableLiveData<List<ComplaintInfoBean>> {
        return complaints
    }

    fun getComplaintResult(): MutableLiveData<String> {
        return complaintResult
    }

    fun getError(): MutableLiveData<ErrorInfoBean> {
        return error
    }

    private var technicians: ArrayList<TechnicianCertificationBean> = ArrayList()
    private val repository = ComplaintApi()
    private val missions = MutableLiveData<List<MissionBean>>()
    private val complaints = MutableLiveData<List<ComplaintInfoBean>>()
    private val complaintResult = MutableLiveData<String>()
    private val error = MutableLiveData<ErrorInfoBean>()

    /**
     * The type string goes straight to getTaskRecords, and each successful reply replaces the
     * whole missions list.
     */
    fun loadMissions(type: String, headerMap: Map<String, String>, reqMap: Map<String, Any>) {
        repository.getTaskRecords(type, headerMap, reqMap,
                object : ErrorObserver<List<MissionBean>>() {
                    override fun onNext(response: List<MissionBean>) {
                        super.onNext(response)
                        missions.value = response
                    }
                })

    }

    fun loadComplaints(headerMap: Map<String, String>, reqMap: Map<String, Any>) {
        repository.getComplaints(headerMap, reqMap,
                object : ErrorObserver<List<ComplaintInfoBean>>() {
                    override fun onNext(response: List<ComplaintInfoBean>) {
                        super.onNext(response)
                        complaints.value = response
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // e.message can be null, in which case the bean carries no text.
                        error.value = ErrorInfoBean("loadComplaints", null, e.message)
                    }
                })

    }

    /**
     * Sends complain_id to getComplaintById and stores the raw string reply in complaintResult.
     * Failures reach only ErrorObserver's base handling.
     */
    fun processComplaint(complain_id: String, headerMap: Map<String, String>, reqMap: Map<String, Any>) {
        repository.getComplaintById(complain_id, headerMap, reqMap,
                object : ErrorObserver<String>() {
                    override fun onNext(response: String) {
                        super.onNext(response)
                        complaintResult.value = response
                    }
                })
    }


}
