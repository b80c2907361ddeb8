/*
 * Shows a list of strings in a transparent PopupWindow anchored below or above a view, and reports
 * which row was tapped. The constructor inflates the layout and binds an OperateListAdapter over
 * the strings. It also measures the content once and caches its natural size. showPopup uses that
 * cached height to choose the drop-down or drop-up background and the vertical offset. Item taps
 * are forwarded by position to the listener passed to setOnButtonClickListener, which must be set
 * before the first tap.
 */
package com.zt.ztmaintenance.View.widgets

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.zt.ztlibrary.View.AutoWidthListView
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.View.adapters.OperateListAdapter

class OperatePopup : PopupWindow {
    interface OnPopupItemClickListener {
        fun onItemSelected(position: Int)
    }

    private lateinit var rootLayout: FrameLayout
    private var context: Context
    /**
     * Because this is lateinit, an item click before setOnButtonClickListener has been called
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var onButtonClickListener: OnPopupItemClickListener
    private var items: List<String>
    private var popupHeight = 0
    private var popupWidth = 0

    constructor(context: Context, strList: List<String>) : super() {
        this.context = context
        this.items = strList
        initView()
    }

    private fun initView() {
        var contentView: View = LayoutInflater.from(this.context).inflate(R.layout.operate_popup_layout, null)
        var popList: AutoWidthListView = contentView.findViewById(R.id.popList)
        rootLayout = contentView.findViewById<FrameLayout>(R.id.root)!!
        var listAdapter: OperateListAdapter = OperateListAdapter(context, items)
        popList.adapter = listAdapter
        popList.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popList.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id -> onButtonClickListener.onItemSelected(position) }
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isTouchable = true
        this.isOutsideTouchable = true
        this.update()
        this.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.transparent)))
        this.contentView = contentView
        // Measuring with UNSPECIFIED in both directions gives the content its natural size before
        // it is ever shown, so showPopup can place the window without waiting for a layout pass.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        popupHeight = contentView.measuredHeight
        popupWidth = contentView.measuredWidth
        this.contentView.isFocusableInTouchMode = true
        this.contentView.isFocusable = true
    }

    fun getPopupHeight() = popupHeight


    fun showPopup(v: View, isUp: Boolean) {
        if (isUp) {
            rootLayout.setBackgroundResource(R.drawable.dropup_box)
            // Lifts the popup above the anchor by its own height plus 0.7 of dp2px(45), truncated
            // to an int. For example, a 300px popup with dp2px returning 135 gives 135 × 0.7 =
            // 94.5, which becomes 94, so the y offset is -394.
            showAsDropDown(v, 0, -(getPopupHeight() + (CommonUtils.dp2px(context, 45f) * 0.7).toInt()))
        } else {
            rootLayout.setBackgroundResource(R.drawable.dropdown_box)
            val localtion: IntArray = kotlin.IntArray(2)
            v.getLocationOnScreen(localtion)
            val screenHeight: Int = ScreenUtils.getScreenHeight()
            val statusBarHeight = if (BarUtils.isSupportNavBar()) BarUtils.getStatusBarHeight() else 0
            val desireHeight = popupHeight + statusBarHeight
            // Opens downward only when the distance from the anchor's top edge to the bottom of
            // the screen exceeds the popup height plus the status bar height, which is counted
            // only when isSupportNavBar is true. For example, with a 1920 screen, the anchor at y
            // = 1700, a 300 popup and a 60 bar, 220 is not above 360, so the popup flips upward.
            if (screenHeight - localtion.component2() > desireHeight) {
                showAsDropDown(v, 0, 0)
            } else {//上弹
                rootLayout.setBackgroundResource(R.drawable.dropup_box)
                showAsDropDown(v, 0, -(getPopupHeight() + (CommonUtils.dp2px(context, 45f) * 0.7).toInt()))
            }
        }
    }

    public fun setOnButtonClickListener(clickListener: OnPopupItemClickListener) {
        onButtonClickListener = clickListener
    }

}
