/*
 * Draws a row of title tabs for a ViewPager and paints an underline below the selected one in
 * dispatchDraw. setViewPager hooks an internal page listener, builds one TextView per page title
 * and records the current page. The listener updates selected and the scroll position, restyles
 * the tabs and forwards each event to the optional outside listener. refresh() restyles every tab
 * from the style fields and redraws; every style setter except setTabClickable ends with it.
 */
package com.zt.ztlibrary.View;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One tab per page title of a ViewPager, with an underline under the selected tab. The setters
 * return this so they can be chained; colours may be given as colour ints or colour resources.
 */
public class SimpleViewpagerIndicator extends LinearLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * Kept so a later setViewPager can detach it from the previous pager.
     */
    private ViewPager.OnPageChangeListener internalListener;
    private int indicatorColor = Color.BLUE;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLUE;
    private int textSize = 14;
    private int selectedTextSize = 14;
    private boolean indicatorVisible = true;
    private boolean expand = true;
    private boolean bold;
    private boolean animated;
    private boolean tabClickable = true;
    private boolean indicatorEqualScreen;
    private int indicatorHeight;
    private int textMargin = 12;
    /**
     * Index of the selected page, used for tab styling and, unless animated, for the underline.
     */
    private int selected;
    /**
     * Left page and fraction of the latest scroll; dispatchDraw uses them only when animated.
     */
    private int scrolled;
    private float offset;

    public SimpleViewpagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewpagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // Default underline of 2dp, converted here because indicatorHeight is held in px.
        indicatorHeight = dp(2);
    }

    public SimpleViewpagerIndicator setIndicatorColor(int color) {
        indicatorColor = color;
        return refresh();
    }

    public SimpleViewpagerIndicator setTextColor(int color) {
        textColor = color;
        return refresh();
    }

    public SimpleViewpagerIndicator setSelectedTextColor(int color) {
        selectedTextColor = color;
        return refresh();
    }

    /** In sp. */
    public SimpleViewpagerIndicator setTextSize(int size) {
        textSize = size;
        return refresh();
    }

    /** In sp. */
    public SimpleViewpagerIndicator setSelectedTextSize(int size) {
        selectedTextSize = size;
        return refresh();
    }

    public SimpleViewpagerIndicator setIndicatorVisible(boolean visible) {
        indicatorVisible = visible;
        return refresh();
    }

    /** true: the tabs share the width equally; false: each tab is as wide as its title. */
    public SimpleViewpagerIndicator setExpand(boolean expand) {
        this.expand = expand;
        return refresh();
    }

    /** Draws the selected title in bold. */
    public SimpleViewpagerIndicator setBold(boolean bold) {
        this.bold = bold;
        return refresh();
    }

    /** The underline follows the pager while it is dragged, instead of jumping on selection. */
    public SimpleViewpagerIndicator setAnimated(boolean animated) {
        this.animated = animated;
        return refresh();
    }

    public SimpleViewpagerIndicator setTabClickable(boolean clickable) {
        tabClickable = clickable;
        // No refresh is needed: the flag is read at click time.
        return this;
    }

    /** true: the underline is as wide as the tab; false: as wide as the title. */
    public SimpleViewpagerIndicator setIndicatorEqualScreen(boolean equal) {
        indicatorEqualScreen = equal;
        return refresh();
    }

    /** In px. */
    public SimpleViewpagerIndicator setIndicatorHeight(int height) {
        indicatorHeight = height;
        return refresh();
    }

    /** Space on each side of a title, in dp. */
    public SimpleViewpagerIndicator textMargin(int margin) {
        textMargin = margin;
        return refresh();
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null && internalListener != null) {
            viewPager.removeOnPageChangeListener(internalListener);
        }
        viewPager = pager;
        internalListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrolled = position;
                offset = positionOffset;
                // Without animation the underline moves only on selection, through refresh.
                if (animated) {
                    invalidate();
                }
                if (pageListener != null) {
                    pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                selected = position;
                // Restyles the tabs so the new selection gets the selected colour, size and
                // weight.
                refresh();
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        };
        pager.addOnPageChangeListener(internalListener);
        removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // The adapter's titles are read once; a change in page count needs another setViewPager
        // call.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tabClickable) {
                        viewPager.setCurrentItem(page);
                    }
                }
            });
            addView(tab);
        }
        // Syncs with a pager that was already moved before being attached.
        selected = scrolled = pager.getCurrentItem();
        refresh();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    private SimpleViewpagerIndicator refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean on = i == selected;
            tab.setTextColor(color(on ? selectedTextColor : textColor));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, on ? selectedTextSize : textSize);
            tab.setTypeface(on && bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tab.setPadding(dp(textMargin), 0, dp(textMargin), 0);
            // In expand mode, width 0 with weight 1 splits the row equally; otherwise weight 0
            // keeps each tab at its content width.
            tab.setLayoutParams(new LayoutParams(expand ? 0 : LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, expand ? 1 : 0));
        }
        invalidate();
        return this;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Also covers a pager with no pages, where there are no tabs and selected is 0.
        if (!indicatorVisible || selected >= getChildCount()) {
            return;
        }
        // When animated, the scroll position from onPageScrolled is the base; if it is out of
        // range, selected is used instead.
        int at = animated && scrolled < getChildCount() ? scrolled : selected;
        float left = lineLeft(at);
        float right = lineRight(at);
        if (animated && offset > 0 && at + 1 < getChildCount()) {
            // Moves toward the next tab by the scroll fraction. With tab 0 at 0..100, tab 1 at
            // 100..200 and an offset of 0.25, the line spans 25..125.
            left += (lineLeft(at + 1) - left) * offset;
            right += (lineRight(at + 1) - right) * offset;
        }
        paint.setColor(color(indicatorColor));
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), paint);
    }

    private float lineLeft(int i) {
        TextView tab = (TextView) getChildAt(i);
        return indicatorEqualScreen ? tab.getLeft() : tab.getLeft() + (tab.getWidth() - titleWidth(tab)) / 2;
    }

    private float lineRight(int i) {
        return indicatorEqualScreen ? getChildAt(i).getRight() : lineLeft(i) + titleWidth((TextView) getChildAt(i));
    }

    private float titleWidth(TextView tab) {
        // Capped at the tab width, so a clipped title never yields a line wider than its tab.
        return Math.min(tab.getWidth(), tab.getPaint().measureText(String.valueOf(tab.getText())));
    }

    /** Callers pass both colour resources and colour ints; resource ids are 0x7fxxxxxx. */
    private int color(int value) {
        // The top byte picks the path. Color.BLUE, 0xFF0000FF, is returned as it is, while a value
        // starting with 0x7f is looked up as a resource. A colour int whose alpha is 0x7f is also
        // tried as a resource and is returned unchanged if none matches.
        if ((value >>> 24) != 0x7f) {
            return value;
        }
        try {
            return ContextCompat.getColor(getContext(), value);
        } catch (Resources.NotFoundException e) {
            return value;
        }
    }

    private int dp(int value) {
        // Scales dp by screen density and rounds; for example, 12dp at density 2.0 gives 24px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
