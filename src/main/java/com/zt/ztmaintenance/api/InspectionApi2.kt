/*
 * Fetches a page of inspection records from inspection/elev with the common headers, and has
 * InspectionListParser turn the body into InspectionBean items for the observer.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.InspectionBean
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer

class InspectionApi2 {

    fun getInspections(page: Int, limit: Int, type: String, observer: Observer<List<InspectionBean>>) {
        val params = RequestParams.params()
        params.put("page", page)
        params.put("limit", limit)

        // Headers are obtained on each call here, while LeaveApi obtains them once per instance.
        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager
            .getInstance()
            .get(observer, InspectionListParser, "inspection/elev", headers, params)
    }
}
