package com.zt.ztmaintenance.Beans

/**
 *
 * 描    述：技术员证书bean
 */
class TechnicianCertificationBean {
    //证书名称
    lateinit var nameString: String

}
