/*
 * Holds screen state for searching companies and for listing, approving and rejecting personnel
 * applications, keeping it in LiveData so it survives configuration changes. Every public method
 * passes its arguments to the CompanyApi instance together with an ErrorObserver, and that
 * observer's onNext writes the response into one matching LiveData field. Results arrive
 * asynchronously, so callers observe the fields rather than reading a return value.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztmaintenance.Beans.ApplyCompanyInfoBean
import com.zt.ztmaintenance.Beans.CompanyInfoBean
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.api.CompanyApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class EntryQuitViewModel : ViewModel() {

    /**
     * Created once per ViewModel and shared by all four requests.
     */
    private val repository = CompanyApi()

    val companyList = MutableLiveData<List<CompanyInfoBean>>()
    val applyCompanyList = MutableLiveData<List<ApplyCompanyInfoBean>>()
    val approveResult = MutableLiveData<String>()
    val rejectResult = MutableLiveData<String>()
    val errorInfo = MutableLiveData<ErrorInfoBean>()

    fun searchCompanies(searchKey: String, pageNum: Int, pageSize: Int) {
        repository.searchCompanies(searchKey, pageNum, pageSize, object : ErrorObserver<List<CompanyInfoBean>>() {
            override fun onNext(response: List<CompanyInfoBean>) {
                super.onNext(response)
                // Setting value replaces the previous list wholesale, so fetching pageNum 2 after
                // pageNum 1 shows only page 2; a screen that pages must merge the lists itself.
                // LiveData's setValue also requires this callback to run on the main thread.
                companyList.value = response
            }
        })
    }

    fun loadApplyCompanies(
        handleType: String,
        startDate: String,
        endDate: String,
        pageNum: Int,
        pageSize: Int
    ) {
        repository.getPersonnelApprovals(
            handleType,
            startDate,
            endDate,
            pageNum,
            pageSize,
            object : ErrorObserver<List<ApplyCompanyInfoBean>>() {
                override fun onNext(response: List<ApplyCompanyInfoBean>) {
                    super.onNext(response)
                    applyCompanyList.value = response
                }
            })
    }

    fun approveCompany(approveId: String) {
        repository.approvePersonnel(approveId, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                // Approve and reject outcomes go to separate fields so an observer can tell which
                // action a response string answers.
                approveResult.value = response
            }
        })
    }

    fun rejectCompany(approveId: String) {
        repository.rejectPersonnel(approveId, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                rejectResult.value = response
            }
        })
    }

}
