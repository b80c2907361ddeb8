package com.zt.ztmaintenance.Beans

/**
 * An elevator state event from SiteWhere (the MQTT "request" field).
 */
class ElevatorStatusBean {
    var level = ""
    var metadata: Metadata? = null

    /** The elevator state values an event carries; also used by AssignmentBean. */
    class Metadata {
        var floor = ""
        var direction = ""
        var person = ""
        var unlocking_area = ""
        var cur_service_mode = ""
        var car_operation_status = ""
        var cur_operation_status = ""
        var close_door_in_place = ""
        var car_door_status = ""
        var hall_door_status = ""
        var traction_machine_status = ""
        var noise_status = ""
        var runspeed_status = ""
        var horizontal_shaking = ""
    }
}
