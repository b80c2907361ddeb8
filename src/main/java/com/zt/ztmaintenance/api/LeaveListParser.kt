/*
 * Parses a JSON array response into a mutable list of LeaveApproveListBean;
 * LeaveApi.getLeaveApprovals passes it to HttpManager.get as the parser for approval listings.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.LeaveApproveListBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

object LeaveListParser: Function<String, MutableList<LeaveApproveListBean>> {
    override fun apply(s: String): MutableList<LeaveApproveListBean> {
        return parseLeaveApproveList(s)
    }

    private fun parseLeaveApproveList(inspectData: String): MutableList<LeaveApproveListBean> {
        var gson = MyApplication.getInstance().getGson()
        // The TypeToken subclass keeps the List<LeaveApproveListBean> element type at runtime so
        // Gson builds typed items.
        return gson.fromJson(inspectData, object: TypeToken<List<LeaveApproveListBean>>(){}.type)
    }
}
