package com.zt.ztmaintenance.View.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration

/**
 * A floating button the user can drag inside its parent. A touch that moves less than the touch
 * slop is a click; a longer move drags the button and does not click.
 */
class DragFloatActionButton @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WordImageView(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - lastX
                val dy = event.rawY - lastY
                if (dragging || Math.hypot(dx.toDouble(), dy.toDouble()) >= touchSlop) {
                    dragging = true
                    val p = parent as View
                    x = (x + dx).coerceIn(0f, maxOf(0, p.width - width).toFloat())
                    y = (y + dy).coerceIn(0f, maxOf(0, p.height - height).toFloat())
                    lastX = event.rawX
                    lastY = event.rawY
                }
            }
            MotionEvent.ACTION_UP -> if (!dragging) performClick()
        }
        return true
    }
}
