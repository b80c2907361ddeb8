/*
 * Lets the signed-in user file a request to give back an assigned task, using two server calls
 * chained through LiveData. The task comes in as a serialized MissionBean extra, and the team name
 * comes from user-info JSON saved in preferences. Confirm sends the typed reason to
 * RevokeApprovalViewModel. When that succeeds, a second call on MissionViewModel rewrites the
 * task's handler list. Only the result of that second call closes the loading dialog and finishes
 * the screen with a result code.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.MyInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.ViewModels.RevokeApprovalViewModel
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.activity_revoke_order.*

class RevokeOrderActivity : BaseActivity() {


    private lateinit var revokeApprovalModel : RevokeApprovalViewModel
    private lateinit var missionViewModel : MissionViewModel
    private lateinit var missionBean : MissionBean
    private lateinit var myInfoBean : MyInfoBean
    private lateinit var mAct: Activity
    // Passed to setResult as the result code, so the launching screen sees 1001 once both calls
    // have succeeded.
    private var requestCode = 1001


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_revoke_order)
        mAct = this
        revokeApprovalModel = ViewModelProviders.of(this).get(RevokeApprovalViewModel::class.java)
        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)

        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onBackClick(view: View?) {

            }

            override fun onLeftClick(view: View?) {
                finish()
            }
        }).also {
            it.setText("退单申请")
            it.setTextColor(ContextCompat.getColor(mAct, R.color.FC33))
        }
        topBar.setBackgroundColor(ContextCompat.getColor(mAct, R.color.white))
        (topBar.inflateIcons(intArrayOf(1, 0, 0, 0)).get(0)["icon"]!! as TextView).setBackgroundResource(R.drawable.icon_back_black)

        // The launching screen must put a MissionBean under "missionBean", or this cast throws.
        // The bean is read once here and reused by the click handler and both success observers.
        missionBean = intent.getSerializableExtra("missionBean") as MissionBean
        tvName.text = SharePreUtils.getUsername()
        // Rebuilds the profile from the JSON string saved in preferences; its team_name is shown
        // here and sent again with the request.
        myInfoBean = MyApplication.getInstance().gson.fromJson(SharePreUtils.getUserInfoBean(), MyInfoBean::class.java)
        tvTeam.text = myInfoBean.team_name

        btnConfirm.setOnClickListener {
            val inputText = etReason.inputText
            // An empty reason only shows a toast; no dialog is opened and no request is sent.
            if (!TextUtils.isEmpty(inputText)) {
                CommonUtils.showLoadingProgress(mAct, "正在提交...")
                // Company data and team id come from the task, while the user id, name, phone and
                // team name come from the local session.
                val params = RequestParams.params()
                params.put("application_user_id", SharePreUtils.getUserId())
                params.put("application_info", inputText)
                params.put("maint_company_id", missionBean.maint_company_info.maint_company_id)
                params.put("application_user_name", SharePreUtils.getUsername())
                params.put("maint_company_name", missionBean.maint_company_info.maint_company_name)
                params.put("team_name", myInfoBean.team_name)
                params.put("team_id", missionBean.team_id)
                params.put("task_id", missionBean.task_id)
                params.put("application_user_phone", SharePreUtils.getUserPhone())
                val c = RequestParams.getCommonHeaderOfParam()
                revokeApprovalModel.submit(c, params)
            } else {
                ToastUtils.showShort("请填写退单原因！")
            }
        }

        // Runs once the request is accepted: it marks the current user's handler entry with
        // receipt_status "0" and sends the whole handler list through receiveMission, keyed by
        // task type and id.
        revokeApprovalModel.submitResult.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                val maint_handler_info = missionBean.maint_handler_info

                // Changes entries in place inside missionBean. Other staff entries are resent
                // unchanged, and if no id matches, the list goes out as it was.
                maint_handler_info.forEach {
                    if (it.maint_staff_id == SharePreUtils.getUserId())
                        it.receipt_status = "0"
                }
                val c = RequestParams.getCommonHeaderOfParam()
                val params = RequestParams.params()
                params.put("maint_handler_info", maint_handler_info)
                missionViewModel.receiveMission(missionBean.task_type, missionBean.task_id, c, params)
            }

        })

        // A failure here only shows a tip; the screen stays open so confirm can be pressed again.
        revokeApprovalModel.errorInfo.observe(this, object : Observer<ErrorInfoBean> {
            override fun onChanged(t: ErrorInfoBean?) {
                TipToast.show(mAct, "提交失败", "退单申请提交失败，请重试", TipToast.typeDefeat)
            }

        })


        // Closes the loading dialog opened on confirm, then sets the result before finishing.
        missionViewModel.stringResult.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                CommonUtils.dismissLoadingProgress()
                TipToast.show(mAct, "已提交", "您的退单申请已提交等待审批", TipToast.typeSuccess)
                setResult(requestCode)
                finish()
            }

        })
    }
}
