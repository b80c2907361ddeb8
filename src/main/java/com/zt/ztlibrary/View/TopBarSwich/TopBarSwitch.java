package com.zt.ztlibrary.View.TopBarSwich;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zt.ztlibrary.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The common title bar: a centred title, four slots (left, second, third, right) and a bottom
 * line. The slots are TextViews that carry an icon as background or a short text; an icon's
 * placeholder art carries its word as the slot's text, and a slot is at least its icon's size.
 */
public class TopBarSwitch extends RelativeLayout {
    private final TextView title;
    private final TextView[] slots = new TextView[4];
    private final View bottomLine;

    public TopBarSwitch(Context context) {
        this(context, null);
    }

    public TopBarSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(dp(48));
        for (int i = 0; i < 4; i++) {
            slots[i] = new Slot(context);
            slots[i].setId(generateViewId());
            slots[i].setGravity(Gravity.CENTER);
            slots[i].setTextColor(Color.BLACK);
            slots[i].setVisibility(GONE);
        }
        slots[0].setBackgroundResource(R.drawable.icon_back_black);
        // left | second (right of left) ... third (left of right) | right
        int[][] rules = {{ALIGN_PARENT_LEFT, TRUE}, {RIGHT_OF, slots[0].getId()},
                {LEFT_OF, slots[3].getId()}, {ALIGN_PARENT_RIGHT, TRUE}};
        for (int i = 0; i < 4; i++) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_VERTICAL);
            lp.addRule(rules[i][0], rules[i][1]);
            lp.leftMargin = lp.rightMargin = dp(12);
            addView(slots[i], lp);
        }
        title = new TextView(context);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setSingleLine(true);
        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tlp.addRule(CENTER_IN_PARENT);
        addView(title, tlp);
        bottomLine = new View(context);
        bottomLine.setBackgroundColor(0xFFE5E5E5);
        bottomLine.setVisibility(GONE);
        LayoutParams blp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        blp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomLine, blp);
    }

    /** Sends the slots' clicks to the listener and returns the title view. */
    public TextView inflateTextCenter(final TopBarClickAdapter listener) {
        slots[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftClick(v);
            }
        });
        slots[2].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightSecondClick(v);
            }
        });
        slots[3].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick(v);
            }
        });
        return title;
    }

    /**
     * Shows the slots whose flag is 1 (left, second, third, right) and hides the others.
     * Returns one map per shown slot, in that order, with the slot's TextView under "icon".
     */
    public List<Map<String, TextView>> inflateIcons(int[] flags) {
        List<Map<String, TextView>> items = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            boolean shown = i < flags.length && flags[i] == 1;
            slots[i].setVisibility(shown ? VISIBLE : GONE);
            if (shown) {
                Map<String, TextView> item = new HashMap<>();
                item.put("icon", slots[i]);
                items.add(item);
            }
        }
        return items;
    }

    public void setBottomLineVisibility(int visibility) {
        bottomLine.setVisibility(visibility);
    }

    /** A slot that, given one of the bar's placeholder icons as background, shows the icon's word. */
    private static final class Slot extends TextView {
        Slot(Context context) {
            super(context);
        }

        @Override
        public void setBackgroundResource(int resid) {
            super.setBackgroundResource(resid);
            String word = resid == R.drawable.icon_date ? "日期" : resid == R.drawable.icon_more ? "更多"
                    : resid == R.drawable.icon_home ? "首页" : resid == R.drawable.icon_back
                    || resid == R.drawable.icon_back_bule || resid == R.drawable.icon_back_black ? "返回" : null;
            if (word != null) {
                setText(word);
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                setTextColor(resid == R.drawable.icon_back_black ? Color.WHITE : Color.BLACK);
            }
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
