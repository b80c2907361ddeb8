package com.zt.ztmaintenance.Beans

/**
 * A WordPress error reply.
 */
class WPErrorInfoBean {
    var code = ""
    var message = ""
}
