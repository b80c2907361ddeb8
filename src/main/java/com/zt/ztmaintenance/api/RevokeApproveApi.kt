/*
 * Covers the revoke-approval flow on "approval/secedes": a PUT to submit a request, a paged GET to
 * list requests, and POSTs that approve or reject one. Submission takes headers and a body built
 * by the caller, while the other methods build their own from RequestParams.
 */
package com.zt.ztmaintenance.api

import android.text.TextUtils
import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.RevokeApproveListBean
import com.zt.ztmaintenance.request.RequestParams
import com.zt.ztmaintenance.request.observer.ErrorObserver
import io.reactivex.Observer

class RevokeApproveApi {
    fun submitRevokeApproval(
        headerMap: Map<String, String>,
        reqMap: Map<String, Any?>,
        observer: Observer<String>
    ) {
        // Uses PUT, and the body may hold null values because reqMap allows Any?.
        HttpManager.getInstance()
            .put(observer, "approval/secedes", headerMap, reqMap, true)
    }

    fun fetchRevokeApproves(
        handleType: String,
        startDate: String,
        endDate: String,
        page: Int,
        limit: Int,
        observer: Observer<List<RevokeApproveListBean>>
    ) {
        val param = RequestParams.params()
        param["page"] = page
        param["limit"] = limit
        // Empty dates are left out of the query instead of being sent as blank values.
        if (!TextUtils.isEmpty(startDate)) {
            param["start_date"] = startDate
        }
        if (!TextUtils.isEmpty(endDate)) {
            param["end_date"] = endDate
        }
        param["handle_type"] = handleType
        val headers = RequestParams.getCommonHeaderOfParam()

        HttpManager.getInstance()
            .get(
                observer, RevokeApproveListMapper,
                "approval/secedes",
                headers,
                param
            )
    }

    fun approveRevoke(
        approveId: String,
        observer: ErrorObserver<String>
    ) {
        val headers = RequestParams.getCommonHeaderOfParam()
        val params = RequestParams.params()
        // Unlike ApplyCompanyApi, the id goes into the path rather than the body: approveId "42"
        // posts to "approval/secedes/42" with handle_type "1".
        params["handle_type"] = "1"

        HttpManager.getInstance().post(
            observer,
            "approval/secedes/" + approveId,
            headers,
            params,
            true
        )
    }

    fun rejectRevoke(
        approveId: String,
        observer: ErrorObserver<String>
    ) {
        val headers = RequestParams.getCommonHeaderOfParam()
        val params = RequestParams.params()
        // Same request as approveRevoke except that handle_type is "2".
        params["handle_type"] = "2"

        HttpManager.getInstance().post(
            observer,
            "approval/secedes/" + approveId,
            headers,
            params,
            true
        )
    }
}
