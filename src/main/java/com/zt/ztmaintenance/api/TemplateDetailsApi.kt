/*
 * Reads maintenance template details and posts an updated maintenance item for a task. Both
 * methods use one header map taken when the instance is constructed.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.TemplateDetailsBean
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer

class TemplateDetailsApi {

    private val headers = RequestParams.getCommonHeaderOfParam()

    fun fetchTemplateDetails(
        template_code: String,
        observer: Observer<List<TemplateDetailsBean>>
    ) {
        val param = RequestParams.params()

        HttpManager.getInstance()
            .get(
                observer, TemplateDetailsMapper,
                "template/weibao/" + template_code,
                headers,
                param
            )
    }

    fun updateMissionItem(
        missionType: String,
        orderId: String,
        task_status: String,
        maint_item: MissionBean.MaintItemBean,
        observer: Observer<String>
    ) {
        val params = RequestParams.params()
        // The whole MaintItemBean object goes into the body. The path joins type and id, so
        // missionType "a" and orderId "7" give "tasks/a/7".
        params["maint_item"] = maint_item

        HttpManager.getInstance().post(
            observer, "tasks/" + missionType + "/" + orderId,
            headers, params, true
        )
    }
}
