/*
 * Carries one device-unbinding application row: who applied, for which device, company, team and
 * task, and when and how it was handled. All fields are plain values behind getters and setters,
 * with no validation or conversion. toString() renders every field on one line, and Serializable
 * lets a whole row be passed as one object.
 */
package com.zt.ztmaintenance.Beans;

import java.io.Serializable;

/**
 * 申请解绑列表bean
 */
public class DeviceUntyingListBean implements Serializable {

    /**
     * untie_id is a primitive int and defaults to 0. Every other field is a String with no
     * initializer and reads as null until set, unlike the "" defaults in AddressBookCompany.
     */
    private int untie_id;
    /**
     * Times are kept as raw strings with no parsing or format check, so sorting or comparing them
     * by time needs the caller to parse them first.
     */
    private String secede_time;
    private String handle_time;
    private String application_user_id;
    /**
     * Type codes are Strings, so callers must compare them with equals on the exact text supplied,
     * not with numbers.
     */
    private String untie_type;
    private String application_info;
    private String handle_type;
    private String maint_company_id;
    private String application_user_name;
    private String maint_company_name;
    private String team_name;
    private String team_id;
    private String task_id;
    private String device_id;
    /**
     * A reflective mapper binds this field only to an input key spelled exactly device_adderss;
     * renaming the field changes which key fills it.
     */
    private String device_adderss;

    public int getUntie_id() {
        return untie_id;
    }

    public void setUntie_id(int untie_id) {
        this.untie_id = untie_id;
    }

    public String getSecede_time() {
        return secede_time;
    }

    public void setSecede_time(String secede_time) {
        this.secede_time = secede_time;
    }

    public String getHandle_time() {
        return handle_time;
    }

    public void setHandle_time(String handle_time) {
        this.handle_time = handle_time;
    }

    public String getApplication_user_id() {
        return application_user_id;
    }

    public void setApplication_user_id(String application_user_id) {
        this.application_user_id = application_user_id;
    }

    public String getUntie_type() {
        return untie_type;
    }

    public void setUntie_type(String untie_type) {
        this.untie_type = untie_type;
    }

    public String getApplication_info() {
        return application_info;
    }

    public void setApplication_info(String application_info) {
        this.application_info = application_info;
    }

    public String getHandle_type() {
        return handle_type;
    }

    public void setHandle_type(String handle_type) {
        this.handle_type = handle_type;
    }

    public String getMaint_company_id() {
        return maint_company_id;
    }

    public void setMaint_company_id(String maint_company_id) {
        this.maint_company_id = maint_company_id;
    }

    public String getApplication_user_name() {
        return application_user_name;
    }

    public void setApplication_user_name(String application_user_name) {
        this.application_user_name = application_user_name;
    }

    public String getMaint_company_name() {
        return maint_company_name;
    }

    public void setMaint_company_name(String maint_company_name) {
        this.maint_company_name = maint_company_name;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_adderss() {
        return device_adderss;
    }

    public void setDevice_adderss(String device_adderss) {
        this.device_adderss = device_adderss;
    }

    @Override
    public String toString() {
        // Builds the string by concatenation, wrapping each String field in single quotes. A null
        // field therefore prints as 'null', for example untie_id=0, secede_time='null', which
        // cannot be told apart from the literal text null. A field added to the class appears here
        // only if it is also added to this expression by hand.
        return "DeviceUntyingListBean{" +
                "untie_id=" + untie_id +
                ", secede_time='" + secede_time + '\'' +
                ", handle_time='" + handle_time + '\'' +
                ", application_user_id='" + application_user_id + '\'' +
                ", untie_type='" + untie_type + '\'' +
                ", application_info='" + application_info + '\'' +
                ", handle_type='" + handle_type + '\'' +
                ", maint_company_id='" + maint_company_id + '\'' +
                ", application_user_name='" + application_user_name + '\'' +
                ", maint_company_name='" + maint_company_name + '\'' +
                ", team_name='" + team_name + '\'' +
                ", team_id='" + team_id + '\'' +
                ", task_id='" + task_id + '\'' +
                ", device_id='" + device_id + '\'' +
                ", device_adderss='" + device_adderss + '\'' +
                '}';
    }
}
