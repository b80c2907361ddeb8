/*
 * Shows a rescue work-order form for the MissionBean passed in the intent, where the user counts
 * trapped passengers in three groups, can write a fault description with up to three photos, and
 * submits. On submit the code checks the stored signature and the inputs, then asks
 * MissionViewModel for the mission detail. The mission observer either stops on status "8" or goes
 * on, uploading photos through UploadImgViewModel when a fault report is wanted. The imageUrls
 * observer sends both a fault report and the mission update, while the branch without photos sends
 * only the update. The screen closes when missionViewModel.stringResult emits, so all observers
 * are registered in onCreate before any submit can happen.
 */
package com.zt.ztmaintenance.activity.mission

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.ProjectDialogUtil
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.ImageGridAdapter
import com.zt.ztmaintenance.ViewModels.FaultReportViewModel
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.ViewModels.UploadImgViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.config.AppConfig
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.activity_rescue_mission_start.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 救援任务填写界面
 */
class RescueMissionStartActivity : BaseActivity(), View.OnClickListener {
    private lateinit var activity: Activity
    /**
     * Mirrors of the three counter labels; refreshCounts re-reads them from the TextViews, so the
     * labels are the source of truth and these fields are only current after that call.
     */
    private var noHurtCount = 0
    private var hurtCount = 0
    private var dieCount = 0
    private lateinit var missionBean: MissionBean
    private lateinit var errDescAdapter: ImageGridAdapter
    private lateinit var missionViewModel: MissionViewModel
    private lateinit var uploadImgViewModel: UploadImgViewModel
    private lateinit var faultReportViewModel: FaultReportViewModel
    /**
     * Checked again on every submit; an empty value blocks submission and opens the sign dialog.
     */
    private var signatureUrl: String? = null
    private val tag = RescueMissionStartActivity::class.java.simpleName

    /**
     * 图片选择器参数
     */
    private val PICK_REQUEST = 1001
    /**
     * Cap on real photos; the add placeholder is dropped from the list once this many photos are
     * present.
     */
    private val maxPictures = 3
    /**
     * Backs the photo grid: selected photo paths in order, followed by addImageUri as the last
     * entry while fewer than maxPictures photos are chosen. Several methods rely on the
     * placeholder always being last.
     */
    private val picturePaths = ArrayList<String>()

    private var unusedPaths = ArrayList<String>()

    /**
     * Not a photo but a sentinel entry that the grid shows as the add button; clicks and list
     * edits compare against this exact string.
     */
    private val addImageUri = "android.resource://com.zt.ztmaintenance/drawable/add_img"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rescue_mission_start)
        activity = this
        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)
        uploadImgViewModel = ViewModelProviders.of(this).get(UploadImgViewModel::class.java)
        faultReportViewModel = ViewModelProviders.of(this).get(FaultReportViewModel::class.java)
        // Precondition: the caller must put a MissionBean under "missionBean"; a missing extra
        // makes this cast throw and the screen fails to open.
        missionBean = intent.getSerializableExtra("missionBean") as MissionBean
        val textView =
            topBar.inflateTextCenter(object : TopBarClickAdapter() {
                override fun onLeftClick(v: View?) {
                    finish()
                }

                override fun onBackClick(v: View?) {
                }

            })
        textView.text = "救援工单填写"
        initPictureGrid()
        // Only toggles visibility of the fault-report section; the checked state is read again at
        // submit time to choose between the photo-upload path and the plain update.
        isNeedFaultReoprt.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                llFaultReport.visibility = View.VISIBLE
            } else {
                llFaultReport.visibility = View.GONE
            }
        }
        // Registers the LiveData observers that drive the submit chain; it must run before any
        // click can start a request.
        showForceLogoutDialog()
        iconReduce1.setOnClickListener(this)

        iconReduce2.setOnClickListener(this)
        iconReduce3.setOnClickListener(this)
        iconAdd1.setOnClickListener(this)
        iconAdd2.setOnClickListener(this)
        iconAdd3.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)
        // Initial read only; the submit branch reads the preference again.
        signatureUrl = SharePreUtils.getUserSignatureUrl()
        registerLoginOutReceiver()
    }

    /**
     * Fills the form from a mission that already holds passenger counts and a description. The
     * counts are restored only when casualties is non-empty, and then all three fields are
     * expected to be integer strings, since toInt throws NumberFormatException otherwise.
     */
    private fun registerLoginOutReceiver() {
        //此处加载已经完成的人数

        if (!TextUtils.isEmpty(missionBean.passenger_condition.casualties)) {
            noHurtCount = missionBean.passenger_condition.no_casualties.toInt()
            hurtCount = missionBean.passenger_condition.casualties.toInt()
            dieCount = missionBean.passenger_condition.unfortunate.toInt()
            noHurtNum.text = noHurtCount.toString()
            hurtNum.text = hurtCount.toString()
            dieNum.text = dieCount.toString()
            // The total label is what the submit check tests, so it is set here as well as in
            // refreshCounts.
            personCount.text = (noHurtCount + hurtCount + dieCount).toString()
        }
        if (!TextUtils.isEmpty(missionBean.fault_describe.describe_detail)) {
            etFaultDesc.setInputContent(missionBean.fault_describe.describe_detail)
        }
    }


    private fun showForceLogoutDialog() {

        // Last step of the chain: clears the loading dialog, removes the compressed-image folder
        // under the maintenance directory, shows the success notice and closes the screen.
        missionViewModel.stringResult.observe(this, Observer {
            CommonUtils.dismissLoadingProgress()

            //移除压缩的临时文件夹

            if (FileUtils.isDir(AppConfig.getMaintenanceDir(activity) + "coppress/")) {
                FileUtils.delete(AppConfig.getMaintenanceDir(activity) + "coppress/")
            }
            TipToast.ApproveNoticeStyle.show(
                activity,
                "提交成功",
                "救援任务单已提交成功",
                TipToast.ApproveNoticeStyle.typeSuccess
            )
            finish()
        })

        // Runs once the photos are uploaded; it receives their URLs and sends both the fault
        // report and the mission update built from the current form.
        uploadImgViewModel.imageUrls.observe(
            this,
            Observer {
                val headerOfParam = RequestParams.getCommonHeaderOfParam()
                val partOfParam = RequestParams.params()
                val faultDesc = etFaultDesc.inputText
                val fault_describe = MissionBean.FaultDescribeBean()
                // URLs are joined with commas, so three uploads become one string such as
                // "u1,u2,u3"; the same string is passed to the fault report.
                fault_describe.describe_photo_url = CommonUtils.listToStrWithSeparator(it, ",")
                fault_describe.describe_detail = faultDesc
                val passengerCondition = MissionBean.PassengerConditionBean()
                passengerCondition.casualties = hurtCount.toString()
                passengerCondition.no_casualties = noHurtCount.toString()
                passengerCondition.unfortunate = dieCount.toString()

                // Only the handler entry whose id matches the logged-in user gets the stored
                // signature URL; other handlers are sent unchanged.
                missionBean.maint_handler_info.forEach { element ->
                    if (element.maint_staff_id == SharePreUtils.getUserId()) {
                        //更新完成人员的签名图片
                        element.staff_sign_url = SharePreUtils.getUserSignatureUrl()
                    }
                }
                partOfParam["maint_handler_info"] = missionBean.maint_handler_info
                partOfParam["passenger_condition"] = passengerCondition
                partOfParam["fault_describe"] = fault_describe
                partOfParam["task_status"] = "3"
                // Formats the current time in the device's default time zone as the handle time.
                val SDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                partOfParam["heandle_time"] = SDF.format(Date())
                //提交故障报告
                submitFaultReport(CommonUtils.listToStrWithSeparator(it, ","), fault_describe)
                missionViewModel.receiveMission(
                    missionBean.task_type,
                    missionBean.task_id,
                    headerOfParam,
                    partOfParam
                )


            }
        )
        // Gets the fresh mission detail requested on submit; a status of "8" ends the attempt with
        // a toast, and any other status continues.
        missionViewModel.mission.observe(this, Observer {
            if (it.task_status != "8") {
                if (isNeedFaultReoprt.isChecked) {
                    // The add placeholder must be removed so only real file paths are uploaded,
                    // for example [a, b, add] becomes [a, b].
                    if (picturePaths.contains(addImageUri)) {
                        picturePaths.remove(addImageUri)
                    }
                    uploadImgViewModel.uploadImages("rescue", picturePaths)
                } else {
                    // Same update as the imageUrls observer but without fault_describe, because no
                    // fault report or photos were asked for.
                    val headerOfParam = RequestParams.getCommonHeaderOfParam()
                    val partOfParam = RequestParams.params()
                    val passengerCondition = MissionBean.PassengerConditionBean()
                    passengerCondition.casualties = hurtCount.toString()
                    passengerCondition.no_casualties = noHurtCount.toString()
                    passengerCondition.unfortunate = dieCount.toString()
                    missionBean.maint_handler_info.forEach { element ->
                        if (element.maint_staff_id == SharePreUtils.getUserId()) {
                            //更新完成人员的签名图片
                            element.staff_sign_url = SharePreUtils.getUserSignatureUrl()
                        }
                    }
                    partOfParam["maint_handler_info"] = missionBean.maint_handler_info
                    partOfParam["passenger_condition"] = passengerCondition
                    partOfParam["task_status"] = "3"
                    val SDF = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    partOfParam["heandle_time"] = SDF.format(Date())
                    missionViewModel.receiveMission(
                        missionBean.task_type,
                        missionBean.task_id,
                        headerOfParam,
                        partOfParam
                    )

                }
            } else {
                CommonUtils.dismissLoadingProgress()
                ToastUtils.showShort("该任务当前无法提交")
            }


        })

    }

    /**
     * Syncs the count fields from the labels, greys out each minus icon whose count is zero and
     * recomputes the total, for example 2 unhurt, 1 hurt, 0 dead gives 3.
     */
    private fun refreshCounts() {
        noHurtCount = noHurtNum.text.toString().toInt()
        hurtCount = hurtNum.text.toString().toInt()
        dieCount = dieNum.text.toString().toInt()
        if (noHurtCount == 0) {
            iconReduce1.setImageResource(R.drawable.icon_subtract_unclickable)
        } else {
            iconReduce1.setImageResource(R.drawable.icon_subtract_clickable)
        }
        if (hurtCount == 0) {
            iconReduce2.setImageResource(R.drawable.icon_subtract_unclickable)
        } else {
            iconReduce2.setImageResource(R.drawable.icon_subtract_clickable)
        }
        if (dieCount == 0) {
            iconReduce3.setImageResource(R.drawable.icon_subtract_unclickable)
        } else {
            iconReduce3.setImageResource(R.drawable.icon_subtract_clickable)
        }
        personCount.text = (noHurtCount + hurtCount + dieCount).toString()
    }

    /**
     * Counter buttons edit only the label text; the refreshCounts call after the when then updates
     * fields, icons and total. A minus at zero returns early, so nothing changes.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iconReduce1 -> {
                var num1 = noHurtNum.text.toString().toInt()
                if (num1 == 0) {
                    return
                } else {
                    num1--
                    noHurtNum.text = num1.toString()
                }
            }
            R.id.iconReduce2 -> {
                var num1 = hurtNum.text.toString().toInt()
                if (num1 == 0) {
                    return
                } else {
                    num1--
                    hurtNum.text = num1.toString()
                }
            }
            R.id.iconReduce3 -> {
                var num1 = dieNum.text.toString().toInt()
                if (num1 == 0) {
                    return
                } else {
                    num1--
                    dieNum.text = num1.toString()
                }
            }
            R.id.iconAdd1 -> {
                var num1 = noHurtNum.text.toString().toInt()
                noHurtNum.text = (++num1).toString()

            }
            R.id.iconAdd2 -> {
                var num1 = hurtNum.text.toString().toInt()
                hurtNum.text = (++num1).toString()
            }
            R.id.iconAdd3 -> {
                var num1 = dieNum.text.toString().toInt()
                dieNum.text = (++num1).toString()
            }
            // Validation order: signature, then a non-zero total, then, only when a fault report
            // is wanted, a description and at least one photo. The first failed check shows a
            // message and stops.
            com.zt.ztlibrary.R.id.btnSubmit -> {
                // The signature URL is read again on each submit, so a signature made after this
                // screen opened is seen here.
                signatureUrl = SharePreUtils.getUserSignatureUrl()
                if (TextUtils.isEmpty(signatureUrl)) {
                    ProjectDialogUtil.showSignDialog(activity)
                    return
                }
                refreshCounts()
                if (personCount.text.toString().toInt() == 0) {
                    ToastUtils.showShort("请选择被困人员情况")
                    return
                }
                if (isNeedFaultReoprt.isChecked) {
                    if (TextUtils.isEmpty(etFaultDesc.inputText)) {
                        ToastUtils.showShort("请填写故障描述")
                        return
                    }
                    // The list always holds the placeholder when fewer than three photos are
                    // chosen, so a size of 1 means no photo, for example [add].
                    if (picturePaths.size <= 1) {
                        ToastUtils.showShort("请添加故障描述图片")
                        return
                    }
                    CommonUtils.showLoadingProgress(activity, "正在提交...")
                    // Both branches start the same detail request; the choice between upload and
                    // plain update is made later in the mission observer from the checkbox state.
                    missionViewModel.loadMissionDetail(
                        missionBean.task_type,
                        missionBean.task_id,
                        RequestParams.getCommonHeaderOfParam(),
                        RequestParams.params()
                    )
                } else {
                    CommonUtils.showLoadingProgress(activity, "正在提交...")

                    missionViewModel.loadMissionDetail(
                        missionBean.task_type,
                        missionBean.task_id,
                        RequestParams.getCommonHeaderOfParam(),
                        RequestParams.params()
                    )
                }

            }
        }
        refreshCounts()
    }

    /**
     * 初始化图片选择界面
     */
    private fun initPictureGrid() {
        // Starts the list with only the add placeholder so the empty grid shows the add button.
        picturePaths.add(addImageUri)
        errDescAdapter = ImageGridAdapter(
            activity,
            picturePaths,
            true,
            object : ImageGridAdapter.OnImageDeleteListener {
                override fun onDeleteClick(id: Int) {
                    removePicture(id)
                }

            })
        gridFaultDesc.adapter = errDescAdapter
        gridFaultDesc.setOnItemClickListener { _, view, position, _ ->

            if (picturePaths[position] == addImageUri) {
                // Counts how many more photos may be picked; with one photo the list is [a, add],
                // so 3 - 2 + 1 = 2.
                val total = maxPictures - picturePaths.size + 1
                CommonUtils.startImageSelector(activity, total, false, PICK_REQUEST)
            } else {
                // The browser gets the list without the placeholder; since the placeholder is
                // always last, removing the last entry strips it and the clicked position still
                // points at the same photo.
                val copy = ArrayList<String>(picturePaths)
                var total = copy.size
                if (copy.contains(addImageUri)) {
                    total--
                    copy.removeAt(total)
                }
                CommonUtils.showImageBrowser(
                    activity,
                    copy,
                    position,
                    view
                )
            }
        }
    }

    /**
     * 移除图片
     */
    private fun removePicture(id: Int) {

        // After removing a photo, the placeholder is put back at the end whenever room is left,
        // for example [a, b, c] minus index 1 gives [a, c, add].
        picturePaths.removeAt(id)

        if (picturePaths.size < maxPictures && !picturePaths.contains(addImageUri)) {
            picturePaths.add(addImageUri)
        }

        errDescAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)

            if (requestCode == PICK_REQUEST) {

                for (item in selectList) {
                    // Each selected photo is inserted just before the last entry, keeping the
                    // placeholder at the end: [add] with two picks becomes [a, add] and then [a,
                    // b, add].
                    val id = picturePaths.size - 1
                    picturePaths.add(id, item.compressPath)
                }
                // Reaching more than three entries means three photos plus the placeholder, so the
                // placeholder is removed, for example [a, b, c, add] becomes [a, b, c].
                if (picturePaths.size > maxPictures) {
                    picturePaths.remove(addImageUri)
                }

                errDescAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * 上传故障提交
     */
    private fun submitFaultReport(
        imageUrls: String,
        fault_describe: MissionBean.FaultDescribeBean
    ) {

        // Builds the fault report from the user's stored name and phone, the companies, equipment
        // code and address of the mission, and the description and comma-joined photo URLs built
        // in the imageUrls observer.
        val paramMap = RequestParams.params()
        paramMap["report_user_name"] = SharePreUtils.getUsername()
        paramMap["report_user_phone"] = SharePreUtils.getUserPhone()
        paramMap["maint_company_name"] = missionBean.maint_company_info.maint_company_name
        paramMap["use_company_name"] = missionBean.use_comp_info.use_comp_name
        paramMap["user_company_id"] = missionBean.use_comp_info.use_comp_id
        paramMap["maint_company_id"] = missionBean.maint_company_info.maint_company_id
        paramMap["failure_report_detail"] = fault_describe.describe_detail
        paramMap["failuer_image_url"] = imageUrls
        paramMap["elev_equipment_code"] = missionBean.elev_equipment_code
        paramMap["elev_failure_address"] = missionBean.elev_address
        paramMap["repair_urgent_type"] = "1"//紧急程度
        val headerParams = RequestParams.getCommonHeaderOfParam()

        faultReportViewModel.submitReport(headerParams, paramMap)
    }

}
