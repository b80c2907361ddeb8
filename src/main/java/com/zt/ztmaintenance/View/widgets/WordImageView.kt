package com.zt.ztmaintenance.View.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image-only button whose placeholder art carries a word: the content description is drawn
 * over the image, white with a dark outline so that it reads on any colour. The word follows the
 * view, so it is hidden whenever the button is.
 */
open class WordImageView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private val maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)

    override fun setContentDescription(contentDescription: CharSequence?) {
        super.setContentDescription(contentDescription)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val word = contentDescription?.toString()
        if (word.isNullOrEmpty()) return
        paint.textSize = minOf(maxTextSize, height * 0.5f, width * 0.8f / word.length)
        val y = height / 2f - (paint.descent() + paint.ascent()) / 2
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = paint.textSize / 5
        paint.color = Color.BLACK
        canvas.drawText(word, width / 2f, y, paint)
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        canvas.drawText(word, width / 2f, y, paint)
    }
}
