/*
 * Collects four star ratings and optional feedback for the MissionBean passed in the intent, and
 * submits them through MaintMissionDetailViewModel. onCreate sets the layout and then calls
 * registerLoginOutReceiver, which gets the view model and mission, builds the top bar, subscribes
 * to taskResult through showForceLogoutDialog and wires the submit button. On submit, every rating
 * must be nonzero, with the first zero one prompting the user; otherwise a loading dialog opens
 * and the evaluation is sent. Any later taskResult emission closes the dialog, returns result 1001
 * and finishes the screen.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.View.EditViewWithCharIndicate
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.ViewModels.MaintMissionDetailViewModel
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class EvaluationActivity : BaseActivity(), View.OnClickListener {
    private var tag: String="FaultDetailsActivity"
    private lateinit var mAct: Activity
    private var items = arrayListOf<String>()
    private lateinit var maintMissionModel: MaintMissionDetailViewModel
    /**
     * Sent back to the caller with setResult when the view model reports a submission result, so
     * the caller can match on 1001.
     */
    private var resultCode=1001
    private lateinit var missionBean: MissionBean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_evaluation)
        registerLoginOutReceiver()
    }

    private fun registerLoginOutReceiver() {
        mAct = this
        maintMissionModel = ViewModelProviders.of(this).get(MaintMissionDetailViewModel::class.java)
        // The mission must arrive as a Serializable extra under "missionBean"; a missing extra
        // makes this non-null cast throw before the screen is set up.
        missionBean=intent.getSerializableExtra("missionBean") as MissionBean
        findViewById<TopBarSwitch>(R.id.topBar)
                .inflateTextCenter(object : TopBarClickAdapter() {
                    override fun onBackClick(v: View?) {

                    }

                    override fun onLeftClick(v: View?) {
                        finish()
                    }
                }).apply {
                    this.text = "请对本次任务进行评价"
                    this.setTextColor(this@EvaluationActivity.resources.getColor(R.color.black))
                }

        val topBarSwitch = findViewById<TopBarSwitch>(R.id.topBar)
        (topBarSwitch.inflateIcons(intArrayOf(1, 0, 0, 0))[0]["icon"]!! as TextView).setBackgroundResource(R.drawable.icon_back_bule)
        // The result observer is registered here, before the submit button is wired, so no
        // submission can finish unobserved.
        showForceLogoutDialog()
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(this)
    }   /**
     * 监听点击事件
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.btnSubmit -> {
                // A tap that CommonUtils.isFastDoubleClick reports as a quick repeat is dropped,
                // so a burst of taps sends one evaluation.
                if (!CommonUtils.isFastDoubleClick()) {
                    // rating is a float and toInt truncates, so 3.5 stars becomes 3 and 0.5
                    // becomes 0, which counts as not rated below.
                    val companyStar = findViewById<MaterialRatingBar>(R.id.mr_company_star).rating.toInt()
                    val maintenanceStar = findViewById<MaterialRatingBar>(R.id.mr_server_star).rating.toInt()
                    val arriveStar = findViewById<MaterialRatingBar>(R.id.mr_arrive_time_star).rating.toInt()
                    val satisfyStar = findViewById<MaterialRatingBar>(R.id.mr_satisfy_star).rating.toInt()
                    // Only the first unrated bar is reported; with company and satisfaction both
                    // at 0, just the technician prompt appears.
                    when {
                        companyStar==0 -> {
                            ToastUtils.showShort("请评价维修技工")
                        }
                        maintenanceStar==0 -> {
                            ToastUtils.showShort("请评价服务态度")
                        }
                        arriveStar==0 -> {
                            ToastUtils.showShort("请评价完成时效")
                        }
                        satisfyStar==0 -> {
                            ToastUtils.showShort("请评价满意程度")
                        }
                        else -> {
                            val feedback = findViewById<EditViewWithCharIndicate>(R.id.feedback).inputText
                            CommonUtils.showLoadingProgress(mAct, "正在提交...")
                            val evaluationInfo= MissionBean.EvaluationInfoBean()
                            // Each score is stored as text, for example 4 stars becomes "4".
                            evaluationInfo.maint_tec=companyStar.toString()
                            evaluationInfo.service=maintenanceStar.toString()
                            evaluationInfo.completion_time=arriveStar.toString()
                            evaluationInfo.satisfaction=satisfyStar.toString()
                            evaluationInfo.feedback=feedback
                            // The evaluation is attached only to this activity's copy of the
                            // mission; setResult below returns no intent data.
                            missionBean.evaluation_info=evaluationInfo
                            maintMissionModel.submitEvaluation(missionBean.task_type,missionBean.task_id,evaluationInfo)
                        }
                    }
                }
            }
        }
    }


    /**
     * 监听评价提交结果
     */
    private fun showForceLogoutDialog() {
        // The emitted string is ignored, so every emission, null included, closes the dialog, sets
        // the result and finishes the activity.
        maintMissionModel.taskResult.observe(this, Observer { _: String? ->
            CommonUtils.dismissLoadingProgress()
            setResult(resultCode)
            finish()
        })
    }

}
