package com.zt.ztmaintenance.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 代码库错误数据表
 */
@Entity
public class RepositoryErrorCodeDb {

    @Id(autoincrement = true)
    private Long id;//id,自动生成
    private String elevErrorCode;//电梯故障码
    private String elevErrorContent;//故障码对应内容
    private String elevStid;//电梯的品牌型号
    private String elevName;//电梯的名字

    @Generated(hash = 863234672)
    public RepositoryErrorCodeDb(Long id, String elevErrorCode,
            String elevErrorContent, String elevStid, String elevName) {
        this.id = id;
        this.elevErrorCode = elevErrorCode;
        this.elevErrorContent = elevErrorContent;
        this.elevStid = elevStid;
        this.elevName = elevName;
    }

    @Generated(hash = 1421015789)
    public RepositoryErrorCodeDb() {
    }

    public String getElevErrorCode() {
        return this.elevErrorCode;
    }

    public void setElevErrorCode(String elevErrorCode) {
        this.elevErrorCode = elevErrorCode;
    }

    public String getElevErrorContent() {
        return this.elevErrorContent;
    }

    public void setElevErrorContent(String elevErrorContent) {
        this.elevErrorContent = elevErrorContent;
    }

    public String getElevStid() {
        return this.elevStid;
    }

    public void setElevStid(String elevStid) {
        this.elevStid = elevStid;
    }

    public String getElevName() {
        return this.elevName;
    }

    public void setElevName(String elevName) {
        this.elevName = elevName;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }


}
