/*
 * Holds an elevator's registration record as a plain mutable bean. The record covers the
 * registration id and code, the equipment code and registering body, then the property owner,
 * design, manufacture, installation, civil construction and acceptance details. Each private field
 * has a getter and a setter that store or return it unchanged, with no checks or shared state.
 * Apart from one int and a few Strings, the fields are typed Object, so the bean fixes no type for
 * them and readers must test or cast what they get back.
 */
package com.zt.ztmaintenance.Beans;

import java.io.Serializable;

/*注册基本参数信息实体
* */
public class ElevatorRegisterInfoBean implements Serializable {

    /**
     * The registration id is an int, 0 until set. No toString is declared, so printing the bean
     * gives Object's default class name and hash text, not the field values.
     */
    private int elev_register_id;
    private String elev_register_code;
    /**
     * This is the only field name shared with ElevatorInfoBean, with the same String type there;
     * nothing in this bean connects the two records.
     */
    private String elev_equipment_code;
    private String register_bodies;
    /**
     * Typed Object, so the setter accepts any value, including a String, a number or null, and the
     * getter returns that same reference. Callers need instanceof checks or casts before using it.
     * For Java serialization to work, whatever is stored in an Object field must itself be
     * Serializable; otherwise writing the bean throws NotSerializableException.
     */
    private Object register_date;
    private Object register_update_date;
    private Object license_plate_number;
    private Object register_user;
    private Object property_unit;
    private Object property_unit_code;
    /**
     * civil_acceptance_unit is a String while its neighbours are Object, so its setter accepts
     * only text.
     */
    private String civil_acceptance_unit;
    private Object property_unit_address;
    private Object property_postal_code;
    private Object property_legal_person;
    private Object property_manager;
    private Object property_contact_num;
    private Object design_unit;
    private Object design_unit_code;
    private Object manufactur_unit;
    private Object manufactur_unit_code;
    private Object manufactur_certificate;
    private Object manufactur_certificate_code;
    private Object manufactur_contact_num;
    /**
     * manufactur_year is an Object, so a year could be stored as a number or as text. An Integer
     * 2010 and a String "2010" are not equal under equals, so comparisons depend on which form was
     * set.
     */
    private Object manufactur_year;
    private Object serial_number;
    private Object installation_unit;
    private Object installation_unit_code;
    private Object installation_certificate_code;
    private Object installation_manager;
    private Object installation_contact_num;
    private Object civil_construction_unit;
    /**
     * The civil start and end dates are Objects with no ordering check, so an end date earlier
     * than the start is kept exactly as given.
     */
    private Object civil_start_date;
    private Object civil_end_date;
    private Object acceptance_agency;
    private Object asscptance_report_code;
    /**
     * update_time is a String, unlike register_update_date, which is an Object. The two are set
     * separately, and nothing keeps them in agreement.
     */
    private String update_time;

    /**
     * The accessors do no validation or copying. A mutable object passed to an Object setter stays
     * shared with the caller, so later changes the caller makes to it are visible through the
     * getter.
     */
    public int getElev_register_id() {
        return elev_register_id;
    }

    public void setElev_register_id(int elev_register_id) {
        this.elev_register_id = elev_register_id;
    }

    public String getElev_register_code() {
        return elev_register_code;
    }

    public void setElev_register_code(String elev_register_code) {
        this.elev_register_code = elev_register_code;
    }

    public String getElev_equipment_code() {
        return elev_equipment_code;
    }

    public void setElev_equipment_code(String elev_equipment_code) {
        this.elev_equipment_code = elev_equipment_code;
    }

    public String getRegister_bodies() {
        return register_bodies;
    }

    public void setRegister_bodies(String register_bodies) {
        this.register_bodies = register_bodies;
    }

    /**
     * getRegister_date returns Object, and the bean defines no date format, so comparing or
     * displaying registration dates means converting the returned value first.
     */
    public Object getRegister_date() {
        return register_date;
    }

    public void setRegister_date(Object register_date) {
        this.register_date = register_date;
    }

    public Object getRegister_update_date() {
        return register_update_date;
    }

    public void setRegister_update_date(Object register_update_date) {
        this.register_update_date = register_update_date;
    }

    public Object getLicense_plate_number() {
        return license_plate_number;
    }

    public void setLicense_plate_number(Object license_plate_number) {
        this.license_plate_number = license_plate_number;
    }

    public Object getRegister_user() {
        return register_user;
    }

    public void setRegister_user(Object register_user) {
        this.register_user = register_user;
    }

    public Object getProperty_unit() {
        return property_unit;
    }

    public void setProperty_unit(Object property_unit) {
        this.property_unit = property_unit;
    }

    public Object getProperty_unit_code() {
        return property_unit_code;
    }

    public void setProperty_unit_code(Object property_unit_code) {
        this.property_unit_code = property_unit_code;
    }

    /**
     * This getter returns a String directly, so unlike the Object getters around it, no cast is
     * needed.
     */
    public String getCivil_acceptance_unit() {
        return civil_acceptance_unit;
    }

    public void setCivil_acceptance_unit(String civil_acceptance_unit) {
        this.civil_acceptance_unit = civil_acceptance_unit;
    }

    public Object getProperty_unit_address() {
        return property_unit_address;
    }

    public void setProperty_unit_address(Object property_unit_address) {
        this.property_unit_address = property_unit_address;
    }

    public Object getProperty_postal_code() {
        return property_postal_code;
    }

    public void setProperty_postal_code(Object property_postal_code) {
        this.property_postal_code = property_postal_code;
    }

    public Object getProperty_legal_person() {
        return property_legal_person;
    }

    public void setProperty_legal_person(Object property_legal_person) {
        this.property_legal_person = property_legal_person;
    }

    public Object getProperty_manager() {
        return property_manager;
    }

    public void setProperty_manager(Object property_manager) {
        this.property_manager = property_manager;
    }

    public Object getProperty_contact_num() {
        return property_contact_num;
    }

    public void setProperty_contact_num(Object property_contact_num) {
        this.property_contact_num = property_contact_num;
    }

    public Object getDesign_unit() {
        return design_unit;
    }

    public void setDesign_unit(Object design_unit) {
        this.design_unit = design_unit;
    }

    public Object getDesign_unit_code() {
        return design_unit_code;
    }

    public void setDesign_unit_code(Object design_unit_code) {
        this.design_unit_code = design_unit_code;
    }

    public Object getManufactur_unit() {
        return manufactur_unit;
    }

    public void setManufactur_unit(Object manufactur_unit) {
        this.manufactur_unit = manufactur_unit;
    }

    public Object getManufactur_unit_code() {
        return manufactur_unit_code;
    }

    public void setManufactur_unit_code(Object manufactur_unit_code) {
        this.manufactur_unit_code = manufactur_unit_code;
    }

    public Object getManufactur_certificate() {
        return manufactur_certificate;
    }

    public void setManufactur_certificate(Object manufactur_certificate) {
        this.manufactur_certificate = manufactur_certificate;
    }

    public Object getManufactur_certificate_code() {
        return manufactur_certificate_code;
    }

    public void setManufactur_certificate_code(Object manufactur_certificate_code) {
        this.manufactur_certificate_code = manufactur_certificate_code;
    }

    public Object getManufactur_contact_num() {
        return manufactur_contact_num;
    }

    public void setManufactur_contact_num(Object manufactur_contact_num) {
        this.manufactur_contact_num = manufactur_contact_num;
    }

    public Object getManufactur_year() {
        return manufactur_year;
    }

    public void setManufactur_year(Object manufactur_year) {
        this.manufactur_year = manufactur_year;
    }

    public Object getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(Object serial_number) {
        this.serial_number = serial_number;
    }

    public Object getInstallation_unit() {
        return installation_unit;
    }

    public void setInstallation_unit(Object installation_unit) {
        this.installation_unit = installation_unit;
    }

    public Object getInstallation_unit_code() {
        return installation_unit_code;
    }

    public void setInstallation_unit_code(Object installation_unit_code) {
        this.installation_unit_code = installation_unit_code;
    }

    public Object getInstallation_certificate_code() {
        return installation_certificate_code;
    }

    public void setInstallation_certificate_code(Object installation_certificate_code) {
        this.installation_certificate_code = installation_certificate_code;
    }

    public Object getInstallation_manager() {
        return installation_manager;
    }

    public void setInstallation_manager(Object installation_manager) {
        this.installation_manager = installation_manager;
    }

    public Object getInstallation_contact_num() {
        return installation_contact_num;
    }

    public void setInstallation_contact_num(Object installation_contact_num) {
        this.installation_contact_num = installation_contact_num;
    }

    public Object getCivil_construction_unit() {
        return civil_construction_unit;
    }

    public void setCivil_construction_unit(Object civil_construction_unit) {
        this.civil_construction_unit = civil_construction_unit;
    }

    public Object getCivil_start_date() {
        return civil_start_date;
    }

    public void setCivil_start_date(Object civil_start_date) {
        this.civil_start_date = civil_start_date;
    }

    public Object getCivil_end_date() {
        return civil_end_date;
    }

    public void setCivil_end_date(Object civil_end_date) {
        this.civil_end_date = civil_end_date;
    }

    public Object getAcceptance_agency() {
        return acceptance_agency;
    }

    public void setAcceptance_agency(Object acceptance_agency) {
        this.acceptance_agency = acceptance_agency;
    }

    /**
     * The acceptance report code is an Object like the other acceptance fields, so a numeric code
     * and its text form compare unequal under equals.
     */
    public Object getAsscptance_report_code() {
        return asscptance_report_code;
    }

    public void setAsscptance_report_code(Object asscptance_report_code) {
        this.asscptance_report_code = asscptance_report_code;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
