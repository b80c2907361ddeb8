/*
 * Builds a horizontal search row in code: an EditText that takes the spare width, followed by a
 * text button. The button, the keyboard's action key and the text becoming empty all lead to
 * trigger(). trigger() passes the trimmed text to the single listener, if one is set.
 */
package com.zt.ztlibrary.View;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A search box with a search button. The listener gets the query when the button or the
 * keyboard's search key is pressed, and an empty query when the box is cleared.
 */
public class SearchBar extends LinearLayout {
    public interface SearchTriggerListener {
        void onSearch(String query);
    }

    private final EditText input;
    private SearchTriggerListener listener;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setHint("搜索");
        // Shows a search key on the soft keyboard; the editor listener below handles it.
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Width 0 with weight 1 gives the box all the space the button leaves.
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView button = new TextView(context);
        button.setText("搜索");
        button.setPadding(24, 0, 24, 0);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                trigger();
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                trigger();
                // Any editor action counts, whatever its actionId, and returning true consumes it.
                return true;
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on any change that leaves the box empty, including setText(""), so the
                // listener gets "". Text made only of spaces is not empty here and does not fire,
                // though trigger would send it as "".
                if (s.length() == 0) {
                    trigger();
                }
            }
        });
    }

    public void setSearchTriggerListener(SearchTriggerListener listener) {
        this.listener = listener;
    }

    private void trigger() {
        if (listener != null) {
            // Trimming means "  ab " is sent as "ab".
            listener.onSearch(input.getText().toString().trim());
        }
    }
}
