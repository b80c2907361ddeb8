/*
 * Holds one fault report with its reporter, handler, elevator, companies and linked maintenance
 * task, all as mutable Strings that default to empty. Because it is Serializable, a whole report
 * can pass through Java serialization.
 */
package com.zt.ztmaintenance.Beans

import java.io.Serializable

/**
 * 故障信息
 */
class FaultBean : Serializable {
    var failure_report_id: String = ""//工单id
    var elev_equipment_code: String = ""//电梯设备编码
    var elev_failure_address: String = ""//故障地址
    var report_user_name: String = ""//报修人姓名
    var report_user_phone: String = ""//联系方式
    var report_time: String = ""//报修时间（下单时间）
    var report_handle_time: String = ""//维修处理时间
    var failure_hendle_status: String = ""//处理状态
    var task_id: String = ""//维保工单id
    var maint_company_name: String = ""//维保单位
    var use_company_name: String = ""//使用单位
    var user_company_id: String = ""//使用单位id
    var maint_company_id: String = ""//维保单位id
    var failure_report_detail: String = ""//故障描述
    /**
     * Fault image reference, spelled as shown, so code that maps data by field name must use this
     * exact name.
     */
    var failuer_image_url: String = ""
    var report_user_id: String = ""//申请人id
    var report_handle_detail: String = ""//处理备注
    var report_handle_name: String = ""//处理人姓名
    var failure_no: String = ""//故障工单编号
    var failure_source_type: String = ""
    var report_handle_id: String = ""//处理人id
    var repair_urgent_type: String = ""//优先级
    var elev_unit_code: String = ""
    var report_user_head_photo: String = ""

}
