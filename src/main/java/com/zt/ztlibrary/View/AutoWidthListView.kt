/*
 * List view whose width is set to its widest item plus horizontal padding, found by asking the
 * adapter for every row and measuring it.
 */
package com.zt.ztlibrary.View

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ListView

class AutoWidthListView: ListView {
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

    /**
     * The parent's width spec is ignored; e.g. a widest item of 120px with 8px padding on each
     * side gives an exact width of 136px.
     */
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                maxWidthOfChildren + paddingLeft + paddingRight,
                MeasureSpec.EXACTLY
            ), heightMeasureSpec
        )
    }

    /**
     * 获取ListView中最大的item项宽度
     */
    private // 取得listView的适配器
    val maxWidthOfChildren: Int
        private get() {
            var maxWidth = 0
            var view: View? = null
            val adapter = adapter
            val len = adapter.count
            // One view is reused as the convertView across rows, so only its measured width is
            // kept from each pass.
            for (i in 0 until len) {
                view =
                    getAdapter().getView(i, view, this@AutoWidthListView)
                // Passing the UNSPECIFIED constants lets each row report its natural width without
                // a limit.
                view.measure(
                    MeasureSpec.UNSPECIFIED,
                    MeasureSpec.UNSPECIFIED
                )
                if (view!!.measuredWidth > maxWidth) {
                    maxWidth = view.measuredWidth
                }
            }
            return maxWidth
        }
}
