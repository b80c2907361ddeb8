/*
 * Shows one join or leave application passed in the launching Intent and lets the user approve or
 * reject it. onCreate reads the serialized ApplyCompanyInfoBean, fills the views through
 * registerLoginOutReceiver, and wires both buttons to EntryQuitViewModel with the application's
 * personnel_application_id. The screen then waits on the view model's approveResult, rejectResult
 * and errorInfo LiveData. Each observer shows a toast and closes the activity, so whichever result
 * arrives first ends the screen.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.ApplyCompanyInfoBean
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.ViewModels.EntryQuitViewModel
import kotlinx.android.synthetic.main.activity_entry_quit_approve.*

class EntryQuitApproveActivity : BaseActivity() ,View.OnClickListener{
    private lateinit var activity: Activity
    private lateinit var viewModel: EntryQuitViewModel
    private lateinit var applyBean:ApplyCompanyInfoBean
    private lateinit var approveId:String
    override fun onCreate(savedInstanceState:Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_entry_quit_approve)
        activity = this
        // The launching Intent must carry an ApplyCompanyInfoBean under the key entryQuitBean, or
        // this cast throws.
        applyBean = intent.getSerializableExtra("entryQuitBean") as ApplyCompanyInfoBean
        viewModel = ViewModelProviders.of(this).get(EntryQuitViewModel::class.java)
        // Read once here so that both button handlers send the same id to the view model.
        approveId = applyBean.personnel_application_id
        topBar.inflateTextCenter(object: TopBarClickAdapter() {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onBackClick(v: View?) {
            }
        }).text = "加入退出审批"
        registerLoginOutReceiver()
        // The observers are registered before the buttons get listeners, so any result posted
        // after a click is seen. Each observer ignores the posted value and reacts only to the
        // event itself.
        viewModel.approveResult.observe(this, object:Observer<String>{
            override fun onChanged(t: String?) {
                //通过
                TipToast.show(MyApplication.getInstance(),"同意加入","", TipToast.typeSuccess)
                finish()
            }
        })
        viewModel.rejectResult.observe(this, object:Observer<String>{
            override fun onChanged(t: String?) {
                TipToast.show(MyApplication.getInstance(),"拒绝加入","",TipToast.typeDefeat)
                finish()
            }
        })
        viewModel.errorInfo.observe(this, object:Observer<ErrorInfoBean>{
            override fun onChanged(t: ErrorInfoBean?) {
                TipToast.show(MyApplication.getInstance(),"审批失败","请重新尝试",TipToast.typeDefeat)
                finish()
            }
        })
        btnRefuse.setOnClickListener(this)
        btnAgree.setOnClickListener(this)
    }

    // Fills the detail views from applyBean. An application_type of 0 or 1 picks the type label,
    // and any other value leaves it blank. A handle_type of 0 shows the operation buttons. A value
    // of 1 or 2 hides them and shows the handled time with the pass or defeat image. Any other
    // value leaves the layout's default visibility.
    private fun registerLoginOutReceiver() {
        approvePerson.text = applyBean.application_user_name
        val type = when(applyBean.application_type){
            "0"-> "加入"
            "1"-> "退出"
            else -> ""
        }
        when(applyBean.handle_type){
            "0"->{
                llOperation.visibility = View.VISIBLE
                llPassTime.visibility = View.GONE
            }
            "1"->{
                llOperation.visibility = View.GONE
                llPassTime.visibility = View.VISIBLE
                passTime.text = applyBean.handle_time
                passOrDefeat.visibility = View.VISIBLE
                passOrDefeat.setImageResource(R.drawable.pass)
            }
            "2"->{
                llOperation.visibility = View.GONE
                llPassTime.visibility = View.VISIBLE
                passTime.text = applyBean.handle_time
                passOrDefeat.visibility = View.VISIBLE
                passOrDefeat.setImageResource(R.drawable.defeat)
            }
        }
        applyType.text = type
        approveTime.text = applyBean.application_time
        leaveReason.text = applyBean.application_info
    }

    override fun onClick(v: View?) {
        // If v is null, neither branch matches and no request is sent.
        when(v?.id){
            R.id.btnAgree->{
                viewModel.approveCompany(approveId)
            }
            R.id.btnRefuse->{
                viewModel.rejectCompany(approveId)
            }
        }
    }

}
