/*
 * Button with a rounded stroke background and matching text colour, each picked from a three-entry
 * table by an XML attribute read once at construction.
 */
package com.zt.ztlibrary.View

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import androidx.core.content.ContextCompat
import com.zt.ztlibrary.R

/**
 * 不同配置类型的圆角按钮样式
 */
class RoundCornerBtn: Button {

    private var context: Context? = null

    /**
     * Indexed by btnTextBgColor, 0 to 2.
     */
    private val textColors = intArrayOf(
        R.color.FC33,
        R.color.main_color_blue,
        R.color.main_color_green
    )

    /**
     * Indexed by btnRoundBgColor, 0 to 2.
     */
    private val backgrounds = intArrayOf(
        R.drawable.shape_round_corner14_gray_stroke_bg,
        R.drawable.shape_round_corner14_blue_stroke_bg,
        R.drawable.shape_round_corner14_green_stroke_bg
    )

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        initAttrs(context, attrs)
    }

    constructor(context: Context?) : this(context, null as AttributeSet?)

    private fun initAttrs(context: Context?, attrs: AttributeSet?) {
        this.context = context

        val a = context?.obtainStyledAttributes(attrs, R.styleable.RoundCornerBtn, 0, 0)
        // Absent attributes default to 0, which gives the gray stroke and FC33 text.
        val bgColor =
            a?.getInt(R.styleable.RoundCornerBtn_btnRoundBgColor, 0)
        val textColor =
            a?.getInt(R.styleable.RoundCornerBtn_btnTextBgColor, 0)

        applyColors(bgColor!!, textColor!!)

        a?.recycle()
    }

    /**
     * Both values index the tables directly, so e.g. a background of 1 with text 2 gives a blue
     * stroke with green text.
     */
    private fun applyColors(bgType: Int, textType: Int) {
        setTextColor(ContextCompat.getColor(context!!, textColors[textType]))
        background = ContextCompat.getDrawable(context!!, backgrounds[bgType])
    }



}
