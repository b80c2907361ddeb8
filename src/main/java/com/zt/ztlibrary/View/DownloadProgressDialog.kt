/*
 * Shows a centered dialog that the user cannot cancel, into which callers write download progress.
 * updateProgress and showDownloadFailed write to views from the layout set in onCreate, so they
 * are meant to be called after the dialog is shown.
 */
package com.zt.ztlibrary.View

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import com.zt.ztlibrary.R
import kotlinx.android.synthetic.main.dialog_download.*
import java.util.Locale

class DownloadProgressDialog (context: Context) :
    Dialog(context, R.style.dialog_call){
    private var mediaType = "voice"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_download)
        setCancelable(false)
        centerWindow()    }

    private fun centerWindow() {
        window?.let {
            it.attributes.apply {
                gravity = Gravity.CENTER
            }
        }
    }
    @SuppressLint("SetTextI18n")
    fun updateProgress(progressPercent: Float, currentSize: Long) {
        tv_title.text = "更新中....."
        // progressPercent is a fraction: 0.456 → 45 after truncation, shown as "45%" and set on
        // the bar.
        val i = (progressPercent * 100).toInt()
        val s = "$i%"
        // Converts bytes to megabytes with two decimals, e.g. 5242880 → "5.00M".
        tv_size.text = String.format(Locale.CHINA, "%.2fM", currentSize / 1024f / 1024f)

        tv_percent.text = s
        pb_apk.progress = i
    }

    @SuppressLint("SetTextI18n")
    fun showDownloadFailed() {
        tv_title.text = "更新失败，请退出重试"
    }
}
