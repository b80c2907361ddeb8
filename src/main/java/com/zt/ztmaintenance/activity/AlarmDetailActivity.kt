/*
 * Shows the fault description and photos of a MissionBean passed in the intent under
 * waitAcceptMissionBean. The photo field is a comma-separated string, split into URLs and shown in
 * a read-only image grid whose delete listener does nothing. When the bean has no fault_describe,
 * neither the text nor the grid is filled.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.ImageGridAdapter
import kotlinx.android.synthetic.main.activity_alarm_detail.*

class AlarmDetailActivity : BaseActivity() {
    private var TAG = "AlarmDetailActivity"
    private lateinit var missionBean: MissionBean
    // Filled once in initViews; the grid adapter receives this list.
    private val photoUrls: ArrayList<String> = ArrayList()
    private lateinit var hostActivity: Activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_detail)
        initViews()
    }

    private fun initViews() {
        hostActivity = this
        val textView = topBar!!.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {}
        })
        textView.text = "告警明细"
        textView.setTextColor(ContextCompat.getColor(hostActivity, R.color.FC33))
        val icon = topBar!!.inflateIcons(intArrayOf(1, 0, 0, 0)).get(0) as Map<String, View>
        val btnBack = icon["icon"]!! as TextView
        btnBack.setBackgroundResource(R.drawable.icon_back_bule)
        // The cast requires the extra to be present and to be a MissionBean.
        missionBean = intent.getSerializableExtra("waitAcceptMissionBean") as MissionBean
        if (missionBean.fault_describe != null) {
            missionContent.setText(missionBean.fault_describe.describe_detail)
            val photo_url = missionBean.fault_describe.describe_photo_url
            // Empty pieces are dropped, so "a.jpg,,b.jpg," yields two URLs, a.jpg and b.jpg,
            // rather than four entries.
            photoUrls.addAll(photo_url.split(",").filter { it.isNotEmpty() })
            // EmptyImageClickListener ignores delete clicks, so photos cannot be removed from this
            // grid.
            val picGridAdapter = ImageGridAdapter(this@AlarmDetailActivity, photoUrls, false, EmptyImageClickListener)
            imgGrid.adapter = picGridAdapter
        }
    }

}
