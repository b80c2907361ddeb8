// Stand-in for XPopup's list popup (BasePopupView; library not served): the items in a framework
// AlertDialog; a tap dismisses it and calls the OnSelectListener back with the position and text.
package com.lxj.xpopup.core;

import android.app.AlertDialog;
import android.content.Context;

import com.lxj.xpopup.interfaces.OnSelectListener;

public class BasePopupView {
    private final AlertDialog.Builder dialog;

    public BasePopupView(Context context, String title, String[] data, OnSelectListener listener) {
        dialog = new AlertDialog.Builder(context).setTitle(title)
                .setItems(data, (d, which) -> listener.onSelect(which, data[which]));
    }

    /** show */
    public BasePopupView f() {
        dialog.show();
        return this;
    }
}
