/*
 * Fetches technical data through TechApi: each loader forwards the caller's header and request
 * maps and posts the response to its own stream, which screens read through the getters. The
 * loaders are independent and share no state, so they can be called in any order, and a later
 * response replaces an earlier one.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.RepositoryErrorCodeBean
import com.zt.ztmaintenance.Beans.RepositoryTechfilesBean
import com.zt.ztmaintenance.api.TechApi
import com.zt.ztmaintenance.db.entity.RepositoryErrorCodeDb
import com.zt.ztmaintenance.request.observer.ErrorObserver

class RepositoryReportViewModel : ViewModel() {

    private val reportRepository = TechApi()

    private val reportTextLiveData = MutableLiveData<String>()
    private val techfilesLiveData = MutableLiveData<RepositoryTechfilesBean>()

    private val repositoryErrorCodeLiveData = MutableLiveData<RepositoryErrorCodeBean>()
    private val errorCodesLiveData = MutableLiveData<List<RepositoryErrorCodeDb>>()


    private val errorInfoLiveData = MutableLiveData<ErrorInfoBean>()

    fun getReportTextLiveData(): MutableLiveData<String> = reportTextLiveData
    fun getTechfilesLiveData(): MutableLiveData<RepositoryTechfilesBean> = techfilesLiveData

    fun getErrorCodesLiveData(): MutableLiveData<List<RepositoryErrorCodeDb>> = errorCodesLiveData
    /**
     * The report arrives as one string and is posted without parsing.
     */
    fun loadReportText(headerMap: Map<String, String>, reqMap: Map<String, Any>) {
        reportRepository.fetchTechData(headerMap, reqMap, object : ErrorObserver<String>() {
            override fun onNext(t: String) {
                super.onNext(t)
                reportTextLiveData.value = t
            }
        })
    }

    /**
     * The techfiles response is posted as a single bean, and a failure leaves the previous value
     * in place.
     */
    fun loadTechfiles(headerMap: Map<String, String>, reqMap: Map<String, Any>) {
        reportRepository.fetchTechFiles(headerMap, reqMap, object : ErrorObserver<RepositoryTechfilesBean>() {
            override fun onNext(t: RepositoryTechfilesBean) {
                super.onNext(t)
                techfilesLiveData.value = t
            }
        })
    }

    /**
     * The response is typed as a list of RepositoryErrorCodeDb, a db entity type, and is posted as
     * returned; nothing here writes it to a database.
     */
    fun loadErrorCodes(headerMap: Map<String, String>, reqMap: Map<String, Any>) {
        reportRepository.fetchErrorCodes(headerMap, reqMap,object :ErrorObserver<List<RepositoryErrorCodeDb>>(){
            override fun onNext(t: List<RepositoryErrorCodeDb>) {
                super.onNext(t)
                errorCodesLiveData.value = t
            }
        })
    }

}
