/*
 * Builds a horizontal, right-aligned bar of text buttons and forwards each tap to one listener as
 * the index of the tapped name in the list given to setButtons. With four or more names, only the
 * first three become buttons and the rest go into an OperatePopup opened from a more icon.
 * Selections in that popup are shifted so the listener still sees the original indices. setButtons
 * must run before any tap, and setOnButtonClickListener must be called before the first tap
 * because the listener is lateinit.
 */
package com.zt.ztmaintenance.View.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils

class ListBottomOperateLayout : LinearLayout, View.OnClickListener {

    private lateinit var mContext: Context
    private var anchorTop: Boolean = false
    private lateinit var popupWindow: OperatePopup
    private lateinit var onButtonClickListener: OperatePopup.OnPopupItemClickListener
    private var showBorder: Boolean = true
    private var isMoreEnabled: Boolean = true
    private val allNames: ArrayList<String> = ArrayList()
    private val showList: ArrayList<String> = ArrayList()
    private val moreList: ArrayList<String> = ArrayList()
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    /**
     * A null context fails right away at the !! below. The bar is 45dp tall with 8dp padding on
     * every side.
     */
    private fun init(context: Context?, attrs: AttributeSet?) {
        mContext = context!!
        orientation = HORIZONTAL
        val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(mContext, 45f))
        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        layoutParams = lp
        setPadding(
            CommonUtils.dp2px(mContext, 8f),
            CommonUtils.dp2px(mContext, 8f),
            CommonUtils.dp2px(mContext, 8f),
            CommonUtils.dp2px(mContext, 8f))
    }

    /**
     * 按钮数量4个及以上时： 显示前3个和一个更多（更多显示剩下的）
     * anchorTop：(菜单在上方还是下方)
     */
    fun setButtons(btnNames: List<String>) {
        setButtons(btnNames, showBorder, false)
    }

    fun setButtons(btnNames: List<String>, anchorTop: Boolean) {
        setButtons(btnNames, showBorder, anchorTop)
    }

    /**
     * Each call rebuilds everything: the stored names, both split lists, the popup when needed and
     * every child view, so calling it again replaces the previous buttons.
     */
    fun setButtons(btnNames: List<String>, showBorder: Boolean, anchorTop: Boolean) {
        allNames.clear()
        allNames.addAll(btnNames)
        this.showBorder = showBorder
        this.anchorTop = anchorTop
        this.showList.clear()
        moreList.clear()
        if (btnNames.size >= 4) {
            showList.addAll(btnNames.subList(0, 3))
            showList.add("更多")
            moreList.addAll(btnNames.subList(3, btnNames.size))
            // A fresh popup holding the overflow names is created on each call that passes four or
            // more names.
            popupWindow = OperatePopup(mContext, moreList)
            popupWindow.setOnButtonClickListener(object : OperatePopup.OnPopupItemClickListener {
                override fun onItemSelected(position: Int) {
                    // Maps a popup position back to the full list. showList.size - 1 is 3 here, so
                    // with six names, popup position 1 reports index 4, the fifth name.
                    onButtonClickListener.onItemSelected(showList.size - 1 + position)
                    popupWindow.dismiss()
                }
            })
        } else {
            showList.addAll(btnNames)
        }

        removeAllViews()
        // Buttons are inserted at child index 0, so the list order is reversed on screen: for [A,
        // B, C] the children end up as C, B, A, and the first name sits at the right edge.
        for (i in 0 until showList.size) {
            addButton(showList[i], i)
        }
    }

    /**
     * tag is the entry's index in showList, and it is the value onClick forwards.
     */
    private fun addButton(name: String, tag: Int) {
            if (name != "更多") {
                val button = TextView(mContext)
                val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dp2px(mContext, 32f))
                lp.gravity = Gravity.CENTER
                lp.leftMargin = CommonUtils.dp2px(mContext, 8f)
                val background = ContextCompat.getDrawable(mContext, R.drawable.shape_round_corner14_blue_stroke_bg)
                val color = ContextCompat.getColor(mContext, R.color.main_color_blue)
                button.text = name
                button.textSize = 13f
                button.setTextColor(color)
                button.background = background

                button.layoutParams = lp
                button.gravity = Gravity.CENTER
                button.setPadding(CommonUtils.dp2px(mContext, 16f), 0, CommonUtils.dp2px(mContext, 16f), 0)
                button.tag = tag
                button.setOnClickListener(this)
                addView(button, 0)
            } else {
                // For the more entry, a weight-1 spacer and then the icon are both inserted at
                // index 0. The icon therefore lands at the far left, and the spacer pushes the
                // text buttons to the right.
                val v = View(mContext)
                val param = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT)
                param.weight = 1.0f
                v.layoutParams = param
                addView(v, 0)

                val img = ImageView(mContext)
                val imgLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                imgLp.leftMargin = CommonUtils.dp2px(mContext, 10f)
                img.layoutParams = imgLp
                img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_more))
                img.setOnClickListener(this)
                img.tag = tag
                addView(img, 0)
            }
    }

    /**
     * Tags 0 to 2 go straight to the listener as their index. With four or more names, tag 3
     * belongs to the more icon, so it opens the overflow popup from that icon, passing anchorTop
     * along.
     */
    override fun onClick(v: View?) {
        val tag = v?.tag

        if (tag == 0) {
            onButtonClickListener.onItemSelected(tag as Int)
        } else if (tag == 1) {
            onButtonClickListener.onItemSelected(tag as Int)
        } else if (tag == 2) {
            onButtonClickListener.onItemSelected(tag as Int)
        } else if (tag == 3) {
            if (allNames.size >= 4) {
                popupWindow.showPopup(v, anchorTop)
            } else {
                onButtonClickListener.onItemSelected(tag as Int)
            }
        }
    }

    fun setOnButtonClickListener(clickListener: OperatePopup.OnPopupItemClickListener) {
        this.onButtonClickListener = clickListener
    }

}
