/*
 * Turns a JSON body into a list of MissionBean for ComplaintApi.getTaskRecords; apply only
 * forwards to parse.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

internal class MissionListParser : Function<String, List<MissionBean>?> {

    companion object {
        val instance: MissionListParser = MissionListParser()
    }

    override fun apply(t: String): List<MissionBean>? {
        return parse(t)
    }

    fun parse(json : String) : List<MissionBean>? {
        val gson = MyApplication.getInstance().gson
        // Malformed JSON makes Gson throw rather than return null, while an empty string yields
        // null.
        return gson.fromJson(json, object : TypeToken<List<MissionBean>>() {
        }.type)
    }
}
