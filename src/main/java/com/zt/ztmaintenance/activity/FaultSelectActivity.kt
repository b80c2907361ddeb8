/*
 * Lets the user pick an elevator brand and model from a locally stored error-code table, type a
 * fault-code keyword, and open SelectResultListActivity with those three values. The table is
 * refreshed through RepositoryReportViewModel: showForceLogoutDialog shows a loading dialog and
 * calls loadErrorCodes, and the ErrorCodeSaver observer replaces the stored rows with the list
 * that arrives and then closes the dialog. A refresh starts automatically on create when the store
 * is empty, and again whenever the top bar's back-click callback fires. Models are looked up by
 * brand, so a brand must be chosen before the model list can open.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.ViewModels.RepositoryReportViewModel
import com.zt.ztmaintenance.db.RepositoryErrorCodeUtils
import com.zt.ztmaintenance.db.entity.RepositoryErrorCodeDb
import com.zt.ztmaintenance.request.RequestParams

class FaultSelectActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mAct: Activity

    private lateinit var repositoryReportViewModel: RepositoryReportViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fault_select)
        registerLoginOutReceiver()
    }

    private fun registerLoginOutReceiver() {
        mAct = this
        findViewById<TopBarSwitch>(R.id.topBar)
            .inflateTextCenter(object : TopBarClickAdapter() {
                override fun onBackClick(v: View?) {
                    // Logs how many rows are stored before a refresh is requested.
                    Logger.t("jdoe").d("数量>" + RepositoryErrorCodeUtils.getInstances().selcetErrorCode().size)
                    showForceLogoutDialog()
                }

                override fun onLeftClick(v: View?) {
                    finish()
                }
            }).apply {
                this.text = "故障查询"
                this.setTextColor(this@FaultSelectActivity.resources.getColor(R.color.black))

            }

        // 右侧按钮
        findViewById<TopBarSwitch>(R.id.topBar).setBottomLineVisibility(View.VISIBLE)
        (findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 1))[1]["icon"] as TextView).apply {
            // 设置字体大小
            this.textSize = 16f
            this.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            this.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            this.text = "更新数据"
            this.setTextColor(this@FaultSelectActivity.resources.getColor(R.color.main_color_blue))
        }
        // The view model must exist before observeErrorCodes and the empty-store check, since both
        // use it.
        repositoryReportViewModel = ViewModelProviders.of(this).get(RepositoryReportViewModel::class.java)
        // The observer is attached before any load is requested, so the first downloaded list is
        // always saved.
        observeErrorCodes()
        Logger.t("jdoe").d("故障查询_数量>" + RepositoryErrorCodeUtils.getInstances().selcetErrorCode().size)
        // A stored count of 0 starts a download at once; any stored rows are used as they are
        // until a manual refresh.
        if (RepositoryErrorCodeUtils.getInstances().selcetErrorCode().size <= 0) {
            showForceLogoutDialog()
        }
        findViewById<Button>(R.id.btnSelect).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llChooseType).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llChooseBrand).setOnClickListener(this)
    }

    /**
     * 监听点击事件
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            //选择品牌
            R.id.llChooseType -> {
                val list = arrayListOf<String>()
                list.addAll(RepositoryErrorCodeUtils.getInstances().selcetElevName())
                // With no brand, no list opens and tvBrand keeps its current text.
                if (list.size > 0) {
                    XPopup.Builder(this).a(true)
                        .a(1200)
                        .a("请选择品牌",
                            list.toTypedArray(),
                            object : OnSelectListener {
                                override fun onSelect(position: Int, text: String) {
                                    // Only the brand label changes here; tvFaultType keeps any
                                    // model picked earlier.
                                    val textView = findViewById<TextView>(R.id.tvBrand)
                                    textView.text = text
                                }
                            }).f()
                }
            }
            // 选择型号
            R.id.llChooseBrand -> {
                val brand = findViewById<TextView>(R.id.tvBrand).text.toString()
                val list = arrayListOf<String>()
                if (!TextUtils.isEmpty(brand)) {
                    // Models come from selcetElevStid for the shown brand, and the popup is
                    // requested even when that query returns no rows, unlike the brand branch.
                    list.addAll(RepositoryErrorCodeUtils.getInstances().selcetElevStid(brand))

                    XPopup.Builder(this).a(true)
                        .a(800)
                        .a("请选择型号",
                            list.toTypedArray(),
                            object : OnSelectListener {
                                override fun onSelect(position: Int, text: String) {
                                    val TvFaultType = findViewById<TextView>(R.id.tvFaultType)
                                    TvFaultType.text = text
                                }
                            }).f()
                } else {
                    ToastUtils.showShort("请先选择品牌")
                }
            }

            // 查询按钮
            R.id.btnSelect -> {
                //电梯品牌
                val brand = findViewById<TextView>(R.id.tvBrand)
                // Fields are checked in order brand, model, keyword, and the first empty one shows
                // its prompt and stops the search.
                if (TextUtils.isEmpty(brand.text.toString())) {
                    ToastUtils.showShort("请选择品牌")
                    return
                }
                //电梯型号
                val faultType = findViewById<TextView>(R.id.tvFaultType)
                if (TextUtils.isEmpty(faultType.text.toString())) {
                    ToastUtils.showShort("请选择型号")
                    return
                }
                //故障代码
                val faultCode = findViewById<EditText>(R.id.tvFaultCode)
                // Only emptiness is checked, so a keyword of spaces passes through to the results
                // screen.
                if (TextUtils.isEmpty(faultCode.text.toString())) {
                    ToastUtils.showShort("请输入关键字")
                    return
                }
                // 跳转到查询结果列表
                var intent = Intent(mAct, SelectResultListActivity::class.java)
                // The results screen reads the three values from the keys elevName, elevStid and
                // elevErrorCode.
                intent.putExtra("elevName", brand.text.toString())
                intent.putExtra("elevStid", faultType.text.toString())
                intent.putExtra("elevErrorCode", faultCode.text.toString())
                mAct.startActivity(intent)
            }
            else -> {

            }
        }
    }

    /**
     * 重新获取数据
     */
    private fun showForceLogoutDialog() {
        // This dialog closes only when ErrorCodeSaver receives a list from the view model.
        CommonUtils.showLoadingProgress(mAct, "正在缓存中...")
        val param = RequestParams.params()
        // Each refresh builds fresh params and common headers for the loadErrorCodes request.
        val header = RequestParams.getCommonHeaderOfParam()
        repositoryReportViewModel.loadErrorCodes(header, param)
    }


    private fun observeErrorCodes() {
        repositoryReportViewModel.getErrorCodesLiveData()
            .observe(this, ErrorCodeSaver)
    }

    /**
     * A single object holds no reference to any activity, and it reaches the store and dialog only
     * through static helpers.
     */
    private object ErrorCodeSaver : Observer<List<RepositoryErrorCodeDb>> {
        override fun onChanged(errorCodes: List<RepositoryErrorCodeDb>?) {
            saveErrorCodes(errorCodes)
        }

        fun saveErrorCodes(errorCodes: List<RepositoryErrorCodeDb>?) {
            // Clearing the table first makes each download replace the stored rows instead of
            // adding to them.
            RepositoryErrorCodeUtils.getInstances().deleteAll()
            RepositoryErrorCodeUtils.getInstances().insertRepositoryErrorCode(errorCodes)
            // The dialog is dismissed after the write, so it stays up while the rows are saved.
            CommonUtils.dismissLoadingProgress()
        }

    }


}
