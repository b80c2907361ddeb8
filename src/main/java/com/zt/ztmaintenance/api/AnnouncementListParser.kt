/*
 * Decodes a JSON response body into a list of AnnouncementBean; NoticeApi.getNotices hands this
 * RxJava Function to HttpManager, and apply only forwards to parse.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.AnnouncementBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

internal class AnnouncementListParser : Function<String, List<AnnouncementBean>?> {

    companion object {
        val instance: AnnouncementListParser = AnnouncementListParser()
    }

    override fun apply(t: String): List<AnnouncementBean>? {
        return parse(t)
    }

    fun parse(json : String) : List<AnnouncementBean>? {
        val gson = MyApplication.getInstance().gson
        // The anonymous TypeToken subclass keeps the List element type at runtime, which erasure
        // would otherwise drop; an empty string yields null.
        return gson.fromJson(json, object : TypeToken<List<AnnouncementBean>>() {
        }.type)
    }
}
