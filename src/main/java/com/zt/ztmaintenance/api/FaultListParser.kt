package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.FaultBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

object FaultListParser: Function<String, MutableList<FaultBean>> {
    override fun apply(s: String): MutableList<FaultBean> {
        return parseFailureList(s)
    }

    /**
     * Expects the body to be a bare JSON array of FaultBean. A top-level object fails to parse.
     */
    private fun parseFailureList(inspectData: String): MutableList<FaultBean> {
        var gson = MyApplication.getInstance().getGson()
        return gson.fromJson(inspectData, object: TypeToken<List<FaultBean>>(){}.type)
    }
}
