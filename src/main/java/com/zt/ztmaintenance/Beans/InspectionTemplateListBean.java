/*
 * Holds one inspection template entry (id, position, content, company id and a result string) plus
 * a view width, and moves between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the same five strings in the same order. CREATOR rebuilds objects by
 * calling that constructor. textViewWidth is neither written nor read there, so a copy rebuilt
 * from a parcel has width 0. A newly constructed bean starts with result "0".
 */
package com.zt.ztmaintenance.Beans;

import android.os.Parcel;
import android.os.Parcelable;

public class InspectionTemplateListBean implements Parcelable {

    private String template_id;
    private String template_position;
    private String template_content;
    private String template_company_id;

    /**
     * The accessors sit above the field they serve, which is declared at the end of this group.
     */
    public int getTextViewWidth() {
        return textViewWidth;
    }

    public void setTextViewWidth(int textViewWidth) {
        this.textViewWidth = textViewWidth;
    }

    /**
     * Left out of toString and out of the parcel, so it survives only within the same object
     * instance.
     */
    private int textViewWidth;
    /**
     * A fresh bean reports "0" until setResult is called. The Parcel constructor overwrites it
     * with whatever was written, including null.
     */
    private String result = "0";

    public String getTemplate_id() {
        return template_id;
    }

    public void setTemplate_id(String template_id) {
        this.template_id = template_id;
    }

    public String getTemplate_position() {
        return template_position;
    }

    public void setTemplate_position(String template_position) {
        this.template_position = template_position;
    }

    public String getTemplate_content() {
        return template_content;
    }

    public void setTemplate_content(String template_content) {
        this.template_content = template_content;
    }

    public String getTemplate_company_id() {
        return template_company_id;
    }

    public void setTemplate_company_id(String template_company_id) {
        this.template_company_id = template_company_id;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }


    @Override
    public String toString() {
        return "InspectionTemplateListBean{" +
                "template_id='" + template_id + '\'' +
                ", template_position='" + template_position + '\'' +
                ", template_content='" + template_content + '\'' +
                ", template_company_id='" + template_company_id + '\'' +
                ", result='" + result + '\'' +
                '}';
    }

    public InspectionTemplateListBean() {
    }


    /**
     * Reads the strings in exactly the order writeToParcel writes them: template_id,
     * template_position, template_content, template_company_id, result. Adding a field means
     * adding it at the same position in both methods, or every later value shifts into the wrong
     * field.
     */
    protected InspectionTemplateListBean(Parcel in) {
        this.template_id = in.readString();
        this.template_position = in.readString();
        this.template_content = in.readString();
        this.template_company_id = in.readString();
        this.result = in.readString();
    }

    /**
     * Android looks up this static CREATOR field by name when unparcelling the class, so it must
     * stay public static final.
     */
    public static final Creator<InspectionTemplateListBean> CREATOR = new Creator<InspectionTemplateListBean>() {
        @Override
        public InspectionTemplateListBean createFromParcel(Parcel source) {
            return new InspectionTemplateListBean(source);
        }

        @Override
        public InspectionTemplateListBean[] newArray(int size) {
            return new InspectionTemplateListBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because only strings are written and no file descriptors are included.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.template_id);
        dest.writeString(this.template_position);
        dest.writeString(this.template_content);
        dest.writeString(this.template_company_id);
        dest.writeString(this.result);
    }

}
