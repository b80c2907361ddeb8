/*
 * Holds one location group and its items. The group fields keep the JSON key names, while
 * @SerializedName maps the item fields from the template_info_* and template_request keys. Items
 * also carry client-only state: the group name copied down, a checked flag and whether to show an
 * image. Only the items are Serializable, so they can go into an Intent on their own.
 */
package com.zt.ztmaintenance.Beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One location group (轿顶, 机房, ...) of a maintenance template and its items.
 */
public class TemplateDetailsBean {
    private String location_type_name;
    /**
     * Gson leaves this null, not empty, when the key is absent.
     */
    private List<LocalTypeDetailBean> local_type_detail;

    public String getLocation_type_name() {
        return location_type_name;
    }

    public List<LocalTypeDetailBean> getLocal_type_detail() {
        return local_type_detail;
    }

    public static class LocalTypeDetailBean implements Serializable {
        @SerializedName("template_info_sequence")
        private String templateInfoSequence;
        @SerializedName("template_info_content")
        private String templateInfoContent;
        @SerializedName("template_request")
        private String templateRequest;
        // Set on the client only.
        private String locationTypeName;
        private boolean checked;
        private boolean showImage;

        public String getTemplateInfoSequence() {
            return templateInfoSequence;
        }

        public void setTemplateInfoSequence(String templateInfoSequence) {
            this.templateInfoSequence = templateInfoSequence;
        }

        public String getTemplateInfoContent() {
            return templateInfoContent;
        }

        public String getTemplateRequest() {
            return templateRequest;
        }

        public String getLocationTypeName() {
            return locationTypeName;
        }

        public void setLocationTypeName(String locationTypeName) {
            this.locationTypeName = locationTypeName;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isShowImage() {
            return showImage;
        }

        /**
         * Returns the same flag as isShowImage; both getter names exist, so either form reads it.
         */
        public boolean getShowImage() {
            return showImage;
        }

        public void setShowImage(boolean showImage) {
            this.showImage = showImage;
        }
    }
}
