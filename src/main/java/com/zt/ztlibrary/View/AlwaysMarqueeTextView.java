/*
 * Shows a single line that keeps scrolling sideways without needing focus.
 */
package com.zt.ztlibrary.View;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import android.widget.TextView;

/** A one-line text that scrolls (marquee) even without focus. */
public class AlwaysMarqueeTextView extends TextView {
    public AlwaysMarqueeTextView(Context context) {
        this(context, null);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView runs the marquee only for a focused view, so always reporting focus keeps it
     * scrolling.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
