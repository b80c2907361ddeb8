/*
 * Holds eleven counts as text, each starting as "0", so a count that is never set reads as "0"
 * rather than null. There are getters only, so the values come from parsing, not from callers.
 */
package com.zt.ztmaintenance.Beans;

/**
 * Unread counts per menu (numbers as text).
 */
public class UnReadMsgTipNumBean {
    /**
     * Counts are strings, so arithmetic or comparison needs parsing first, e.g.
     * Integer.parseInt("3") to get 3. The parse throws if a value is not a number.
     */
    private String task_num = "0";
    private String alarm_num = "0";
    private String notice_num = "0";
    private String approval_num = "0";
    private String complaint_num = "0";
    private String failure_report_num = "0";
    private String inspection_num = "0";
    private String speed_inspection_num = "0";
    private String rescue_overtime_num = "0";
    private String repair_overdue_num = "0";
    private String maint_onverdue_num = "0";

    public String getTask_num() {
        return task_num;
    }

    public String getAlarm_num() {
        return alarm_num;
    }

    public String getNotice_num() {
        return notice_num;
    }

    public String getApproval_num() {
        return approval_num;
    }

    public String getComplaint_num() {
        return complaint_num;
    }

    public String getFailure_report_num() {
        return failure_report_num;
    }

    public String getInspection_num() {
        return inspection_num;
    }

    public String getSpeed_inspection_num() {
        return speed_inspection_num;
    }

    public String getRescue_overtime_num() {
        return rescue_overtime_num;
    }

    public String getRepair_overdue_num() {
        return repair_overdue_num;
    }

    public String getMaint_onverdue_num() {
        return maint_onverdue_num;
    }
}
