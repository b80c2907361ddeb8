// Stand-in for SuspensionIndexBar's IndexBar (library not served): draws the index letters in a column; touching
// a letter shows it in the hint TextView and scrolls the list to the first item of that letter.
package com.mcxtzhang.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mcxtzhang.indexlib.IndexBar.a.b;
import com.mcxtzhang.indexlib.IndexBar.helper.IndexBarDataHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class IndexBar extends View {
    private static final List<String> LETTERS = Arrays.asList("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split(""));
    private final IndexBarDataHelper dataHelper = new IndexBarDataHelper();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> indexes = LETTERS;
    private List<? extends b> datas = Collections.emptyList();
    private TextView hint;
    private boolean realIndex;
    private LinearLayoutManager layoutManager;
    private int headerViewCount;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout's attributes reach only View, so the text size and colour set here are fixed,
        // and touch adds no pressed background. The library's IndexBar reads its text size and
        // pressed background colour from those attributes.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF666666);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** setmPressedShowTextView */
    public IndexBar a(TextView hint) {
        this.hint = hint;
        return this;
    }

    /** setNeedRealIndex: only the letters the data has */
    public IndexBar a(boolean realIndex) {
        this.realIndex = realIndex;
        return this;
    }

    /** setmLayoutManager */
    public IndexBar a(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    /** setHeaderViewCount */
    public IndexBar a(int headerViewCount) {
        this.headerViewCount = headerViewCount;
        return this;
    }

    /** setmSourceDatas */
    public IndexBar a(List<? extends b> datas) {
        this.datas = datas;
        dataHelper.fill(datas);
        if (realIndex) {
            indexes = new ArrayList<>();
            for (b item : datas) {
                if (item.getBaseIndexTag() != null && !indexes.contains(item.getBaseIndexTag())) indexes.add(item.getBaseIndexTag());
            }
        }
        requestLayout();
        return this;
    }

    public IndexBarDataHelper getDataHelper() {
        return dataHelper;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getHeight() / Math.max(indexes.size(), 1);
        for (int n = 0; n < indexes.size(); n++) {
            canvas.drawText(indexes.get(n), getWidth() / 2f, cell * n + cell / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int n = (int) (event.getY() * indexes.size() / Math.max(getHeight(), 1));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || n < 0 || n >= indexes.size()) {
            if (hint != null) hint.setVisibility(GONE);
            return true;
        }
        String letter = indexes.get(n);
        if (hint != null) {
            hint.setText(letter);
            hint.setVisibility(VISIBLE);
        }
        for (int i = 0; i < datas.size(); i++) {
            if (letter.equals(datas.get(i).getBaseIndexTag())) {
                if (layoutManager != null) layoutManager.scrollToPositionWithOffset(i + headerViewCount, 0);
                break;
            }
        }
        return true;
    }
}
