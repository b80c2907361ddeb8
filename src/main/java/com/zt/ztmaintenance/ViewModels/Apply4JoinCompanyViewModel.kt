/*
 * Submits a request to join a company through ApprovalApi and publishes the server's string reply
 * in applyResult. The submit type, company bean and reason go to submitApproval unchanged.
 * Failures are left to ErrorObserver's base handling and do not reach the error LiveData.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztmaintenance.Beans.CompanyInfoBean
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.api.ApprovalApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class Apply4JoinCompanyViewModel : ViewModel() {

    fun getApplyResult(): MutableLiveData<String> {
        return applyResult
    }

    private val repository = ApprovalApi()
    private val applyResult: MutableLiveData<String> = MutableLiveData()
    private val error: MutableLiveData<ErrorInfoBean> = MutableLiveData()


    fun submitApply(submitType: String, bean: CompanyInfoBean, applyReason: String) {
        repository.submitApproval(submitType, bean, applyReason, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                applyResult.value = response
            }
        })
    }
}
