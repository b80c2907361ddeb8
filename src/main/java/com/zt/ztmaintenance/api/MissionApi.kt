/*
 * Wraps the task endpoints: listing, fetching, updating and creating tasks under paths built from
 * the task type and id, plus a staff count and a template details lookup. Each method builds its
 * own parameter map or takes the caller's reqMap, picks a header map and passes both to the
 * HttpManager singleton. The list, single-task and template calls pass one of the nested parser
 * objects, so the JSON string is decoded with the application's shared Gson before the observer
 * sees it. The update, create and staff count calls use overloads without a parser, and their
 * observers take the response as a String. The five task methods pick their headers from the
 * stored permission id on every call, so a change to that stored value affects the next request
 * without rebuilding the object.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.httplibrary.HttpManager
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztlibrary.network.DeviceUtils
import com.zt.ztmaintenance.Beans.TemplateDetailsBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer
import io.reactivex.functions.Function

class MissionApi {
    fun getMissionList(missionType: String, headerMaps: Map<String, String>, reqMap: Map<String, Any>, observer: Observer<List<MissionBean>>) {
        // The header set depends on the stored permission; the passed headers are not used
        var headers: Map<String, String>
        // Only an exact match with this id selects getCommonHeader2. Any other value falls back to
        // the common headers, and so does null, because Kotlin's == is null-safe.
        if (SharePreUtils.getPermissionId() == "1003") {
            headers = RequestParams.getCommonHeader2()
        } else {
            headers = RequestParams.getCommonHeaderOfParam()
        }
        HttpManager.getInstance().get(observer, MissionListParser, "tasks/$missionType", headers, reqMap)
    }

    fun getMissionFields(taskType: String, taskId: String, fieldsType: Int, want2GetFieldsIndex: List<Int>, observer: Observer<MissionBean>) {
        val params = RequestParams.params()
        // The field selection goes out as one query value under the key "fileds", built by
        // DeviceUtils from the field type and the list of wanted indexes.
        params["fileds"] = DeviceUtils.toHexString(fieldsType, want2GetFieldsIndex)
        var headers: Map<String, String>
        if (SharePreUtils.getPermissionId() == "1003") {
            headers = RequestParams.getCommonHeader2()
        } else {
            headers = RequestParams.getCommonHeaderOfParam()
        }
        // Same URL as getMission, but the query holds only the field selection from a fresh map,
        // not a caller-supplied reqMap.
        HttpManager.getInstance().get(observer, MissionParser, "tasks/$taskType/$taskId", headers, params)
    }

    fun getMission(taskType: String, taskId: String, headerMaps: Map<String, String>, reqMap: Map<String, Any>, observer: Observer<MissionBean>) {
        var headers: Map<String, String>
        if (SharePreUtils.getPermissionId() == "1003") {
            headers = RequestParams.getCommonHeader2()
        } else {
            headers = RequestParams.getCommonHeaderOfParam()
        }
        HttpManager.getInstance().get(observer, MissionDetailParser, "tasks/$taskType/$taskId", headers, reqMap)
    }

    fun updateMission(taskType: String, taskId: String, headerMaps: Map<String, String>, reqMap: Map<String, Any>, observer: Observer<String>) {
        var headers: Map<String, String>
        if (SharePreUtils.getPermissionId() == "1003") {
            headers = RequestParams.getCommonHeader2()
        } else {
            headers = RequestParams.getCommonHeaderOfParam()
        }
        // Builds the path from the task type and id, so for type "x" and id "7" the PUT goes to
        // tasks/x/7.
        HttpManager.getInstance().put(observer, "tasks/$taskType/$taskId", headers, reqMap, true)
    }

    fun postMission(taskType: String, headerMaps: Map<String, String>, reqMap: Map<String, Any>, observer: Observer<String>) {
        var headers: Map<String, String>
        if (SharePreUtils.getPermissionId() == "1003") {
            headers = RequestParams.getCommonHeader2()
        } else {
            headers = RequestParams.getCommonHeaderOfParam()
        }
        // Creates a task under its type path only; no id is part of the URL.
        HttpManager.getInstance().post(observer, "tasks/$taskType", headers, reqMap, true)
    }

    fun getStaffNum(observer: Observer<String>) {
        val params = RequestParams.params()
        // Unlike the task methods, this always uses the common headers, whatever the stored
        // permission.
        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance().get(observer, "maintstaff/getStaffNum", headers, params, true)
    }

    fun getTemplateDetails(template_code: String, observer: Observer<List<TemplateDetailsBean>>) {
        val params = RequestParams.params()
        val headers = RequestParams.getCommonHeaderOfParam()
        // The template code is put into the path as given; the reply is decoded by
        // TemplateListParser.
        HttpManager.getInstance().get(observer, TemplateListParser, "template/weibao/$template_code", headers, params)
    }

    object TemplateListParser : Function<String, List<TemplateDetailsBean>?> {
        override fun apply(o: String): List<TemplateDetailsBean>? {
            return parse(o)
        }

        private fun parse(s: String): List<TemplateDetailsBean>? {
            val application = MyApplication.getInstance()
            // Returns null instead of parsing when the application has no Gson instance.
            return if (application.gson != null) application.gson.fromJson<List<TemplateDetailsBean>>(s, object : TypeToken<List<TemplateDetailsBean>>() {

            }.type) else null
        }
    }

    object MissionListParser : Function<String, List<MissionBean>> {
        override fun apply(o: String): List<MissionBean> {
            return parse(o)
        }

        private fun parse(s: String): List<MissionBean> {
            val application = MyApplication.getInstance()
            return application.gson.fromJson<List<MissionBean>>(s, object : TypeToken<List<MissionBean>>() {

            }.type)
        }
    }

    /**
     * Decodes one task object; getMissionFields uses it, while getMission passes
     * MissionDetailParser, which decodes the same way.
     */
    object MissionParser : Function<String, MissionBean?> {
        override fun apply(o: String): MissionBean? {
            return parse(o)
        }

        private fun parse(s: String): MissionBean? {
            val application = MyApplication.getInstance()
            return if (application.gson != null) application.gson.fromJson<MissionBean>(s, MissionBean::class.java) else null
        }
    }

    object MissionDetailParser : Function<String, MissionBean?> {
        override fun apply(o: String): MissionBean? {
            return parse(o)
        }

        private fun parse(s: String): MissionBean? {
            val application = MyApplication.getInstance()
            return if (application.gson != null) application.gson.fromJson<MissionBean>(s, MissionBean::class.java) else null
        }
    }
}
