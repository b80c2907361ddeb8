/*
 * Tip text view whose background shape and text colour are chosen by two integer XML attributes,
 * each an index into a fixed table. Construction reads the attributes, applies fixed padding, then
 * resolves both colours; the colours are applied only during construction.
 */
package com.zt.ztlibrary.View

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zt.ztlibrary.R
import com.zt.ztlibrary.network.DeviceUtils

/**
 * 不同配置类型的提示语背景
 */
class ColorfulBgTips: TextView {

    private var context: Context? = null


    /**
     * Indexed by tipsTextBgType; valid values are 0 to 2.
     */
    private val textColors = intArrayOf(
        R.color.main_color_orange,
        R.color.main_color_red,
        R.color.main_color_green
    )

    /**
     * Indexed by tipsBgType; valid values are 0 to 2.
     */
    private val backgrounds = intArrayOf(
        R.drawable.shape_round_corner12_orange_light_bg,
        R.drawable.shape_round_corner12_red_light_bg,
        R.drawable.shape_round_corner12_red_light_bg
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

        val a = context?.obtainStyledAttributes(attrs, R.styleable.ColorfulBgTips, 0, 0)
        // A missing attribute yields -1, which applyColors treats as the default.
        val bgColor =
            a?.getInt(R.styleable.ColorfulBgTips_tipsBgType, -1)
        val textColor =
            a?.getInt(R.styleable.ColorfulBgTips_tipsTextBgType, -1)
        // Padding is 12dp horizontally and 2dp vertically, converted to pixels.
        setPadding(
            DeviceUtils.dp2px(context, 12f),
            DeviceUtils.dp2px(context, 2f),
            DeviceUtils.dp2px(context, 12f),
            DeviceUtils.dp2px(context, 2f),
        )

        applyColors(bgColor!!, textColor!!)

        a?.recycle()
    }

    private fun applyColors(bgType: Int, textType: Int) {
        // A negative type gives a transparent background, e.g. -1 when tipsBgType is absent; 1
        // picks the red light shape.
        if (bgType < 0) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent))
        } else {
            background = ContextCompat.getDrawable(getContext(), backgrounds[bgType])
        }

        // A negative type falls back to the FC33 colour.
        if (textType < 0) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.FC33))
        } else {
            setTextColor(ContextCompat.getColor(getContext(), textColors[textType]))
        }

    }



}
