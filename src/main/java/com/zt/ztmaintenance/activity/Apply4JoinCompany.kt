/*
 * Lets the user send a reason to join a company or to resign from it, for the company passed in
 * the serializable "companyBean" extra. The "showType" extra picks the mode: "0" for joining, "1"
 * for resigning. The activity registers itself in the application-wide activities map under its
 * tag. It sends the reason through Apply4JoinCompanyViewModel and observes that view model's
 * result. When a result arrives, it shows a notice and finishes every registered activity,
 * including itself.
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
import com.zt.ztmaintenance.Beans.CompanyInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.ViewModels.Apply4JoinCompanyViewModel
import kotlinx.android.synthetic.main.activity_apply4_join_company.*

/**
 * 申请加入公司/申请辞职
 * 传进来的字段showType: 0申请加入，1申请辞职
 * @property tag String
 * @property viewModel Apply4JoinCompanyViewModel
 * @property mAct Activity
 * @property showType String
 */
class Apply4JoinCompany : BaseActivity() {
    private val tag:String = "Apply4JoinCompany"
    private lateinit var viewModel: Apply4JoinCompanyViewModel
    private lateinit var mAct: Activity
    private lateinit var showType: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_apply4_join_company)
        mAct = this
        // Registering here lets onSubmitSuccess close this screen together with the other
        // registered ones; a later instance stores itself under the same key and replaces this
        // one.
        MyApplication.getInstance().activities[tag] = this
        viewModel = ViewModelProviders.of(this).get(Apply4JoinCompanyViewModel::class.java)

        val tvTitle = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {}
        })
        showType = intent.getStringExtra("showType")
        var title = ""
        var hint = ""
        // Any other value, or a missing extra, leaves title and hint empty, so the title bar, hint
        // and button show no text.
        when(showType){
           "0" -> {
               title = "申请加入"
               hint = "请输入申请加入的理由！"
           }
           "1" -> {
               title = "申请辞职"
               hint = "请输入申请辞职的理由！"
           }
        }

        tvTitle.text = title
        etReason.inputContent.hint = hint
        btnOk.text = title
        tvTitle.setTextColor(ContextCompat.getColor(mAct, R.color.FC33))
        topBar.setBackgroundColor(ContextCompat.getColor(mAct, R.color.white))
        val left = topBar.inflateIcons(intArrayOf(1, 0, 0, 0))[0]["icon"]!! as TextView
        left.setBackgroundResource(R.drawable.icon_back_black)


        // The cast throws if the extra is missing or has another type, so callers must always
        // supply a CompanyInfoBean.
        val companyBean: CompanyInfoBean = intent.getSerializableExtra("companyBean") as CompanyInfoBean
        proposerName.text = SharePreUtils.getUsername()
        companyName.text = companyBean.maint_company_name
        //提交申请信息
        btnOk.setOnClickListener {
            val reason = etReason.inputText
            // An empty or null reason never reaches the view model; the user only gets a toast.
            if (!TextUtils.isEmpty(reason)) {
                viewModel.submitApply(showType,companyBean, reason)
            } else {
                ToastUtils.showShort("请输入申请理由")
            }
        }

        // The observer is tied to this activity's lifecycle, so results are not delivered after
        // the activity is destroyed.
        viewModel.getApplyResult().observe(this, Observer<String> { s -> onSubmitSuccess(s) })
    }

    //成功提交信息后关闭页面。
    private fun onSubmitSuccess(s: String) {
            TipToast.show(MyApplication.getInstance(),"等待处理","已提交申请，请等待处理",TipToast.typeAwait)
            for(activity:Activity in MyApplication.getInstance().activities.values){
                activity.finish()
            }
            finish()
    }

    override fun onDestroy() {
        val activities = MyApplication.getInstance().activities
        // The identity check stops an older instance being destroyed from removing a newer
        // instance registered under the same tag.
        if (activities[tag] === this) {
            activities.remove(tag)
        }
        super.onDestroy()
    }
}
