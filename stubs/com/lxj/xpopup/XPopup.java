// Stand-in for XPopup (com.lxj.xpopup, library not served): the builder of the list popups the app opens.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {
    public static class Builder {
        private final Context context;
        private View atView;

        public Builder(Context context) {
            this.context = context;
        }

        /** A look option the dialog does not need. */
        public Builder a(boolean option) {
            return this;
        }

        /** maxHeight: the dialog's list scrolls within the screen anyway. */
        public Builder a(int maxHeight) {
            return this;
        }

        /** atView: the view an attach list belongs to. */
        public Builder a(View atView) {
            this.atView = atView;
            return this;
        }

        /** asCenterList */
        public BasePopupView a(String title, String[] data, OnSelectListener listener) {
            return new BasePopupView(context, title, data, listener);
        }

        public BasePopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
            return new BasePopupView(context != null ? context : atView.getContext(), null, data, listener);
        }
    }
}
