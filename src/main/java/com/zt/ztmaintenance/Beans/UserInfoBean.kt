/*
 * Holds one maintenance staff member's profile as Serializable string fields plus a nested
 * location, with identity defined by maint_staff_id alone. equals and hashCode both use only that
 * id, so two beans with the same id but different names or locations count as one in sets and
 * maps. Location lives in the inner classes Position and PositionMap, which are also Serializable
 * so the whole bean can be serialized.
 */
package com.zt.ztmaintenance.Beans

import java.io.Serializable

/**
 *
 * 描    述：人员信息Bean封装类
 */
class UserInfoBean : Serializable {
    /**
     * Beans are equal only when they have the same runtime class and the same maint_staff_id. A
     * subclass instance never equals a plain UserInfoBean, and null fails the class check.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (javaClass != other?.javaClass) {
            false
        } else {
            maint_staff_id == (other as UserInfoBean).maint_staff_id
        }
    }

    /**
     * Hashes the same id that equals compares, so equal beans share a hash. Changing
     * maint_staff_id while the bean sits in a HashSet or HashMap key hides it from lookups.
     */
    override fun hashCode(): Int = maint_staff_id.hashCode()


    /**
     * Position is printed through Position.toString and PositionMap.toString, so the whole
     * location appears inline.
     */
    override fun toString(): String {
        return "UserInfoBean(maint_staff_home_phonenum='$maint_staff_home_phonenum', sip_id=$sip_id, maint_staff_id='$maint_staff_id', maint_staff_photo_url='$maint_staff_photo_url', maint_staff_name='$maint_staff_name', maint_staff_phonenum='$maint_staff_phonenum', maint_staff_work_status='$maint_staff_work_status', staff_state='$staff_state', team_name='$team_name', staff_sex='$staff_sex', maint_company_name='$maint_company_name', rescue_name='$rescue_name', maint_staff_cardno='$maint_staff_cardno', maint_staff_email='$maint_staff_email', maint_staff_certificate_url='$maint_staff_certificate_url', maint_staff_certificate_number='$maint_staff_certificate_number', maint_staff_speciality='$maint_staff_speciality', maint_staff_certificate='$maint_staff_certificate', maint_staff_app_account='$maint_staff_app_account', maint_staff_update_time='$maint_staff_update_time', staff_contract_startdate='$staff_contract_startdate', staff_contract_enddate='$staff_contract_enddate', staff_sign='$staff_sign', maint_emergency='$maint_emergency', working_years='$working_years', team_id='$team_id', position=$position, isChecked=$isChecked)"
    }

    //服务人员座机号
    var maint_staff_home_phonenum = ""

    //服务人员SIP号
    var sip_id = 0

    //服务人员id
    var maint_staff_id = ""

    //服务人员头像
    var maint_staff_photo_url = ""

    //服务人员姓名
    var maint_staff_name = ""

    //服务人员联系方式
    var maint_staff_phonenum = ""

    //服务人员工作状态
    var maint_staff_work_status = ""

    //服务人员在离职状态
    var staff_state= ""

    //技术员组名
    var team_name = ""

    //技术员性别
    var staff_sex = ""

    //维保单位
    var maint_company_name = ""

    //车库管理员名字
    var rescue_name = ""

    //服务人员位置信息
    var position = Position()

    //身份证号
    var maint_staff_cardno = ""

    //邮箱地址
    var maint_staff_email = ""

    //证书头像
    var maint_staff_certificate_url = ""

    //证书编号
    var maint_staff_certificate_number = ""

    //特种设备作业人员证
    var maint_staff_speciality = ""

    //证书
    var maint_staff_certificate = ""

    //人员登陆app账号
    var maint_staff_app_account = ""

    //技术员信息更新时间
    var maint_staff_update_time = ""

    //技术员合同开始时间
    var staff_contract_startdate = ""

    //技术员合同结束时间
    var staff_contract_enddate = ""

    //技术员签名照
    var staff_sign = ""

    //紧急联系人
    var maint_emergency = ""

    //从业年数
    var working_years = ""

    //技术员维保小组ID
    var team_id = ""

    /**
     * Not used by equals or hashCode, so toggling it does not change the bean's identity in
     * collections.
     */
    var isChecked = false

    //由于存放位置的复杂性，所以将技术员位置信息封装成内部类---------------------------------------------
    inner class Position : Serializable {
        var time = ""
        /**
         * A new bean starts with a Position whose PositionMap already exists, so
         * position.positionMap is non-null until it is replaced.
         */
        var positionMap = PositionMap()

        /**
         * Being inner, each PositionMap holds its Position, which holds the UserInfoBean.
         * Serializing a PositionMap alone therefore also writes both enclosing objects.
         */
        inner class PositionMap : Serializable {
            //纬度
            var latitude = ""
            //经度
            var longitude = ""
            //地址描述
            var address = ""

            override fun toString(): String {
                return "PositionMap(latitude='$latitude', longitude='$longitude', address='$address')"
            }


        }

        override fun toString(): String {
            return "Position(time='$time', positionMap=$positionMap)"
        }
    }

}
