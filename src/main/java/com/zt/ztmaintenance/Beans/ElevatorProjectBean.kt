/*
 * Carries one region record as String fields that default to empty, and unlike the Serializable
 * beans it cannot go through Java serialization.
 */
package com.zt.ztmaintenance.Beans

class ElevatorProjectBean {
    var region_manage_id: String = ""
    var region_name: String = ""
    var region_level: String = ""
    var region_code: String = ""
    var region_parent_code: String = ""
    var create_time: String = ""
    var manage_levle: String = ""
}
