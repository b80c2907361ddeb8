/*
 * Loads fault lists, submits new fault reports and fetches a single report's detail through
 * FaultApi, publishing each response to its own LiveData field. Callers build headerMap and reqMap
 * themselves; this class passes them as given to the repository alongside an ErrorObserver whose
 * onNext writes the result.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.FaultBean
import com.zt.ztmaintenance.api.FaultApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class FaultReportViewModel : ViewModel() {

    private val repository = FaultApi()
    val faultList = MutableLiveData<List<FaultBean>>()
    val errorInfo = MutableLiveData<ErrorInfoBean>()
    val submitResult = MutableLiveData<String>()
    val detailResult = MutableLiveData<String>()
    private var pendingIds: ArrayList<String> = ArrayList()

    fun loadFaults(headerMap: Map<String, String>, reqMap: Map<String, Any>) {
        repository.getFailures(headerMap, reqMap, object : ErrorObserver<List<FaultBean>>() {
            override fun onNext(response: List<FaultBean>) {
                super.onNext(response)
                faultList.value = response
            }
        })
    }

    fun submitReport(headerMap: Map<String, String>, reqMap: Map<String, Any>) {
        repository.createFailure(headerMap, reqMap, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                // submitResult receives the raw response string; it is not parsed here, so any
                // status check happens in the observer.
                submitResult.value = response
            }
        })
    }

    fun loadReportDetail(
        failure_report_id: String,
        headerMap: Map<String, String>,
        reqMap: Map<String, Any>
    ) {
        // detailResult is a String rather than a parsed bean, so the observer must decode the
        // detail itself.
        repository.getFailureById(failure_report_id, headerMap, reqMap, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                detailResult.value = response
            }
        })
    }

}
