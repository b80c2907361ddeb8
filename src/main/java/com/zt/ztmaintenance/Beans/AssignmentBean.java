package com.zt.ztmaintenance.Beans;

/**
 * A SiteWhere alert or measurement event of a device assignment. Java, so that Kotlin callers
 * read metadata as a platform type (some check it for null, others use it directly).
 */
public class AssignmentBean {
    public String message = "";
    public String level = "";
    public String eventDate = "";
    public String receivedDate = "";
    public ElevatorStatusBean.Metadata metadata;
}
