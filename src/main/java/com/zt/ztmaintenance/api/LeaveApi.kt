/*
 * Sends leave requests: listing leaves by handling state or for one applicant, approving,
 * rejecting or cancelling a leave, and filing a new one. Every call reuses the one header map
 * obtained when the instance is created, not a fresh one per call. The three handling calls share
 * the path approval/leaves/{id} and differ only in handle_type. applyLeave adds applicant details,
 * read from stored user info, according to the stored permission code and then posts.
 */
package com.zt.ztmaintenance.api

import android.text.TextUtils
import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.LeaveApproveListBean
import com.zt.ztmaintenance.Beans.MyInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.request.RequestParams
import com.zt.ztmaintenance.request.observer.ErrorObserver
import io.reactivex.Observer

class LeaveApi {
    /**
     * Obtained once at construction and shared by every request this instance sends.
     */
    private val headerMap = RequestParams.getCommonHeaderOfParam()

    fun getLeaveApprovals(
        handleType: String,
        startDate: String,
        endDate: String,
        page: Int,
        limit: Int,
        observer: Observer<List<LeaveApproveListBean>>
    ) {
        val params = RequestParams.params()
        params.put("page", page)
        params.put("limit", limit)
        // TextUtils.isEmpty is true for null or "", so a blank date is left out of the query
        // instead of being sent empty.
        if (!TextUtils.isEmpty(startDate))
            params.put("start_date", startDate)
        if (!TextUtils.isEmpty(endDate))
            params.put("end_date", endDate)
        params.put("handle_type", handleType)
        // Parsed with LeaveListParser; getUserLeaves hits the same path but uses
        // LeaveUserListParser.
        HttpManager
            .getInstance()
            .get(observer, LeaveListParser, "approval/leaves", headerMap, params)
    }

    /**
     * Same endpoint as getLeaveApprovals, but filtered by application_user_id instead of
     * handle_type.
     */
    fun getUserLeaves(
        userId: String,
        startDate: String,
        endDate: String,
        page: Int,
        limit: Int,
        observer: Observer<List<LeaveApproveListBean>>
    ) {
        val params = RequestParams.params()
        params.put("page", page)
        params.put("limit", limit)
        params.put("application_user_id", userId)
        if (!TextUtils.isEmpty(startDate))
            params.put("start_date", startDate)
        if (!TextUtils.isEmpty(endDate))
            params.put("end_date", endDate)
        HttpManager
            .getInstance()
            .get(observer, LeaveUserListParser, "approval/leaves", headerMap, params)
    }

    fun approveLeave(
        approveId: String,
        observer: ErrorObserver<String>
    ) {
        val params = RequestParams.params()
        // 1.同意
        params.put("handle_type", "1")
        // approveId becomes the last path segment, so approving leave 7 sends a PUT to
        // approval/leaves/7 with handle_type 1.
        HttpManager.getInstance().put(observer, "approval/leaves/$approveId", headerMap, params, true)
    }

    fun rejectLeave(
        approveId: String,
        observer: ErrorObserver<String>
    ) {
        val params = RequestParams.params()
        // 2.拒绝
        params.put("handle_type", "2")
        HttpManager.getInstance().put(observer, "approval/leaves/$approveId", headerMap, params, true)
    }

    fun cancelLeave(
        approveId: String,
        observer: ErrorObserver<String>
    ) {
        val params = RequestParams.params()
        // 3.撤销
        params.put("handle_type", "3")
        // Cancelling uses the same PUT as approve and reject, with handle_type 3.
        HttpManager.getInstance().put(observer, "approval/leaves/$approveId", headerMap, params, true)
    }

    fun applyLeave(
        userId: String,
        leaveType: String,
        applicationInfo: String,
        startTime: String,
        endTime: String,
        duration: String,
        observer: ErrorObserver<String>
    ) {
        val reqMap = RequestParams.params()

        reqMap.put("application_user_id", userId)
        reqMap.put("leave_type", leaveType)
        reqMap.put("application_info", applicationInfo)
        reqMap.put("leave_star_time", startTime)
        reqMap.put("leave_end_time", endTime)
        reqMap.put("leave_duration", duration)

        // Stored user info JSON is parsed on each call. The permission branches below read its
        // fields, so it must be present whenever the code is one of the listed ones.
        val myInfoBean = MyApplication.getInstance().gson.fromJson(SharePreUtils.getUserInfoBean(), MyInfoBean::class.java)
        val permissionId = SharePreUtils.getPermissionId()
        // 根据权限类型补充申请人信息
        if (permissionId != null)
            // Codes 2001 and 2002 take applicant fields from the security_* and use_comp_*
            // properties, and codes 1001 to 1003 take them from the maint_staff_* and
            // maint_company_* ones; any other code posts without them. For example, code 1002
            // fills application_user_name from maint_staff_name, leaves the when, and is sent by
            // the post at the end.
            when (permissionId) {
                "2001", "2002" -> {
                    reqMap.put("application_user_name", myInfoBean.security_name)
                    reqMap.put("maint_company_id", myInfoBean.use_comp_id)
                    reqMap.put("maint_company_name", myInfoBean.use_comp_name)
                    reqMap.put("team_name", myInfoBean.team_name)
                    reqMap.put("team_id", myInfoBean.team_id)
                    reqMap.put("application_user_phone", myInfoBean.security_phonenum)

                    // Returns right after posting, so the shared post at the end does not send the
                    // request a second time.
                    HttpManager.getInstance().post(observer, "approval/leaves", headerMap, reqMap, true)
                    return
                }

                "1001", "1002", "1003" -> {
                    reqMap.put("application_user_name", myInfoBean.maint_staff_name)
                    reqMap.put("maint_company_id", myInfoBean.maint_company_id)
                    reqMap.put("maint_company_name", myInfoBean.maint_company_name)
                    reqMap.put("team_name", myInfoBean.team_name)
                    reqMap.put("team_id", myInfoBean.team_id)
                    reqMap.put("application_user_phone", myInfoBean.maint_staff_phonenum)
                }

                else -> {
                    // Unknown codes post only the base fields and return, for the same reason as
                    // above.
                    HttpManager.getInstance().post(observer, "approval/leaves", headerMap, reqMap, true)
                    return
                }
            }

        // Reached only for codes 1001, 1002 and 1003 or a null permissionId.
        HttpManager.getInstance().post(observer, "approval/leaves", headerMap, reqMap, true)
    }
}
