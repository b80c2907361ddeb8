package com.zt.ztmaintenance.Beans;

/**
 * A SiteWhere device and its current assignment. Java, so that Kotlin callers read assignment
 * as a platform type.
 */
public class SiteWhereDeviceInfoBean {
    public Assignment assignment;

    public static class Assignment {
        public String token = "";
    }
}
