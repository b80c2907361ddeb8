package com.zt.ztmaintenance.View.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A round bubble level. The bubble sits in the centre when the device lies flat and reaches the
 * rim at 90 degrees of tilt.
 */
class LevelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    // The bubble offset as a fraction (-1..1) of the room between the bubble and the rim.
    private var bubbleX = 0f
    private var bubbleY = 0f

    /** roll and pitch in radians. */
    fun updateAngles(roll: Double, pitch: Double) {
        var x = roll / (Math.PI / 2)
        var y = pitch / (Math.PI / 2)
        val length = Math.hypot(x, y)
        if (length > 1) {
            x /= length
            y /= length
        }
        bubbleX = x.toFloat()
        bubbleY = y.toFloat()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val radius = minOf(cx, cy) - 2
        val bubbleRadius = radius / 6
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 3f
        paint.color = Color.GRAY
        canvas.drawCircle(cx, cy, radius, paint)
        canvas.drawCircle(cx, cy, bubbleRadius, paint)
        paint.style = Paint.Style.FILL
        paint.color = Color.GREEN
        val room = radius - bubbleRadius
        canvas.drawCircle(cx + bubbleX * room, cy + bubbleY * room, bubbleRadius, paint)
    }
}
