/*
 * Holds one inspection record as mutable text fields covering dates, staff, units, location,
 * faults and equipment changes. It has no behaviour of its own, and implementing Serializable lets
 * instances be written and read through Java serialization.
 */
package com.zt.ztmaintenance.Beans

import java.io.Serializable

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape, and
 * adding or removing a field changes it.
 */
class InspectionBean : Serializable{
    /**
     * Every field is a non-null String that starts empty, so an unset value reads as "" rather
     * than null. Dates and times are kept as raw text and never parsed here.
     */
    var inspection_complete: String = ""
    var next_inspection_date: String = ""
    var maint_staff_name: String = ""
    var inspection_date: String = ""
    var inspection_conclusion: String = ""
    var inspection_unit_code: String = ""
    var maint_staff_id: String = ""
    var update_time: String = ""
    var equipment_change_mode: String = ""
    var fault_time: String = ""
    var project_area_name: String = ""
    var elev_township: String = ""
    var responsible_unit: String = ""
    var equipment_change_project: String = ""
    var mian_problem: String = ""
    var maint_staff_phonenum: String = ""
    var elev_county: String = ""
    var elev_house_name: String = ""
    var responsible_unit_code: String = ""
    var fault_type: String = ""
    var elev_city: String = ""
    var elev_code: String = ""
    var security_name: String = ""
    var elev_equipment_code: String = ""
    var annual_inspection_id: String = ""
    var inspection_unit: String = "" //检验单位
    var elev_unit_code: String = ""
    var fault_handle: String = ""
    var inspection_type: String = ""
    var inspection_report_num: String = ""
    var equipment_change_date: String = ""
    var maint_company_name: String = ""
    var use_comp_name: String = ""
    var elev_heading_code: String = ""
}
