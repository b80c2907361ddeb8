/*
 * Holds elevator running statistics as Strings that default to empty, so callers parse any numbers
 * themselves.
 */
package com.zt.ztmaintenance.Beans

class ElevatorStatisticsBean {
    var operation_time: String = ""
    var operation_times: String = ""
    var opening_times: String = ""
    var bending_times: String = ""
    var operating_distance: String = ""
    var total_distance: String = ""
}
