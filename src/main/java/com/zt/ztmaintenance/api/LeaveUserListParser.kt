/*
 * Parses a JSON array into a mutable list of LeaveApproveListBean, the same way as
 * LeaveListParser; LeaveApi.getUserLeaves uses it for one applicant's leaves.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.LeaveApproveListBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

object LeaveUserListParser: Function<String, MutableList<LeaveApproveListBean>> {
    override fun apply(s: String): MutableList<LeaveApproveListBean> {
        return parseLeaveList(s)
    }

    private fun parseLeaveList(inspectData: String): MutableList<LeaveApproveListBean> {
        var gson = MyApplication.getInstance().getGson()
        // The TypeToken subclass keeps the element type at runtime so Gson builds
        // LeaveApproveListBean items, not maps.
        return gson.fromJson(inspectData, object: TypeToken<List<LeaveApproveListBean>>(){}.type)
    }
}
