// Stand-in for SuspensionIndexBar's SuspensionDecoration (library not served): a title bar with the section tag
// above the first item of each section, and the current section's title pinned at the top of the list.
package com.mcxtzhang.indexlib.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mcxtzhang.indexlib.IndexBar.a.b;

import java.util.List;

public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private final Paint bg = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<? extends b> datas;
    private int titleHeight;
    private int headerViewCount;

    public SuspensionDecoration(Context context, List<? extends b> datas) {
        this.datas = datas;
        titleHeight = (int) (30 * context.getResources().getDisplayMetrics().density);
        bg.setColor(0xFFEEEEEE);
        text.setColor(0xFF999999);
        text.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** setColorTitleBg */
    public SuspensionDecoration b(int color) {
        bg.setColor(color);
        return this;
    }

    /** setmTitleHeight */
    public SuspensionDecoration a(int titleHeight) {
        this.titleHeight = titleHeight;
        return this;
    }

    /** setHeaderViewCount */
    public SuspensionDecoration c(int headerViewCount) {
        this.headerViewCount = headerViewCount;
        return this;
    }

    /** setmDatas */
    public SuspensionDecoration a(List<? extends b> datas) {
        this.datas = datas;
        return this;
    }

    /** The section title of the item at this adapter position, if a new section starts there, else null. */
    private String title(int position) {
        int i = position - headerViewCount;
        if (i < 0 || i >= datas.size() || datas.get(i).getSuspensionTag() == null) return null;
        return i == 0 || !datas.get(i).getSuspensionTag().equals(datas.get(i - 1).getSuspensionTag()) ? datas.get(i).getSuspensionTag() : null;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, title(parent.getChildAdapterPosition(view)) != null ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int n = 0; n < parent.getChildCount(); n++) {
            View child = parent.getChildAt(n);
            String title = title(parent.getChildAdapterPosition(child));
            if (title != null) drawTitle(c, parent, child.getTop() - titleHeight, title);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) return;
        int i = parent.getChildAdapterPosition(parent.getChildAt(0)) - headerViewCount;
        // The pinned title always sits at the top padding. The library's decoration pushes it
        // upward as the next section's title reaches it; this stub has no such push.
        if (i >= 0 && i < datas.size() && datas.get(i).getSuspensionTag() != null) drawTitle(c, parent, parent.getPaddingTop(), datas.get(i).getSuspensionTag());
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String title) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, bg);
        c.drawText(title, parent.getPaddingLeft() + titleHeight / 3f, top + titleHeight / 2f - (text.ascent() + text.descent()) / 2, text);
    }
}
