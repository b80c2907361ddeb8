/*
 * Carries one notice's fields as mutable strings that start empty, and is Serializable so it can
 * be written with Java serialization.
 */
package com.zt.ztmaintenance.Beans

import java.io.Serializable

class AnnouncementBean : Serializable{

    var public_notice_id: String = ""
    var source_type: String = ""
    /**
     * The start and end times are kept as raw strings, so nothing here parses or checks them.
     */
    var notice_start_time: String = ""
    var notice_end_time: String = ""
    var source_company_id: String = ""
    var title: String = ""
    var source_staff_id: String = ""
    var content: String = ""
    var notice_scope: String = ""
    var project_area_id: String = ""
    var create_time: String = ""
    var update_time: String = ""
    var source_company_name: String = ""
    var project_area_name: String = ""
}
