/*
 * Captures the common request headers once, when an instance is constructed, in a private field.
 */
package com.zt.ztmaintenance.api

import com.zt.ztmaintenance.request.RequestParams

class HeaderHolder2 {
    private val headers = RequestParams.getCommonHeaderOfParam()
}
