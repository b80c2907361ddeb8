package com.zt.ztmaintenance.api

import com.zt.ztmaintenance.request.RequestParams

/**
 * Takes its header map from RequestParams.getCommonHeaderOfParam() once, when constructed.
 */
class HeaderHolder {
    private val headers = RequestParams.getCommonHeaderOfParam()
}
