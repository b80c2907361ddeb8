package com.zt.ztmaintenance.View.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A compass dial. setVal takes the azimuth in degrees (0 = north); the dial turns so that north
 * points north, and the heading is written in the middle.
 */
class ChaosCompassView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var azimuth = 0f

    fun setVal(value: Float) {
        azimuth = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val cx = width / 2f
        val cy = height / 2f
        val radius = minOf(cx, cy) - 2
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = radius / 6
        paint.strokeWidth = 3f
        paint.color = Color.DKGRAY
        // The fixed pointer at the top marks the heading.
        canvas.drawLine(cx, cy - radius, cx, cy - radius * 0.75f, paint)
        canvas.save()
        canvas.rotate(-azimuth, cx, cy)
        paint.style = Paint.Style.STROKE
        canvas.drawCircle(cx, cy, radius, paint)
        repeat(12) {
            canvas.drawLine(cx, cy - radius, cx, cy - radius * 0.9f, paint)
            canvas.rotate(30f, cx, cy)
        }
        paint.style = Paint.Style.FILL
        val labels = arrayOf("北", "东", "南", "西")
        for (i in labels.indices) {
            paint.color = if (i == 0) Color.RED else Color.DKGRAY
            canvas.drawText(labels[i], cx, cy - radius * 0.65f, paint)
            canvas.rotate(90f, cx, cy)
        }
        canvas.restore()
        paint.color = Color.DKGRAY
        canvas.drawText("${azimuth.toInt()}°", cx, cy + paint.textSize / 3, paint)
    }
}
