/*
 * Fetches one personnel approval by id through PersonnelApprovalApi and exposes the string reply
 * as LiveData.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.api.PersonnelApprovalApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class ApplyDetailViewModel : ViewModel() {

    /**
     * Returns applyDetail, not applyDetailResult. The reply from loadApplyDetail is read through
     * getApplyDetail instead.
     */
    fun getApplyResult(): MutableLiveData<String> {
        return applyDetail
    }

    fun getApplyDetail() :MutableLiveData<String>{
        return applyDetailResult
    }

    private val repository = PersonnelApprovalApi()
    private val applyDetail: MutableLiveData<String> = MutableLiveData()
    private val applyDetailResult: MutableLiveData<String> = MutableLiveData()
    private val error: MutableLiveData<ErrorInfoBean> = MutableLiveData()

    /**
     * The string reply replaces applyDetailResult, and failures stay with ErrorObserver's base
     * handling.
     */
    fun loadApplyDetail(applyId: String) {
        repository.fetchPersonnelApproval(applyId, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                applyDetailResult.value = response
            }
        })
    }


}
