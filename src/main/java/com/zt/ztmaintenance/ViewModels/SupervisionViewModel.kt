/*
 * Fetches service configuration and three paged company-type lists through one ServiceConfigApi,
 * publishing each reply into its own LiveData holder. The four paged fetches take page and limit
 * as strings and pass them through. Their replies are published as raw strings, so parsing is left
 * to the observer; only fetchServiceConfig delivers a typed ServiceConfigBean. Because each fetch
 * has its own holder, loading one list never clears another.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.ServiceConfigBean
import com.zt.ztmaintenance.request.observer.ErrorObserver
import com.zt.ztmaintenance.api.ServiceConfigApi

class SupervisionViewModel : ViewModel(){
    private val api = ServiceConfigApi()

    private val infoResultData = MutableLiveData<String>()
    private val useCompaniesData = MutableLiveData<String>()
    private val maintCompaniesData = MutableLiveData<String>()
    private val manufacturersData = MutableLiveData<String>()
    private val serviceConfigData = MutableLiveData<ServiceConfigBean>()
    private val errorInfoData = MutableLiveData<ErrorInfoBean>()

    /**
     * The getters return the backing holders themselves, so the same instance is observed across
     * reads.
     */
    val infoResult: MutableLiveData<String> get() = infoResultData
    val useCompanies: MutableLiveData<String> get() = useCompaniesData
    val maintCompanies: MutableLiveData<String> get() = maintCompaniesData
    val manufacturers: MutableLiveData<String> get() = manufacturersData
    val serviceConfig: MutableLiveData<ServiceConfigBean> get() = serviceConfigData

    /**
     * page and limit are strings here and are forwarded without conversion or checks.
     */
    fun fetchInfo(page: String, limit: String) {
        api.fetchInfo(page, limit, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                infoResultData.value = response
            }
        })
    }

    fun fetchUseCompanies(page: String, limit: String) {
        api.fetchUseCompanies(page, limit, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                useCompaniesData.value = response
            }
        })
    }

    fun fetchMaintCompanies(page: String, limit: String) {
        api.fetchMaintCompanies(page, limit, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                maintCompaniesData.value = response
            }
        })
    }

    fun fetchManufacturers(page: String, limit: String) {
        api.fetchManufacturers(page, limit, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                manufacturersData.value = response
            }
        })
    }

    /**
     * Takes no arguments. Each call requests the whole configuration again and replaces the bean
     * observers hold.
     */
    fun fetchServiceConfig() {
        api.fetchServiceConfig(object : ErrorObserver<ServiceConfigBean>() {
            override fun onNext(response: ServiceConfigBean) {
                super.onNext(response)
                serviceConfigData.value = response
            }
        })
    }
}
