/*
 * Holds one service configuration record as Serializable string fields, each defaulting to empty,
 * with no logic of its own.
 */
package com.zt.ztmaintenance.Beans

import java.io.Serializable

/**
 *
 * 描    述：服务配置的bean
 */
class ServiceConfigBean : Serializable {
    var maint_config_id: String = ""
    var maint_year_warn: String = "" //年报修数预警
    var repair_overtime: String = ""
    var maint_project_warn: String = "" //直保项目预警
    var maint_warn: String = ""
    var maint_company_id: String = ""
    var repair_overdue: String = ""
    var maint_error: String = ""
    var maint_speedyear_warn: String = "" //年故障率预警
}
