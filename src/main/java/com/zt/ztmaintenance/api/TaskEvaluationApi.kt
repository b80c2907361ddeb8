/*
 * Submits an evaluation for one task as the evaluation_info parameter of a PUT to that task's
 * path, using the common headers captured when the object is created.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer

class TaskEvaluationApi {
    private val headers: Map<String, String> = RequestParams.getCommonHeaderOfParam()

    fun submitEvaluation(taskType: String, taskId: String, staffOneInfo: MissionBean.EvaluationInfoBean, observer: Observer<String>) {
        val params = RequestParams.params()
        params["evaluation_info"] = staffOneInfo
        HttpManager.getInstance().put(observer, "tasks/$taskType/$taskId", headers, params, true)
    }
}
