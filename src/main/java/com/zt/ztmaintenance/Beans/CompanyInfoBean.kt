/*
 * Holds a maintenance company's profile as Serializable string fields that default to empty.
 */
package com.zt.ztmaintenance.Beans

import java.io.Serializable

class CompanyInfoBean: Serializable{

    var maint_company_id: String = ""
    var maint_company_name: String = ""
    var maint_company_code: String = ""
    var maint_province: String = ""
    var maint_city: String = ""
    var maint_county: String = ""
    var maint_detail_address: String = ""
    var maint_maintenance_name: String = ""
    /**
     * The phone and email fields are unchecked strings, and an empty string is also their default.
     */
    var maint_maintenance_phone: String = ""
    var maint_emergency_phone: String = ""
    var maint_email: String = ""
    var maint_update_time: String = ""
    var maint_qualification_code: String = ""
    var corporation: String = ""
}
