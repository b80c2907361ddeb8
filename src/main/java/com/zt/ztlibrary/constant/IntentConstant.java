/*
 * Keeps the extra keys as methods of one shared Keys instance, so callers write
 * IntentConstant.keys.width(). Each method returns a fixed key string.
 */
package com.zt.ztlibrary.constant;

/** Extra keys of the image browser (CommonImageViewAct). */
public final class IntentConstant {
    public static final Keys keys = new Keys();

    private IntentConstant() {
    }

    public static final class Keys {
        public String showPosition() {
            return "showPosition";
        }

        public String showImgUrls() {
            return "showImgUrls";
        }

        public String width() {
            return "width";
        }

        public String height() {
            return "height";
        }

        public String left() {
            return "left";
        }

        public String top() {
            return "top";
        }
    }
}
