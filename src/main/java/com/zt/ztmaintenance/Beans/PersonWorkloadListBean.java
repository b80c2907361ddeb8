/*
 * Holds one staff member's workload record: identity and contact strings, team fields, five int
 * counters and a date string. Values go in and out only through the matching setter and getter
 * pairs, which store and return each field with no checks, so an unset String reads as null and an
 * unset counter as 0. The class is Serializable and declares no serialVersionUID, so Java derives
 * one from the class's shape, and adding, removing or retyping a member makes copies serialized
 * before the change unreadable.
 */
package com.zt.ztmaintenance.Beans;

import java.io.Serializable;

public class PersonWorkloadListBean implements Serializable {

    private String maint_staff_phonenum;
    private String maint_staff_name;
    /**
     * othernum, maintnum, overload, repairnum and rescuenum are ints, so a value that was never
     * set cannot be told apart from a real count of zero; nothing here bounds them, so negative
     * numbers are kept exactly as given.
     */
    private int othernum;
    private int maintnum;
    private String maint_staff_photo_url;
    private String maint_staff_cardno;
    private String team_id;
    private String team_name;
    private int overload;
    private String maint_staff_id;
    private int repairnum;
    private String maint_staff_certificate_number;
    /**
     * staff_sex and staff_state are free strings with no allowed set enforced here; any value,
     * including an empty string or null, is stored as passed.
     */
    private String staff_sex;
    private String staff_state;
    private int rescuenum;
    /**
     * date is kept as raw text and is never parsed or format-checked here, so any sorting or
     * comparison by date has to work on whatever string the caller stored.
     */
    private String date;

    public String getMaint_staff_phonenum() {
        return maint_staff_phonenum;
    }

    public void setMaint_staff_phonenum(String maint_staff_phonenum) {
        this.maint_staff_phonenum = maint_staff_phonenum;
    }

    public String getMaint_staff_name() {
        return maint_staff_name;
    }

    public void setMaint_staff_name(String maint_staff_name) {
        this.maint_staff_name = maint_staff_name;
    }

    public int getOthernum() {
        return othernum;
    }

    public void setOthernum(int othernum) {
        this.othernum = othernum;
    }

    public int getMaintnum() {
        return maintnum;
    }

    public void setMaintnum(int maintnum) {
        this.maintnum = maintnum;
    }

    public String getMaint_staff_photo_url() {
        return maint_staff_photo_url;
    }

    public void setMaint_staff_photo_url(String maint_staff_photo_url) {
        this.maint_staff_photo_url = maint_staff_photo_url;
    }

    public String getMaint_staff_cardno() {
        return maint_staff_cardno;
    }

    public void setMaint_staff_cardno(String maint_staff_cardno) {
        this.maint_staff_cardno = maint_staff_cardno;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public int getOverload() {
        return overload;
    }

    public void setOverload(int overload) {
        this.overload = overload;
    }

    public String getMaint_staff_id() {
        return maint_staff_id;
    }

    public void setMaint_staff_id(String maint_staff_id) {
        this.maint_staff_id = maint_staff_id;
    }

    public int getRepairnum() {
        return repairnum;
    }

    public void setRepairnum(int repairnum) {
        this.repairnum = repairnum;
    }

    public String getMaint_staff_certificate_number() {
        return maint_staff_certificate_number;
    }

    public void setMaint_staff_certificate_number(String maint_staff_certificate_number) {
        this.maint_staff_certificate_number = maint_staff_certificate_number;
    }

    public String getStaff_sex() {
        return staff_sex;
    }

    public void setStaff_sex(String staff_sex) {
        this.staff_sex = staff_sex;
    }

    public String getStaff_state() {
        return staff_state;
    }

    public void setStaff_state(String staff_state) {
        this.staff_state = staff_state;
    }

    public int getRescuenum() {
        return rescuenum;
    }

    public void setRescuenum(int rescuenum) {
        this.rescuenum = rescuenum;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String toString() {
        // Builds a one-line description by concatenating every field in declaration order, with
        // null Strings printed as the word null and ints as decimals; for a bean with only
        // maintnum set to 3, the text starts with maint_staff_phonenum='null' and contains
        // maintnum=3. A field added to the class is left out of this text until it is also added
        // here.
        return "PersonWorkloadListBean{" +
                "maint_staff_phonenum='" + maint_staff_phonenum + '\'' +
                ", maint_staff_name='" + maint_staff_name + '\'' +
                ", othernum=" + othernum +
                ", maintnum=" + maintnum +
                ", maint_staff_photo_url='" + maint_staff_photo_url + '\'' +
                ", maint_staff_cardno='" + maint_staff_cardno + '\'' +
                ", team_id='" + team_id + '\'' +
                ", team_name='" + team_name + '\'' +
                ", overload=" + overload +
                ", maint_staff_id='" + maint_staff_id + '\'' +
                ", repairnum=" + repairnum +
                ", maint_staff_certificate_number='" + maint_staff_certificate_number + '\'' +
                ", staff_sex='" + staff_sex + '\'' +
                ", staff_state='" + staff_state + '\'' +
                ", rescuenum='" + rescuenum + '\'' +
                ", date='" + date + '\'' +
                '}';
    }
}
