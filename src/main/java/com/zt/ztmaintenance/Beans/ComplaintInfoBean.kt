/*
 * Holds one complaint record as a flat set of mutable String fields, linking the complainant, the
 * handler, the elevator, the maintenance and using companies, and a repair task. It implements
 * Serializable, so a whole instance can go through Java serialization. Every field defaults to an
 * empty string, so an absent value reads as "" rather than null.
 */
package com.zt.ztmaintenance.Beans

import java.io.Serializable

/**
 * 投诉信息
 */
class ComplaintInfoBean : Serializable {
    var complain_id: String = ""         //投诉id
    var complain_user: String = ""       //投诉人姓名
    var complain_user_phone: String = "" //投诉人手机号
    var complain_handle_time: String = ""//投诉处理时间
    var complain_address: String = ""    //投诉地址
    var complain_describe: String = ""   //投诉描述
    var elev_equipment_code: String = "" //电梯设备编码
    var maint_company_id: String = ""    //维保单位id
    var complain_start_time: String = ""   //投诉开始时间
    var maint_company_name: String = ""    //维保单位名称
    /**
     * This is a single String even though it names an image list, so callers split it themselves.
     */
    var complain_image_url: String = ""    //投诉图片列表
    var complain_user_id: String = ""      //投诉人id
    var task_id: String = ""                //维修工单id
    var complain_handle_status: String = "" //投诉处理状态
    var user_company_id: String = ""        //使用单位id
    var use_company_name: String = ""       //使用单位名称
    var complain_handle_name: String = ""   //投诉处理人姓名
    var complain_type: String = ""          //投诉类型
    var complain_no: String = ""            //      投诉编号
    var complain_source_type: String = ""   //            来源渠道
    var complain_handle_id: String = ""     //      投诉处理人id
    var repair_urgent_type: String = ""     //     优先级
    var elev_unit_code: String = ""         //      电梯编号
    var complain_user_head_photo: String = "" //    投诉人头像
    var complain_handle_detail: String = "" //投诉处理结果

}
