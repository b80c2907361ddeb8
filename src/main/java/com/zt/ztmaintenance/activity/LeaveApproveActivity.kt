/*
 * Shows the details of one leave request handed over in the launching intent and, while it is
 * still pending, lets the approver agree or refuse it. onCreate reads the bean, gets the view
 * model, fills the views and registers observers; a button click sends the request's leave_id to
 * the view model. When the view model posts a result on either LiveData, the matching toast is
 * shown and the screen closes.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.LeaveApproveListBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.ViewModels.LeaveApproveViewModel
import kotlinx.android.synthetic.main.activity_leave_approve.*

class LeaveApproveActivity : BaseActivity(), View.OnClickListener {


    private lateinit var activity: Activity
    private lateinit var leaveApproveListBean: LeaveApproveListBean
    private lateinit var viewModel: LeaveApproveViewModel
    private lateinit var approveId: String

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_approve)
        activity = this

        // The extra must be present and of this type, or the cast throws and the activity fails to
        // start.
        leaveApproveListBean = intent.getSerializableExtra("leaveApproveListBean") as LeaveApproveListBean

        // The view model is scoped to this activity, so it outlives configuration changes while
        // the screen is open.
        viewModel = ViewModelProviders.of(this).get(LeaveApproveViewModel::class.java)

        // Kept in a field so onClick can send it without reading the bean again.
        approveId = leaveApproveListBean.leave_id

        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onBackClick(view: View?) {
            }

            override fun onLeftClick(view: View?) {
                finish()
            }
        }).text = "请假审批"

        // Must run after setContentView and after the bean is assigned, because it reads the bean
        // and writes to the layout's views.
        registerLoginOutReceiver()

        // Any value posted here, whatever its content, shows the success toast and closes the
        // screen.
        viewModel.approveResult.observe(this, Observer {
            TipToast.show(MyApplication.getInstance(), "审批通过", "", TipToast.typeSuccess)
            finish()
        })

        // Any posted value shows the failure-styled toast and closes the screen.
        viewModel.rejectResult.observe(this, Observer {
            TipToast.show(MyApplication.getInstance(), "拒绝通过", "", TipToast.typeDefeat)
            finish()
        })

        btnRefuse.setOnClickListener(this)
        btnAgree.setOnClickListener(this)

    }


    private fun registerLoginOutReceiver() {

        applyPerson.text = leaveApproveListBean.application_user_name
        applyPersonGroup.text = leaveApproveListBean.team_name

        // Maps the type codes "0" to "4" to their labels; any other code gives an empty label.
        val leaveType = when (leaveApproveListBean.leave_type) {
            "0" -> "事假"
            "1" -> "病假"
            "2" -> "婚假"
            "3" -> "产假"
            "4" -> "调休"
            else -> ""
        }

        //审批状态
        when (leaveApproveListBean.handle_type) {
            "0" -> {
                // Code "0" means the request is pending, so only the agree and refuse buttons are
                // shown.
                llOperation.visibility = View.VISIBLE
                llPassTime.visibility = View.GONE
                passOrDefeat.visibility = View.GONE
            }
            "1" -> {
                // Code "1" hides the buttons and shows the handling time with the pass stamp;
                // codes outside "0" to "2" leave the layout's default visibility.
                llOperation.visibility = View.GONE
                llPassTime.visibility = View.VISIBLE
                passTime.text = leaveApproveListBean.handle_time
                passOrDefeat.visibility = View.VISIBLE
                passOrDefeat.setImageResource(R.drawable.pass)
            }
            "2" -> {
                // Code "2" hides the buttons and shows the handling time with the reject stamp.
                llOperation.visibility = View.GONE
                llPassTime.visibility = View.VISIBLE
                passTime.text = leaveApproveListBean.handle_time
                passOrDefeat.visibility = View.VISIBLE
                passOrDefeat.setImageResource(R.drawable.defeat)
            }
        }

        // The local leaveType shadows the view of the same name, and inside apply `this` is the
        // string, so the view is reached through the activity's qualified this.
        leaveType.apply { this@LeaveApproveActivity.leaveType.text = this }
        leaveApproveListBean.leave_time.apply { this@LeaveApproveActivity.approveTime.text = this }
        leaveApproveListBean.leave_star_time.apply { this@LeaveApproveActivity.leaveStartTime.text = this }
        leaveApproveListBean.leave_end_time.apply { this@LeaveApproveActivity.leaveEndTime.text = this }
        leaveApproveListBean.leave_duration.apply { this@LeaveApproveActivity.leaveTimeCount.text = this }
        leaveApproveListBean.application_info.apply { this@LeaveApproveActivity.leaveReason.text = this }

    }

    // A null view or any other id matches no branch, so nothing is sent.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAgree -> viewModel.approveLeave(approveId)
            R.id.btnRefuse -> viewModel.rejectLeave(approveId)
        }
    }


}
