/*
 * Holds one elevator brand entry with a name, pinyin, local image path, hot value and int id, and
 * plugs into the index-bar library by extending its base class b and overriding getTarget() to
 * return the brand name. Two getter and setter pairs read and write the same elevName field.
 */
package com.zt.ztmaintenance.Beans;

import com.mcxtzhang.indexlib.IndexBar.a.b;

import java.io.Serializable;

public class BrandBean extends b implements Serializable {
    private String elevName;

    public String getElevaName() {
        return elevName;
    }

    /**
     * Writes the same field as setElevName but returns this, so calls can be chained, for example
     * new BrandBean().setElevaName(name).setElevPinyin(py) is not possible, since only this setter
     * returns the object.
     */
    public BrandBean setElevaName(String elevName) {
        this.elevName = elevName;
        return this;
    }

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getElevName() {
        return elevName;
    }

    public void setElevName(String elevName) {
        this.elevName = elevName;
    }

    public String getElevPinyin() {
        return elevPinyin;
    }

    public void setElevPinyin(String elevPinyin) {
        this.elevPinyin = elevPinyin;
    }

    public String getElevImgLocal() {
        return elevImgLocal;
    }

    public void setElevImgLocal(String elevImgLocal) {
        this.elevImgLocal = elevImgLocal;
    }

    public String getElevHot() {
        return elevHot;
    }

    public void setElevHot(String elevHot) {
        this.elevHot = elevHot;
    }

    private String elevPinyin;
    private String elevImgLocal;
    private String elevHot;

    /**
     * Returns elevName unchanged, so whatever the library does with the target works on the brand
     * name; a name never set reaches it as null.
     */
    @Override
    public String getTarget() {
        return elevName;
    }
}
