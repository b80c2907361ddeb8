package com.zt.ztmaintenance.Beans

import java.io.Serializable

/**
 * Serializable so one application can be passed as a single object. Unset fields read as "", never
 * null.
 */
class MechanicAuthenticationBean : Serializable{
    /**
     * authentication_id: 认证ID
     * maint_staff_id: 维保人员ID
     * staff_name: 姓名
     * staff_cardno: 身份证
     * staff_certificate_number: 证书编号
     * staff_certificate_type: 证书类型
     * staff_certificate_url: 证书照片 URL
     * staff_certificate_verso_url: 证书背面URL
     * handle_type: 处理结果
     * reason: 原因
     * apply_time: 申请时间
     * handle_time: 处理时间
     */
    var authentication_id: String =""
    var maint_staff_id: String=""
    var staff_name: String=""
    var staff_cardno: String=""
    var staff_certificate_number: String=""
    var staff_certificate_type: String=""
    var staff_certificate_url: String=""
    var staff_certificate_verso_url: String=""
    var handle_type: String=""
    var reason: String=""
    var apply_time: String=""
    var handle_time: String=""
}
