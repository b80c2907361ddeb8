/*
 * Shows a custom toast with an optional title, message and status icon. show() has buildView place
 * a fresh TipToast in the shared companion field. It then displays the toast only if the build
 * produced a new toast with a view attached. buildView prints and swallows any failure, so a
 * failed build shows nothing.
 */
package com.zt.ztlibrary.View

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.zt.ztlibrary.R

class TipToast(context: Context?) : Toast(context) {


    companion object ApproveNoticeStyle {
        /**
         * Holds the most recent toast and is replaced on every show() call.
         */
        private lateinit var toast: TipToast

        // 提示图标类型
        val typeSuccess = "0"
        /**
         * These codes are compared with imgType in buildView; any other value leaves the layout's
         * own icon.
         */
        val typeDefeat = "1"
        val typeAwait = "2"

        /**
         *  添加 Toast 提示
         * @param context 上下文
         * @param title 提示标题 如果为空返回gone
         * @param content 提示内容 如果为空返回gone
         * @param imgType 当前类型对应 [typeSuccess] [typeDefeat] [typeAwait]
         */
        fun show(context: Context?, title: String, content: String, imgType: String) {
            // Captured so that a build which throws before assigning toast can be detected by
            // identity below.
            val previous = if (::toast.isInitialized) toast else null
            buildView(context, title, content, imgType)
            // E.g. if a first call fails during construction, toast is never initialised and the
            // method returns; if a failure comes after construction, the view is still null and it
            // also returns.
            if (!::toast.isInitialized || toast === previous || toast.view == null) return
            toast.duration = LENGTH_SHORT
            toast.show()
        }

        private fun buildView(
            context: Context?,
            title: String,
            content: String,
            imgType: String
        ) {
            try {
                // Assigned first, so a throw after this line still leaves a new toast without a
                // view.
                toast = TipToast(context)
                val view =
                    LayoutInflater.from(context)
                        .inflate(R.layout.customer_tip_toast, null)
                val root = view.findViewById<LinearLayout>(R.id.root)
                val icon = view.findViewById<ImageView>(R.id.icon)
                val titleTv = view.findViewById<TextView>(R.id.title)
                val tipMsg = view.findViewById<TextView>(R.id.tipMsg)

                if (imgType == typeSuccess) {
                    icon.setImageDrawable(
                        ContextCompat.getDrawable(
                            context!!,
                            R.drawable.icon_succeed_toast
                        )
                    )
                } else if (imgType == typeDefeat) {
                    icon.setImageDrawable(
                        ContextCompat.getDrawable(
                            context!!,
                            R.drawable.icon_defeat
                        )
                    )
                } else if (imgType == typeAwait) {
                    icon.setImageDrawable(
                        ContextCompat.getDrawable(
                            context!!,
                            R.drawable.icon_await
                        )
                    )
                }
                titleTv.text = title
                tipMsg.text = content

                // An empty title or content is hidden instead of shown blank.
                if (TextUtils.isEmpty(title)) {
                    titleTv.visibility = View.GONE
                }

                if (TextUtils.isEmpty(content)) {
                    tipMsg.visibility = View.GONE
                }

                toast.view = view
                // FILL gravity stretches the toast in both directions; 70 is the vertical offset.
                toast.setGravity(Gravity.FILL, 0, 70)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
