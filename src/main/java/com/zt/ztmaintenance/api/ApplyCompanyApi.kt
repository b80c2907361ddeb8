/*
 * Builds and sends the requests for company-use applications: a paged GET that lists them and two
 * POSTs that settle one application, all on the "applicationUseCompany" path. Each method starts
 * from RequestParams.params() and fetches fresh common headers on every call, then hands
 * everything to the HttpManager singleton. Results reach the caller only through the supplied
 * observer.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.PropertyBindListBean
import com.zt.ztmaintenance.request.RequestParams
import com.zt.ztmaintenance.request.observer.ErrorObserver
import io.reactivex.Observer

class ApplyCompanyApi {
    fun fetchApplyCompanies(
        handleType: String,
        startDate: String,
        endDate: String,
        page: Int,
        limit: Int,
        observer: Observer<List<PropertyBindListBean>>
    ) {
        // All five fields are sent even when a date is empty, unlike RevokeApproveApi, which drops
        // empty dates.
        val param = RequestParams.params()
        param["page"] = page
        param["limit"] = limit
        param["start_date"] = startDate
        param["end_date"] = endDate
        param["handle_type"] = handleType
        val headers = RequestParams.getCommonHeaderOfParam()

        HttpManager.getInstance()
            .get(
                observer, PropertyBindListMapper,
                "applicationUseCompany",
                headers,
                param
            )
    }

    fun approve(
        approveId: String,
        observer: ErrorObserver<String>
    ) {
        val headers = RequestParams.getCommonHeaderOfParam()
        val params = RequestParams.params()
        params["pinless_id"] = approveId
        // This value is the only difference between approve and reject: "1" here, "2" in reject.
        // The id travels in the body as pinless_id.
        params["handle_type"] = "1"

        HttpManager.getInstance().post(
            observer,
            "applicationUseCompany",
            headers,
            params,
            true
        )
    }

    fun reject(
        approveId: String,
        observer: ErrorObserver<String>
    ) {
        val headers = RequestParams.getCommonHeaderOfParam()
        val params = RequestParams.params()
        params["pinless_id"] = approveId
        params["handle_type"] = "2"

        HttpManager.getInstance().post(
            observer,
            "applicationUseCompany",
            headers,
            params,
            true
        )
    }
}
