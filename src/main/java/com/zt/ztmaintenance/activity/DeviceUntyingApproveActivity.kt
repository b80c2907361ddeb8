/*
 * Shows one device-unbinding approval request passed in through the Intent and lets the user
 * approve or refuse it. onCreate reads the bean, gets the DeviceUntyingViewModel, fills the views
 * through showDetails, and subscribes to both result LiveData before wiring the two buttons. A
 * click sends the request id, untie_type and device_id to the view model. When the matching
 * LiveData emits, a toast is shown and the screen closes. The buttons are only made visible while
 * handle_type is "0".
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.DeviceUntyingListBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.ViewModels.DeviceUntyingViewModel
import kotlinx.android.synthetic.main.activity_device_untying_approve.*

class DeviceUntyingApproveActivity : BaseActivity(), View.OnClickListener {
    private lateinit var activity: Activity
    private lateinit var untyingApproveListBean:DeviceUntyingListBean
    private lateinit var viewModel: DeviceUntyingViewModel
    private lateinit var approveId:String



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_untying_approve)
        activity = this
        // The bean must be supplied under the key "untyingApproveListBean"; approveId, showDetails
        // and onClick all read from it.
        untyingApproveListBean = intent.getSerializableExtra("untyingApproveListBean") as DeviceUntyingListBean

        viewModel = ViewModelProviders.of(this).get(DeviceUntyingViewModel::class.java)
        // untie_id is turned into text once here, and that string is reused for both the approve
        // and the refuse call.
        approveId = untyingApproveListBean.untie_id.toString()

        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {

            }

        }).text = "设备解绑审批"

        showDetails()
        // The emitted value is never inspected, so any emission shows the success toast and closes
        // the screen.
        viewModel.untieDeviceResult.observe(this, Observer {
            TipToast.ApproveNoticeStyle.show(MyApplication.getInstance(), "审批通过", "", TipToast.ApproveNoticeStyle.typeSuccess)
            finish()
        })

        viewModel.untieCancelResult.observe(this, Observer {

            TipToast.ApproveNoticeStyle.show(MyApplication.getInstance(), "拒绝通过", "", TipToast.ApproveNoticeStyle.typeDefeat)
            finish()
        })
        btnRefuse.setOnClickListener(this)
        btnAgree.setOnClickListener(this)
    }

    private fun showDetails() {
        applyPerson.text = untyingApproveListBean.application_user_name
        // Type "0" shows the approve/refuse row, while "1" and "2" hide it and show the handle
        // time with a pass or defeat stamp. Any other value leaves the layout's default visibility
        // untouched.
        when (untyingApproveListBean.handle_type) {
            "0" -> {//待审批
                llOperation.visibility = View.VISIBLE
                llPassTime.visibility = View.GONE
                passOrDefeat.visibility = View.GONE
            }
            "1" -> {//已通过
                llOperation.visibility = View.GONE
                llPassTime.visibility = View.VISIBLE
                passTime.text = untyingApproveListBean.handle_time
                passOrDefeat.visibility = View.VISIBLE
                passOrDefeat.setImageResource(R.drawable.pass)
            }
            "2" -> {//已拒绝
                llOperation.visibility = View.GONE
                llPassTime.visibility = View.VISIBLE
                passTime.text = untyingApproveListBean.handle_time
                passOrDefeat.visibility = View.VISIBLE
                passOrDefeat.setImageResource(R.drawable.defeat)
            }
            else -> {}
        }

        // Unknown untie_type codes give an empty device label rather than failing.
        var untieType: String = when (untyingApproveListBean.untie_type) {
            "0" -> "智能语音摄像机"
            "1" -> "安抚屏"
            "2" -> "下位机"
            else -> ""
        }
        deviceType.text = untieType
        approveTime.text= untyingApproveListBean.secede_time
        deviceID.text = untyingApproveListBean.device_id
        deviceLocation.text = untyingApproveListBean.device_adderss
        applyPersonGroup.text = untyingApproveListBean.team_name
        leaveReason.text = untyingApproveListBean.application_info

    }


    // v may be null, and then no branch matches. Both branches send the same three arguments and
    // differ only in the view-model method they call.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAgree -> {
                viewModel.untie(approveId,untyingApproveListBean.untie_type,untyingApproveListBean.device_id)
            }
            R.id.btnRefuse -> {
                 viewModel.cancelUntie(approveId,untyingApproveListBean.untie_type,untyingApproveListBean.device_id)
            }

        }
    }
}
