/*
 * Shows one personnel application handed over in the intent, choosing the title, status label,
 * status colour and action-button text from its application_type and handle_type. The button's
 * click handler then branches on that same text: cancelling asks for confirmation and calls
 * loadApplyDetail, while the other texts open Apply4JoinCompany or JoinCompanyActivity. The
 * activity registers itself under TAG in the application-wide activities map on create and removes
 * the entry on destroy.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.TipDialog
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.ApplyCompanyInfoBean
import com.zt.ztmaintenance.Beans.CompanyInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.ViewModels.ApplyDetailViewModel
import kotlinx.android.synthetic.main.activity_apply_detail.*

class ApplyDetailActivity : BaseActivity() {

    private val TAG = "ApplyDetailActivity"
    private lateinit var activity: Activity
    private lateinit var viewModel: ApplyDetailViewModel
    private lateinit var applyCompanyBean:ApplyCompanyInfoBean
    private var applyType = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply_detail)

        activity = this
        // A second instance overwrites this entry under the same key, which is why onDestroy
        // checks identity before removing it.
        MyApplication.getInstance().activities[TAG] = this
        viewModel = ViewModelProviders.of(this).get(ApplyDetailViewModel::class.java)

        // the listener setter hands back the title view of the top bar
        val title = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }
            override fun onBackClick(v: View) {

            }
        })
        // The caller must put an ApplyCompanyInfoBean under "applyCompanyBean"; a missing or
        // differently typed extra makes this non-null cast throw.
        applyCompanyBean = intent.getSerializableExtra("applyCompanyBean") as ApplyCompanyInfoBean

        // An application_type other than "0" or "1" leaves the title empty.
        title.text =
            when(applyCompanyBean.application_type){
                "0"->"申请详情"
                "1"->"辞职申请详情"
                else->""
            }

        bindApplyInfo()

        btnOk.setOnClickListener {
            // These strings must exactly match the texts bindApplyInfo assigns; if handle_type
            // matched no case, the button keeps its layout text and no branch may run.
            when(btnOk.text){
                "撤销申请"->{
                    showCancelDialog()
                }
                "辞职","重新申请"->{
                    val intent = Intent(activity,Apply4JoinCompany::class.java)
                    // Only the company id and name are copied from the application into the bean
                    // for the next screen.
                    val bean = CompanyInfoBean()
                    bean.maint_company_id = applyCompanyBean.maint_company_id
                    bean.maint_company_name = applyCompanyBean.maint_company_name
                    intent.putExtra("companyBean",bean)
                    intent.putExtra("showType","1")
                    startActivity(intent)
                }
                "加入其它公司"->{
                    val intent = Intent(activity,JoinCompanyActivity::class.java)
                    startActivity(intent)
                }
            }

        }

        viewModel.getApplyResult().observe(this@ApplyDetailActivity, Observer { data ->
            Logger.t(TAG).d("获取申请详情结果："+data)
        })

        // Every value emitted here is treated as a successful withdrawal: it shows the toast and
        // closes the screen.
        viewModel.getApplyDetail().observe(this@ApplyDetailActivity, Observer { data ->
            TipToast.show(activity,"撤回申请成功","",TipToast.typeSuccess)
            finish()
        })
    }

    private fun showCancelDialog() {
        TipDialog(activity)
            .create()
            .setMessage("是否撤销申请？")
            .setCancelable(true)
            .setPositiveButton("确定") { viewModel.loadApplyDetail(applyCompanyBean.personnel_application_id) }
            .setNegativeButton("取消") { }
            .show()
    }


    private fun bindApplyInfo() {
        applyTime.text = applyCompanyBean.application_time
        // Pending applications ("0") have no handling time, so that row is hidden.
        if(applyCompanyBean.handle_type=="0"){
            llPassTime.visibility = View.GONE
        }
        passTime.text = applyCompanyBean.handle_time
        applyCompany.text = applyCompanyBean.maint_company_name
        // For example, handle_type "1" with application_type "0" shows a blue "审核通过" and the
        // button "辞职". Values other than "0", "1" and "2" leave the status and button unchanged.
        when(applyCompanyBean.handle_type){
            //待审批
            "0"->{
                applyStatus.text = "待审批"
                applyStatus.setTextColor(ContextCompat.getColor(activity, R.color.main_color_red))
                btnOk.text = "撤销申请"
            }
            "1"->{
                applyStatus.text = "审核通过"
                applyStatus.setTextColor(ContextCompat.getColor(activity, R.color.main_color_blue))
                if(applyCompanyBean.application_type=="0"){
                    btnOk.text = "辞职"
                }else{
                    btnOk.text = "加入其它公司"
                }
            }
            "2"->{
                applyStatus.text = "已拒绝"
                applyStatus.setTextColor(ContextCompat.getColor(activity, R.color.main_color_red))
                if(applyCompanyBean.application_type=="0"){
                    btnOk.text = "加入其它公司"
                }else{
                    btnOk.text = "重新申请"
                }

            }
        }

    }

    override fun onDestroy() {
        val activities = MyApplication.getInstance().activities
        // The identity check keeps a newer instance registered under the same TAG from losing its
        // entry.
        if (activities[TAG] === this) {
            activities.remove(TAG)
        }
        super.onDestroy()
    }
}
