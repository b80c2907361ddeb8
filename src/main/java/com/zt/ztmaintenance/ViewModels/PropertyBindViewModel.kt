/*
 * Loads a paged list through ApplyCompanyApi's fetchApplyCompanies and acts on single entries by
 * id with approve and reject, posting each server reply to its own stream. approve and reject do
 * not touch propertyBindListLiveData, so the list keeps entries that have already been handled
 * until loadPropertyBindList is called again.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.PropertyBindListBean
import com.zt.ztmaintenance.api.ApplyCompanyApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class PropertyBindViewModel : ViewModel() {
    private val propertyBindRepository = ApplyCompanyApi()

    private val propertyBindListLiveData = MutableLiveData<List<PropertyBindListBean>>()
    private val approveResultLiveData = MutableLiveData<String>()
    private val rejectResultLiveData = MutableLiveData<String>()
    private val errorInfoLiveData = MutableLiveData<ErrorInfoBean>()

    fun getPropertyBindListLiveData(): MutableLiveData<List<PropertyBindListBean>> =
        propertyBindListLiveData

    fun getApproveResultLiveData(): MutableLiveData<String> = approveResultLiveData
    fun getRejectResultLiveData(): MutableLiveData<String> = rejectResultLiveData


    /**
     * All five arguments go through unchanged: page and pageSize are not range-checked and the
     * dates are plain strings with no parsing here, so any format rules are the API's.
     */
    fun loadPropertyBindList(
        handleType: String,
        startDate: String,
        endDate: String,
        page: Int,
        pageSize: Int
    ) {
        propertyBindRepository.fetchApplyCompanies(
            handleType,
            startDate,
            endDate,
            page,
            pageSize,
            object : ErrorObserver<List<PropertyBindListBean>>() {
                override fun onNext(response: List<PropertyBindListBean>) {
                    super.onNext(response)
                    propertyBindListLiveData.value = response
                }
            })
    }

    /**
     * approve and reject post to separate streams, so an observer of one never sees the other's
     * results; repeated calls with the same id each send a new request.
     */
    fun approve(approveId: String) {
        propertyBindRepository.approve(approveId, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                approveResultLiveData.value = response
            }
        })
    }

    fun reject(approveId: String) {
        propertyBindRepository.reject(approveId, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                rejectResultLiveData.value = response
            }
        })
    }

}
