/*
 * Carries one application record, keyed by secede_id, with its applicant, company, team and task,
 * and with the times and types of the application and its handling. It is Serializable, and every
 * property defaults to an empty string.
 */
package com.zt.ztmaintenance.Beans

import java.io.Serializable

class RevokeApproveListBean : Serializable {
    var secede_id: String = ""
    var secede_time: String = ""
    var handle_time: String = ""
    var application_user_id: String = ""
    var secede_type: String = ""
    var application_info: String = ""
    var handle_type: String = ""
    var maint_company_id: String = ""
    var application_user_name: String = ""
    var application_user_phone: String = ""
    var maint_company_name: String = ""
    var team_name: String = ""
    var team_id: String = ""
    var task_id: String = ""

    /**
     * Prints all fourteen properties in declaration order as name='value' pairs, so a new property
     * must be added here too to show up.
     */
    override fun toString(): String {
        return "RevokeApproveListBean(secede_id='$secede_id', secede_time='$secede_time', handle_time='$handle_time', application_user_id='$application_user_id', secede_type='$secede_type', application_info='$application_info', handle_type='$handle_type', maint_company_id='$maint_company_id', application_user_name='$application_user_name', application_user_phone='$application_user_phone', maint_company_name='$maint_company_name', team_name='$team_name', team_id='$team_id', task_id='$task_id')"
    }


}
