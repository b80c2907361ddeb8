/*
 * Decodes the unread message response into one UnReadMsgTipNumBean object rather than a list, for
 * NotificationApi.getUnreadMessages.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.UnReadMsgTipNumBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

internal class UnreadMessageParser : Function<String, UnReadMsgTipNumBean?> {

    companion object {
        val instance: UnreadMessageParser = UnreadMessageParser()
    }

    override fun apply(t: String): UnReadMsgTipNumBean? {
        return parse(t)
    }

    fun parse(json : String) : UnReadMsgTipNumBean? {
        val gson = MyApplication.getInstance().gson
        // An empty body makes Gson return null, so observers must allow a null bean.
        return gson.fromJson(json, object : TypeToken<UnReadMsgTipNumBean>() {
        }.type)
    }
}
