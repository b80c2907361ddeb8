/*
 * Models an accessory category that can hold child categories of the same type, forming a tree
 * through its child list. Every String field starts as an empty string and child starts as an
 * empty ArrayList, so a fresh bean returns no null from its getters until a setter is handed null.
 * The id instead starts as the fixed text "555555". isCheck holds a selection flag, and toString
 * walks the entire tree.
 */
package com.zt.ztmaintenance.Beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializing a root category also writes every descendant reachable through child.
 */
public class PartCategoryBean implements Serializable {

    /**
     * Starts non-empty, so a test for an empty id will not catch a bean whose id was never set.
     */
    private String accessoriesCategoriesId = "555555";
    private String accessoriesCategoriesName = "";
    private String accessoriesCategoriesParentCode = "";
    private String accessoriesCategoriesUrl = "";
    private String createTime = "";
    private String updateTime = "";
    /**
     * sort and levelNum are text, so ordering by them needs parsing; as Strings, "10" sorts before
     * "9".
     */
    private String sort = "";
    private String levelNum = "";
    /**
     * The field is named isCheck, but the accessors are isCheck and setCheck, so the bean property
     * they expose is named check.
     */
    private boolean isCheck = false;
    /**
     * Each bean gets its own list at construction. setChild stores the caller's list reference, so
     * later edits to that list change this bean's children.
     */
    private List<PartCategoryBean> child = new ArrayList<>();

    public String getAccessoriesCategoriesId() {
        return accessoriesCategoriesId;
    }

    public void setAccessoriesCategoriesId(String accessoriesCategoriesId) {
        this.accessoriesCategoriesId = accessoriesCategoriesId;
    }

    public String getAccessoriesCategoriesName() {
        return accessoriesCategoriesName;
    }

    public void setAccessoriesCategoriesName(String accessoriesCategoriesName) {
        this.accessoriesCategoriesName = accessoriesCategoriesName;
    }

    public String getAccessoriesCategoriesParentCode() {
        return accessoriesCategoriesParentCode;
    }

    public void setAccessoriesCategoriesParentCode(String accessoriesCategoriesParentCode) {
        this.accessoriesCategoriesParentCode = accessoriesCategoriesParentCode;
    }

    public String getAccessoriesCategoriesUrl() {
        return accessoriesCategoriesUrl;
    }

    public void setAccessoriesCategoriesUrl(String accessoriesCategoriesUrl) {
        this.accessoriesCategoriesUrl = accessoriesCategoriesUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getLevelNum() {
        return levelNum;
    }

    public void setLevelNum(String levelNum) {
        this.levelNum = levelNum;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public List<PartCategoryBean> getChild() {
        return child;
    }

    public void setChild(List<PartCategoryBean> child) {
        this.child = child;
    }

    /**
     * Each child is printed through List.toString, which calls the child's own toString, so a tree
     * three levels deep prints three nested levels of braces. The id, sort and levelNum values are
     * printed without quotes.
     */
    @Override
    public String toString() {
        return "PartCategoryBean{" +
                "accessoriesCategoriesId=" + accessoriesCategoriesId +
                ", accessoriesCategoriesName='" + accessoriesCategoriesName + '\'' +
                ", accessoriesCategoriesParentCode='" + accessoriesCategoriesParentCode + '\'' +
                ", accessoriesCategoriesUrl='" + accessoriesCategoriesUrl + '\'' +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", sort=" + sort +
                ", levelNum=" + levelNum +
                ", isCheck=" + isCheck +
                ", child=" + child +
                '}';
    }
}
