/*
 * Holds one pending binding application: the applying company and user, the reason and time of the
 * application, the handling company, type and time, and a full block of the maintenance company's
 * profile, licence and certificate fields. Every field is a String except handle_type and
 * pinless_id, which are ints. Data moves only through the getter and setter pairs, which store and
 * return values unchanged, and toString prints the whole record. The class is Serializable without
 * a declared serialVersionUID, so its serialized form is tied to the current field list.
 */
package com.zt.ztmaintenance.Beans;

import java.io.Serializable;

/**
 * 待绑定物业
 */

public class PropertyBindListBean implements Serializable {

    /**
     * The fourteen maint_ and corporation fields have the same names as all fourteen fields of
     * ProjectInfoBean.MaintCompanyInfoBean, but the two classes share no type, so copying between
     * them must be done field by field, and only maint_update_time differs in type.
     */
    private String maint_email;
    /**
     * The _url fields hold text only; this bean never fetches, checks or builds anything from
     * them.
     */
    private String honorary_certificate_url;
    private String maint_detail_address;
    private String business_license;
    private String business_license_url;
    private String maint_province;
    private String maint_city;
    /**
     * apply_company_name and maint_company_name are stored directly and are never looked up from
     * an id here, so each must be set explicitly to appear.
     */
    private String apply_company_name;
    private String maint_company_id;
    private String maint_company_name;
    /**
     * Here maint_update_time is a String; the long field of the same name in
     * ProjectInfoBean.MaintCompanyInfoBean needs parsing or formatting by the caller to match it.
     */
    private String maint_update_time;
    private String maint_county;
    /**
     * company_intro and apply_reason are free text of any length, and null or empty values are
     * kept as given.
     */
    private String company_intro;
    private String corporation;
    /**
     * apply_time and handle_time are raw text, and no ordering between the application and its
     * handling is checked.
     */
    private String apply_time;
    private String honorary_certificate_name;
    /**
     * apply_company_id and handle_company_id are independent; the bean does not require them to
     * differ from each other or to match maint_company_id.
     */
    private String apply_company_id;
    private String maint_maintenance_name;
    private String handle_company_id;
    private String maint_emergency_phone;
    private String maint_qualification_code;
    private String apply_user_id;
    /**
     * handle_type is an int, so an unset value reads as 0 and cannot be told apart from a stored
     * 0; no set of allowed values is enforced here.
     */
    private int handle_type;
    private String apply_reason;
    /**
     * pinless_id is also an int that defaults to 0, and it is the only numeric identifier in the
     * bean; every other id is a String.
     */
    private int pinless_id;
    private String maint_company_code;
    private String maint_maintenance_phone;
    private String handle_time;

    public String getMaint_email() {
        return maint_email;
    }

    public void setMaint_email(String maint_email) {
        this.maint_email = maint_email;
    }

    public String getHonorary_certificate_url() {
        return honorary_certificate_url;
    }

    public void setHonorary_certificate_url(String honorary_certificate_url) {
        this.honorary_certificate_url = honorary_certificate_url;
    }

    public String getMaint_detail_address() {
        return maint_detail_address;
    }

    public void setMaint_detail_address(String maint_detail_address) {
        this.maint_detail_address = maint_detail_address;
    }

    public String getBusiness_license() {
        return business_license;
    }

    public void setBusiness_license(String business_license) {
        this.business_license = business_license;
    }

    public String getBusiness_license_url() {
        return business_license_url;
    }

    public void setBusiness_license_url(String business_license_url) {
        this.business_license_url = business_license_url;
    }

    public String getMaint_province() {
        return maint_province;
    }

    public void setMaint_province(String maint_province) {
        this.maint_province = maint_province;
    }

    public String getMaint_city() {
        return maint_city;
    }

    public void setMaint_city(String maint_city) {
        this.maint_city = maint_city;
    }

    public String getApply_company_name() {
        return apply_company_name;
    }

    public void setApply_company_name(String apply_company_name) {
        this.apply_company_name = apply_company_name;
    }

    public String getMaint_company_id() {
        return maint_company_id;
    }

    public void setMaint_company_id(String maint_company_id) {
        this.maint_company_id = maint_company_id;
    }

    public String getMaint_company_name() {
        return maint_company_name;
    }

    public void setMaint_company_name(String maint_company_name) {
        this.maint_company_name = maint_company_name;
    }

    public String getMaint_update_time() {
        return maint_update_time;
    }

    public void setMaint_update_time(String maint_update_time) {
        this.maint_update_time = maint_update_time;
    }

    public String getMaint_county() {
        return maint_county;
    }

    public void setMaint_county(String maint_county) {
        this.maint_county = maint_county;
    }

    public String getCompany_intro() {
        return company_intro;
    }

    public void setCompany_intro(String company_intro) {
        this.company_intro = company_intro;
    }

    public String getCorporation() {
        return corporation;
    }

    public void setCorporation(String corporation) {
        this.corporation = corporation;
    }

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getHonorary_certificate_name() {
        return honorary_certificate_name;
    }

    public void setHonorary_certificate_name(String honorary_certificate_name) {
        this.honorary_certificate_name = honorary_certificate_name;
    }

    public String getApply_company_id() {
        return apply_company_id;
    }

    public void setApply_company_id(String apply_company_id) {
        this.apply_company_id = apply_company_id;
    }

    public String getMaint_maintenance_name() {
        return maint_maintenance_name;
    }

    public void setMaint_maintenance_name(String maint_maintenance_name) {
        this.maint_maintenance_name = maint_maintenance_name;
    }

    public String getHandle_company_id() {
        return handle_company_id;
    }

    public void setHandle_company_id(String handle_company_id) {
        this.handle_company_id = handle_company_id;
    }

    public String getMaint_emergency_phone() {
        return maint_emergency_phone;
    }

    public void setMaint_emergency_phone(String maint_emergency_phone) {
        this.maint_emergency_phone = maint_emergency_phone;
    }

    public String getMaint_qualification_code() {
        return maint_qualification_code;
    }

    public void setMaint_qualification_code(String maint_qualification_code) {
        this.maint_qualification_code = maint_qualification_code;
    }

    public String getApply_user_id() {
        return apply_user_id;
    }

    public void setApply_user_id(String apply_user_id) {
        this.apply_user_id = apply_user_id;
    }

    public int getHandle_type() {
        return handle_type;
    }

    public void setHandle_type(int handle_type) {
        this.handle_type = handle_type;
    }

    public String getApply_reason() {
        return apply_reason;
    }

    public void setApply_reason(String apply_reason) {
        this.apply_reason = apply_reason;
    }

    public int getPinless_id() {
        return pinless_id;
    }

    public void setPinless_id(int pinless_id) {
        this.pinless_id = pinless_id;
    }

    public String getMaint_company_code() {
        return maint_company_code;
    }

    public void setMaint_company_code(String maint_company_code) {
        this.maint_company_code = maint_company_code;
    }

    public String getMaint_maintenance_phone() {
        return maint_maintenance_phone;
    }

    public void setMaint_maintenance_phone(String maint_maintenance_phone) {
        this.maint_maintenance_phone = maint_maintenance_phone;
    }

    public String getHandle_time() {
        return handle_time;
    }

    public void setHandle_time(String handle_time) {
        this.handle_time = handle_time;
    }

    @Override
    public String toString() {
        // Concatenates all 28 fields in declaration order, with Strings wrapped in single quotes
        // and the two ints left bare; with handle_type 2 and apply_reason unset, the output
        // contains ", handle_type=2, apply_reason='null'". Because this method reads each field by
        // name, a newly added field is missing from the text until it is added here too.
        return "PropertyBindListBean{" +
                "maint_email='" + maint_email + '\'' +
                ", honorary_certificate_url='" + honorary_certificate_url + '\'' +
                ", maint_detail_address='" + maint_detail_address + '\'' +
                ", business_license='" + business_license + '\'' +
                ", business_license_url='" + business_license_url + '\'' +
                ", maint_province='" + maint_province + '\'' +
                ", maint_city='" + maint_city + '\'' +
                ", apply_company_name='" + apply_company_name + '\'' +
                ", maint_company_id='" + maint_company_id + '\'' +
                ", maint_company_name='" + maint_company_name + '\'' +
                ", maint_update_time='" + maint_update_time + '\'' +
                ", maint_county='" + maint_county + '\'' +
                ", company_intro='" + company_intro + '\'' +
                ", corporation='" + corporation + '\'' +
                ", apply_time='" + apply_time + '\'' +
                ", honorary_certificate_name='" + honorary_certificate_name + '\'' +
                ", apply_company_id='" + apply_company_id + '\'' +
                ", maint_maintenance_name='" + maint_maintenance_name + '\'' +
                ", handle_company_id='" + handle_company_id + '\'' +
                ", maint_emergency_phone='" + maint_emergency_phone + '\'' +
                ", maint_qualification_code='" + maint_qualification_code + '\'' +
                ", apply_user_id='" + apply_user_id + '\'' +
                ", handle_type=" + handle_type +
                ", apply_reason='" + apply_reason + '\'' +
                ", pinless_id=" + pinless_id +
                ", maint_company_code='" + maint_company_code + '\'' +
                ", maint_maintenance_phone='" + maint_maintenance_phone + '\'' +
                ", handle_time='" + handle_time + '\'' +
                '}';
    }
}
