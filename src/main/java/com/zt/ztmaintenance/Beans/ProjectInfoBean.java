/*
 * Groups two company records for a project, one for a maintenance company and one for a using
 * company, each held as its own static nested class. The outer bean only holds the two references,
 * and callers reach the details by calling getMaint_company_info() or getUse_company_info() and
 * then a nested getter. Either reference stays null until its setter is called, so a chained call
 * on an unset part throws NullPointerException. All three classes are Serializable, which Java
 * serialization needs for every non-null object it reaches from the outer bean.
 */
package com.zt.ztmaintenance.Beans;

import java.io.Serializable;

/**
 * None of the three classes overrides toString, equals or hashCode, so printing one shows the
 * class name and identity hash, and two beans with equal fields are still not equal.
 */
public class ProjectInfoBean implements Serializable {

    /**
     * The getters return the stored nested objects themselves, not copies, so changing a field
     * through a returned reference changes this bean's state.
     */
    private MaintCompanyInfoBean maint_company_info;
    private UseCompanyInfoBean use_company_info;

    public MaintCompanyInfoBean getMaint_company_info() {
        return maint_company_info;
    }

    public void setMaint_company_info(MaintCompanyInfoBean maint_company_info) {
        this.maint_company_info = maint_company_info;
    }

    public UseCompanyInfoBean getUse_company_info() {
        return use_company_info;
    }

    public void setUse_company_info(UseCompanyInfoBean use_company_info) {
        this.use_company_info = use_company_info;
    }

    /**
     * Because this class is static, it can be created with new
     * ProjectInfoBean.MaintCompanyInfoBean() without an outer instance and holds no hidden
     * reference to one. It needs its own Serializable marker: without it, serializing the outer
     * bean would fail with NotSerializableException whenever this field is non-null.
     */
    public static class MaintCompanyInfoBean implements Serializable {
        private String maint_company_code;

        private String maint_email;
        private String maint_county;
        private String maint_detail_address;
        private String corporation;
        private String maint_maintenance_name;
        private String maint_province;
        /**
         * The contact and address fields are free text with no format checks; empty strings and
         * null are stored as given.
         */
        private String maint_emergency_phone;
        private String maint_qualification_code;
        private String maint_city;
        private String maint_company_id;
        private String maint_maintenance_phone;
        private String maint_company_name;
        /**
         * maint_update_time is a long that reads 0 when never set, while PropertyBindListBean
         * keeps a field of the same name as a String. Moving a value between the two needs an
         * explicit conversion; for example, Long.parseLong on the text throws on null or
         * non-numeric input.
         */
        private long maint_update_time;

        public String getMaint_email() {
            return maint_email;
        }

        public void setMaint_email(String maint_email) {
            this.maint_email = maint_email;
        }

        public String getMaint_county() {
            return maint_county;
        }

        public void setMaint_county(String maint_county) {
            this.maint_county = maint_county;
        }

        public String getMaint_detail_address() {
            return maint_detail_address;
        }

        public void setMaint_detail_address(String maint_detail_address) {
            this.maint_detail_address = maint_detail_address;
        }

        public String getCorporation() {
            return corporation;
        }

        public void setCorporation(String corporation) {
            this.corporation = corporation;
        }

        public String getMaint_maintenance_name() {
            return maint_maintenance_name;
        }

        public void setMaint_maintenance_name(String maint_maintenance_name) {
            this.maint_maintenance_name = maint_maintenance_name;
        }

        public String getMaint_province() {
            return maint_province;
        }

        public void setMaint_province(String maint_province) {
            this.maint_province = maint_province;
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

        public String getMaint_city() {
            return maint_city;
        }

        public void setMaint_city(String maint_city) {
            this.maint_city = maint_city;
        }

        public String getMaint_company_code() {
            return maint_company_code;
        }

        public void setMaint_company_code(String maint_company_code) {
            this.maint_company_code = maint_company_code;
        }

        public String getMaint_company_id() {
            return maint_company_id;
        }

        public void setMaint_company_id(String maint_company_id) {
            this.maint_company_id = maint_company_id;
        }

        public String getMaint_maintenance_phone() {
            return maint_maintenance_phone;
        }

        public void setMaint_maintenance_phone(String maint_maintenance_phone) {
            this.maint_maintenance_phone = maint_maintenance_phone;
        }

        public String getMaint_company_name() {
            return maint_company_name;
        }

        public void setMaint_company_name(String maint_company_name) {
            this.maint_company_name = maint_company_name;
        }

        public long getMaint_update_time() {
            return maint_update_time;
        }

        public void setMaint_update_time(long maint_update_time) {
            this.maint_update_time = maint_update_time;
        }
    }

    /**
     * Follows the same static, Serializable pattern as the maintenance company class and has no
     * reference back to it or to the outer bean, so the two company records are independent
     * objects.
     */
    public static class UseCompanyInfoBean implements Serializable {
        /**
         * use_comp_code and use_comp_id are separate strings; nothing here derives one from the
         * other or checks that they refer to the same company.
         */
        private String use_comp_code;
        private String use_comp_id;

        private String use_comp_address;
        private String use_comp_email;
        private String use_comp_legal_person;
        private String use_comp_postcode;
        private String use_comp_phonenum;
        private String use_comp_contacts;
        private String use_comp_contacts_phonenum;
        /**
         * This use_comp_name is unrelated to the field of the same name in ProjectBean, and
         * setting one never updates the other.
         */
        private String use_comp_name;

        public String getUse_comp_postcode() {
            return use_comp_postcode;
        }

        public void setUse_comp_postcode(String use_comp_postcode) {
            this.use_comp_postcode = use_comp_postcode;
        }

        public String getUse_comp_phonenum() {
            return use_comp_phonenum;
        }

        public void setUse_comp_phonenum(String use_comp_phonenum) {
            this.use_comp_phonenum = use_comp_phonenum;
        }

        public String getUse_comp_contacts() {
            return use_comp_contacts;
        }

        public void setUse_comp_contacts(String use_comp_contacts) {
            this.use_comp_contacts = use_comp_contacts;
        }

        public String getUse_comp_code() {
            return use_comp_code;
        }

        public void setUse_comp_code(String use_comp_code) {
            this.use_comp_code = use_comp_code;
        }

        public String getUse_comp_legal_person() {
            return use_comp_legal_person;
        }

        public void setUse_comp_legal_person(String use_comp_legal_person) {
            this.use_comp_legal_person = use_comp_legal_person;
        }

        public String getUse_comp_address() {
            return use_comp_address;
        }

        public void setUse_comp_address(String use_comp_address) {
            this.use_comp_address = use_comp_address;
        }

        public String getUse_comp_id() {
            return use_comp_id;
        }

        public void setUse_comp_id(String use_comp_id) {
            this.use_comp_id = use_comp_id;
        }

        public String getUse_comp_name() {
            return use_comp_name;
        }

        public void setUse_comp_name(String use_comp_name) {
            this.use_comp_name = use_comp_name;
        }

        public String getUse_comp_contacts_phonenum() {
            return use_comp_contacts_phonenum;
        }

        public void setUse_comp_contacts_phonenum(String use_comp_contacts_phonenum) {
            this.use_comp_contacts_phonenum = use_comp_contacts_phonenum;
        }

        public String getUse_comp_email() {
            return use_comp_email;
        }

        public void setUse_comp_email(String use_comp_email) {
            this.use_comp_email = use_comp_email;
        }
    }
}
