/*
 * Shows an intro pager of three inflated layouts in a BGABanner, laid out under a transparent
 * status bar on API 21 and above. play records in SharePreUtils that the app has been used, opens
 * LoginActivity and finishes this screen.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.bingoogolapple.bgabanner.BGABanner

import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils

class BootPageActivity : BaseActivity() {

    private var activity : Activity? =null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boot_page)
        activity = this
        // The fullscreen layout flags and statusBarColor need API 21, so older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = option
            window.statusBarColor = Color.TRANSPARENT
        }
        initView()
    }
    private fun initView() {
        val views = ArrayList<View>()
        views.add(View.inflate(this,R.layout.bootpage_child_1,null))
        views.add(View.inflate(this,R.layout.bootpage_child_2,null))
        views.add(View.inflate(this,R.layout.bootpage_child_3,null))

        findViewById<BGABanner>(R.id.banner).setData(views)
    }

    fun play(v : View) {
        // Clears the first-use flag before navigating; finishing means Back from login does not
        // return here.
        SharePreUtils.setIsFirstUse(false)
        startActivity(Intent(this@BootPageActivity, LoginActivity().javaClass))
        finish()
    }

}
