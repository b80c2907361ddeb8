package com.zt.ztmaintenance.Beans

/**
 * A SiteWhere device and its current assignment.
 */
class SiteWhereDeviceInfoBean {
    val assignment: Assignment? = null

    class Assignment {
        var token = ""
    }
}
