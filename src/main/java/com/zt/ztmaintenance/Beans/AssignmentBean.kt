package com.zt.ztmaintenance.Beans

/**
 * A SiteWhere alert or measurement event of a device assignment.
 */
class AssignmentBean {
    var message = ""
    var level = ""
    var eventDate = ""
    var receivedDate = ""
    var metadata: ElevatorStatusBean.Metadata? = null
}
