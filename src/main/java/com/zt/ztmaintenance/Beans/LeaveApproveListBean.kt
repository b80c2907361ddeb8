/*
 * Holds one leave application as mutable text fields: who applied, leave type and reason, the
 * approval result, the company and team, and the leave period. It is Serializable so whole
 * instances can be passed through Java serialization.
 */
package com.zt.ztmaintenance.Beans

import java.io.Serializable

class LeaveApproveListBean : Serializable {
    /**
     * Prints all sixteen fields, with the phone placed before the company name rather than in
     * declaration order. A newly added field will not appear here unless it is added by hand.
     */
    override fun toString(): String {
        return "LeaveApproveListBean(leave_id='$leave_id', leave_time='$leave_time', handle_time='$handle_time', application_user_id='$application_user_id', leave_type='$leave_type', application_info='$application_info', handle_type='$handle_type', maint_company_id='$maint_company_id', application_user_name='$application_user_name', application_user_phone='$application_user_phone', maint_company_name='$maint_company_name', team_name='$team_name', team_id='$team_id', leave_star_time='$leave_star_time', leave_end_time='$leave_end_time', leave_duration='$leave_duration')"
    }

    var  leave_id:String= "";  //  id  查询详情 时要传输
    var  leave_time:String="" ; //  申请时间
    var  handle_time:String="" ; //  处理时间
    var  application_user_id:String="" ; //  申请人
    var  leave_type:String ="";//   年假  事假 病假（ 1分割）
    var  application_info:String ="";//  申请内容（大概因为什么）
    var  handle_type:String="" ; //  处理审批的结果
    var  maint_company_id:String="" ; //  维保单位id
    var  application_user_name:String ="";//  查看时用
    var  maint_company_name:String ="";//  查看时用
    var  team_name:String ="";//  查看时用
    var  team_id:String ="";//  邮件所需的东西                查看时用
    var  application_user_phone:String="" ;//  查看时用
    /**
     * Start, end and duration are stored separately as text, and nothing here checks that the
     * duration agrees with the start and end times.
     */
    var  leave_star_time:String="" ;//  邮件需要的  开始时间
    var  leave_end_time:String="" ;//  邮件需要的  结束时间
    var  leave_duration:String="" ;//  邮件需要的  请假时长     分钟
}
