/*
 * Holds one user's profile as plain mutable String properties, with no methods or logic. Every
 * property starts as an empty string, so a field the source never sets reads as "" rather than
 * null. The properties fall into groups by prefix (maint_staff_, security_,
 * supervisory_personnel_), plus shared ones such as team, company, department and duty names.
 */
package com.zt.ztmaintenance.Beans

class MyInfoBean {

    var maint_staff_phonenum: String = ""
    var maint_staff_speciality: String = ""
    var maint_staff_name: String =""
    var maint_staff_certificate: String =""
    var maint_staff_photo_url: String =""
    var working_years: String =""
    var maint_staff_cardno: String =""
    var maint_staff_certificate_url: String =""
    var maint_staff_email: String = ""
    var team_id: String = ""
    var sip_password: String = ""
    var rescue_station_id: String = ""
    var team_name: String = ""
    var maint_staff_work_status: String = ""
    var staff_sign: String = ""
    /**
     * IDs such as this one are kept as strings rather than numbers, so any comparison or sorting
     * on them is textual.
     */
    var maint_staff_id: String = ""
    var rescue_name: String = ""
    var maint_staff_home_phonenum: String = ""
    var maint_staff_certificate_number: String = ""
    var sip_id: String = ""
    var maint_company_id: String = ""
    var staff_sex: String = ""
    var maint_company_name: String = ""
    var duty_name: String = ""
    var dept_name: String = ""
    var security_id: String = ""
    var security_name: String = ""
    var security_phonenum: String = ""
    var security_app_account: String = ""
    var security_photo_url: String = ""
    var security_gender: String = ""
    var security_department: String = ""
    var security_position: String = ""
    var use_comp_id: String = ""
    var use_comp_name: String = ""
    var security_certificate_url: String = ""
    /**
     * From here down, the supervisory_personnel_ fields use the same empty-string defaults as the
     * maint_staff_ group.
     */
    var supervisory_personnel_id: String = ""
    var supervisory_personnel_phonenum: String = ""
    var degree: String = ""
    var supervisory_personnel_name: String = ""
    var supervisory_personnel_home_phonenum: String = ""
    var supervisory_personnel_email: String = ""
    var native_place: String = ""
    var supervisory_personnel_photo_url: String = ""
    var major: String = ""
    var duty: String = ""
    var graduate_shool: String = ""
    var work_status: String = ""
    var department: String = ""
    var supervisory_personnel_cardno: String = ""
    var supervision_name: String = ""
}
