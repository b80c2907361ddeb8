/*
 * Turns a JSON body into a list of ComplaintInfoBean for ComplaintApi.getComplaints; one shared,
 * field-less instance serves every call, and apply just forwards to parse.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.ComplaintInfoBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

internal class ComplaintListParser : Function<String, List<ComplaintInfoBean>?> {

    companion object {
        val instance: ComplaintListParser = ComplaintListParser()
    }

    override fun apply(t: String): List<ComplaintInfoBean>? {
        return parse(t)
    }

    fun parse(json : String) : List<ComplaintInfoBean>? {
        // Gson comes from the application object on each call, so the application must exist
        // before parsing runs.
        val gson = MyApplication.getInstance().gson
        return gson.fromJson(json, object : TypeToken<List<ComplaintInfoBean>>() {
        }.type)
    }
}
