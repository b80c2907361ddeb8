/*
 * Holds one task record as a tree of plain mutable value objects. The top-level bean has string
 * fields, two boolean flags, six lists and twelve nested beans, and each nested type is a static
 * class declared inside it that holds only strings, doubles or lists. Data goes in only through
 * setters and comes out through getters and toString, with no validation, no derived state and no
 * required call order. Every field starts with a non-null default, and getters and setters pass
 * the stored objects by reference, so callers share them rather than copies. Only the handler type
 * overrides equals; every other type keeps Object's reference equality.
 */
package com.zt.ztlibrary.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Top-level task record. No method reads one field to compute another, so setters can be called in
 * any order and any subset. Java serialization walks every field, and that works because each
 * nested bean type here implements Serializable and ArrayList does too. Whatever is placed in
 * staff_sign_info must also be Serializable, or writing the object throws
 * NotSerializableException.
 */
public class MissionBean implements Serializable{

    /**
     * Status, source, suspend and restart values are raw strings with an empty-string default.
     * Nothing here checks or converts them, so callers comparing them must treat "" as the
     * not-yet-set case.
     */
    private String task_status = "";
    private String task_source = "";
    private String task_suspend = "";
    private String task_restart_time = "";
    /**
     * Built eagerly, so getElev_info() on a new bean returns an object with 0.0 coordinates rather
     * than null. Only a setter call with null can bring null back.
     */
    private ElevInfoBean elev_info = new ElevInfoBean();
    /**
     * The task id is held as text, so two ids compare with String.equals and "007" and "7" count
     * as different ids.
     */
    private String task_id = "";
    private String task_time = "";
    private String elev_equipment_code = "";
    private String elev_address = "";
    private String task_describe = "";
    private String task_describe_image = "";
    private String task_type = "";
    private String task_level = "";
    /**
     * The plan date is a string with no format enforced; comparing two dates as strings gives
     * calendar order only if both use the same fixed-width layout.
     */
    private String task_plan_date = "";
    /**
     * Defaults to false and changes only through setOverdue. Nothing in this class derives it from
     * task_plan_date or task_time, so code that updates those must keep this flag in step itself.
     */
    private boolean isOverdue = false;
    /**
     * Each list is a separate empty ArrayList per instance. Two beans never share a list unless a
     * setter hands the same list to both.
     */
    private List<SecurityUserInfoBean> security_user_info = new ArrayList<>();
    /**
     * Typed as List<Object>, so any element is accepted and nothing is checked on insert. Readers
     * must cast, and a wrong cast fails only at read time with ClassCastException.
     */
    private List<Object> staff_sign_info = new ArrayList<>();
    private List<MaintHandlerInfoBean> maint_handler_info = new ArrayList<>();
    /**
     * A dozen nested beans are created with every MissionBean, so building one allocates the whole
     * tree even when the caller replaces parts of it right away.
     */
    private MaintInfoBean maint_info = new MaintInfoBean();
    private ProjectInfoBean project_info = new ProjectInfoBean();
    private String template_code = "";
    private FaultReportInfoBean fault_report_info = new FaultReportInfoBean();
    private MaintCompanyInfoBean maint_company_info = new MaintCompanyInfoBean();
    private MaintItemBean maint_item = new MaintItemBean();
    private SignConfirmInfoBean sign_confirm_info = new SignConfirmInfoBean();
    private FaultDescribeBean fault_describe = new FaultDescribeBean();
    private MaintMethodBean maint_method = new MaintMethodBean();
    private List<PartReplaceBean> part_replace = new ArrayList<>();
    private EvaluationInfoBean evaluation_info = new EvaluationInfoBean();
    /**
     * Ordered list of MissionProgressBean entries. The order is whatever order the list was filled
     * in, since nothing here sorts by date.
     */
    private List<MissionProgressBean> proces = new ArrayList<>();
    private String team_id = "";
    private UseCompInfoBean use_comp_info = new UseCompInfoBean();
    private List<FaultPropertyBean> fault_property = new ArrayList<>();
    private String heandle_time = "";
    /**
     * Starts as a bean whose three counts are "0", so a new task reads as zero for each count
     * rather than empty.
     */
    private PassengerConditionBean passenger_condition= new PassengerConditionBean();

    /**
     * Starts true, unlike isOverdue, and toString leaves it out, so logged output never shows it.
     * The isShowButton/setShowButton pair makes the JavaBeans property name showButton, which is
     * the name any accessor-based mapper will use.
     */
    private boolean isShowButton = true;

    public boolean isShowButton() {
        return isShowButton;
    }

    public void setShowButton(boolean showButton) {
        isShowButton = showButton;
    }



    public String getTask_status() {
        return task_status;
    }

    /**
     * Stores any string, including null, without checking it against a set of known statuses.
     */
    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }

    public String getTask_source() {
        return task_source;
    }

    public void setTask_source(String task_source) {
        this.task_source = task_source;
    }

    public ElevInfoBean getElev_info() {
        return elev_info;
    }

    /**
     * Accepts null without complaint. After that, getElev_info() returns null and chained calls
     * such as getElev_info().getElev_lat() throw NullPointerException.
     */
    public void setElev_info(ElevInfoBean elev_info) {
        this.elev_info = elev_info;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTask_time() {
        return task_time;
    }

    public void setTask_time(String task_time) {
        this.task_time = task_time;
    }

    public ProjectInfoBean getProject_info() {
        return project_info;
    }

    public void setProject_info(ProjectInfoBean project_info) {
        this.project_info = project_info;
    }

    /**
     * Template code is plain text with an empty default; nothing in this class looks it up or
     * checks that it matches maint_item.
     */
    public String getTemplate_code() {
        return template_code;
    }

    public void setTemplate_code(String template_code) {
        this.template_code = template_code;
    }
    public String getElev_equipment_code() {
        return elev_equipment_code;
    }

    public void setElev_equipment_code(String elev_equipment_code) {
        this.elev_equipment_code = elev_equipment_code;
    }

    public String getElev_address() {
        return elev_address;
    }

    public void setElev_address(String elev_address) {
        this.elev_address = elev_address;
    }
    public UseCompInfoBean getUse_comp_info() {
        return use_comp_info;
    }

    public void setUse_comp_info(UseCompInfoBean use_comp_info) {
        this.use_comp_info = use_comp_info;
    }

    public String getTask_describe() {
        return task_describe;
    }

    public void setTask_describe(String task_describe) {
        this.task_describe = task_describe;
    }

    public MaintCompanyInfoBean getMaint_company_info() {
        return maint_company_info;
    }

    public void setMaint_company_info(MaintCompanyInfoBean maint_company_info) {
        this.maint_company_info = maint_company_info;
    }

    public String getTask_type() {
        return task_type;
    }

    public void setTask_type(String task_type) {
        this.task_type = task_type;
    }

    public String getTask_level() {
        return task_level;
    }

    public void setTask_level(String task_level) {
        this.task_level = task_level;
    }

    /**
     * Returns the live list, not a copy. Adding or removing entries through the result changes
     * this bean and shows up in toString.
     */
    public List<MissionProgressBean> getProces() {
        return proces;
    }

    /**
     * Keeps the caller's list as is, so later changes the caller makes to that list show here.
     * Passing null makes getProces return null.
     */
    public void setProces(List<MissionProgressBean> proces) {
        this.proces = proces;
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

    public String getTask_plan_date() {
        return task_plan_date;
    }

    public void setTask_plan_date(String task_plan_date) {
        this.task_plan_date = task_plan_date;
    }

    /**
     * Live list of security users. Because SecurityUserInfoBean does not override equals, contains
     * and remove on this list match only the very same object.
     */
    public List<SecurityUserInfoBean> getSecurity_user_info() {
        return security_user_info;
    }

    public void setSecurity_user_info(List<SecurityUserInfoBean> security_user_info) {
        this.security_user_info = security_user_info;
    }

    /**
     * Live list of handlers. Since MaintHandlerInfoBean compares by staff id, contains, indexOf
     * and remove on this list match any entry with the same id, even if its other fields differ.
     */
    public List<MaintHandlerInfoBean> getMaint_handler_info() {
        return maint_handler_info;
    }

    public void setMaint_handler_info(List<MaintHandlerInfoBean> maint_handler_info) {
        this.maint_handler_info = maint_handler_info;
    }

    public MaintInfoBean getMaint_info() {
        return maint_info;
    }

    public void setMaint_info(MaintInfoBean maint_info) {
        this.maint_info = maint_info;
    }

    public FaultReportInfoBean getFault_report_info() {
        return fault_report_info;
    }

    public void setFault_report_info(FaultReportInfoBean fault_report_info) {
        this.fault_report_info = fault_report_info;
    }

    public MaintItemBean getMaint_item() {
        return maint_item;
    }

    public void setMaint_item(MaintItemBean maint_item) {
        this.maint_item = maint_item;
    }

    public SignConfirmInfoBean getSign_confirm_info() {
        return sign_confirm_info;
    }

    public void setSign_confirm_info(SignConfirmInfoBean sign_confirm_info) {
        this.sign_confirm_info = sign_confirm_info;
    }

    public FaultDescribeBean getFault_describe() {
        return fault_describe;
    }

    public void setFault_describe(FaultDescribeBean fault_describe) {
        this.fault_describe = fault_describe;
    }

    public MaintMethodBean getMaint_method() {
        return maint_method;
    }

    public void setMaint_method(MaintMethodBean maint_method) {
        this.maint_method = maint_method;
    }

    /**
     * Live list of replaced parts. Each part's quantity is text, so totals need parsing per
     * element.
     */
    public List<PartReplaceBean> getPart_replace() {
        return part_replace;
    }

    public void setPart_replace(List<PartReplaceBean> part_replace) {
        this.part_replace = part_replace;
    }

    public EvaluationInfoBean getEvaluation_info() {
        return evaluation_info;
    }

    public void setEvaluation_info(EvaluationInfoBean evaluation_info) {
        this.evaluation_info = evaluation_info;
    }
    /**
     * Live list of fault properties, each carrying its own detail list, so edits through either
     * level change this bean directly.
     */
    public List<FaultPropertyBean> getFault_property() {
        return fault_property;
    }

    public void setFault_property(List<FaultPropertyBean> fault_property) {
        this.fault_property = fault_property;
    }

    public String getHeandle_time() {
        return heandle_time;
    }

    public void setHeandle_time(String heandle_time) {
        this.heandle_time = heandle_time;
    }
    /**
     * Returns the untyped list as stored, so elements come back as Object and need a cast before
     * use.
     */
    public List<Object> getStaff_sign_info() {
        return staff_sign_info;
    }

    public void setStaff_sign_info(List<Object> staff_sign_info) {
        this.staff_sign_info = staff_sign_info;
    }

    public PassengerConditionBean getPassenger_condition() {
        return passenger_condition;
    }

    public void setPassenger_condition(PassengerConditionBean passenger_condition) {
        this.passenger_condition = passenger_condition;
    }

    public String getTask_describe_image() {
        return task_describe_image;
    }

    public void setTask_describe_image(String task_describe_image) {
        this.task_describe_image = task_describe_image;
    }

    /**
     * With the isOverdue/setOverdue pair the JavaBeans property is named overdue, while the field
     * is named isOverdue. A mapper matching by field name and one matching by accessor therefore
     * see different names.
     */
    public boolean isOverdue() {
        return isOverdue;
    }

    public void setOverdue(boolean overdue) {
        isOverdue = overdue;
    }

    /**
     * Concatenates every MissionBean field except isShowButton. String fields are wrapped in
     * single quotes, and nested beans and lists print through their own toString, so output grows
     * with every list. A null field prints as null rather than throwing, because string
     * concatenation turns null into "null". For example, task_id "7" with defaults elsewhere
     * prints task_id='7' and elev_info=ElevInfoBean{elev_lng=0.0, ...}.
     */
    @Override
    public String toString() {
        return "MissionBean{" +
                "task_status='" + task_status + '\'' +
                ", task_source='" + task_source + '\'' +
                ", task_suspend='" + task_suspend + '\'' +
                ", task_restart_time='" + task_restart_time + '\'' +
                ", elev_info=" + elev_info +
                ", task_id='" + task_id + '\'' +
                ", task_time='" + task_time + '\'' +
                ", elev_equipment_code='" + elev_equipment_code + '\'' +
                ", elev_address='" + elev_address + '\'' +
                ", task_describe='" + task_describe + '\'' +
                ", task_describe_image='" + task_describe_image + '\'' +
                ", task_type='" + task_type + '\'' +
                ", task_level='" + task_level + '\'' +
                ", task_plan_date='" + task_plan_date + '\'' +
                ", isOverdue=" + isOverdue +
                ", security_user_info=" + security_user_info +
                ", staff_sign_info=" + staff_sign_info +
                ", maint_handler_info=" + maint_handler_info +
                ", maint_info=" + maint_info +
                ", project_info=" + project_info +
                ", template_code='" + template_code + '\'' +
                ", fault_report_info=" + fault_report_info +
                ", maint_company_info=" + maint_company_info +
                ", maint_item=" + maint_item +
                ", sign_confirm_info=" + sign_confirm_info +
                ", fault_describe=" + fault_describe +
                ", maint_method=" + maint_method +
                ", part_replace=" + part_replace +
                ", evaluation_info=" + evaluation_info +
                ", proces=" + proces +
                ", team_id='" + team_id + '\'' +
                ", use_comp_info=" + use_comp_info +
                ", fault_property=" + fault_property +
                ", heandle_time='" + heandle_time + '\'' +
                ", passenger_condition=" + passenger_condition +
                '}';
    }

    /**
     * Location and unit code of the equipment. The coordinates are primitive doubles defaulting to
     * 0.0, so an unset position cannot be told apart from a real reading at latitude 0.0,
     * longitude 0.0.
     */
    public static class ElevInfoBean implements Serializable {
        /**
         * elev_lng :
         * elev_lat :
         * elev_unit_code :
         */

        private double elev_lng = 0.0;
        private double elev_lat = 0.0;
        /**
         * The only string in this bean; it starts empty, while the two coordinates start at zero.
         */
        private String elev_unit_code ="";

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

        public String getElev_unit_code() {
            return elev_unit_code;
        }

        public void setElev_unit_code(String elev_unit_code) {
            this.elev_unit_code = elev_unit_code;
        }

        /**
         * Unlike the other toString methods, this one prints the unit code without quotes, so an
         * empty code shows as elev_unit_code= with nothing before the closing brace.
         */
        @Override
        public String toString() {
            return "ElevInfoBean{" +
                    "elev_lng=" + elev_lng +
                    ", elev_lat=" + elev_lat +
                    ", elev_unit_code=" + elev_unit_code +
                    '}';
        }
    }

    /**
     * Id and name pair for the project. Both are strings defaulting to "", so an empty id is the
     * only sign that no project was set.
     */
    public static class ProjectInfoBean implements Serializable {
        /**
         * project_id :
         * project_name :
         */

        private String project_id = "";
        private String project_name = "";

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

        @Override
        public String toString() {
            return "ProjectInfoBean{" +
                    "project_id='" + project_id + '\'' +
                    ", project_name='" + project_name + '\'' +
                    '}';
        }
    }

    /**
     * Id and name pair with the same shape as ProjectInfoBean. Its toString builds the text in two
     * lines but prints both fields quoted.
     */
    public static class UseCompInfoBean implements Serializable {
        /**
         * use_comp_id :
         * use_comp_name :
         */

        private String use_comp_id = "";
        private String use_comp_name = "";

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
            return "UseCompInfoBean{" + "use_comp_id='" + use_comp_id + '\'' +
                    ", use_comp_name='" + use_comp_name + '\'' + '}';
        }
    }

    /**
     * Report time and type are strings with no format enforced. Any parsing into a date or a fixed
     * set of types is left to the caller, which must handle the "" default.
     */
    public static class FaultReportInfoBean implements Serializable {
        /**
         * fault_report_time :
         * fault_report_type:
         */

        private String fault_report_time = "";
        private String fault_report_type ="";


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

        @Override
        public String toString() {
            return "FaultReportInfoBean{" +
                    "fault_report_time='" + fault_report_time + '\'' +
                    ", fault_report_type='" + fault_report_type + '\'' +
                    '}';
        }
    }

    /**
     * Company id and name, both strings. Nothing links the id to MissionBean.team_id or to any
     * handler's staff id.
     */
    public static class MaintCompanyInfoBean implements Serializable {
        /**
         * maint_company_id :
         * maint_company_name :
         */

        private String maint_company_id="";
        private String maint_company_name="";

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
            return "MaintCompanyInfoBean{" +
                    "maint_company_id='" + maint_company_id + '\'' +
                    ", maint_company_name='" + maint_company_name + '\'' +
                    '}';
        }
    }

    /**
     * Holds detail and summary text plus an ordered photo list. The list is created per instance,
     * so each item starts with no photos rather than null.
     */
    public static class MaintItemBean implements Serializable {
        /**
         * maint_item_detail :
         * maint_item_photo : [{"template_info_url":"","template_info_sequence":""}]
         * maint_summary :
         */

        private String maint_item_detail = "";
        private String maint_summary ="";
        /**
         * Returned by reference from its getter, so photos appended by a caller become part of
         * this item immediately.
         */
        private List<MaintItemPhotoBean> maint_item_photo = new ArrayList<>();

        public String getMaint_item_detail() {
            return maint_item_detail;
        }

        public void setMaint_item_detail(String maint_item_detail) {
            this.maint_item_detail = maint_item_detail;
        }

        public String getMaint_summary() {
            return maint_summary;
        }

        public void setMaint_summary(String maint_summary) {
            this.maint_summary = maint_summary;
        }

        public List<MaintItemPhotoBean> getMaint_item_photo() {
            return maint_item_photo;
        }

        public void setMaint_item_photo(List<MaintItemPhotoBean> maint_item_photo) {
            this.maint_item_photo = maint_item_photo;
        }

        @Override
        public String toString() {
            return "MaintItemBean{" +
                    "maint_item_detail='" + maint_item_detail + '\'' +
                    ", maint_summary='" + maint_summary + '\'' +
                    ", maint_item_photo=" + maint_item_photo +
                    '}';
        }

        /**
         * Static nested inside MaintItemBean, so outside code names it
         * MaintItemBean.MaintItemPhotoBean. Each entry pairs a URL with a sequence value.
         */
        public static class MaintItemPhotoBean implements Serializable {
            /**
             * template_info_url :
             * template_info_sequence :
             */

            private String template_info_url = "";
            /**
             * Kept as a string. Sorting photos by it compares text, so "10" sorts before "2"
             * unless the caller parses each value to a number first.
             */
            private String template_info_sequence ="";

            public String getTemplate_info_url() {
                return template_info_url;
            }

            public void setTemplate_info_url(String template_info_url) {
                this.template_info_url = template_info_url;
            }

            public String getTemplate_info_sequence() {
                return template_info_sequence;
            }

            public void setTemplate_info_sequence(String template_info_sequence) {
                this.template_info_sequence = template_info_sequence;
            }

            @Override
            public String toString() {
                return "MaintItemPhotoBean{" +
                        "template_info_url='" + template_info_url + '\'' +
                        ", template_info_sequence='" + template_info_sequence + '\'' +
                        '}';
            }
        }
    }

    /**
     * Besides the two keys listed in the comment below, it also carries sign_type and sing_name.
     * All four start as "".
     */
    public static class SignConfirmInfoBean implements Serializable {
        /**
         * sign_confirm_time :
         * sign_image_url :
         */

        private String sign_confirm_time ="";
        private String sign_image_url = "";
        private String sign_type = "";
        private String sing_name = "";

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

        public String getSing_name() {
            return sing_name;
        }

        public void setSing_name(String sing_name) {
            this.sing_name = sing_name;
        }

        /**
         * Prints all four fields quoted, including sign_type and sing_name.
         */
        @Override
        public String toString() {
            return "SignConfirmInfoBean{" +
                    "sign_confirm_time='" + sign_confirm_time + '\'' +
                    ", sign_image_url='" + sign_image_url + '\'' +
                    ", sign_type='" + sign_type + '\'' +
                    ", sing_name='" + sing_name + '\'' +
                    '}';
        }
    }

    /**
     * Photo URL, free-text detail and a report id, all strings. The photo is a single URL, not a
     * list, so only one image fits here.
     */
    public static class FaultDescribeBean implements Serializable {
        /**
         * describe_photo_url :
         * describe_detail :
         */

        private String describe_photo_url = "";
        private String describe_detail ="";
        private String failure_report_id ="";

        /**
         * Report id is stored as text and not checked against fault_report_info; the two beans are
         * independent.
         */
        public String getFailure_report_id() {
            return failure_report_id;
        }

        public void setFailure_report_id(String failure_report_id) {
            this.failure_report_id = failure_report_id;
        }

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
            return "FaultDescribeBean{" +
                    "describe_photo_url='" + describe_photo_url + '\'' +
                    ", describe_detail='" + describe_detail + '\'' +
                    ", failure_report_id='" + failure_report_id + '\'' +
                    '}';
        }
    }

    /**
     * Method photo URL and detail text. Like FaultDescribeBean, it holds one URL string rather
     * than a list of photos.
     */
    public static class MaintMethodBean implements Serializable {
        /**
         * maint_photo_url :
         * maint_detail :
         */

        private String maint_photo_url = "";
        private String maint_detail="";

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
            return "MaintMethodBean{" +
                    "maint_photo_url='" + maint_photo_url + '\'' +
                    ", maint_detail='" + maint_detail + '\'' +
                    '}';
        }
    }

    /**
     * One replaced part. Only part_num has a non-empty default; every other field starts as "".
     */
    public static class PartReplaceBean implements Serializable {
        /**
         * part_name :
         * part_id :
         * part_num : 0
         * part_manufactor :
         * part_image_url :
         */

        private String part_name="";
        private String part_id="";
        /**
         * Quantity is a string defaulting to "0" rather than an int. Arithmetic needs
         * Integer.parseInt, which throws NumberFormatException on "" or non-digit text. For
         * example, "2" and "3" joined as strings give "23" instead of the 5 you get after parsing.
         */
        private String part_num="0";
        private String model_name="";
        private String part_type="";
        private String part_manufactor="";
        private String part_image_url = "";
        /**
         * These two fields and model_name and part_type go beyond the keys listed in the comment
         * above, yet toString prints all nine fields.
         */
        private String brand_phone="";
        private String brand_user="";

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

        public String getPart_num() {
            return part_num;
        }

        public void setPart_num(String part_num) {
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

        public String getPart_image_url() {
            return part_image_url;
        }

        public void setPart_image_url(String part_image_url) {
            this.part_image_url = part_image_url;
        }

        public String getBrand_phone() {
            return brand_phone;
        }

        public void setBrand_phone(String brand_phone) {
            this.brand_phone = brand_phone;
        }

        public String getBrand_user() {
            return brand_user;
        }

        public void setBrand_user(String brand_user) {
            this.brand_user = brand_user;
        }

        @Override
        public String toString() {
            return "PartReplaceBean{" +
                    "part_name='" + part_name + '\'' +
                    ", part_id='" + part_id + '\'' +
                    ", part_num='" + part_num + '\'' +
                    ", model_name='" + model_name + '\'' +
                    ", part_type='" + part_type + '\'' +
                    ", part_manufactor='" + part_manufactor + '\'' +
                    ", part_image_url='" + part_image_url + '\'' +
                    ", brand_phone='" + brand_phone + '\'' +
                    ", brand_user='" + brand_user + '\'' +
                    '}';
        }
    }

    /**
     * One entry of MissionBean.proces: a date, an action and a detail, all strings with no
     * ordering rule of their own.
     */
    public static class MissionProgressBean implements Serializable {
        /**
         * date :
         * action :
         * detail :
         */
        private String date = "";
        private String action ="";
        private String detail ="";

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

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

        @Override
        public String toString() {
            // The output is labelled ProcesBean rather than with the class name, so searching logs
            // for MissionProgressBean finds nothing from this method.
            return "ProcesBean{" +
                    "date='" + date + '\'' +
                    ", action='" + action + '\'' +
                    ", detail='" + detail + '\'' +
                    '}';
        }
    }

    /**
     * Unlike MaintHandlerInfoBean, this type has no equals override. Two entries with the same
     * security_user_id stay distinct in a Set and for List.contains.
     */
    public static class SecurityUserInfoBean implements Serializable {
        /**
         * security_user_name :
         * security_user_phone :
         * sip_id :
         * security_user_photo_url :
         */

        private String security_user_name = "";
        private String security_user_phone = "";
        /**
         * The id sits next to name and phone, but nothing here uses it for identity, and toString
         * does not print it.
         */
        private String security_user_id = "";
        private String sip_id = "";
        private String security_user_photo_url ="";


        public String getSecurity_user_id() {
            return security_user_id;
        }

        public void setSecurity_user_id(String security_user_id) {
            this.security_user_id = security_user_id;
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

        /**
         * Prints name, phone, sip_id and photo URL only, so two users that differ only in
         * security_user_id log identically.
         */
        @Override
        public String toString() {
            return "SecurityUserInfoBean{" +
                    "security_user_name='" + security_user_name + '\'' +
                    ", security_user_phone='" + security_user_phone + '\'' +
                    ", sip_id='" + sip_id + '\'' +
                    ", security_user_photo_url='" + security_user_photo_url + '\'' +
                    '}';
        }
    }

    /**
     * One entry of maint_handler_info. Besides the keys listed below, it carries maint_staff_id
     * and staff_sign_url, and it overrides equals and hashCode.
     */
    public static class MaintHandlerInfoBean implements Serializable {
        /**
         * maint_staff_phone :
         * maint_staff_name :
         * receipt_status :
         * sip_id :
         * maint_staff_photo_url :
         */

        private String maint_staff_phone="";
        private String maint_staff_name="";
        private String receipt_status="";
        private String sip_id="";
        private String maint_staff_photo_url="";
        /**
         * Drives equals and hashCode. Changing it on an object already held in a HashSet, or used
         * as a HashMap key, leaves it in the bucket for its old hash, so lookups can no longer
         * find it there.
         */
        private String maint_staff_id = "";
        private String staff_sign_url="";

        public String getStaff_sign_url() {
            return staff_sign_url;
        }

        public void setStaff_sign_url(String staff_sign_url) {
            this.staff_sign_url = staff_sign_url;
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
            return "MaintHandlerInfoBean{" +
                    "maint_staff_phone='" + maint_staff_phone + '\'' +
                    ", maint_staff_name='" + maint_staff_name + '\'' +
                    ", receipt_status='" + receipt_status + '\'' +
                    ", sip_id='" + sip_id + '\'' +
                    ", maint_staff_photo_url='" + maint_staff_photo_url + '\'' +
                    ", maint_staff_id='" + maint_staff_id + '\'' +
                    ", staff_sign_url='" + staff_sign_url + '\'' +
                    '}';
        }

    // Handlers are identified by their staff id only.
    @Override
    public boolean equals(Object o) {
        // The same reference is always equal, so the id comparison is skipped.
        if (this == o) return true;
        // Using getClass rather than instanceof means a subclass instance never equals a plain
        // MaintHandlerInfoBean, which keeps the relation symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        MaintHandlerInfoBean that = (MaintHandlerInfoBean) o;

        // Compares ids alone: two handlers with id "12" but different names are equal, so a
        // HashSet keeps one of them. Two default beans with "" ids are also equal. If this
        // object's id was set to null the call throws NullPointerException, while a null id on the
        // other side just yields false.
        return maint_staff_id.equals(that.maint_staff_id);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal handlers land in the same
        // bucket. A null id throws NullPointerException here.
        return maint_staff_id.hashCode();
    }
}

    /**
     * Three maintenance strings. maint_number is text, so any counting or comparison needs
     * parsing, and last_maint_date has no format enforced.
     */
    public static class MaintInfoBean implements Serializable {
        /**
         * task_describe_code :
         * maint_number :
         * last_maint_date :
         */

        private String task_describe_code="";
        private String maint_number="";
        private String last_maint_date="";

        public String getTask_describe_code() {
            return task_describe_code;
        }

        public void setTask_describe_code(String task_describe_code) {
            this.task_describe_code = task_describe_code;
        }

        public String getMaint_number() {
            return maint_number;
        }

        public void setMaint_number(String maint_number) {
            this.maint_number = maint_number;
        }

        public String getLast_maint_date() {
            return last_maint_date;
        }

        public void setLast_maint_date(String last_maint_date) {
            this.last_maint_date = last_maint_date;
        }

        @Override
        public String toString() {
            return "MaintInfoBean{" +
                    "task_describe_code='" + task_describe_code + '\'' +
                    ", maint_number='" + maint_number + '\'' +
                    ", last_maint_date='" + last_maint_date + '\'' +
                    '}';
        }
    }

    /**
     * All five values are strings defaulting to "". Reading any of them as a number needs parsing
     * and a guard for the empty default, since Integer.parseInt("") throws.
     */
    public static class EvaluationInfoBean implements Serializable {
        /**
         * maint_tec :
         * service :
         * completion_time :
         * satisfaction :
         * feedback :
         */

        private String maint_tec="";
        private String service="";
        private String completion_time="";
        private String satisfaction="";
        private String feedback = "";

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
            return "EvaluationInfoBean{" +
                    "maint_tec='" + maint_tec + '\'' +
                    ", service='" + service + '\'' +
                    ", completion_time='" + completion_time + '\'' +
                    ", satisfaction='" + satisfaction + '\'' +
                    ", feedback='" + feedback + '\'' +
                    '}';
        }
    }

    /**
     * Pairs a type name with a list of detail strings. The list is created per instance and its
     * getter returns it directly, so callers add details in place.
     */
    public static class FaultPropertyBean implements Serializable {
        /**
         * property_type_name :
         * property_type_detail : []
         */

        private String property_type_name="";
        /**
         * Each instance gets its own empty list, so details added to one fault property never
         * appear in another.
         */
        private List<String> property_type_detail = new ArrayList<>();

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
            return "FaultPropertyBean{" +
                    "property_type_name='" + property_type_name + '\'' +
                    ", property_type_detail=" + property_type_detail +
                    '}';
        }
    }

    /**
     * Three counts held as strings defaulting to "0" rather than "". For example,
     * Integer.parseInt(getCasualties()) returns 0 on a new bean, but throws once a setter has
     * stored "".
     */
    public static class PassengerConditionBean implements Serializable {
        /**
         * casualties : 0
         * no_casualties : 0
         * unfortunate : 0
         */

        private String casualties="0";
        private String no_casualties="0";
        private String unfortunate="0";

        public String getCasualties() {
            return casualties;
        }

        public void setCasualties(String casualties) {
            this.casualties = casualties;
        }

        public String getNo_casualties() {
            return no_casualties;
        }

        public void setNo_casualties(String no_casualties) {
            this.no_casualties = no_casualties;
        }

        public String getUnfortunate() {
            return unfortunate;
        }

        public void setUnfortunate(String unfortunate) {
            this.unfortunate = unfortunate;
        }

        @Override
        public String toString() {
            // Prints all three counts quoted, so a stored "0" shows as casualties='0', and an
            // empty value shows as casualties=''.
            return "PassengerConditionBean{" +
                    "casualties='" + casualties + '\'' +
                    ", no_casualties='" + no_casualties + '\'' +
                    ", unfortunate='" + unfortunate + '\'' +
                    '}';
        }
    }
}
