/*
 * Fetches one personnel application's details by GET and hands the reply to the observer as a
 * String.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer

class PersonnelApprovalApi {
    //查看人员管理申请详情
    fun fetchPersonnelApproval(applyId: String, observer: Observer<String>) {
        val parameter = RequestParams.params()
        val params = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance().get(
            observer, "approval/personnels/" + applyId,
            params, parameter, true
        )
    }
}
