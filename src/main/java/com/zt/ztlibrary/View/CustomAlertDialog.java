/*
 * Builds a rounded alert dialog in code. builder() creates the views and the Dialog, and the
 * setters fill in the text and buttons. show() adds a default button and the divider before
 * displaying the dialog.
 */
package com.zt.ztlibrary.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An alert with a title, a message and up to two buttons. A button click runs its listener and
 * then closes the dialog. Call builder() first; the setters return this for chaining.
 */
public class CustomAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView title;
    private TextView msg;
    private TextView negative;
    private TextView positive;
    private View buttonLine;

    public CustomAlertDialog(Context context) {
        this.context = context;
    }

    public CustomAlertDialog builder() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(10));
        root.setBackground(bg);
        title = text(18, Color.BLACK);
        title.setPadding(dp(16), dp(16), dp(16), 0);
        msg = text(15, 0xFF333333);
        msg.setPadding(dp(16), dp(12), dp(16), dp(16));
        // Lets clickable spans in a CharSequence message respond to taps.
        msg.setMovementMethod(LinkMovementMethod.getInstance());
        root.addView(title);
        root.addView(msg);
        // -1 width and 1 pixel height make a full-width hairline above the buttons.
        root.addView(line(), new LinearLayout.LayoutParams(-1, 1));
        LinearLayout buttons = new LinearLayout(context);
        negative = button(0xFF333333);
        positive = button(0xFF333333);
        buttonLine = line();
        // Both buttons take zero width and weight 1, so they split the row equally; the 1 pixel
        // divider between them spans the row's height.
        buttons.addView(negative, new LinearLayout.LayoutParams(0, dp(48), 1));
        buttons.addView(buttonLine, new LinearLayout.LayoutParams(1, -1));
        buttons.addView(positive, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog is 80 percent of the screen width, with wrapped height; a screen 1080 pixels
        // wide gives 864.
        dialog.setContentView(root, new ViewGroup.LayoutParams(
                (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8), -2));
        if (dialog.getWindow() != null) {
            // A transparent window background lets the corners of the rounded white content
            // background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return this;
    }

    public CustomAlertDialog setTitle(String text) {
        title.setText(text);
        // A null or empty title hides the title view, leaving only the message.
        title.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        return this;
    }

    public CustomAlertDialog setMsg(CharSequence text) {
        msg.setText(text);
        return this;
    }

    public CustomAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(positive, text, listener);
    }

    public CustomAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(negative, text, listener);
    }

    public CustomAlertDialog setPositiveButtonColor(int color) {
        positive.setTextColor(color);
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        // When no button has been set, a default positive button with no listener is added, so the
        // dialog can still be closed.
        if (positive.getVisibility() != View.VISIBLE && negative.getVisibility() != View.VISIBLE) {
            setPositiveButton("确定", null);
        }
        // The divider shows only when both buttons are visible.
        buttonLine.setVisibility(positive.getVisibility() == View.VISIBLE
                && negative.getVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        // Checks dialog for null, so this can be called before builder() has run.
        return dialog != null && dialog.isShowing();
    }

    /**
     * Setting a button again replaces both its text and its earlier click handler.
     */
    private CustomAlertDialog setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the click still closes the dialog, after any
                // listener has run.
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    private TextView text(int sp, int color) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        return view;
    }

    private TextView button(int color) {
        TextView view = text(16, color);
        // Buttons start hidden and become visible only through setButton.
        view.setVisibility(View.GONE);
        return view;
    }

    private View line() {
        View view = new View(context);
        view.setBackgroundColor(0xFFE5E5E5);
        return view;
    }

    private int dp(int value) {
        // Converts density-independent units to whole pixels: dp(10) is 30 pixels at density 3 and
        // 15 at density 1.5.
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
