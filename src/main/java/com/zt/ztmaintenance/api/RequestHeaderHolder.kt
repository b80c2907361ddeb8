/*
 * Fetches the common header map once per instance and keeps it private.
 */
package com.zt.ztmaintenance.api

import com.zt.ztmaintenance.request.RequestParams

class RequestHeaderHolder {

    private val commonHeaders = RequestParams.getCommonHeaderOfParam()
}
