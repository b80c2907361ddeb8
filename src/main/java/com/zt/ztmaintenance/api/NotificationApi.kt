/*
 * Builds notification-related requests: task counts over a date range, registration of a push id,
 * and the unread message count decoded by UnreadMessageParser.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.UnReadMsgTipNumBean
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer

class NotificationApi {

    /**
     * start_date and end_date go into the request map. taskType selects the path segment.
     */
    fun getTaskNums(taskType : String, startDate : String, endDate : String, observer: Observer<String>) {
        val reqMap = RequestParams.params()
        reqMap.put("start_date", startDate)
        reqMap.put("end_date", endDate)
        // The header set depends on the stored permission id: only the exact string "1003"
        // switches to getCommonHeader2, and any other value, including an unset one, uses the
        // common headers.
        val headers = if (SharePreUtils.getPermissionId() == "1003") {
            RequestParams.getCommonHeader2()
        } else {
            RequestParams.getCommonHeaderOfParam()
        }
        // For taskType "repair" the request goes to statistic/repair/tasknums.
        HttpManager.getInstance().get(observer, "statistic/${taskType}/tasknums", headers, reqMap, true)
    }

    fun registerPush(pushId : String, observer: Observer<String>) {
        val reqMap = RequestParams.params()
        // The push id is sent under app_regid with a POST to app/push.
        reqMap.put("app_regid", pushId)
        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance().post(observer, "app/push", headers, reqMap, true)
    }

    fun getUnreadMessages(observer: Observer<UnReadMsgTipNumBean>) {
        val reqMap = RequestParams.params()
        val headers = RequestParams.getCommonHeaderOfParam()
        // Unlike the other two calls, the body is decoded into a single UnReadMsgTipNumBean before
        // the observer sees it.
        HttpManager.getInstance().get(observer, UnreadMessageParser.instance, "messages", headers, reqMap)
    }
}
