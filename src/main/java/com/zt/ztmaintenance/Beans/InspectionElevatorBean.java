/*
 * Carries one inspection record for an elevator as a flat set of text fields. These cover the
 * patrolcheck id, status and date; location parts from province down to township; house and
 * project-area names; equipment and unit codes; security id and name; and signin-photo and
 * patrolcheck URLs. There is no logic: each field is a String that starts null and changes only
 * through its setter. The class is Serializable and holds only Strings, so the whole object
 * serializes with no extra handling.
 */
package com.zt.ztmaintenance.Beans;

import java.io.Serializable;

/**
 * No constructor is declared, so the implicit no-argument constructor is the only way to create
 * one, and every field must then be filled through its setter.
 */
public class InspectionElevatorBean implements Serializable {

    /**
     * Status is text, so checks against it must use equals; == compares references and fails for
     * equal strings built separately.
     */
    private String patrolcheck_status;
    private String patrolcheck_id;
    private String elev_city;
    /**
     * Shares its name with the template_company_id field in InspectionTemplateListBean. Nothing in
     * this class links the two values.
     */
    private String template_company_id;
    private String elev_code;
    private String security_name;
    private String signin_photo_url;
    /**
     * Separate from elev_equipment_codes declared below, with its own accessors; setting one
     * leaves the other unchanged.
     */
    private String elev_equipment_code;
    private String project_area_id;
    /**
     * abnormal_template_id and right_template_id are two independent references kept side by side.
     * Nothing here checks that they, or template_company_id, belong together.
     */
    private String abnormal_template_id;
    /**
     * Kept as raw text, so date ordering or arithmetic requires the caller to parse it.
     */
    private String patrolcheck_date;
    private String project_area_name;
    /**
     * Province, city, county and township are stored in separate fields and are never joined or
     * checked for consistency here.
     */
    private String elev_province;
    private String elev_township;
    private String elev_equipment_codes;
    private String elev_unit_code;
    private String right_template_id;
    /**
     * Pairs with security_name, but the two are set independently, and neither is derived from the
     * other.
     */
    private String security_id;
    private String elev_house_name;
    private String elev_county;
    /**
     * Declared last, although its accessors come first in the class.
     */
    private String patrolcheck_url;

    public String getPatrolcheck_url() {
        return patrolcheck_url;
    }

    public void setPatrolcheck_url(String patrolcheck_url) {
        this.patrolcheck_url = patrolcheck_url;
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

    public String getPatrolcheck_status() {
        return patrolcheck_status;
    }

    public void setPatrolcheck_status(String patrolcheck_status) {
        this.patrolcheck_status = patrolcheck_status;
    }

    public String getPatrolcheck_id() {
        return patrolcheck_id;
    }

    public void setPatrolcheck_id(String patrolcheck_id) {
        this.patrolcheck_id = patrolcheck_id;
    }

    public String getElev_city() {
        return elev_city;
    }

    public void setElev_city(String elev_city) {
        this.elev_city = elev_city;
    }

    public String getTemplate_company_id() {
        return template_company_id;
    }

    public void setTemplate_company_id(String template_company_id) {
        this.template_company_id = template_company_id;
    }

    public String getElev_code() {
        return elev_code;
    }

    public void setElev_code(String elev_code) {
        this.elev_code = elev_code;
    }

    public String getSecurity_name() {
        return security_name;
    }

    public void setSecurity_name(String security_name) {
        this.security_name = security_name;
    }

    public String getSignin_photo_url() {
        return signin_photo_url;
    }

    public void setSignin_photo_url(String signin_photo_url) {
        this.signin_photo_url = signin_photo_url;
    }

    public String getElev_equipment_code() {
        return elev_equipment_code;
    }

    public void setElev_equipment_code(String elev_equipment_code) {
        this.elev_equipment_code = elev_equipment_code;
    }

    public String getProject_area_id() {
        return project_area_id;
    }

    public void setProject_area_id(String project_area_id) {
        this.project_area_id = project_area_id;
    }

    public String getAbnormal_template_id() {
        return abnormal_template_id;
    }

    public void setAbnormal_template_id(String abnormal_template_id) {
        this.abnormal_template_id = abnormal_template_id;
    }

    public String getPatrolcheck_date() {
        return patrolcheck_date;
    }

    public void setPatrolcheck_date(String patrolcheck_date) {
        this.patrolcheck_date = patrolcheck_date;
    }

    public String getProject_area_name() {
        return project_area_name;
    }

    public void setProject_area_name(String project_area_name) {
        this.project_area_name = project_area_name;
    }

    public String getElev_province() {
        return elev_province;
    }

    public void setElev_province(String elev_province) {
        this.elev_province = elev_province;
    }

    public String getElev_township() {
        return elev_township;
    }

    public void setElev_township(String elev_township) {
        this.elev_township = elev_township;
    }

    public String getElev_equipment_codes() {
        return elev_equipment_codes;
    }

    public void setElev_equipment_codes(String elev_equipment_codes) {
        this.elev_equipment_codes = elev_equipment_codes;
    }

    public String getElev_unit_code() {
        return elev_unit_code;
    }

    public void setElev_unit_code(String elev_unit_code) {
        this.elev_unit_code = elev_unit_code;
    }

    public String getRight_template_id() {
        return right_template_id;
    }

    public void setRight_template_id(String right_template_id) {
        this.right_template_id = right_template_id;
    }

    public String getSecurity_id() {
        return security_id;
    }

    public void setSecurity_id(String security_id) {
        this.security_id = security_id;
    }
}
