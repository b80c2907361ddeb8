/*
 * Fetches repair templates for one template code, pairing the GET with RepairTemplateMapper so
 * that the observer receives parsed beans.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.RepairTemplateBean
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer

class RepairTemplateApi {
    /**
     * Read once at construction and reused by every call on this instance.
     */
    private val headers = RequestParams.getCommonHeaderOfParam()

    fun fetchRepairTemplates(
        templateCode: String,
        observer: Observer<List<RepairTemplateBean>>
    ) {
        val param = RequestParams.params()

        HttpManager.getInstance()
            .get(
                observer, RepairTemplateMapper,
                "template/weixiu/" + templateCode,
                headers,
                param
            )
    }
}
