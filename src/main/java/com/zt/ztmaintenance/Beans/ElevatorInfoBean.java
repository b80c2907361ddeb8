/*
 * Holds one elevator's record as a plain mutable bean. The record covers its map position, the
 * using company and its contacts, the maintenance company and team, the project area, model and
 * ratings, and inspection, maintenance and fault-handling notes. Each private field is reached
 * only through a matching getter and setter that store or return the value unchanged. There are no
 * checks, conversions or shared state, so setters can run in any order. toString reads most of the
 * fields back into a single line of text.
 */
package com.zt.ztmaintenance.Beans;

import java.io.Serializable;

/**
 * Implements Serializable so an instance can go through Java object serialization; every field is
 * a primitive or a String, so the whole object serializes. No constructor is declared, so the
 * implicit no-argument one leaves ints at 0, doubles at 0.0 and Strings null until a setter runs.
 */
public class ElevatorInfoBean implements Serializable {
    /**
     * Longitude and latitude are kept as doubles. A record whose setters were never called reports
     * 0.0 for both, which looks the same as a real zero coordinate, so a missing position cannot
     * be detected from these two values alone.
     */
    private double elev_lng;
    private double elev_lat;
    /**
     * The using company has two phone fields, this one and use_comp_contacts_phonenum below; they
     * are stored independently, and setting one leaves the other untouched.
     */
    private String use_comp_phonenum;
    /**
     * The numeric id of the elevator, held as an int and 0 until set, unlike team_id, use_comp_id
     * and elev_project_id, which are Strings.
     */
    private int elev_id;
    private String use_comp_contacts;
    /**
     * Status is held as a bare int; the bean attaches no meaning to its values, and it defaults to
     * 0 when never set.
     */
    private int elev_status;
    /**
     * Height stays text while elev_speed and elev_load are ints, so height keeps whatever
     * characters it arrived with, whereas speed and load can only hold whole numbers.
     */
    private String elev_height;
    private String elev_usage_occasion;
    /**
     * Dates and times in this bean are plain Strings that nothing here parses or validates, so
     * comparing two of them compares text, not time; for example, "2-1" sorts after "10-1".
     */
    private String inspection_date;
    private String heandle_overhaul;
    /**
     * team_id is a String, not an int like elev_id, so an id such as "007" keeps its leading
     * zeros.
     */
    private String team_id;
    private String elev_unit_code;                    //维保单位编码
    private String maint_maintenance_phone;           //维保单位联系电话
    private String use_comp_contacts_phonenum;           //使用单位联系人电话
    private String task_describe;                     //故障处理情况
    private String project_name;
    private int elev_speed;
    private String miant_status;
    private String project_area_name;

    /**
     * The accessors for inspection_unit_name and elev_certifying_authority sit above the fields
     * they use, which are declared further down. Java resolves field names across the whole class
     * body, so this order has no effect on behaviour.
     */
    public String getInspection_unit_name() {
        return inspection_unit_name;
    }

    public void setInspection_unit_name(String inspection_unit_name) {
        this.inspection_unit_name = inspection_unit_name;
    }

    public String getElev_certifying_authority() {
        return elev_certifying_authority;
    }

    public void setElev_certifying_authority(String elev_certifying_authority) {
        this.elev_certifying_authority = elev_certifying_authority;
    }

    private String elev_equipment_breed;                    //电梯类别
    /**
     * The using company's name and use_comp_id are separate Strings; setting one never fills in
     * the other, so callers keep the pair consistent.
     */
    private String use_comp_name;
    private String heandle_time;
    private String elev_model;
    private String elev_detail_address;
    private String elev_update_time;
    private String elev_floor;
    /**
     * maint_company_name and maint_maintenance_name are two separate String fields with their own
     * accessors; neither is derived from the other.
     */
    private String maint_company_name;
    private String elev_project_id;
    private String elev_creat_time;
    private String elev_county;
    private String elev_house_name;
    /**
     * securitynum is a plain int with a default of 0; the bean places no range on it.
     */
    private int securitynum;
    /**
     * The equipment type is an int, while elev_equipment_breed and elev_equipment_code are
     * Strings; the bean defines no link between the three.
     */
    private int elev_equipment_type;
    private String use_comp_id;
    private String brand_name;
    private String elev_city;
    /**
     * Several separate String codes identify the elevator: elev_code, elev_equipment_code,
     * elev_heading_code and elev_unit_code. Each has its own accessor, and none is computed from
     * another.
     */
    private String elev_code;
    private String start_user_date;
    private String elev_equipment_code;
    private int elev_load;
    private String maint_maintenance_name;
    private String last_maint_date;
    private String elev_made_company;
    private String elev_heading_code;
    /**
     * project_area_id is an int, whereas project_area_name is a String. Setting one does not
     * update the other, so the id and name can disagree unless callers set both.
     */
    private int project_area_id;
    private String elev_province;
    private String elev_certifying_authority;
    private String inspection_unit_name;

    /**
     * Getters return the stored value, and setters overwrite it without validation, so a null
     * String, an empty String or any int or double, negatives included, is accepted exactly as
     * given.
     */
    public double getElev_lng() {
        return elev_lng;
    }

    public void setElev_lng(double elev_lng) {
        this.elev_lng = elev_lng;
    }

    public double getElev_lat() {
        return elev_lat;
    }

    public void setElev_lat(double elev_lat) {
        this.elev_lat = elev_lat;
    }

    public String getUse_comp_phonenum() {
        return use_comp_phonenum;
    }

    public void setUse_comp_phonenum(String use_comp_phonenum) {
        this.use_comp_phonenum = use_comp_phonenum;
    }

    public int getElev_id() {
        return elev_id;
    }

    public void setElev_id(int elev_id) {
        this.elev_id = elev_id;
    }

    public String getUse_comp_contacts() {
        return use_comp_contacts;
    }

    public void setUse_comp_contacts(String use_comp_contacts) {
        this.use_comp_contacts = use_comp_contacts;
    }

    public int getElev_status() {
        return elev_status;
    }

    public void setElev_status(int elev_status) {
        this.elev_status = elev_status;
    }

    public String getElev_height() {
        return elev_height;
    }

    public void setElev_height(String elev_height) {
        this.elev_height = elev_height;
    }

    public String getElev_usage_occasion() {
        return elev_usage_occasion;
    }

    public void setElev_usage_occasion(String elev_usage_occasion) {
        this.elev_usage_occasion = elev_usage_occasion;
    }

    public String getInspection_date() {
        return inspection_date;
    }

    public void setInspection_date(String inspection_date) {
        this.inspection_date = inspection_date;
    }

    public String getHeandle_overhaul() {
        return heandle_overhaul;
    }

    public void setHeandle_overhaul(String heandle_overhaul) {
        this.heandle_overhaul = heandle_overhaul;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public int getElev_speed() {
        return elev_speed;
    }

    public void setElev_speed(int elev_speed) {
        this.elev_speed = elev_speed;
    }

    public String getMiant_status() {
        return miant_status;
    }

    public void setMiant_status(String miant_status) {
        this.miant_status = miant_status;
    }

    public String getProject_area_name() {
        return project_area_name;
    }

    public void setProject_area_name(String project_area_name) {
        this.project_area_name = project_area_name;
    }

    public String getElev_equipment_breed() {
        return elev_equipment_breed;
    }

    public void setElev_equipment_breed(String elev_equipment_breed) {
        this.elev_equipment_breed = elev_equipment_breed;
    }

    public String getUse_comp_name() {
        return use_comp_name;
    }

    public void setUse_comp_name(String use_comp_name) {
        this.use_comp_name = use_comp_name;
    }

    public String getHeandle_time() {
        return heandle_time;
    }

    public void setHeandle_time(String heandle_time) {
        this.heandle_time = heandle_time;
    }

    public String getElev_model() {
        return elev_model;
    }

    public void setElev_model(String elev_model) {
        this.elev_model = elev_model;
    }

    public String getElev_detail_address() {
        return elev_detail_address;
    }

    public void setElev_detail_address(String elev_detail_address) {
        this.elev_detail_address = elev_detail_address;
    }

    public String getElev_update_time() {
        return elev_update_time;
    }

    public void setElev_update_time(String elev_update_time) {
        this.elev_update_time = elev_update_time;
    }

    public String getElev_floor() {
        return elev_floor;
    }

    public void setElev_floor(String elev_floor) {
        this.elev_floor = elev_floor;
    }

    public String getMaint_company_name() {
        return maint_company_name;
    }

    public void setMaint_company_name(String maint_company_name) {
        this.maint_company_name = maint_company_name;
    }

    public String getElev_project_id() {
        return elev_project_id;
    }

    public void setElev_project_id(String elev_project_id) {
        this.elev_project_id = elev_project_id;
    }

    public String getElev_creat_time() {
        return elev_creat_time;
    }

    public void setElev_creat_time(String elev_creat_time) {
        this.elev_creat_time = elev_creat_time;
    }

    public String getElev_county() {
        return elev_county;
    }

    public void setElev_county(String elev_county) {
        this.elev_county = elev_county;
    }

    public String getElev_house_name() {
        return elev_house_name;
    }

    public void setElev_house_name(String elev_house_name) {
        this.elev_house_name = elev_house_name;
    }

    public int getSecuritynum() {
        return securitynum;
    }

    public void setSecuritynum(int securitynum) {
        this.securitynum = securitynum;
    }

    public int getElev_equipment_type() {
        return elev_equipment_type;
    }

    public void setElev_equipment_type(int elev_equipment_type) {
        this.elev_equipment_type = elev_equipment_type;
    }

    public String getUse_comp_id() {
        return use_comp_id;
    }

    public void setUse_comp_id(String use_comp_id) {
        this.use_comp_id = use_comp_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getElev_city() {
        return elev_city;
    }

    public void setElev_city(String elev_city) {
        this.elev_city = elev_city;
    }

    public String getElev_code() {
        return elev_code;
    }

    public void setElev_code(String elev_code) {
        this.elev_code = elev_code;
    }

    public String getStart_user_date() {
        return start_user_date;
    }

    public void setStart_user_date(String start_user_date) {
        this.start_user_date = start_user_date;
    }

    public String getElev_equipment_code() {
        return elev_equipment_code;
    }

    public void setElev_equipment_code(String elev_equipment_code) {
        this.elev_equipment_code = elev_equipment_code;
    }

    public int getElev_load() {
        return elev_load;
    }

    public void setElev_load(int elev_load) {
        this.elev_load = elev_load;
    }

    public String getMaint_maintenance_name() {
        return maint_maintenance_name;
    }

    public void setMaint_maintenance_name(String maint_maintenance_name) {
        this.maint_maintenance_name = maint_maintenance_name;
    }

    public String getLast_maint_date() {
        return last_maint_date;
    }

    public void setLast_maint_date(String last_maint_date) {
        this.last_maint_date = last_maint_date;
    }

    public String getElev_made_company() {
        return elev_made_company;
    }

    public void setElev_made_company(String elev_made_company) {
        this.elev_made_company = elev_made_company;
    }

    public String getElev_heading_code() {
        return elev_heading_code;
    }

    public void setElev_heading_code(String elev_heading_code) {
        this.elev_heading_code = elev_heading_code;
    }

    public int getProject_area_id() {
        return project_area_id;
    }

    public void setProject_area_id(int project_area_id) {
        this.project_area_id = project_area_id;
    }

    public String getElev_province() {
        return elev_province;
    }

    public void setElev_province(String elev_province) {
        this.elev_province = elev_province;
    }

    /**
     * task_describe is declared near the top, but its accessors come last with the other commented
     * fields; their position in the class does not affect behaviour.
     */
    public String getTask_describe() {
        return task_describe;
    }

    public void setTask_describe(String task_describe) {
        this.task_describe = task_describe;
    }

    public String getElev_unit_code() {
        return elev_unit_code;
    }

    public void setElev_unit_code(String elev_unit_code) {
        this.elev_unit_code = elev_unit_code;
    }

    public String getMaint_maintenance_phone() {
        return maint_maintenance_phone;
    }

    public void setMaint_maintenance_phone(String maint_maintenance_phone) {
        this.maint_maintenance_phone = maint_maintenance_phone;
    }

    public String getUse_comp_contacts_phonenum() {
        return use_comp_contacts_phonenum;
    }

    public void setUse_comp_contacts_phonenum(String use_comp_contacts_phonenum) {
        this.use_comp_contacts_phonenum = use_comp_contacts_phonenum;
    }

    @Override
    public String toString() {
        // Builds one line of the form ElevatorInfoBean{name=value, ...}. String values are wrapped
        // in single quotes and numbers are not. A null String prints as 'null' inside the quotes,
        // so it cannot be told apart from the literal text null. For example, elev_id 7 with
        // team_id unset gives "elev_id=7" and "team_id='null'". The text includes the contact
        // names and phone numbers held in the bean.
        return "ElevatorInfoBean{" +
                "elev_lng=" + elev_lng +
                ", elev_lat=" + elev_lat +
                ", use_comp_phonenum='" + use_comp_phonenum + '\'' +
                ", elev_id=" + elev_id +
                ", use_comp_contacts='" + use_comp_contacts + '\'' +
                ", elev_status=" + elev_status +
                ", elev_height='" + elev_height + '\'' +
                ", elev_usage_occasion='" + elev_usage_occasion + '\'' +
                ", inspection_date='" + inspection_date + '\'' +
                ", heandle_overhaul='" + heandle_overhaul + '\'' +
                ", team_id='" + team_id + '\'' +
                ", project_name='" + project_name + '\'' +
                ", elev_speed=" + elev_speed +
                ", miant_status='" + miant_status + '\'' +
                ", project_area_name='" + project_area_name + '\'' +
                ", elev_equipment_breed='" + elev_equipment_breed + '\'' +
                ", use_comp_name='" + use_comp_name + '\'' +
                ", heandle_time='" + heandle_time + '\'' +
                ", elev_model='" + elev_model + '\'' +
                ", elev_detail_address='" + elev_detail_address + '\'' +
                ", elev_update_time='" + elev_update_time + '\'' +
                ", elev_floor='" + elev_floor + '\'' +
                ", maint_company_name='" + maint_company_name + '\'' +
                ", elev_project_id='" + elev_project_id + '\'' +
                ", elev_creat_time='" + elev_creat_time + '\'' +
                ", elev_county='" + elev_county + '\'' +
                ", elev_house_name='" + elev_house_name + '\'' +
                ", securitynum=" + securitynum +
                ", elev_equipment_type=" + elev_equipment_type +
                ", use_comp_id='" + use_comp_id + '\'' +
                ", brand_name='" + brand_name + '\'' +
                ", elev_city='" + elev_city + '\'' +
                ", elev_code='" + elev_code + '\'' +
                ", start_user_date='" + start_user_date + '\'' +
                ", elev_equipment_code='" + elev_equipment_code + '\'' +
                ", elev_load=" + elev_load +
                ", maint_maintenance_name='" + maint_maintenance_name + '\'' +
                ", last_maint_date='" + last_maint_date + '\'' +
                ", elev_made_company='" + elev_made_company + '\'' +
                ", elev_heading_code='" + elev_heading_code + '\'' +
                ", project_area_id=" + project_area_id +
                ", elev_province='" + elev_province + '\'' +
                ", task_describe='" + task_describe + '\'' +
                ", elev_unit_code='" + elev_unit_code + '\'' +
                ", maint_maintenance_phone='" + maint_maintenance_phone + '\'' +
                ", use_comp_contacts_phonenum='" + use_comp_contacts_phonenum + '\'' +
                '}';
    }
}
