/*
 * Builds company and personnel-approval requests, each sent through the HttpManager singleton with
 * the common headers from RequestParams. The two list calls pass a parser object,
 * CompanyListParser or ApplyCompanyListParser, which turns the response text into typed beans for
 * the observer. approvePersonnel and rejectPersonnel send a PUT to the same per-record path and
 * differ only in the handle_type value.
 */
package com.zt.ztmaintenance.api

import android.text.TextUtils
import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.ApplyCompanyInfoBean
import com.zt.ztmaintenance.Beans.CompanyInfoBean
import com.zt.ztmaintenance.request.RequestParams
import com.zt.ztmaintenance.request.observer.ErrorObserver
import io.reactivex.Observer

class CompanyApi {
    fun searchCompanies(searchKey: String, page: Int, limit: Int, observer: Observer<List<CompanyInfoBean>>) {
        val params = RequestParams.params()
        params.put("maint_company_name", searchKey)
        // maintype is always sent as "1" for this search, whatever the caller passes.
        params.put("maintype", "1")
        params.put("page", page)
        params.put("limit", limit)

        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager
            .getInstance()
            .get(observer, CompanyListParser, "maintcompany", headers, params)
    }

    fun getPersonnelApprovals(
        handleType: String,
        startDate: String,
        endDate: String,
        page: Int,
        limit: Int,
        observer: Observer<List<ApplyCompanyInfoBean>>
    ) {
        val params = RequestParams.params()
        params.put("page", page)
        params.put("limit", limit)
        // TextUtils.isEmpty is true for null or "", so a blank date leaves the key out of the
        // query instead of sending an empty value; the same check applies to endDate.
        if (!TextUtils.isEmpty(startDate))
            params.put("start_date", startDate)
        if (!TextUtils.isEmpty(endDate))
            params.put("end_date", endDate)
        // handle_type is sent even when it is empty, unlike the two dates.
        params.put("handle_type", handleType)
        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager
            .getInstance()
            .get(observer, ApplyCompanyListParser, "approval/personnels", headers, params)
    }

    fun approvePersonnel(
        approveId: String,
        observer: ErrorObserver<String>
    ) {
        val headers = RequestParams.getCommonHeaderOfParam()
        val params = RequestParams.params()
        // 1.同意
        params.put("handle_type", "1")
        // approveId becomes the last path segment, so approving record 42 sends a PUT to
        // approval/personnels/42 with handle_type 1.
        HttpManager.getInstance().put(observer, "approval/personnels/$approveId", headers, params, true)
    }

    fun rejectPersonnel(
        approveId: String,
        observer: ErrorObserver<String>
    ) {
        val headers = RequestParams.getCommonHeaderOfParam()
        val params = RequestParams.params()
        // 2.拒绝
        params.put("handle_type", "2")
        // Same path and verb as approvePersonnel; only handle_type 2 differs.
        HttpManager.getInstance().put(observer, "approval/personnels/$approveId", headers, params, true)
    }
}
