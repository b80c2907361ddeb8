/*
 * Submits a personnel approval application by POSTing to approval/personnels, mixing the signed-in
 * user's details read from SharePreUtils with company fields taken from the given bean.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.CompanyInfoBean
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer

class ApprovalApi {

    fun submitApproval(submitType: String,
                       bean: CompanyInfoBean,
                       applyReason: String,
                       observer: Observer<String>) {
        // User id, name and phone are read at call time, so they reflect whoever is stored when
        // the request is built, not when the screen opened.
        val reqMap = RequestParams.params()
        reqMap.put("application_user_id", SharePreUtils.getUserId())
        reqMap.put("application_type", submitType)
        reqMap.put("application_info", applyReason)
        reqMap.put("application_user_name", SharePreUtils.getUsername())
        reqMap.put("application_user_phone", SharePreUtils.getUserPhone())
        reqMap.put("maint_company_id", bean.maint_company_id)
        reqMap.put("maint_company_name", bean.maint_company_name)
        val headers = RequestParams.getCommonHeaderOfParam()
        // The raw response body reaches the observer as a String with no parser applied.
        HttpManager.getInstance().post(observer, "approval/personnels", headers, reqMap, true)
    }
}
