/*
 * A multi-line text box with a live character counter beneath it. A text watcher updates the
 * counter and an optional listener on every edit. The input is capped at the same maximum that the
 * counter shows.
 */
package com.zt.ztlibrary.View;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A multi-line text box with a "count/max" line under it. The maximum comes from
 * android:maxLength (200 when not set).
 */
public class EditViewWithCharIndicate extends LinearLayout {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public interface OnEditTextInputFinishListener {
        void onInputFinish(EditText editText);
    }

    private final EditText input;
    private final TextView counter;
    private final int maxLength;
    private int currentLength;
    private OnEditTextInputFinishListener listener;

    public EditViewWithCharIndicate(Context context) {
        this(context, null);
    }

    public EditViewWithCharIndicate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Reads android:maxLength straight from the XML attributes. It falls back to 200 when the
        // view is built in code or the attribute is absent.
        maxLength = attrs == null ? 200 : attrs.getAttributeIntValue(ANDROID, "maxLength", 200);
        input = new EditText(context);
        input.setGravity(Gravity.TOP | Gravity.START);
        input.setMinLines(4);
        input.setBackground(null);
        // The length filter enforces the same cap, so the counter never goes past the maximum, for
        // example 200/200.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        if (attrs != null) {
            int hint = attrs.getAttributeResourceValue(ANDROID, "hint", 0);
            // A hint given as a string resource is resolved to its text. Otherwise the literal
            // attribute value is used, which may be null.
            input.setHint(hint != 0 ? context.getString(hint) : attrs.getAttributeValue(ANDROID, "hint"));
        }
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        counter = new TextView(context);
        counter.setTextColor(Color.GRAY);
        counter.setGravity(Gravity.END);
        addView(counter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Shows 0/max before any text is typed.
        setCurrentLength(0);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including text set through setInputContent, not only
                // when typing stops.
                setCurrentLength(s.length());
                if (listener != null) {
                    listener.onInputFinish(input);
                }
            }
        });
    }

    public EditText getInputContent() {
        return input;
    }

    public String getInputText() {
        return input.getText().toString();
    }

    public void setInputContent(String text) {
        input.setText(text);
    }

    public int getCurrentLength() {
        return currentLength;
    }

    /**
     * Only updates the stored count and the counter text; it does not change the input.
     */
    public void setCurrentLength(int length) {
        currentLength = length;
        counter.setText(length + "/" + maxLength);
    }

    public void setOnEditTextInputFinishListener(OnEditTextInputFinishListener listener) {
        this.listener = listener;
    }
}
