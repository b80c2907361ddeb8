/*
 * Shows a list of strings in a dialog that uses the library's dialog style, and reports the tapped
 * entry to the listener given at construction. show builds the dialog and wires item clicks to the
 * listener, then dismisses the dialog. It sizes the window to 250 dp wide and returns the shown
 * dialog so the caller can dismiss it early.
 */
package com.zt.ztlibrary.View;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zt.ztlibrary.R;
import com.zt.ztlibrary.network.DeviceUtils;

import java.util.List;

public class MenuDialog {

    private OnMenuItemSelectListener listener;

    public MenuDialog(OnMenuItemSelectListener listener) {
        this.listener = listener;
    }

    public Dialog show(Context context, final List<String> items) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.menudialog_img_operation, null);
        dialog.setContentView(contentView);
        ListView lv = (ListView) contentView.findViewById(R.id.menudialog_lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener may be null, and the dialog still closes on a tap. The position
                // indexes the same list that was given to the adapter.
                if (listener != null) listener.onMenuItemSelected(items.get(position), position);
                dialog.dismiss();
            }
        });
        lv.setAdapter(new ArrayAdapter<String>(context, R.layout.menudialog_img_operation_item, items));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = DeviceUtils.dp2px(context, 250.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // lp was copied from the window's current attributes, so only width and height differ.
        // They are applied after show().
        dialog.show();
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    public interface OnMenuItemSelectListener {
        void onMenuItemSelected(String item, int index);
    }

}
