/*
 * Holds one maintenance task record as a mutable, Serializable object graph. The top-level bean
 * carries fields for the elevator's location, the task, the project, the company and the
 * signatures, and it points to nested value types for people, faults, parts, the evaluation and
 * the process steps. Nothing is computed or validated: every getter and setter only reads or
 * writes its own field, and dates, coordinates and most counts are kept as text. Callers fill the
 * graph through setters in any order and read it back through getters, and the only shared state
 * is the references those setters store. Each class's toString quotes its string fields and hands
 * nested objects and lists to their own toString.
 */
package com.zt.ztmaintenance.Beans;

import java.io.Serializable;
import java.util.List;

/**
 * Mutable holder for one task. It declares no constructor, so the implicit no-argument one leaves
 * every field null until a setter runs. No class here overrides equals or hashCode, so comparisons
 * and list lookups go by object identity. Because the bean is Serializable, everything reachable
 * from its fields must also be serializable when it is written to an ObjectOutputStream, and that
 * includes the runtime class of each List it holds.
 */
public class WaitAcceptMissionBean implements Serializable {


    /**
     * Fixed stream identifier. Java serialization compares it with the value recorded in a stored
     * stream and throws InvalidClassException on a mismatch, so changing it makes earlier streams
     * unreadable. Keeping it while adding fields lets old streams still load, and the new fields
     * are left at their defaults.
     */
    private static final long serialVersionUID = 4026253551459701485L;

    /**
     * Default Java serialization records fields by name. If a field is renamed, a stream written
     * before the rename no longer fills it, and it comes back null.
     */
    private String elev_address;
    private String elev_equipment_code;
    /**
     * Latitude and longitude are stored as text with no format check. Code that needs numbers must
     * parse them itself and cope with null or malformed values.
     */
    private String elev_lat;
    private String elev_lng;
    /**
     * The setter stores the caller's list object itself, and the getter hands the same reference
     * back. A change made through either side is therefore seen by the other, and the same holds
     * for every List field in this file.
     */
    private List<SecurityUserBean> security_user;
    private String task_describe;
    /**
     * Ids are strings, so they must be compared with equals rather than ==. An id set from two
     * separately built strings can be equal in content while being different objects.
     */
    private String task_id;
    private String task_level;
    /**
     * Like task_time, last_maint_date, heandle_time and task_restart_time, this is a plain string.
     * Nothing here parses or orders it, so any date comparison falls to the caller and depends on
     * the format the producer wrote.
     */
    private String task_plan_date;
    private String task_source;
    private String task_status;
    private String task_time;
    private String task_type;
    /**
     * A single handler object. maint_handler_two holds any number of further handlers in a list,
     * and either one may be null independently of the other.
     */
    private MaintHandlerPerson maint_handler_one;
    private List<MaintHandlerPerson> maint_handler_two;
    private String project_id;
    private String project_name;
    private String template_code;
    /**
     * Two setters write this field: setMaint_company_Id and setMaint_company_info. Both store into
     * this same field, so whichever is called last decides its value.
     */
    private MaintCompanyInfo maint_company_info;
    private String team_id;
    private MaintItem maint_item;
    private FaultDescribe fault_describe;
    private MaintMethod maint_method;
    private List<PartReplace> part_replace;
    private Evaluation evaluation;
    /**
     * Entries are kept in the order the caller supplied them. Each TaskProcess carries its own
     * date string, but nothing here sorts or de-duplicates the list.
     */
    private List<TaskProcess> proces;
    private String last_maint_date;
    private String heandle_time;
    private String task_suspend;//中止原因
    private String task_restart_time;//重启时间
    private UseCompInfo use_comp_info;
    private PassengerCondition passenger_condition;
    private List<FaultProperty> fault_property;
    private List<RepairProjectDetail> repair_project_detail;
    /**
     * Signature data sits in three places: sign_confirm as a structured record, staff_one_sign and
     * staff_two_sign as strings, and staff_sign inside each MaintHandlerPerson. This class never
     * copies values between them or keeps them in step.
     */
    private SignConfirmInfo sign_confirm;
    /**
     * FaultReportInfo is a non-static inner class. Any instance stored here was created through
     * some enclosing WaitAcceptMissionBean and keeps a hidden reference to it, and that enclosing
     * object is serialized together with it.
     */
    private FaultReportInfo fault_report_info;
    private String staff_one_sign;
    private String staff_two_sign;

    public FaultReportInfo getFault_report_info() {
        return fault_report_info;
    }

    public void setFault_report_info(FaultReportInfo fault_report_info) {
        this.fault_report_info = fault_report_info;
    }


    public String getElev_address() {
        return elev_address;
    }

    public void setElev_address(String elev_address) {
        this.elev_address = elev_address;
    }

    public String getElev_equipment_code() {
        return elev_equipment_code;
    }

    public void setElev_equipment_code(String elev_equipment_code) {
        this.elev_equipment_code = elev_equipment_code;
    }

    public String getElev_lat() {
        return elev_lat;
    }

    public void setElev_lat(String elev_lat) {
        this.elev_lat = elev_lat;
    }

    public String getElev_lng() {
        return elev_lng;
    }

    public void setElev_lng(String elev_lng) {
        this.elev_lng = elev_lng;
    }

    public List<SecurityUserBean> getSecurity_user() {
        return security_user;
    }

    public void setSecurity_user(List<SecurityUserBean> security_user) {
        this.security_user = security_user;
    }

    public String getTask_describe() {
        return task_describe;
    }

    public void setTask_describe(String task_describe) {
        this.task_describe = task_describe;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_level() {
        return task_level;
    }

    public void setTask_level(String task_level) {
        this.task_level = task_level;
    }

    public String getTask_plan_date() {
        return task_plan_date;
    }

    public void setTask_plan_date(String task_plan_date) {
        this.task_plan_date = task_plan_date;
    }

    public String getTask_source() {
        return task_source;
    }

    public void setTask_source(String task_source) {
        this.task_source = task_source;
    }

    public String getTask_status() {
        return task_status;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    public String getTask_time() {
        return task_time;
    }

    public void setTask_time(String task_time) {
        this.task_time = task_time;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public MaintHandlerPerson getMaint_handler_one() {
        return maint_handler_one;
    }

    public void setMaint_handler_one(MaintHandlerPerson maint_handler_one) {
        this.maint_handler_one = maint_handler_one;
    }

    /**
     * Returns exactly what was set, or null. There is no empty-list default, so code that iterates
     * any of the list getters must check for null first.
     */
    public List<MaintHandlerPerson> getMaint_handler_two() {
        return maint_handler_two;
    }

    public void setMaint_handler_two(List<MaintHandlerPerson> maint_handler_two) {
        this.maint_handler_two = maint_handler_two;
    }

    public UseCompInfo getUse_comp_info() {
        return use_comp_info;
    }

    public void setUse_comp_info(UseCompInfo use_comp_info) {
        this.use_comp_info = use_comp_info;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getTemplate_code() {
        return template_code;
    }

    public void setTemplate_code(String template_code) {
        this.template_code = template_code;
    }

    public MaintCompanyInfo getMaint_company_info() {
        return maint_company_info;
    }

    /**
     * Stores a whole MaintCompanyInfo object into maint_company_info, the same field that
     * setMaint_company_info writes. For example, calling this with A and then
     * setMaint_company_info with B leaves getMaint_company_info returning B.
     */
    public void setMaint_company_Id(MaintCompanyInfo maint_company_Id) {
        this.maint_company_info = maint_company_Id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public MaintItem getMaint_item() {
        return maint_item;
    }

    public void setMaint_item(MaintItem maint_item) {
        this.maint_item = maint_item;
    }

    public FaultDescribe getFault_describe() {
        return fault_describe;
    }

    public void setFault_describe(FaultDescribe fault_describe) {
        this.fault_describe = fault_describe;
    }

    public MaintMethod getMaint_method() {
        return maint_method;
    }

    public void setMaint_method(MaintMethod maint_method) {
        this.maint_method = maint_method;
    }

    public List<PartReplace> getPart_replace() {
        return part_replace;
    }

    public void setPart_replace(List<PartReplace> part_replace) {
        this.part_replace = part_replace;
    }

    public Evaluation getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(Evaluation evaluation) {
        this.evaluation = evaluation;
    }

    public List<TaskProcess> getProces() {
        return proces;
    }

    public void setProces(List<TaskProcess> proces) {
        this.proces = proces;
    }

    public String getLast_maint_date() {
        return last_maint_date;
    }

    public void setLast_maint_date(String last_maint_date) {
        this.last_maint_date = last_maint_date;
    }

    public PassengerCondition getPassenger_condition() {
        return passenger_condition;
    }

    /**
     * Takes the object as given. Passing null clears the passenger condition, and
     * getPassenger_condition then returns null.
     */
    public void setPassenger_condition(PassengerCondition passengerCondition) {
        this.passenger_condition = passengerCondition;
    }

    public String getHeandle_time() {
        return heandle_time;
    }

    public void setHeandle_time(String heandle_time) {
        this.heandle_time = heandle_time;
    }

    public List<FaultProperty> getFault_property() {
        return fault_property;
    }

    public void setFault_property(List<FaultProperty> fault_property) {
        this.fault_property = fault_property;
    }

    public String getTask_suspend() {
        return task_suspend;
    }

    public void setTask_suspend(String task_suspend) {
        this.task_suspend = task_suspend;
    }

    public String getTask_restart_time() {
        return task_restart_time;
    }

    public void setTask_restart_time(String task_restart_time) {
        this.task_restart_time = task_restart_time;
    }

    public List<RepairProjectDetail> getRepair_project_detail() {
        return repair_project_detail;
    }

    public void setRepair_project_detail(List<RepairProjectDetail> repair_project_detail) {
        this.repair_project_detail = repair_project_detail;
    }

    /**
     * The second writer of maint_company_info, with the same effect as setMaint_company_Id. This
     * one matches getMaint_company_info by name.
     */
    public void setMaint_company_info(MaintCompanyInfo maint_company_info) {
        this.maint_company_info = maint_company_info;
    }

    public SignConfirmInfo getSign_confirm() {
        return sign_confirm;
    }

    public void setSign_confirm(SignConfirmInfo sign_confirm) {
        this.sign_confirm = sign_confirm;
    }

    public String getStaff_one_sign() {
        return staff_one_sign;
    }

    public void setStaff_one_sign(String staff_one_sign) {
        this.staff_one_sign = staff_one_sign;
    }

    public String getStaff_two_sign() {
        return staff_two_sign;
    }

    public void setStaff_two_sign(String staff_two_sign) {
        this.staff_two_sign = staff_two_sign;
    }

    /**
     * Exposes only the top-level constant. The identifiers of the nested classes are separate
     * values and are not returned here.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }


    /**
     * A non-static inner class, so an instance can only be created from an existing bean, as in
     * bean.new FaultReportInfo(). Serializing it also writes that enclosing bean through the
     * hidden outer reference. Both fields are stored as given, with no parsing of the time or the
     * type.
     */
    public class FaultReportInfo implements Serializable {
        /**
         * This is the same number SignConfirmInfo uses. Serialization checks the identifier per
         * class, so the shared value does not make the two types interchangeable in a stream.
         */
        private static final long serialVersionUID = -4144246954956566634L;
        private String fault_report_time;
        private String fault_report_type;

        public String getFault_report_time() {
            return fault_report_time;
        }

        public void setFault_report_time(String fault_report_time) {
            this.fault_report_time = fault_report_time;
        }

        public String getFault_report_type() {
            return fault_report_type;
        }

        public void setFault_report_type(String fault_report_type) {
            this.fault_report_type = fault_report_type;
        }

        /**
         * Each string is wrapped in single quotes, and string concatenation turns null into the
         * text null. A record with time "t" and no type therefore prints
         * FaultReportInfo{fault_report_time='t', fault_report_type='null'}, and in this output a
         * null cannot be told apart from the literal word.
         */
        @Override
        public String toString() {
            return "FaultReportInfo{" +
                    "fault_report_time='" + fault_report_time + '\'' +
                    ", fault_report_type='" + fault_report_type + '\'' +
                    '}';
        }
    }


    /**
     * Also a non-static inner class, so it follows the same enclosing-instance rules as
     * FaultReportInfo. It holds a confirmation time, an image URL string and a type string, and
     * none of them is checked.
     */
    public class SignConfirmInfo implements Serializable {
        private static final long serialVersionUID = -4144246954956566634L;
        private String sign_confirm_time;
        private String sign_image_url;
        private String sign_type;

        public String getSign_confirm_time() {
            return sign_confirm_time;
        }

        public void setSign_confirm_time(String sign_confirm_time) {
            this.sign_confirm_time = sign_confirm_time;
        }

        public String getSign_image_url() {
            return sign_image_url;
        }

        public void setSign_image_url(String sign_image_url) {
            this.sign_image_url = sign_image_url;
        }

        public String getSign_type() {
            return sign_type;
        }

        public void setSign_type(String sign_type) {
            this.sign_type = sign_type;
        }

        @Override
        public String toString() {
            return "SignConfirmInfo{" +
                    "sign_confirm_time='" + sign_confirm_time + '\'' +
                    ", sign_image_url='" + sign_image_url + '\'' +
                    ", sign_type='" + sign_type + '\'' +
                    '}';
        }
    }


    /**
     * A static nested class, so it can be built without a bean, as new
     * WaitAcceptMissionBean.MaintCompanyInfo(). The nested types below are all static in the same
     * way. It pairs an id with a name, and both are free text.
     */
    public static class MaintCompanyInfo implements Serializable {
        private static final long serialVersionUID = 8302421993374773442L;
        private String maint_company_id;
        private String maint_company_name;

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

        @Override
        public String toString() {
            return "MaintCompanyInfo{" +
                    "maint_company_id='" + maint_company_id + '\'' +
                    ", maint_company_name='" + maint_company_name + '\'' +
                    '}';
        }
    }

    /**
     * One group of repair entries: a name plus a list of detail strings. The list is stored and
     * returned by reference, just like the top-level lists.
     */
    public static class RepairProjectDetail implements Serializable {
        private static final long serialVersionUID = 3207426784845821012L;
        private String location_type_name;
        private List<String> local_type_detail;

        public String getLocation_type_name() {
            return location_type_name;
        }

        public void setLocation_type_name(String location_type_name) {
            this.location_type_name = location_type_name;
        }

        public List<String> getLocal_type_detail() {
            return local_type_detail;
        }

        public void setLocal_type_detail(List<String> local_type_detail) {
            this.local_type_detail = local_type_detail;
        }

        /**
         * The list is appended without quotes and prints through its own toString. With an
         * ArrayList, a name "n" and details "a" and "b" print as
         * RepairProjectDetail{location_type_name='n', local_type_detail=[a, b]}, and a null list
         * prints as null.
         */
        @Override
        public String toString() {
            return "RepairProjectDetail{" +
                    "location_type_name='" + location_type_name + '\'' +
                    ", local_type_detail=" + local_type_detail +
                    '}';
        }
    }

    /**
     * Holds a fault description's text and a single photo URL string. Neither is validated, and
     * either may be null.
     */
    public static class FaultDescribe implements Serializable {
        private static final long serialVersionUID = -4305904317302348545L;
        private String describe_photo_url;
        private String describe_detail;

        public String getDescribe_photo_url() {
            return describe_photo_url;
        }

        public void setDescribe_photo_url(String describe_photo_url) {
            this.describe_photo_url = describe_photo_url;
        }

        public String getDescribe_detail() {
            return describe_detail;
        }

        public void setDescribe_detail(String describe_detail) {
            this.describe_detail = describe_detail;
        }

        @Override
        public String toString() {
            return "FaultDescribe{" +
                    "describe_photo_url='" + describe_photo_url + '\'' +
                    ", describe_detail='" + describe_detail + '\'' +
                    '}';
        }
    }

    /**
     * Same shape as RepairProjectDetail: a type name and a list of detail strings. The list is
     * kept by reference and is printed unquoted by toString.
     */
    public static class FaultProperty implements Serializable {
        private static final long serialVersionUID = 2275174592740456461L;
        private String property_type_name;
        private List<String> property_type_detail;

        public String getProperty_type_name() {
            return property_type_name;
        }

        public void setProperty_type_name(String property_type_name) {
            this.property_type_name = property_type_name;
        }

        public List<String> getProperty_type_detail() {
            return property_type_detail;
        }

        public void setProperty_type_detail(List<String> property_type_detail) {
            this.property_type_detail = property_type_detail;
        }

        @Override
        public String toString() {
            return "FaultProperty{" +
                    "property_type_name='" + property_type_name + '\'' +
                    ", property_type_detail=" + property_type_detail +
                    '}';
        }
    }

    /**
     * passenger_num is a string, so a count of three is held as "3". Any arithmetic on it needs
     * parsing, and the caller must handle null or non-numeric text.
     */
    public static class PassengerCondition implements Serializable {
        private static final long serialVersionUID = 4974645114412510650L;
        private String passenger_num;
        private String injure_condition;
        private String rescue_condition;

        public String getPassenger_num() {
            return passenger_num;
        }

        public void setPassenger_num(String passenger_num) {
            this.passenger_num = passenger_num;
        }

        public String getInjure_condition() {
            return injure_condition;
        }

        public void setInjure_condition(String injure_condition) {
            this.injure_condition = injure_condition;
        }

        public String getRescue_condition() {
            return rescue_condition;
        }

        public void setRescue_condition(String rescue_condition) {
            this.rescue_condition = rescue_condition;
        }

        @Override
        public String toString() {
            return "PassengerCondition{" +
                    "passenger_num='" + passenger_num + '\'' +
                    ", injure_condition='" + injure_condition + '\'' +
                    ", rescue_condition='" + rescue_condition + '\'' +
                    '}';
        }
    }

    /**
     * Identifies the using company by id and name. In this class it has no tie to
     * maint_company_info, which is a different nested type with its own fields.
     */
    public static class UseCompInfo implements Serializable {
        private static final long serialVersionUID = -8118836192761643274L;
        private String use_comp_id;
        private String use_comp_name;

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

        @Override
        public String toString() {
            return "UseCompInfo{" +
                    "use_comp_id='" + use_comp_id + '\'' +
                    ", use_comp_name='" + use_comp_name + '\'' +
                    '}';
        }
    }

    /**
     * One step in the task's process list, made of action, detail and date strings. There is no
     * ordering rule, and because equals is not overridden, contains or remove on the list match
     * only the same instance.
     */
    public static class TaskProcess implements Serializable {
        private static final long serialVersionUID = -1508598854636702088L;
        private String action;
        private String detail;
        private String date;

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getDetail() {
            return detail;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        @Override
        public String toString() {
            return "TaskProcess{" +
                    "action='" + action + '\'' +
                    ", detail='" + detail + '\'' +
                    ", date='" + date + '\'' +
                    '}';
        }
    }

    /**
     * Ratings and feedback are all kept as strings. Nothing limits satisfaction or the other
     * scores to a range or a number, and toString prints all five fields quoted.
     */
    public static class Evaluation implements Serializable {
        private static final long serialVersionUID = 8611390411855671668L;
        private String maint_tec;
        private String service;
        private String completion_time;
        private String satisfaction;
        private String feedback;

        public String getMaint_tec() {
            return maint_tec;
        }

        public void setMaint_tec(String maint_tec) {
            this.maint_tec = maint_tec;
        }

        public String getService() {
            return service;
        }

        public void setService(String service) {
            this.service = service;
        }

        public String getCompletion_time() {
            return completion_time;
        }

        public void setCompletion_time(String completion_time) {
            this.completion_time = completion_time;
        }

        public String getSatisfaction() {
            return satisfaction;
        }

        public void setSatisfaction(String satisfaction) {
            this.satisfaction = satisfaction;
        }

        public String getFeedback() {
            return feedback;
        }

        public void setFeedback(String feedback) {
            this.feedback = feedback;
        }

        @Override
        public String toString() {
            return "Evaluation{" +
                    "maint_tec='" + maint_tec + '\'' +
                    ", service='" + service + '\'' +
                    ", completion_time='" + completion_time + '\'' +
                    ", satisfaction='" + satisfaction + '\'' +
                    ", feedback='" + feedback + '\'' +
                    '}';
        }
    }

    /**
     * One replaced part: name, ids, model, type, maker and image strings, plus an int quantity.
     * The quantity is the only numeric instance field anywhere in this graph.
     */
    public static class PartReplace implements Serializable {
        private static final long serialVersionUID = -3867131630597124220L;
        private String part_name;
        private String part_id;
        /**
         * Starts at 1, so a part built with new PartReplace() and never given a count reports one
         * piece. Java deserialization does not run this initializer for a Serializable class, so a
         * stream that lacks this field leaves the count at 0. Being an int, it can never be null.
         */
        private int part_num = 1;
        private String model_name;
        private String part_type;
        private String part_manufactor;
        private String part_image;
        private String model_id;

        public String getPart_name() {
            return part_name;
        }

        public void setPart_name(String part_name) {
            this.part_name = part_name;
        }

        public String getPart_id() {
            return part_id;
        }

        public void setPart_id(String part_id) {
            this.part_id = part_id;
        }

        public int getPart_num() {
            return part_num;
        }

        /**
         * Accepts any int, including zero and negative values. No check here forces a positive
         * quantity.
         */
        public void setPart_num(int part_num) {
            this.part_num = part_num;
        }

        public String getModel_name() {
            return model_name;
        }

        public void setModel_name(String model_name) {
            this.model_name = model_name;
        }

        public String getPart_type() {
            return part_type;
        }

        public void setPart_type(String part_type) {
            this.part_type = part_type;
        }

        public String getPart_manufactor() {
            return part_manufactor;
        }

        public void setPart_manufactor(String part_manufactor) {
            this.part_manufactor = part_manufactor;
        }

        public String getPart_image() {
            return part_image;
        }

        public void setPart_image(String part_image) {
            this.part_image = part_image;
        }

        public String getModel_id() {
            return model_id;
        }

        public void setModel_id(String model_id) {
            this.model_id = model_id;
        }

        /**
         * part_num is the one value printed without quotes, because it is an int. A fresh part
         * therefore shows part_num=1 between the quoted part_id and model_name, with every string
         * field shown as 'null'.
         */
        @Override
        public String toString() {
            return "PartReplace{" +
                    "part_name='" + part_name + '\'' +
                    ", part_id='" + part_id + '\'' +
                    ", part_num=" + part_num +
                    ", model_name='" + model_name + '\'' +
                    ", part_type='" + part_type + '\'' +
                    ", part_manufactor='" + part_manufactor + '\'' +
                    ", part_image='" + part_image + '\'' +
                    ", model_id='" + model_id + '\'' +
                    '}';
        }
    }

    /**
     * Repair method text and one photo URL string, laid out the same way as FaultDescribe.
     */
    public static class MaintMethod implements Serializable {
        private static final long serialVersionUID = -3195209011804241267L;
        private String maint_photo_url;
        private String maint_detail;

        public String getMaint_photo_url() {
            return maint_photo_url;
        }

        public void setMaint_photo_url(String maint_photo_url) {
            this.maint_photo_url = maint_photo_url;
        }

        public String getMaint_detail() {
            return maint_detail;
        }

        public void setMaint_detail(String maint_detail) {
            this.maint_detail = maint_detail;
        }

        @Override
        public String toString() {
            return "MaintMethod{" +
                    "maint_photo_url='" + maint_photo_url + '\'' +
                    ", maint_detail='" + maint_detail + '\'' +
                    '}';
        }
    }

    /**
     * A maintenance staff member as stored on the task. The same type is used for
     * maint_handler_one and for each entry of maint_handler_two.
     */
    public static class MaintHandlerPerson implements Serializable {
        private static final long serialVersionUID = 6353845083699034266L;

        /**
         * This per-person sign string is separate from the bean-level staff_one_sign and
         * staff_two_sign, and nothing here copies values between them.
         */
        private String staff_sign;
        private String maint_staff_phone;
        private String maint_staff_name;
        /**
         * Free text. No set of allowed status values is enforced here.
         */
        private String receipt_status;
        /**
         * SecurityUserBean also has a field named sip_id. Both are plain strings, and nothing in
         * this code links one to the other.
         */
        private String sip_id;
        private String maint_staff_photo_url;
        private String maint_staff_id;

        public String getStaff_sign() {
            return staff_sign;
        }

        public void setStaff_sign(String staff_sign) {
            this.staff_sign = staff_sign;
        }

        public String getMaint_staff_phone() {
            return maint_staff_phone;
        }

        public void setMaint_staff_phone(String maint_staff_phone) {
            this.maint_staff_phone = maint_staff_phone;
        }

        public String getMaint_staff_name() {
            return maint_staff_name;
        }

        public void setMaint_staff_name(String maint_staff_name) {
            this.maint_staff_name = maint_staff_name;
        }

        public String getReceipt_status() {
            return receipt_status;
        }

        public void setReceipt_status(String receipt_status) {
            this.receipt_status = receipt_status;
        }

        public String getSip_id() {
            return sip_id;
        }

        public void setSip_id(String sip_id) {
            this.sip_id = sip_id;
        }

        public String getMaint_staff_photo_url() {
            return maint_staff_photo_url;
        }

        public void setMaint_staff_photo_url(String maint_staff_photo_url) {
            this.maint_staff_photo_url = maint_staff_photo_url;
        }

        public String getMaint_staff_id() {
            return maint_staff_id;
        }

        public void setMaint_staff_id(String maint_staff_id) {
            this.maint_staff_id = maint_staff_id;
        }


        @Override
        public String toString() {
            return "MaintHandlerPerson{" +
                    "staff_sign='" + staff_sign + '\'' +
                    ", maint_staff_phone='" + maint_staff_phone + '\'' +
                    ", maint_staff_name='" + maint_staff_name + '\'' +
                    ", receipt_status='" + receipt_status + '\'' +
                    ", sip_id='" + sip_id + '\'' +
                    ", maint_staff_photo_url='" + maint_staff_photo_url + '\'' +
                    ", maint_staff_id='" + maint_staff_id + '\'' +
                    '}';
        }
    }

    /**
     * A security user attached to the task through the security_user list. Its identity fields are
     * strings, and with no equals or hashCode of its own, list lookups match by instance only.
     */
    public static class SecurityUserBean implements Serializable {
        private static final long serialVersionUID = -7060727537926278197L;
        private String security_user_name;
        private String security_user_phone;
        private String security_user_id;
        private String sip_id;
        private String security_user_photo_url;

        public String getSecurity_user_id() {
            return security_user_id;
        }

        public void setSecurity_user_id(String security_user_id) {
            this.security_user_id = security_user_id;
        }

        public String getSip_id() {
            return sip_id;
        }

        public void setSip_id(String sip_id) {
            this.sip_id = sip_id;
        }

        public String getSecurity_user_photo_url() {
            return security_user_photo_url;
        }

        public void setSecurity_user_photo_url(String security_user_photo_url) {
            this.security_user_photo_url = security_user_photo_url;
        }

        public String getSecurity_user_name() {
            return security_user_name;
        }

        public void setSecurity_user_name(String security_user_name) {
            this.security_user_name = security_user_name;
        }

        public String getSecurity_user_phone() {
            return security_user_phone;
        }

        public void setSecurity_user_phone(String security_user_phone) {
            this.security_user_phone = security_user_phone;
        }

        /**
         * Prints all five fields quoted and in a fixed order. A user with only a name "x" set
         * prints security_user_name='x' followed by four 'null' entries.
         */
        @Override
        public String toString() {
            return "SecurityUserBean{" +
                    "security_user_name='" + security_user_name + '\'' +
                    ", security_user_phone='" + security_user_phone + '\'' +
                    ", security_user_id='" + security_user_id + '\'' +
                    ", sip_id='" + sip_id + '\'' +
                    ", security_user_photo_url='" + security_user_photo_url + '\'' +
                    '}';
        }
    }


    /**
     * Concatenates the fields in declaration order but skips fault_report_info, so that object's
     * contents never appear here. Nested objects and lists print through their own toString. A
     * null reference prints as null, while a null string prints as 'null', and a part_replace list
     * holding one default part prints as part_replace=[PartReplace{... part_num=1 ...}].
     */
    @Override
    public String toString() {
        return "WaitAcceptMissionBean{" +
                "elev_address='" + elev_address + '\'' +
                ", elev_equipment_code='" + elev_equipment_code + '\'' +
                ", elev_lat='" + elev_lat + '\'' +
                ", elev_lng='" + elev_lng + '\'' +
                ", security_user=" + security_user +
                ", task_describe='" + task_describe + '\'' +
                ", task_id='" + task_id + '\'' +
                ", task_level='" + task_level + '\'' +
                ", task_plan_date='" + task_plan_date + '\'' +
                ", task_source='" + task_source + '\'' +
                ", task_status='" + task_status + '\'' +
                ", task_time='" + task_time + '\'' +
                ", task_type='" + task_type + '\'' +
                ", maint_handler_one=" + maint_handler_one +
                ", maint_handler_two=" + maint_handler_two +
                ", project_id='" + project_id + '\'' +
                ", project_name='" + project_name + '\'' +
                ", template_code='" + template_code + '\'' +
                ", maint_company_info=" + maint_company_info +
                ", team_id='" + team_id + '\'' +
                ", maint_item=" + maint_item +
                ", fault_describe=" + fault_describe +
                ", maint_method=" + maint_method +
                ", part_replace=" + part_replace +
                ", evaluation=" + evaluation +
                ", proces=" + proces +
                ", last_maint_date='" + last_maint_date + '\'' +
                ", heandle_time='" + heandle_time + '\'' +
                ", task_suspend='" + task_suspend + '\'' +
                ", task_restart_time='" + task_restart_time + '\'' +
                ", use_comp_info=" + use_comp_info +
                ", passenger_condition=" + passenger_condition +
                ", fault_property=" + fault_property +
                ", repair_project_detail=" + repair_project_detail +
                ", sign_confirm=" + sign_confirm +
                ", staff_one_sign='" + staff_one_sign + '\'' +
                ", staff_two_sign='" + staff_two_sign + '\'' +
                '}';
    }
}
