/*
 * Shows the details of one annual elevator inspection. The record arrives whole as an
 * InspectionBean in the launching intent's "bean" extra. onCreate builds the title bar, then
 * registerLoginOutReceiver gets the view model, attaches a list observer and copies the bean's
 * fields into text views. The only derived value is the day count between now and inspection_date,
 * shown either as overdue days or as days remaining.
 */
package com.zt.ztmaintenance.activity.inspection

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.blankj.utilcode.util.TimeUtils
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.InspectionBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.ViewModels.InspectionViewModel
import com.zt.ztmaintenance.activity.BaseActivity

import java.text.SimpleDateFormat

//电梯年检详情
class ElevatorAnnualInspectionInfoActivity : BaseActivity() {
    private lateinit var mAct: Activity
    private lateinit var inspectionViewModel: InspectionViewModel
    /**
     * Read from the intent once and never reassigned; every displayed field comes from it, not
     * from the observed list.
     */
    private lateinit var bean: InspectionBean
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.annual_inspection_info)
        mAct = this

        findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onBackClick(view: View?) {

            }
        }).apply {
            setText("电梯年检详情")
            setTextColor(resources.getColor(R.color.black))
        }
        findViewById<TopBarSwitch>(R.id.topBar).setBottomLineVisibility(0)
        // The first entry's "icon" view is cast to TextView to take the back arrow, and !! throws
        // if that key is missing.
        val topLeft = findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 0))
        (topLeft[0]["icon"]!! as TextView).setBackgroundResource(R.drawable.icon_back_bule)
        // Runs after setContentView, since every findViewById inside it needs the inflated layout.
        registerLoginOutReceiver()
    }

    private fun registerLoginOutReceiver() {
        inspectionViewModel = ViewModelProviders.of(this).get(InspectionViewModel::class.java)
        showForceLogoutDialog()
        // Precondition: the caller must put an InspectionBean under "bean"; a missing extra makes
        // this cast throw during onCreate.
        bean = intent.getSerializableExtra("bean") as InspectionBean


        //地址

        findViewById<TextView>(R.id.tv_address).text = bean.elev_city + bean.elev_county + bean.project_area_name + bean.elev_house_name + bean.elev_code
        //设备编号
        findViewById<TextView>(R.id.tv_equipment_code).text = bean.elev_equipment_code
        //地址编号
        findViewById<TextView>(R.id.tv_address_code).text = bean.elev_heading_code
        //维保单位
        findViewById<TextView>(R.id.tv_maint_company_name).text = bean.maint_company_name
        //使用单位
        findViewById<TextView>(R.id.tv_property_company_name).text = bean.use_comp_name

        //逾期天数
        if (!TextUtils.isEmpty(bean.inspection_date)) {
            //计算逾期天数
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            // Despite the name, the result is in days, because the unit passed is one day in
            // milliseconds (86,400,000); a date in the past gives a negative value.
            val milliseconds = TimeUtils.getTimeSpanByNow(TimeUtils.string2Millis(bean.inspection_date, simpleDateFormat), 1000 * 60 * 60 * 24)
            if (milliseconds < 0) {
                findViewById<TextView>(R.id.tv_day).text = "逾期天数"
                val string = milliseconds.toString()
                // Drops the minus sign: a date three days back gives -3, the string "-3", and
                // substring(1) leaves "3", shown as "3天".
                findViewById<TextView>(R.id.tv_day_num).text = string.substring(1, string.length) + "天"
            } else {
                // Zero and positive values land here, so a date today or later shows the days
                // still left.
                findViewById<TextView>(R.id.tv_day).text = "临期天数"
                findViewById<TextView>(R.id.tv_day_num).text = milliseconds.toString() + "天"
            }

        }
        //维保人员
        findViewById<TextView>(R.id.tv_maint_staff).text = bean.maint_staff_name
        //年检单位
        findViewById<TextView>(R.id.tv_inspection_unit).text = bean.inspection_unit
        //年检单位代码
        findViewById<TextView>(R.id.tv_inspection_unit_code).text = bean.inspection_unit_code
        //年检日期
        findViewById<TextView>(R.id.tv_inspection_date).text = bean.inspection_date
        //年检类型
        findViewById<TextView>(R.id.tv_inspection_type).text = bean.inspection_type
        //年检结论
        findViewById<TextView>(R.id.tv_inspection_conclusion).text = bean.inspection_conclusion
        //年检报告数量
        findViewById<TextView>(R.id.tv_inspection_report_num).text = bean.inspection_report_num
        //下次年检日期
        findViewById<TextView>(R.id.tv_next_inspection_date).text = bean.next_inspection_date

    }

    private fun showForceLogoutDialog() {
        inspectionViewModel.inspectionList.observe(this, InspectionListObserver)
    }

    /**
     * A single shared object holding no reference to the activity; each update is passed to
     * onInspectionsChanged, whose body is empty, so updates leave the screen unchanged.
     */
    private object InspectionListObserver : Observer<List<InspectionBean>> {
        override fun onChanged(list: List<InspectionBean>?) {
            onInspectionsChanged(list)
        }

        fun onInspectionsChanged(list: List<InspectionBean>?) {
        }

    }
}
