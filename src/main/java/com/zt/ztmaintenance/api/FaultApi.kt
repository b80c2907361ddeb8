/*
 * Wraps the failures endpoints. Unlike the other API classes here, callers build both the header
 * map and the request map, so this class adds nothing to either and only picks the verb, path and
 * parser.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.FaultBean
import com.zt.ztmaintenance.request.observer.ErrorObserver
import io.reactivex.Observer

class FaultApi {
    // 故障列表
    fun getFailures(
        headerMap: Map<String, String>,
        reqMap: Map<String, Any?>,
        observer: ErrorObserver<List<FaultBean>>
    ) {
        // Only this call parses the body, using FaultListParser; the other two give the observer
        // the raw response string.
        HttpManager.getInstance().get(observer, FaultListParser, "failures", headerMap, reqMap)
    }

    // 进行故障填报
    fun createFailure(
        headerMap: Map<String, String>,
        reqMap: Map<String, Any?>,
        observer: Observer<String>
    ) {
        HttpManager.getInstance().post(observer, "failures", headerMap, reqMap, true)
    }

    /**
     * Sends a PUT, not a GET, to failures/{failureReportId} with the caller's map.
     */
    fun getFailureById(
        failureReportId: String,
        headerMap: Map<String, String>,
        reqMap: Map<String, Any?>,
        observer: Observer<String>
    ) {
        HttpManager.getInstance().put(observer, "failures/$failureReportId", headerMap, reqMap, true)
    }
}
