/*
 * Carries one set of threshold settings, each a String that defaults to empty. Numeric limits must
 * be parsed before they are compared, and an unset limit shows up as "".
 */
package com.zt.ztmaintenance.Beans

class EquipmentThresholdBean {
    var threshold_id: String = ""
    var threshold_brake_alarm: String = ""
    var threshold_acceleration_z: String = ""
    var threshold_noise: String = ""
    var threshold_safety_loop: String = ""
    var threshold_runspeed: String = ""
    var threshold_person_shutting_time: String = ""
    var threshold_door_lock_loop: String = ""
    var threshold_block_door_time: String = ""
    var threshold_acceleration_xy: String = ""
    var threshold_brake_warn: String = ""
    var threshold_config: String = ""
}
