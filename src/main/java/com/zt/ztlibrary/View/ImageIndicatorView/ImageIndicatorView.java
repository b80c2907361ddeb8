/*
 * Lays a ViewPager of image views under a row of dots in a RelativeLayout and keeps the dots in
 * step with the selected page. Subclasses fill imageViews through addImageView. show() then builds
 * the dots, sets a PagerAdapter that hands out those same views, and installs a page listener.
 * With more than two views the list is treated as wrapped, with copies at both ends. The dots skip
 * the copies, and once a scroll settles on a copy the pager jumps without animation to the
 * matching real page.
 */
package com.zt.ztlibrary.View.ImageIndicatorView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: pages of image views with a row of dots. With more than one page, subclasses add a
 * copy of the last page in front and of the first page at the end, and the banner jumps over
 * those copies so that it scrolls round.
 */
public abstract class ImageIndicatorView extends RelativeLayout {
    public interface OnIndicatorClickListener {
        void onIndicatorClick(View view, int position);
    }

    /**
     * Pages in pager order, copies included; getCount and the adapter both read this list
     * directly.
     */
    protected final List<View> imageViews = new ArrayList<>();
    private final ViewPager pager;
    private final LinearLayout dots;
    private OnIndicatorClickListener clickListener;

    public ImageIndicatorView(Context context) {
        this(context, null);
    }

    public ImageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        // The pager is added before the dots, so the dots are drawn above it.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        dots.setPadding(16, 16, 16, 16);
        addView(dots, lp);
    }

    /** Builds the pages from the image URLs, with addImageView. */
    public abstract void setupLayoutByImageUrl(List<String> urlList);

    public void addImageView(View view) {
        imageViews.add(view);
    }

    public void setShowIndicator(boolean show) {
        dots.setVisibility(show ? VISIBLE : GONE);
    }

    public void setIndicateGravity(int gravity) {
        dots.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    public void setOnItemClickListener(OnIndicatorClickListener listener) {
        clickListener = listener;
    }

    public int getCount() {
        return imageViews.size();
    }

    public int getCurrentIndex() {
        // The raw pager position; in wrapped mode the first real page is 1, not 0.
        return pager.getCurrentItem();
    }

    public void setCurrentItem(int index) {
        pager.setCurrentItem(index);
    }

    private boolean looped() {
        // Three or more views means wrapped mode; for example, two real pages with their two
        // copies give four views.
        return imageViews.size() > 2;
    }

    /** Shows the pages added so far. */
    public void show() {
        dots.removeAllViews();
        // One dot per real page: five views in wrapped mode give three dots.
        int pages = looped() ? imageViews.size() - 2 : imageViews.size();
        for (int i = 0; i < pages; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
            lp.leftMargin = lp.rightMargin = 6;
            dots.addView(dot, lp);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                View view = imageViews.get(position);
                // The listener is set again each time the view is instantiated. It reports the
                // real page index, which in wrapped mode is one less than the pager position.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onIndicatorClick(v, looped() ? position - 1 : position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Clearing first keeps repeated show calls from stacking listeners; it also drops
        // listeners added to the pager from outside.
        pager.clearOnPageChangeListeners();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markDot(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int last = imageViews.size() - 1;
                if (state == ViewPager.SCROLL_STATE_IDLE && looped()) {
                    // With five views, settling on 0 (the copy of the last page) jumps to 3, and
                    // settling on 4 (the copy of the first page) jumps to 1.
                    if (pager.getCurrentItem() == 0) {
                        pager.setCurrentItem(last - 1, false);
                    } else if (pager.getCurrentItem() == last) {
                        pager.setCurrentItem(1, false);
                    }
                }
            }
        });
        // Starts on the first real page and colours its dot without waiting for a selection event.
        pager.setCurrentItem(looped() ? 1 : 0, false);
        markDot(pager.getCurrentItem());
    }

    private void markDot(int position) {
        // Shifts by one for the leading copy and wraps around: with three dots, position 0 marks
        // dot 2 and position 4 marks dot 0.
        int index = looped() ? (position - 1 + dots.getChildCount()) % dots.getChildCount() : position;
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == index ? Color.WHITE : 0x80FFFFFF);
            dots.getChildAt(i).setBackground(dot);
        }
    }
}
