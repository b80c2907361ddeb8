/*
 * Issues GET requests for service configuration data. Four paged lookups (info, use companies,
 * maintenance companies, manufacturers) share one shape and pass the raw response string to the
 * observer. fetchServiceConfig sends no query fields and parses the response through
 * ServiceConfigMapper into a single bean.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.ServiceConfigBean
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer

class ServiceConfigApi {

    /**
     * page and limit are Strings here, whereas other APIs in this package take Int. No mapper is
     * passed, so the observer gets the unparsed string.
     */
    fun fetchInfo(page:String, limit:String, observer: Observer<String>){
        val param = RequestParams.params()
        param["page"] = page
        param["limit"] = limit
        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance().get(observer, "info", headers, param, true)
    }

    fun fetchUseCompanies(page:String, limit:String, observer: Observer<String>){
        val param = RequestParams.params()
        param["page"] = page
        param["limit"] = limit
        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance().get(observer, "usecompany", headers, param, true)
    }

    fun fetchMaintCompanies(page:String, limit:String, observer: Observer<String>){
        val param = RequestParams.params()
        param["page"] = page
        param["limit"] = limit
        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance().get(observer, "maintcompany", headers, param, true)
    }

    fun fetchManufacturers(page:String, limit:String, observer: Observer<String>){
        val param = RequestParams.params()
        param["page"] = page
        param["limit"] = limit
        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance().get(observer, "manufacturer", headers, param, true)
    }

    /**
     * The observer accepts a nullable bean, while ServiceConfigMapper declares a non-null result.
     */
    fun fetchServiceConfig(observer: Observer<ServiceConfigBean?>) {
        val params = RequestParams.params()
        val headers = RequestParams.getCommonHeaderOfParam()

        HttpManager.getInstance().get(
            observer, ServiceConfigMapper,
            "serviceconfig", headers, params
        )
    }
}
