/*
 * Parses a single JSON object into a UserLocationBean; LocationApi.getUserPosition passes it to
 * HttpManager.get as its parser.
 */
package com.zt.ztmaintenance.api

import com.zt.ztmaintenance.Beans.UserLocationBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

object UserLocationParser : Function<String, UserLocationBean> {
    override fun apply(s: String): UserLocationBean {
        return parseUserLocation(s)
    }

    private fun parseUserLocation(userLocation: String): UserLocationBean {
        val gson = MyApplication.getInstance().getGson()
        // The body is a single object, not a list, so the class literal is enough to give Gson the
        // type.
        return gson.fromJson(userLocation, UserLocationBean::class.java)
    }
}
