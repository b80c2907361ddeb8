/*
 * Parses a JSON array string into RevokeApproveListBean items with the shared Gson. It is the
 * mapper fetchRevokeApproves hands to HttpManager, and parse can also be called directly.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.RevokeApproveListBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

internal object RevokeApproveListMapper : Function<String, MutableList<RevokeApproveListBean>>{
    override fun apply(t: String): MutableList<RevokeApproveListBean> {
        return parse(t)
    }

    fun parse(t: String): MutableList<RevokeApproveListBean> {
        return MyApplication.getInstance().gson.fromJson(t, object : TypeToken<List<RevokeApproveListBean>>() {}.type)
    }

}
