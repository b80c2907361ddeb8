/*
 * Expandable list that sizes itself to the full height of all its rows by replacing the parent's
 * height limit.
 */
package com.zt.ztlibrary.View

import android.content.Context
import android.util.AttributeSet
import android.widget.ExpandableListView

/**
 * 高度自适应 可展开 ListView
 */
class AutoHeightExpandableListView: ExpandableListView {


    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Int.MAX_VALUE shr 2 is the largest size that fits MeasureSpec's size bits, and AT_MOST
        // makes the list measure every row.
        val expandSpec = MeasureSpec.makeMeasureSpec(
            Int.MAX_VALUE shr 2,
            MeasureSpec.AT_MOST
        )
        super.onMeasure(widthMeasureSpec, expandSpec)
    }
}
