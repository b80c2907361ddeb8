/*
 * Shows summary figures for one elevator: run time, trip, door-opening and bending counts, and
 * distance travelled. Setup reads the two codes from the intent and subscribes to the view model's
 * statistics LiveData. It then shows a progress dialog and requests statistics for lower_code. The
 * observer dismisses the dialog and writes each figure into its text view. Run time is shown in
 * days when lower_code contains "MX"; otherwise the value is treated as seconds and shown as whole
 * hours.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.ElevatorStatisticsBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.ViewModels.ProjectsViewModel
import kotlinx.android.synthetic.main.activity_elevator_statistics.*
import java.math.RoundingMode
import java.text.DecimalFormat

class ElevatorStatisticsActivity : BaseActivity() {
    private var tag = "MaintainRecordsActivity"
    /**
     * Used both as the request key and to choose the unit of the run time.
     */
    private var lowerCode = ""
    private var elevatorCode = ""
    private lateinit var projectsViewModel: ProjectsViewModel
    private lateinit var activity: Activity
    private lateinit var statisticsBean:ElevatorStatisticsBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_elevator_statistics)
        registerLoginOutReceiver()
    }

    private fun registerLoginOutReceiver() {
        activity = this
        lowerCode = intent.getStringExtra("lower_code")
        elevatorCode = intent.getStringExtra("elev_equipment_code")
        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            // The back icon has no action on this screen.
            override fun onBackClick(v: View) {}
        }).run {
            text = "统计信息"
        }
        projectsViewModel = ViewModelProviders.of(this).get(ProjectsViewModel::class.java)
        showForceLogoutDialog()
        CommonUtils.showLoadingProgress(activity, "正在获取统计信息...")
        projectsViewModel.loadElevatorStatistics(lowerCode)
    }


    private fun showForceLogoutDialog() {
        projectsViewModel.getElevatorStatisticsLiveData().observe(
            this,
            Observer<ElevatorStatisticsBean> {
                CommonUtils.dismissLoadingProgress()
                statisticsBean = it
                // An empty run time leaves the view's existing text as it is.
                if (!TextUtils.isEmpty(statisticsBean.operation_time)) {
                    if (lowerCode.contains("MX")) {
                        //编码含 MX 时运行时长以天为单位，否则以秒为单位
                        operation_time.text = statisticsBean.operation_time + "天"
                    } else {
                        // Integer division truncates the hours: 7199 seconds gives 1 hour. toInt
                        // throws NumberFormatException if the text is not a whole number.
                        operation_time.text = (statisticsBean.operation_time.toInt() / 3600).toString() + "小时"
                    }
                }


                operation_times.text = statisticsBean.operation_times.toString() + "次"
                opening_times.text = statisticsBean.opening_times.toString() + "次"
                bending_times.text = statisticsBean.bending_times.toString() + "次"
                if (!TextUtils.isEmpty(statisticsBean.operating_distance)) {
                    // The pattern always gives two decimals, rounding half up: 3.456 becomes 3.46
                    // and 1.5 becomes 1.50.
                    val decimalFormat = DecimalFormat("0.00")
                    decimalFormat.roundingMode = RoundingMode.HALF_UP
                    Operating_distance.text =
                        decimalFormat.format(statisticsBean.operating_distance.toDouble()) + "米"
                }
            })
    }
}
