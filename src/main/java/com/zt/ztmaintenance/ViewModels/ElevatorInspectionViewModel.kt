/*
 * Drives an elevator inspection flow through InspectionApi. It pages inspection templates, loads
 * elevators for a query map the caller builds, and submits one inspection result. Each reply is
 * set on its own LiveData from onNext after the ErrorObserver base call.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zt.ztmaintenance.Beans.InspectionElevatorBean
import com.zt.ztmaintenance.Beans.InspectionTemplateListBean
import com.zt.ztmaintenance.api.InspectionApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class ElevatorInspectionViewModel : ViewModel() {
    private val repository = InspectionApi()

    private val templateList = MutableLiveData<MutableList<InspectionTemplateListBean>>()
    val templates: MutableLiveData<MutableList<InspectionTemplateListBean>>
        get() = templateList
    private val elevatorList = MutableLiveData<MutableList<InspectionElevatorBean>>()
    val elevators: MutableLiveData<MutableList<InspectionElevatorBean>>
        get() = elevatorList
    private val submitResult = MutableLiveData<String>()
    val submit: MutableLiveData<String>
        get() = submitResult

    /**
     * Each page replaces templates, so adding pages together is left to the observer.
     */
    fun loadTemplateList(page: Int, pageSize: Int) {
        repository.fetchTemplates(page, pageSize, object : ErrorObserver<MutableList<InspectionTemplateListBean>>() {
            override fun onNext(t: MutableList<InspectionTemplateListBean>) {
                super.onNext(t)
                templateList.value = t
            }
        })
    }

    /**
     * reqMap is forwarded as is, so its keys and values must already match what
     * fetchElevatorInspections expects.
     */
    fun loadElevators(reqMap: Map<String, Any>) {
        repository.fetchElevatorInspections(reqMap, object : ErrorObserver<MutableList<InspectionElevatorBean>>() {
            override fun onNext(t: MutableList<InspectionElevatorBean>) {
                super.onNext(t)
                elevatorList.value = t
            }
        })
    }

    /**
     * All nine strings are forwarded by position, so swapping two of them still compiles but sends
     * the wrong data; the server's string reply lands on submit.
     */
    fun submitInspection(errItem: String, rightItem: String, elevatorCode: String, isUploadFault: String, errDesc: String, errImg: String, securityId: String, securityName: String, signInUrl: String) {
        repository.submitInspection(errItem, rightItem, elevatorCode, isUploadFault, errDesc, errImg, securityId, securityName, signInUrl, object : ErrorObserver<String>() {
            override fun onNext(t: String) {
                super.onNext(t)
                submitResult.value = t
            }
        })
    }
}
