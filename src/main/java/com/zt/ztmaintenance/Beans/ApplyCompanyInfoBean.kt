/*
 * Holds one application record that ties a user to a maintenance company. Every field is a string
 * that starts empty, the class is Serializable, and toString lists the fields in declaration
 * order.
 */
package com.zt.ztmaintenance.Beans

import java.io.Serializable

class ApplyCompanyInfoBean : Serializable {

    var personnel_application_id: String = ""
    var application_time: String = ""
    var handle_time: String = ""
    var application_user_id: String = ""
    var application_type: String = ""
    var application_info: String = ""
    /**
     * handle_type and handle_time are plain strings, so callers decide what values mean handled or
     * pending.
     */
    var handle_type: String = ""
    var maint_company_id: String = ""
    var application_user_name: String = ""
    var maint_company_name: String = ""

    /**
     * Values are quoted, so an empty field shows as '' in logs.
     */
    override fun toString(): String {
        return "ApplyCompanyInfoBean(personnel_application_id='$personnel_application_id', application_time='$application_time', handle_time='$handle_time', application_user_id='$application_user_id', application_type='$application_type', application_info='$application_info', handle_type='$handle_type', maint_company_id='$maint_company_id', application_user_name='$application_user_name', maint_company_name='$maint_company_name')"
    }


}
