package com.zt.ztmaintenance.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

@Entity
public class CallRecordsDb {

    @Id(autoincrement = true)
    private Long ids;//主键
    private String maint_staff_id;//维保人员Id
    private String sip_id;//维保人员分机号
    private String maint_staff_name;//维保人员姓名
    private String maint_staff_phonenum;//维保人员手机号
    private String time;//通话时间
    private String current_date;//当前日期
    private String logo_url;//logo图片地址
    private String userId;//登录人,区分不同人数据
    private String isVideo;//是否是视频通话

@Generated(hash = 1108102678)
public CallRecordsDb(Long ids, String maint_staff_id, String sip_id,
        String maint_staff_name, String maint_staff_phonenum, String time,
        String current_date, String logo_url, String userId, String isVideo) {
    this.ids = ids;
    this.maint_staff_id = maint_staff_id;
    this.sip_id = sip_id;
    this.maint_staff_name = maint_staff_name;
    this.maint_staff_phonenum = maint_staff_phonenum;
    this.time = time;
    this.current_date = current_date;
    this.logo_url = logo_url;
    this.userId = userId;
    this.isVideo = isVideo;
}
@Generated(hash = 981411058)
public CallRecordsDb() {
}
public Long getIds() {
    return this.ids;
}
public void setIds(Long ids) {
    this.ids = ids;
}
public String getMaint_staff_id() {
    return this.maint_staff_id;
}
public void setMaint_staff_id(String maint_staff_id) {
    this.maint_staff_id = maint_staff_id;
}
public String getSip_id() {
    return this.sip_id;
}
public void setSip_id(String sip_id) {
    this.sip_id = sip_id;
}
public String getMaint_staff_name() {
    return this.maint_staff_name;
}
public void setMaint_staff_name(String maint_staff_name) {
    this.maint_staff_name = maint_staff_name;
}
public String getMaint_staff_phonenum() {
    return this.maint_staff_phonenum;
}
public void setMaint_staff_phonenum(String maint_staff_phonenum) {
    this.maint_staff_phonenum = maint_staff_phonenum;
}
public String getTime() {
    return this.time;
}
public void setTime(String time) {
    this.time = time;
}
public String getCurrent_date() {
    return this.current_date;
}
public void setCurrent_date(String current_date) {
    this.current_date = current_date;
}
public String getLogo_url() {
    return this.logo_url;
}
public void setLogo_url(String logo_url) {
    this.logo_url = logo_url;
}
public String getUserId() {
    return this.userId;
}
public void setUserId(String userId) {
    this.userId = userId;
}
public String getIsVideo() {
    return this.isVideo;
}
public void setIsVideo(String isVideo) {
    this.isVideo = isVideo;
}

  


}
