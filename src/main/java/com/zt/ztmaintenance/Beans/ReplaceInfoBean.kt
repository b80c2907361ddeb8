/*
 * Holds one part replacement record as String properties defaulting to empty, linked to task_id
 * and elev_equipment_code.
 */
package com.zt.ztmaintenance.Beans

class ReplaceInfoBean {
    var part_replace_id: String = ""
    var part_replace_time: String = ""
    var part_name: String = ""
    var part_id: String = ""
    var part_num: String = ""
    var model_name: String = ""
    var part_type: String = ""
    var part_manufactor: String = ""
    var part_image_url: String = ""
    var task_id: String = ""
    var elev_equipment_code: String = ""
}
