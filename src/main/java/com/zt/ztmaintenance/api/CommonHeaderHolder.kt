/*
 * Captures the common request headers once, when an instance is constructed.
 */
package com.zt.ztmaintenance.api

import com.zt.ztmaintenance.request.RequestParams

class CommonHeaderHolder {
    private val headers: Map<String, String>

    init {
        headers = RequestParams.getCommonHeaderOfParam()
    }
}
