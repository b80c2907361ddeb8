/*
 * Carries one contract project's data as plain strings (ids, names, address, contact, elevator
 * count and several start and end times) plus a boolean checked flag. Each field is read and
 * written only through its getter and setter, with no validation or conversion. Because the class
 * is Serializable with no declared serialVersionUID, its serialized form depends on the exact set
 * of fields.
 */
package com.zt.ztmaintenance.Beans;

import java.io.Serializable;

/**
 * 所有签约项目
 */

public class ProjectBean implements Serializable {

    private String contract_type;
    private String project_id;
    private String project_detail_address;
    private String maint_company_id;
    private String use_comp_name;
    private String project_name;
    /**
     * finish_time, start_time, project_start_date and project_end_date are all unparsed text; the
     * bean never relates them to each other, so a start later than its end is accepted.
     */
    private String finish_time;

    /**
     * user_company_id and use_comp_name are separate fields, and nothing here keeps them
     * describing the same company.
     */
    private String user_company_id;
    /**
     * project_elev_num is a String, so a caller that needs a count must parse it and handle null
     * or non-numeric text itself.
     */
    private String project_elev_num;
    private String project_user_name;
    private String project_user_phone;
    private String project_start_date;
    private String project_end_date;

    private String start_time;

    /**
     * checked is the only field with an initializer and the only non-String field, so every newly
     * constructed bean starts unchecked; no other field reads or changes it.
     */
    private boolean checked = false;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getContract_type() {
        return contract_type;
    }

    public void setContract_type(String contract_type) {
        this.contract_type = contract_type;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getProject_detail_address() {
        return project_detail_address;
    }

    public void setProject_detail_address(String project_detail_address) {
        this.project_detail_address = project_detail_address;
    }

    public String getMaint_company_id() {
        return maint_company_id;
    }

    public void setMaint_company_id(String maint_company_id) {
        this.maint_company_id = maint_company_id;
    }

    public String getUse_comp_name() {
        return use_comp_name;
    }

    public void setUse_comp_name(String use_comp_name) {
        this.use_comp_name = use_comp_name;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getUser_company_id() {
        return user_company_id;
    }

    public void setUser_company_id(String user_company_id) {
        this.user_company_id = user_company_id;
    }

    public String getProject_elev_num() {
        return project_elev_num;
    }

    public void setProject_elev_num(String project_elev_num) {
        this.project_elev_num = project_elev_num;
    }

    public String getProject_user_name() {
        return project_user_name;
    }

    public void setProject_user_name(String project_user_name) {
        this.project_user_name = project_user_name;
    }

    public String getProject_user_phone() {
        return project_user_phone;
    }

    public void setProject_user_phone(String project_user_phone) {
        this.project_user_phone = project_user_phone;
    }

    public String getProject_start_date() {
        return project_start_date;
    }

    public void setProject_start_date(String project_start_date) {
        this.project_start_date = project_start_date;
    }

    public String getProject_end_date() {
        return project_end_date;
    }

    public void setProject_end_date(String project_end_date) {
        this.project_end_date = project_end_date;
    }
}
