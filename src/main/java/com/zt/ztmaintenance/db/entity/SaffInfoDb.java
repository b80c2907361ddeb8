package com.zt.ztmaintenance.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 员工信息表
 */
@Entity
public class SaffInfoDb {

    @Id(autoincrement = true)
    private Long ids;//员工主键
    private String maint_staff_id;//维保人员Id
    private String maint_staff_name;//维保人员姓名
    private String maint_staff_phonenum;//维保人员手机号
    private String sip_id;//维保人员分机号
    private String staff_state;//维保人员状态
    private String team_name;//班组名称
    private String header_url;//头像地址

    @Generated(hash = 278229085)
    public SaffInfoDb(Long ids, String maint_staff_id, String maint_staff_name,
            String maint_staff_phonenum, String sip_id, String staff_state,
            String team_name, String header_url) {
        this.ids = ids;
        this.maint_staff_id = maint_staff_id;
        this.maint_staff_name = maint_staff_name;
        this.maint_staff_phonenum = maint_staff_phonenum;
        this.sip_id = sip_id;
        this.staff_state = staff_state;
        this.team_name = team_name;
        this.header_url = header_url;
    }

    @Generated(hash = 1172375620)
    public SaffInfoDb() {
    }


    public void setMaint_staff_id(String maint_staff_id) {
        this.maint_staff_id = maint_staff_id;
    }

    public String getMaint_staff_name() {
        return this.maint_staff_name;
    }

    public void setMaint_staff_name(String maint_staff_name) {
        this.maint_staff_name = maint_staff_name;
    }


    public String getMaint_staff_phonenum() {
        return this.maint_staff_phonenum;
    }

    public void setMaint_staff_phonenum(String maint_staff_phonenum) {
        this.maint_staff_phonenum = maint_staff_phonenum;
    }

    public String getSip_id() {
        return this.sip_id;
    }

    public void setSip_id(String sip_id) {
        this.sip_id = sip_id;
    }

    public String getStaff_state() {
        return this.staff_state;
    }

    public void setStaff_state(String staff_state) {
        this.staff_state = staff_state;
    }

    public String getTeam_name() {
        return this.team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public Long getIds() {
        return this.ids;
    }

    public void setIds(Long ids) {
        this.ids = ids;
    }

    public String getMaint_staff_id() {
        return this.maint_staff_id;
    }

    public String getHeader_url() {
        return this.header_url;
    }

    public void setHeader_url(String header_url) {
        this.header_url = header_url;
    }

}
