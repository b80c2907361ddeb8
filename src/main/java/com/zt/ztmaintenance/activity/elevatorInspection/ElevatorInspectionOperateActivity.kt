/*
 * Shows a list of inspection template items for one elevator, lets the user mark each as right or
 * faulty, then either submits directly or hands the items to an error-upload screen. The elevator
 * bean and signature image data come in through the Intent. The ViewModel loads the templates into
 * the shared inspectionItems list, which the adapter shows and the item dialog edits. The "next"
 * button reads that same list to choose a path. Submission results come back through a LiveData
 * observer that closes the screen.
 */
package com.zt.ztmaintenance.activity.elevatorInspection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.ChildElevatorBean
import com.zt.ztmaintenance.Beans.InspectionTemplateListBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.ElevatorInspectionListAdapter
import com.zt.ztmaintenance.View.widgets.ResultDialog
import com.zt.ztmaintenance.ViewModels.ElevatorInspectionViewModel
import com.zt.ztmaintenance.activity.BaseActivity

class ElevatorInspectionOperateActivity: BaseActivity() {
    private lateinit var viewModel: ElevatorInspectionViewModel
    private lateinit var elevatorInfo: ChildElevatorBean //电梯基础数据
    /**
     * Shared by the adapter, the item dialog, the button label logic and the next-button handler.
     * It is filled only by the templates observer.
     */
    private val inspectionItems = ArrayList<InspectionTemplateListBean>()
    private lateinit var adapter:ElevatorInspectionListAdapter

    private var signInUrl = "" //签名图片数据
    private lateinit var hostActivity : Activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_elevator_inspection_operate)
        hostActivity = this
        viewModel = ViewModelProviders.of(this).get(ElevatorInspectionViewModel::class.java)
        elevatorInfo = intent.getSerializableExtra("elevatorInfo") as ChildElevatorBean
        // The !! throws if the launching Intent has no "signInUrl" extra. The cast above likewise
        // fails if "elevatorInfo" is missing.
        signInUrl = intent.getStringExtra("signInUrl")!!

        val topBar = findViewById<TopBarSwitch>(R.id.topBar)
        val topBarInfo =
            topBar.inflateTextCenter(object :TopBarClickAdapter(){
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onBackClick(view: View?) {
            }
        })
        topBarInfo.setText("电梯巡检")

        //初始化adapter
        adapter = ElevatorInspectionListAdapter(hostActivity,inspectionItems)
        findViewById<ListView>(R.id.listView).adapter = adapter
        findViewById<ListView>(R.id.listView).setOnItemClickListener(object : AdapterView.OnItemClickListener{
            override fun onItemClick(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The current result is passed so the dialog can show the existing choice. The
                // right button stores "0" and the error button stores "1".
                val selectStatus = inspectionItems[position].result
                ResultDialog(hostActivity, selectStatus)
                    .build()
                    .setRightClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            inspectionItems[position].result = "0"
                            adapter.notifyDataSetChanged()
                            // Called after every change so the next button's label tracks whether
                            // any item is now "1".
                            registerLoginOutReceiver()
                        }
                    })
                    .setErrorClickListener(object : View.OnClickListener{
                        override fun onClick(p0: View?) {
                            inspectionItems[position].result = "1"
                            adapter.notifyDataSetChanged()
                            registerLoginOutReceiver()
                        }

                    })
                    .show()
            }

        })

        // Despite its name, this only registers the templates and submit observers. It shows no
        // dialog.
        showForceLogoutDialog()

        //加载列表数据
        viewModel.loadTemplateList(0, 100)

        //点击“下一步”
        findViewById<Button>(R.id.btnNext).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Only an explicit "1" counts as faulty. For example, results ["0", "1", "0"] set
                // isAllRight to false and take the error-upload branch. Items never marked still
                // count as right here.
                var isAllRight = true
                for (item in inspectionItems){
                    if(item.result == "1"){
                        isAllRight = false
                    }
                }
                if(isAllRight){
                    //正常的话，直接提交
                    CommonUtils.showLoadingProgress(hostActivity,"正在上传...")
                    val tempList = ArrayList<String>()
                    for (item in inspectionItems){
                        tempList.add(item.template_id)
                    }

                    // Every item's template_id goes into the right list, joined with "," as the
                    // separator.
                    val temp_ids =  CommonUtils.listToStrWithSeparator(tempList,",")
                    val elev_equipment_code = elevatorInfo.elev_equipment_code
                    val userId = SharePreUtils.getUserId()
                    val userName = SharePreUtils.getUsername()
                    // The error fields are empty because this branch runs only when no item is
                    // "1". The loading progress shown above is dismissed in the submit observer.
                    viewModel.submitInspection(
                        errItem = "",
                        rightItem = temp_ids,
                        elevatorCode = elev_equipment_code,
                        isUploadFault = "3",
                        errDesc = "",
                        errImg = "",
                        securityId = userId,
                        securityName = userName,
                        signInUrl = signInUrl
                    )
                }else{
                    //有特殊情况的话，将结果传给下一页
                    val intent = Intent(this@ElevatorInspectionOperateActivity,ElevatorInspectionErrorUploadActivity::class.java)
                    intent.putExtra("elevatorInfo",elevatorInfo)
                    intent.putExtra("signInUrl",signInUrl)
                    // Splits by result. "0" goes to rightList, and any other value, "1" or never
                    // set, goes to errList.
                    val errInspectionItems = ArrayList<InspectionTemplateListBean>()
                    val rightInspectionItems = ArrayList<InspectionTemplateListBean>()
                    for (item in inspectionItems){
                        if(item.result == "0"){
                            rightInspectionItems.add(item)
                        }else{
                            errInspectionItems.add(item)
                        }
                    }
                    intent.putParcelableArrayListExtra("errList",errInspectionItems)
                    intent.putParcelableArrayListExtra("rightList",rightInspectionItems)
                    // The request code 1234 is matched in onActivityResult so this screen can
                    // close when the upload screen succeeds.
                    startActivityForResult(intent,1234)
                }
            }

        })
    }

    /**
     * 当电梯状态发生变化的时候，改变下一步按钮的文字
     */
    public fun registerLoginOutReceiver(){
        // Uses the same rule as the next-button handler. With no "1" the label is "提交", otherwise
        // "下一步", so the label always names the action a click will take.
        var isAllRight = true
        for (item in inspectionItems){
            if(item.result == "1"){
                isAllRight = false
            }
        }
        if(isAllRight){
            findViewById<Button>(R.id.btnNext).text = "提交"
        }else{
            findViewById<Button>(R.id.btnNext).text = "下一步"
        }
    }

    private fun showForceLogoutDialog() {
        viewModel.templates.observe(this, Observer<List<InspectionTemplateListBean>> {
            // Each emission is appended to the list, not substituted for it, so the list grows if
            // templates is emitted again.
            inspectionItems.addAll(it)
            adapter.notifyDataSetChanged()
        })
        //提交数据之后的返回
        viewModel.submit.observe(this, Observer<String> {
            // Any emitted string is treated as success. The progress is dismissed, a toast is
            // shown and the activity finishes.
            CommonUtils.dismissLoadingProgress()
            //提交成功
            TipToast.show(hostActivity,"提交成功","",TipToast.typeSuccess)
            finish()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes this screen only when the error-upload activity started with 1234 reports
        // RESULT_OK. Cancelling returns the user here with their marks kept.
        if (resultCode == Activity.RESULT_OK && requestCode == 1234) {
            finish()
        }
    }
}
