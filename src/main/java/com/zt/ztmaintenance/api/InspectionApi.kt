/*
 * Talks to the inspection endpoints "patrolchecktemplate" and "patrolcheck". Each call pairs a
 * params map with the common headers and passes them to the shared HttpManager, which reports to
 * the caller's observer. The two reads use GET with a private Gson parser object that turns the
 * JSON reply into a typed list. The submission sends one inspection result with PUT. The record
 * query differs from the rest: it takes a ready-made map from the caller instead of building one.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.InspectionElevatorBean
import com.zt.ztmaintenance.Beans.InspectionTemplateListBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.request.RequestParams

class InspectionApi {

    //获取巡检模板
    fun fetchTemplates(page: Int, limit: Int, observer: io.reactivex.Observer<MutableList<InspectionTemplateListBean>>) {
        // Only paging is sent, so the server decides ordering and page size defaults beyond these
        // two values.
        val map = RequestParams.params()
        map.put("page", page)
        map.put("limit", limit)

        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance().get(
            observer,
            InspectionTemplateParser,
            "patrolchecktemplate",
            headers,
            map
        )
    }

    /**
     * Stateless singleton; the shared Gson from MyApplication does the decoding, with the
     * TypeToken keeping the element type so each item becomes an InspectionTemplateListBean.
     */
    private object InspectionTemplateParser : io.reactivex.functions.Function<String, MutableList<InspectionTemplateListBean>> {
        override fun apply(result: String): MutableList<InspectionTemplateListBean> {
            return parse(result)
        }

        fun parse(result: String): MutableList<InspectionTemplateListBean> {
            return MyApplication.getInstance().gson.fromJson(
                result,
                object : TypeToken<List<InspectionTemplateListBean>>() {
                }.type
            )
        }
    }

    fun submitInspection(
        errItem: String,
        rightItem: String,
        elevatorCode: String,
        uploadFault: String,
        errDesc: String,
        errImg: String, securityId: String, securityName: String, signInUrl: String,
        observer: io.reactivex.Observer<String>
    ) {

        // Each argument maps to one server field: errItem to abnormal_template_id, rightItem to
        // right_template_id, errImg to patrolcheck_url and signInUrl to signin_photo_url, so
        // swapping arguments of the same String type would go unnoticed here.
        val map = RequestParams.params()
        map.put("abnormal_template_id", errItem)
        map.put("elev_equipment_code", elevatorCode)
        map.put("patrolcheck_describe", errDesc)
        // uploadFault is sent as the inspection status, not as a separate fault flag.
        map.put("patrolcheck_status", uploadFault)
        map.put("patrolcheck_url", errImg)
        map.put("right_template_id", rightItem)
        map.put("security_id", securityId)
        map.put("security_name", securityName)
        map.put("signin_photo_url", signInUrl)

        val headers = RequestParams.getCommonHeaderOfParam()
        // Unlike the reads, this call uses PUT with no parser, so the observer gets the reply as a
        // String.
        HttpManager.getInstance()
            .put(observer, "patrolcheck", headers, map, true)

    }

    // 查询巡检记录
    fun fetchElevatorInspections(
        reqMap: Map<String, Any>,
        observer: io.reactivex.Observer<MutableList<InspectionElevatorBean>>
    ) {

        // reqMap is passed through untouched; the caller must supply paging and any filters, since
        // no RequestParams.params() defaults are added here.
        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance().get(
            observer,
            InspectionElevatorParser, "patrolcheck",
            headers, reqMap
        )
    }

    /**
     * Same pattern as the template parser, decoding into InspectionElevatorBean items.
     */
    private object InspectionElevatorParser : io.reactivex.functions.Function<String, MutableList<InspectionElevatorBean>> {
        override fun apply(result: String): MutableList<InspectionElevatorBean> {
            return parse(result)
        }

        fun parse(result: String): MutableList<InspectionElevatorBean> {
            return MyApplication.getInstance().gson.fromJson(
                result, object : TypeToken<List<InspectionElevatorBean>>() {}.type
            )
        }
    }

}
