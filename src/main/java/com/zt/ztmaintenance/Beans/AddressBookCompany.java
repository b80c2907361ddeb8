/*
 * Holds one maintenance-company record for an address book: a flat set of company,
 * responsible-person and supervisor strings, plus a list of per-person staff entries kept in the
 * nested SaffBean class. Values move only through paired getters and setters, with no validation
 * and no derived state, so whatever a setter receives is exactly what the matching getter later
 * returns. Both the outer class and SaffBean implement Serializable, so a whole record and its
 * staff list can be written as one object graph.
 */
package com.zt.ztmaintenance.Beans;

import java.io.Serializable;
import java.util.List;

/**
 * Field names keep the underscore spelling of the keys listed above and carry no renaming
 * annotations, so a reflective JSON mapper such as Gson binds each key only to the field with
 * exactly the same name; renaming a field silently stops that key from filling it.
 */
public class AddressBookCompany implements Serializable {
    /**
     * maint_company_id : 维保公司Id
     * maint_company_name : 维保公司名称
     * numb : 自己维保的电梯数量
     * task_id : 任务编号
     * elev_project_id : 自己维保的项目ID
     * use_comp_id : 使用单位ID
     * security_home_phone : 总负责人住宅电话
     * security_gender : 总负责人性别
     * security_certificate_type : 总负责人证件类型
     * security_name : 总负责人姓名
     * security_phonenum : 总负责人电话号码
     * security_photo_url : 总负责人头像
     * security_department : 总负责人部门
     * security_certificate_code : 总负责人证件号码
     * security_certificate_url : 总负责人证件图片
     * sip_id : 总负责人视频账号
     * security_id : 总负责人Id
     * status : 总负责人状态
     * security_position : 总负责人职位
     * use_comp_name : 使用单位名称
     * supervisory_personnel_id : 专管人员Id
     * supervisory_personnel_phonenum : 专管人员手机号
     * degree : 学历
     * work_status_name : 专管人员工作状态
     * supervisory_personnel_name : 专管人员姓名
     * supervisory_personnel_home_phonenum : 专管人员住宅号码
     * supervisory_personnel_email : 专管人员邮箱
     * native_place : 籍贯
     * supervisory_personnel_photo_url : 专管人员头像
     * major : 专业
     * duty : 职务
     * graduate_shool : 毕业学校
     * staff_sex : 专管人员性别 1 男，2女
     * work_status : 专管人员状态
     * department : 专管人员所属部门
     * dept_id : 专管人员所属部门Id
     * supervisory_personnel_cardno : 身份证号码
     * maint_staff_id : 维保人员Id
     * maint_staff_name : 维保人员姓名
     * maint_staff_phonenum : 维保人员电话号码
     * staff_state : 维保人员工作状态
     * maint_staff_photo_url : 维保人员头像
     * team_name : 维保人员团队
     */

    private String maint_company_id = "";
    /**
     * This and every other String field of the outer class starts as the empty string, so a getter
     * returns "" rather than null until a setter runs. A mapper that builds the object through the
     * implicit no-arg constructor, as Gson does when one exists, keeps that "" for keys absent
     * from the input. Passing null to a setter replaces the default, so callers cannot count on
     * non-null values after writes.
     */
    private String maint_company_name = "";
    /**
     * A primitive int, so it defaults to 0 and never reads as null; a record whose count was never
     * set cannot be told apart from one with a real count of zero.
     */
    private int numb;
    private String task_id = "";
    private String elev_project_id = "";
    private String use_comp_id = "";
    private String security_home_phone = "";
    private String security_gender = "";
    private String security_certificate_type = "";
    private String security_name = "";
    private String security_phonenum = "";
    private String security_photo_url = "";
    private String security_department = "";
    private String security_certificate_code = "";
    private String security_certificate_url = "";
    /**
     * Independent of the sip_id held inside each SaffBean; setting one never changes the other.
     */
    private String sip_id = "";
    private String security_id = "";
    /**
     * A plain String with no fixed set of values enforced here; work_status on this class and
     * staff_state in SaffBean are separate fields and are not kept in step with it.
     */
    private String status = "";
    private String security_position = "";
    private String use_comp_name = "";
    private String supervisory_personnel_id = "";
    private String supervisory_personnel_phonenum = "";
    private String degree = "";
    private String work_status_name = "";
    private String supervisory_personnel_name = "";
    private String supervisory_personnel_home_phonenum = "";
    private String supervisory_personnel_email = "";
    private String native_place = "";
    private String supervisory_personnel_photo_url = "";
    private String major = "";
    private String duty = "";
    private String graduate_shool = "";
    /**
     * Held as a String, so the codes described above must be compared as text, for example
     * "1".equals(getStaff_sex()), not against the int 1.
     */
    private String staff_sex = "";
    private String work_status = "";
    private String department = "";
    private String dept_id = "";
    private String supervisory_personnel_cardno = "";
    /**
     * Unlike the String fields, this list has no initializer, so getSaff() returns null until
     * setSaff runs and callers must null-check before iterating. The maint_staff_* and team_name
     * entries in the field comment above live here, one SaffBean per person, not on this class.
     */
    private List<SaffBean> saff;
    public String getUse_comp_name() {
        return use_comp_name;
    }

    public void setUse_comp_name(String use_comp_name) {
        this.use_comp_name = use_comp_name;
    }

    public String getSupervisory_personnel_id() {
        return supervisory_personnel_id;
    }

    public void setSupervisory_personnel_id(String supervisory_personnel_id) {
        this.supervisory_personnel_id = supervisory_personnel_id;
    }

    public String getSupervisory_personnel_phonenum() {
        return supervisory_personnel_phonenum;
    }

    public void setSupervisory_personnel_phonenum(String supervisory_personnel_phonenum) {
        this.supervisory_personnel_phonenum = supervisory_personnel_phonenum;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getWork_status_name() {
        return work_status_name;
    }

    public void setWork_status_name(String work_status_name) {
        this.work_status_name = work_status_name;
    }

    public String getSupervisory_personnel_name() {
        return supervisory_personnel_name;
    }

    public void setSupervisory_personnel_name(String supervisory_personnel_name) {
        this.supervisory_personnel_name = supervisory_personnel_name;
    }

    public String getSupervisory_personnel_home_phonenum() {
        return supervisory_personnel_home_phonenum;
    }

    public void setSupervisory_personnel_home_phonenum(String supervisory_personnel_home_phonenum) {
        this.supervisory_personnel_home_phonenum = supervisory_personnel_home_phonenum;
    }

    public String getSupervisory_personnel_email() {
        return supervisory_personnel_email;
    }

    public void setSupervisory_personnel_email(String supervisory_personnel_email) {
        this.supervisory_personnel_email = supervisory_personnel_email;
    }

    public String getNative_place() {
        return native_place;
    }

    public void setNative_place(String native_place) {
        this.native_place = native_place;
    }

    public String getSupervisory_personnel_photo_url() {
        return supervisory_personnel_photo_url;
    }

    public void setSupervisory_personnel_photo_url(String supervisory_personnel_photo_url) {
        this.supervisory_personnel_photo_url = supervisory_personnel_photo_url;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getDuty() {
        return duty;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    public String getGraduate_shool() {
        return graduate_shool;
    }

    public void setGraduate_shool(String graduate_shool) {
        this.graduate_shool = graduate_shool;
    }

    public String getStaff_sex() {
        return staff_sex;
    }

    public void setStaff_sex(String staff_sex) {
        this.staff_sex = staff_sex;
    }

    public String getWork_status() {
        return work_status;
    }

    public void setWork_status(String work_status) {
        this.work_status = work_status;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDept_id() {
        return dept_id;
    }

    public void setDept_id(String dept_id) {
        this.dept_id = dept_id;
    }

    public String getSupervisory_personnel_cardno() {
        return supervisory_personnel_cardno;
    }

    public void setSupervisory_personnel_cardno(String supervisory_personnel_cardno) {
        this.supervisory_personnel_cardno = supervisory_personnel_cardno;
    }

    public String getElev_project_id() {
        return elev_project_id;
    }

    public void setElev_project_id(String elev_project_id) {
        this.elev_project_id = elev_project_id;
    }

    public String getUse_comp_id() {
        return use_comp_id;
    }

    public void setUse_comp_id(String use_comp_id) {
        this.use_comp_id = use_comp_id;
    }

    public String getSecurity_home_phone() {
        return security_home_phone;
    }

    public void setSecurity_home_phone(String security_home_phone) {
        this.security_home_phone = security_home_phone;
    }

    public String getSecurity_gender() {
        return security_gender;
    }

    public void setSecurity_gender(String security_gender) {
        this.security_gender = security_gender;
    }

    public String getSecurity_certificate_type() {
        return security_certificate_type;
    }

    public void setSecurity_certificate_type(String security_certificate_type) {
        this.security_certificate_type = security_certificate_type;
    }

    public String getSecurity_name() {
        return security_name;
    }

    public void setSecurity_name(String security_name) {
        this.security_name = security_name;
    }

    public String getSecurity_phonenum() {
        return security_phonenum;
    }

    public void setSecurity_phonenum(String security_phonenum) {
        this.security_phonenum = security_phonenum;
    }

    public String getSecurity_photo_url() {
        return security_photo_url;
    }

    public void setSecurity_photo_url(String security_photo_url) {
        this.security_photo_url = security_photo_url;
    }

    public String getSecurity_department() {
        return security_department;
    }

    public void setSecurity_department(String security_department) {
        this.security_department = security_department;
    }

    public String getSecurity_certificate_code() {
        return security_certificate_code;
    }

    public void setSecurity_certificate_code(String security_certificate_code) {
        this.security_certificate_code = security_certificate_code;
    }

    public String getSecurity_certificate_url() {
        return security_certificate_url;
    }

    public void setSecurity_certificate_url(String security_certificate_url) {
        this.security_certificate_url = security_certificate_url;
    }

    public String getSip_id() {
        return sip_id;
    }

    public void setSip_id(String sip_id) {
        this.sip_id = sip_id;
    }

    public String getSecurity_id() {
        return security_id;
    }

    public void setSecurity_id(String security_id) {
        this.security_id = security_id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSecurity_position() {
        return security_position;
    }

    public void setSecurity_position(String security_position) {
        this.security_position = security_position;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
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

    public int getNumb() {
        return numb;
    }

    /**
     * No range check is made, so negative or otherwise impossible counts are stored exactly as
     * given.
     */
    public void setNumb(int numb) {
        this.numb = numb;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing entries through the
     * result changes this record.
     */
    public List<SaffBean> getSaff() {
        return saff;
    }

    /**
     * Stores the caller's list reference as is; later changes the caller makes to that list show
     * through this object, and passing null puts the field back to its unset state.
     */
    public void setSaff(List<SaffBean> saff) {
        this.saff = saff;
    }

    /**
     * A static nested class, so instances hold no hidden reference to an enclosing
     * AddressBookCompany and can be created and serialized on their own. It has to stay
     * Serializable for Java serialization of the outer object to write the saff entries. Its
     * fields have no initializers, so, unlike the outer class, each getter here returns null until
     * its setter runs.
     */
    public static class SaffBean implements Serializable {
        private String maint_staff_id;
        private String maint_staff_name;
        private String maint_staff_phonenum;
        /**
         * A separate value from the outer class's sip_id; each staff entry carries its own.
         */
        private String sip_id;
        private String staff_state;
        private String team_name;
        public String getMaint_staff_id() {
            return maint_staff_id;
        }

        public void setMaint_staff_id(String maint_staff_id) {
            this.maint_staff_id = maint_staff_id;
        }

        public String getMaint_staff_name() {
            return maint_staff_name;
        }

        public void setMaint_staff_name(String maint_staff_name) {
            this.maint_staff_name = maint_staff_name;
        }

        public String getMaint_staff_phonenum() {
            return maint_staff_phonenum;
        }

        public void setMaint_staff_phonenum(String maint_staff_phonenum) {
            this.maint_staff_phonenum = maint_staff_phonenum;
        }

        public String getSip_id() {
            return sip_id;
        }

        public void setSip_id(String sip_id) {
            this.sip_id = sip_id;
        }

        public String getStaff_state() {
            return staff_state;
        }

        public void setStaff_state(String staff_state) {
            this.staff_state = staff_state;
        }

        public String getTeam_name() {
            return team_name;
        }

        public void setTeam_name(String team_name) {
            this.team_name = team_name;
        }

        public String getMaint_staff_photo_url() {
            return maint_staff_photo_url;
        }

        public void setMaint_staff_photo_url(String maint_staff_photo_url) {
            this.maint_staff_photo_url = maint_staff_photo_url;
        }

        /**
         * Declared after its accessors. Field order has no effect on Java access, but a reflective
         * mapper still matches this field only by this exact name.
         */
        private String maint_staff_photo_url;

    }
}
