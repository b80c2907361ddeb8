/*
 * Describes one elevator as Serializable string fields that all default to empty.
 */
package com.zt.ztmaintenance.Beans

import java.io.Serializable

class ChildElevatorBean: Serializable{
    /**
     * The camelCase fields and the snake_case ones (elev_id, project_area_name) are separate
     * properties, so setting one form leaves the other empty.
     */
    var elevId: String = ""
    var elevDetailAddress: String = ""
    var projectAreaName: String = ""
    var project_area_name: String = ""
    var elev_id: String = ""
    var elev_project_id: String = ""
    var elev_county: String = ""
    var address: String = ""
    var elev_equipment_type: String = ""
    /**
     * elev_lat and elev_lng are strings, so callers must convert them before using them as
     * numbers.
     */
    var elev_lat: String = ""
    var elev_status: String = ""
    var elev_city: String = ""
    var start_user_date: String = ""
    var elev_equipment_code: String = ""

    var elev_made_company: String = ""
    var elev_province: String = ""
    var elev_lng: String = ""



    var elev_house_name: String = ""
    var elev_unit_code: String = ""

    var elev_code: String = ""
    var brand_name: String = ""
}
