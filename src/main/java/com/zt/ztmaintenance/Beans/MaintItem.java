/*
 * Holds one maintenance item: summary text, item info text, and a list of photo entries, each
 * pairing a template sequence with a URL. Both classes are Serializable, and the list is
 * serialized along with the item, so whatever List is passed to setMaint_item_photo must be
 * serializable too.
 */
package com.zt.ztmaintenance.Beans;

import java.io.Serializable;
import java.util.List;

public class MaintItem implements Serializable {
    private String maint_summary;//维保小结
    private String maint_item_info;//维保参数内容
    /**
     * Null until set. The getter returns this same list, so changes a caller makes to it show up
     * in the bean.
     */
    private List<MaintIdemPhotoBean> maint_item_photo;

    public String getMaint_summary() {
        return maint_summary;
    }

    public void setMaint_summary(String maint_summary) {
        this.maint_summary = maint_summary;
    }

    public String getMaint_item_info() {
        return maint_item_info;
    }

    public void setMaint_item_info(String maint_item_info) {
        this.maint_item_info = maint_item_info;
    }

    public List<MaintIdemPhotoBean> getMaint_item_photo() {
        return maint_item_photo;
    }

    public void setMaint_item_photo(List<MaintIdemPhotoBean> maint_item_photo) {
        this.maint_item_photo = maint_item_photo;
    }

    /**
     * The photo list is printed through List.toString. MaintIdemPhotoBean has no toString of its
     * own, so each photo entry prints as its class name and hash code.
     */
    @Override
    public String toString() {
        return "MaintItem{" +
                "maint_item_detail='" + maint_item_info + '\'' +
                ", maint_summary='" + maint_summary + '\'' +
                ", maint_item_photo=" + maint_item_photo +
                '}';
    }

    /**
     * Static nested class, so it holds no reference to an enclosing MaintItem and can be
     * serialized alone.
     */
    public static class MaintIdemPhotoBean implements Serializable {

        /**
         * The sequence is text. Sorting by it as a String puts "10" before "2", so parse it first
         * for numeric order.
         */
        private String template_info_sequence;
        private String template_info_url;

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
    }
}
