/*
 * Runs a repair work-order form. It takes a MissionBean from the launching Intent, refills the
 * form from values already saved on it, and lets the user pick fault properties, describe the
 * fault and the handling method with up to six photos each, and list replacement parts. Submitting
 * first runs validateInput, which writes the form into missionBean, and then requests the mission
 * detail. The mission observer, the image-URL observer and uploadStep then act as a small state
 * machine: upload local fault photos, then local handling photos, then call submitMission. Child
 * screens return through onActivityResult, keyed by the request-code fields.
 */
package com.zt.ztmaintenance.activity.mission

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.MenuDialog
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztlibrary.beans.SingleTextExpandBean
import com.zt.ztmaintenance.Beans.BundleBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.ImageGridAdapter
import com.zt.ztmaintenance.View.adapters.ChoosePartListAdapter
import com.zt.ztmaintenance.View.adapters.SingleTextExpandListAdapter
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.ViewModels.UploadImgViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.activity.ChoosePartActivity
import com.zt.ztmaintenance.activity.RepairPauseActivity
import com.zt.ztmaintenance.config.AppConfig
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.activity_repair_mission_start.*
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Handles its own button clicks in onClick. Every lateinit field below is assigned in onCreate or
 * in a setup method it calls, so none may be read before onCreate runs.
 */
class RepairMissionStartActivity : BaseActivity(), View.OnClickListener {

    private val tag = RepairMissionStartActivity::class.java.simpleName
    /**
     * Holds this activity. It is the Context passed to adapters, dialogs, intents and utility
     * calls.
     */
    private lateinit var activity: Activity

    private lateinit var missionViewModel: MissionViewModel
    private lateinit var uploadImgViewModel: UploadImgViewModel
    /**
     * Read from the "missionBean" extra. validateInput, the upload observers and submitMission all
     * change it before parts of it are sent.
     */
    private lateinit var missionBean: MissionBean


    /**
     * Each code is routed in onActivityResult. The two photo codes go to the image selector and
     * the others go to startActivityForResult.
     */
    private val requestFaultPhoto = 1001
    private val requestHandlePhoto = 1002
    private val requestFaultProperty = 2001
    private val requestChoosePart = 2000
    private val requestPause = 2002


    /**
     * This list is handed to faultDescAdapter, so the grid shows changes after
     * notifyDataSetChanged. It can hold saved URLs, local compressed paths and, as its last entry
     * while fewer than six photos are held, the add-image placeholder. faultDescUrls is rebuilt at
     * submit time from the remote entries plus the upload results.
     */
    private val faultDescPaths = ArrayList<String>()
    private val faultDescUrls = ArrayList<String>()
    /**
     * Works the same way as the fault-description pair above, but for the handling-method photo
     * grid.
     */
    private val handlePaths = ArrayList<String>()
    private val handleUrls = ArrayList<String>()
    /**
     * Shared with partAdapter. Each entry's part_num is a numeric string that the plus and minus
     * handlers parse with toInt.
     */
    private val partList = ArrayList<MissionBean.PartReplaceBean>()
    private lateinit var faultDescAdapter: ImageGridAdapter
    private lateinit var handleDescAdapter: ImageGridAdapter
    private lateinit var partAdapter: ChoosePartListAdapter
    private lateinit var missionDescAdapter: ImageGridAdapter

    /**
     * Each map has "title" (a string) and "list" (a list of strings). validateInput requires at
     * least one map, and a fault-property result replaces the whole list.
     */
    private var faultPropertyMaps = ArrayList<HashMap<String, Any>>()
    private var tempPaths = ArrayList<String>()
    private val taskDescImages = ArrayList<String>()
    private val defaultPartCount = "1"
    /**
     * The mission observer sets this to "8" when no handler has a signature URL and to "3"
     * otherwise.
     */
    private var taskStatus = ""//提交时的工单状态
    /**
     * Holds 0 right after the mission detail arrives, 1 while fault photos upload, and 2 while
     * handling photos upload. The imageUrls observer reads it to know which list the returned URLs
     * belong to.
     */
    private var uploadStep = 0
    /**
     * Set only when saved photo URLs are restored. When true, submission sets aside entries
     * containing "http:" and uploads only the rest. When false, every path is uploaded.
     */
    private var hasPhotos = false
    /**
     * A sentinel entry compared by equality in both photo lists. It must be removed before paths
     * are uploaded or saved.
     */
    private val addImagePlaceholder = "android.resource://com.zt.ztmaintenance/drawable/add_img"

    /**
     * The setup calls run in a fixed order. setupPhotoGrids must come before
     * registerLoginOutReceiver, which inserts restored photos in front of the placeholder that
     * setupPhotoGrids adds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_repair_mission_start)
        activity = this
        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)
        uploadImgViewModel = ViewModelProviders.of(this).get(UploadImgViewModel::class.java)

        // The cast throws if the extra is missing or has a different type, so callers must always
        // supply it.
        missionBean = intent.getSerializableExtra("missionBean") as MissionBean

        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View?) {
                finish()
            }

            // Opens the pause screen. If that screen returns RESULT_OK, the requestPause branch in
            // onActivityResult closes this one as well.
            override fun onBackClick(view: View?) {
                val intent = Intent(activity, RepairPauseActivity::class.java)
                intent.putExtra("missionBean", missionBean)
                activity.startActivityForResult(intent, requestPause)
            }
        }).setText("维修工单填写")
        // Takes entry 1 of the inflated icon list, casts its "icon" to a TextView, and restyles it
        // as a blue text label sized to its content.
        val menuItem = topBar.inflateIcons(intArrayOf(1, 0, 0, 1))[1]["icon"]!! as TextView
        menuItem.text = "暂停维修"
        menuItem.textSize = 15f
        menuItem.setTextColor(resources.getColor(R.color.main_color_blue))
        menuItem.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        menuItem.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        showTaskDesc()
        setupPhotoGrids()
        setupPartList()
        // The checked state also decides whether parts are validated and whether part_replace is
        // sent.
        cbIsChangePart.setOnCheckedChangeListener { _, boolean ->
            if (boolean) {
                llAddParts.visibility = View.VISIBLE
            } else {
                llAddParts.visibility = View.GONE
            }
        }

        btnChooseFaultProperty.setOnClickListener(this)
        btnAddParts.setOnClickListener(this)
        btnSubmit.setOnClickListener(this)

        // showForceLogoutDialog registers the three LiveData observers that drive submission.
        // registerLoginOutReceiver restores saved form values into the views.
        showForceLogoutDialog()
        registerLoginOutReceiver()
    }

    /**
     * Refills the form from missionBean. Fault properties are turned into title/list maps,
     * non-empty texts go into the inputs, and saved photo URLs go into the grids.
     */
    private fun registerLoginOutReceiver() {
        if (missionBean.fault_property.size > 0) {
            val faultProperties = ArrayList<HashMap<String, Any>>()
            missionBean.fault_property.forEach {
                val propertyMap = HashMap<String, Any>()
                propertyMap["title"] = it.property_type_name
                propertyMap["list"] = it.property_type_detail
                faultProperties.add(propertyMap)
            }
            // Keeping the maps lets validateInput and the fault-property screen see the restored
            // selections.
            faultPropertyMaps = faultProperties
            fillFaultProperties(faultProperties)
        }
        val fault_describe = missionBean.fault_describe
        if (!TextUtils.isEmpty(fault_describe.describe_detail)) {
            etFaultDesc.setInputContent(missionBean.fault_describe.describe_detail)
        }
        val maint_method = missionBean.maint_method
        if (!TextUtils.isEmpty(maint_method.maint_detail)) {
            etHandleMethod.setInputContent(missionBean.maint_method.maint_detail)
        }

        if (!TextUtils.isEmpty(missionBean.fault_describe.describe_photo_url)) {
            //已保存的图片插入到添加按钮之前
            val imgUrlsOfFaultDescribe = missionBean.fault_describe.describe_photo_url.split(",")
            // Inserting at size - 1 puts the URLs in front of the placeholder. For example,
            // [placeholder] with "a,b" becomes [a, b, placeholder]. Handling URLs are filtered for
            // empty pieces, so an empty maint_photo_url adds nothing.
            faultDescPaths.addAll(faultDescPaths.size-1, imgUrlsOfFaultDescribe)
            faultDescAdapter.notifyDataSetChanged()

            val imgUrlsHandleMethod = missionBean.maint_method.maint_photo_url.split(",").filter { it.isNotEmpty() }
            handlePaths.addAll(handlePaths.size-1, imgUrlsHandleMethod)
            handleDescAdapter.notifyDataSetChanged()

            // Saved handling URLs are restored only when a fault-description URL string exists.
            if (faultDescPaths.isNotEmpty() && handlePaths.isNotEmpty()) {
                hasPhotos = true
            }
        }

    }

    /**
     * 监听工单详情、图片上传和提交结果
     */
    private fun showForceLogoutDialog() {
        // Fires after loadMissionDetail from the submit button. It restarts the upload sequence
        // from step 0 and decides the status to submit.
        missionViewModel.mission.observe(this, Observer {
            uploadStep = 0
            var finishCount = 0
            // The !! throws if the detail arrives as null.
            it!!.maint_handler_info.forEach {
                if (!TextUtils.isEmpty(it.staff_sign_url)) {
                    finishCount += 1
                }
            }
            // For example, two handlers with no signature URL give "8", and one signed handler
            // gives "3".
            taskStatus = if (finishCount < 1) {
                "8"
            } else {
                "3"
            }

            // The grid adapter shares this list, so the add button also disappears from the screen
            // while submitting.
            if (faultDescPaths.contains(addImagePlaceholder)) {
                faultDescPaths.remove(addImagePlaceholder)
            }
            if (hasPhotos) {
                // Entries containing "http:" count as already uploaded. They are copied to the URL
                // list so that only local files are uploaded.
                faultDescUrls.clear()
                faultDescPaths.forEach {
                    if (it.contains("http:")) {
                        faultDescUrls.add(it)
                    }
                }
                // The remote entries are removed from a copy, leaving only local files. Each
                // remove drops the first equal entry.
                val localFaultPaths = ArrayList<String>(faultDescPaths)
                faultDescUrls.forEach {
                    localFaultPaths.remove(it)
                }
                // When every fault photo is already remote, nothing is uploaded for it and the
                // handling photos are checked right away.
                if (localFaultPaths.isNotEmpty()) {
                    uploadImgViewModel.uploadImages("rescue", localFaultPaths)
                    uploadStep += 1
                } else {
                    missionBean.fault_describe.describe_photo_url =
                            CommonUtils.listToStrWithSeparator(faultDescUrls, ",")

                    if (handlePaths.contains(addImagePlaceholder)) {
                        handlePaths.remove(addImagePlaceholder)
                    }
                    if (hasPhotos) {
                        handleUrls.clear()
                        handlePaths.forEach {
                            if (it.contains("http:")) {
                                handleUrls.add(it)
                            }
                        }
                        val localHandlePaths = ArrayList<String>(handlePaths)
                        handleUrls.forEach {
                            localHandlePaths.remove(it)
                        }
                        if (localHandlePaths.isNotEmpty()) {
                            uploadImgViewModel.uploadImages("rescue", localHandlePaths)
                            //故障描述图片无需上传,直接进入处理方法图片的上传步骤
                            uploadStep += 2
                        } else {
                            missionBean.maint_method.maint_photo_url =
                                    CommonUtils.listToStrWithSeparator(handleUrls, ",")
                            submitMission()
                        }
                    } else {
                        uploadImgViewModel.uploadImages("rescue", handlePaths)
                        uploadStep += 1
                    }
                }
            } else {
                // Without restored photos, every fault path is treated as local, so the sequence
                // starts at step 1.
                uploadImgViewModel.uploadImages("rescue", faultDescPaths)
                uploadStep += 1
            }

        })

        uploadImgViewModel.imageUrls.observe(this, Observer {
            if (uploadStep == 1) {
                //第一次上传的是故障描述图片
                if (faultDescUrls.size > 0) {
                    faultDescUrls.addAll(it!!)
                    missionBean.fault_describe.describe_photo_url =
                            CommonUtils.listToStrWithSeparator(faultDescUrls, ",")
                } else {
                    missionBean.fault_describe.describe_photo_url =
                            CommonUtils.listToStrWithSeparator(it!!, ",")
                }

                if (handlePaths.contains(addImagePlaceholder)) {
                    handlePaths.remove(addImagePlaceholder)
                }
                // This split matches the one in the mission observer, so handling photos that are
                // already remote are not uploaded again.
                if (hasPhotos) {
                    handleUrls.clear()
                    handlePaths.forEach {
                        if (it.contains("http:")) {
                            handleUrls.add(it)
                        }
                    }
                    val localHandlePaths = ArrayList<String>(handlePaths)
                    handleUrls.forEach {
                        localHandlePaths.remove(it)
                    }
                    if (localHandlePaths.isNotEmpty()) {
                        uploadImgViewModel.uploadImages("rescue", localHandlePaths)
                        uploadStep += 1
                    } else {
                        missionBean.maint_method.maint_photo_url =
                                CommonUtils.listToStrWithSeparator(handleUrls, ",")
                        submitMission()
                    }
                } else {
                    uploadImgViewModel.uploadImages("rescue", handlePaths)
                    uploadStep += 1
                }
            } else if (uploadStep == 2) {
                //第二次上传的是处理方法图片
                if (handleUrls.size > 0) {
                    handleUrls.addAll(it!!)
                    missionBean.maint_method.maint_photo_url =
                            CommonUtils.listToStrWithSeparator(handleUrls, ",")
                } else {
                    missionBean.maint_method.maint_photo_url =
                            CommonUtils.listToStrWithSeparator(it!!, ",")
                }
                // This point is reached only once both photo fields hold URLs.
                submitMission()
            }

        })

        // Receives the result of receiveMission. It hides the loading dialog, deletes the
        // "coppress/" folder under the maintenance directory if it exists, shows the success
        // notice and closes the screen. It reacts the same way to any emitted value.
        missionViewModel.stringResult.observe(this, Observer {
            CommonUtils.dismissLoadingProgress()
            if (FileUtils.isDir(AppConfig.getMaintenanceDir(activity) + "coppress/")) {
                FileUtils.delete(AppConfig.getMaintenanceDir(activity) + "coppress/")
            }
            TipToast.ApproveNoticeStyle
                    .show(activity, "提交成功", "订单已提交成功，待协同人确认", TipToast.ApproveNoticeStyle.typeSuccess)
            finish()


        })
    }

    /**
     * 提交工单
     */
    private fun submitMission() {
        // Called only after both photo fields have been set to URL strings. It builds the request
        // from missionBean and the form state.
        val headers = RequestParams.getCommonHeaderOfParam()
        val body = RequestParams.params()
        missionBean.maint_handler_info.forEach {
            // Marks only the current user's handler entry as signed, using the stored signature
            // URL.
            if (it.maint_staff_id == SharePreUtils.getUserId()) {
                it.staff_sign_url = SharePreUtils.getUserSignatureUrl()
            }
        }
        body["maint_handler_info"] = missionBean.maint_handler_info
        body["fault_property"] = missionBean.fault_property
        body["fault_describe"] = missionBean.fault_describe
        body["maint_method"] = missionBean.maint_method
        // When the box is unchecked, part_replace is left out even if partList has entries.
        if (cbIsChangePart.isChecked) {
            body["part_replace"] = missionBean.part_replace
        }
        body["task_status"] = taskStatus
        body["heandle_time"] = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
        missionViewModel.receiveMission(missionBean.task_type, missionBean.task_id, headers, body)
    }

    private fun setupPartList() {
        // New parts use defaultPartCount as their starting quantity.
        partAdapter = ChoosePartListAdapter(activity, partList, defaultPartCount)
        partListView.adapter = partAdapter
        // Returning false reports the long press as not consumed.
        partListView.setOnItemLongClickListener { adapterView: AdapterView<*>, view: View, position: Int, l: Long ->
            showPartMenu(position)
            false
        }
        partAdapter.setOnChangePartListener(object : ChoosePartListAdapter.OnChangePartListener {
            override fun onMinus(position: Int) {
                // The quantity never drops below 1. For example, "1" minus one gives 0, which is
                // clamped back to "1".
                var count = partList[position].part_num.toInt() - 1
                if (count < 1) {
                    count = 1
                }
                partList[position].part_num = count.toString()
                partAdapter.notifyDataSetChanged()
            }

            override fun onAdd(position: Int) {
                // No upper limit is applied.
                var count = partList[position].part_num.toInt() + 1
                partList[position].part_num = count.toString()
                partAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * The position is captured at the time of the long press. Choosing the only menu item removes
     * that part and refreshes the list.
     */
    private fun showPartMenu(position: Int) {
        val menuDialog = MenuDialog(object : MenuDialog.OnMenuItemSelectListener {
            override fun onMenuItemSelected(item: String?, index: Int) {
                when (item) {
                    "删除" -> {
                        partList.removeAt(position)
                        partAdapter.notifyDataSetChanged()
                    }
                }
            }
        })
        menuDialog.show(activity, listOf("删除"))
    }

    /**
     * The image grid stays hidden unless the task has description images.
     */
    private fun showTaskDesc() {
        tvMissionDesc.text = missionBean.task_describe
        if (!TextUtils.isEmpty(missionBean.task_describe_image)) {
            gridMissionDesc.visibility = View.VISIBLE
            setupTaskDescGrid()
        }
    }

    /**
     * Unlike the two photo grids, this adapter gets false and no delete listener. Tapping an image
     * opens the browser at that index.
     */
    private fun setupTaskDescGrid() {
        val list = missionBean.task_describe_image.split(",")
        taskDescImages.addAll(list)
        missionDescAdapter = ImageGridAdapter(activity, taskDescImages, false, null)
        gridMissionDesc.adapter = missionDescAdapter
        gridMissionDesc.setOnItemClickListener { adapterView: AdapterView<*>, view: View, i: Int, l: Long ->
            CommonUtils.showImageBrowser(activity, taskDescImages, i, view)
        }
    }

    /**
     * Only RESULT_OK results are handled. Cancelled child screens leave all state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // The selection is read for every request code but used only by the two photo
            // branches.
            val selectList = PictureSelector.obtainMultipleResult(data)
            if (requestCode == requestFaultPhoto) {
                selectList.forEach {
                    // Each path goes in front of the last entry, which is the placeholder. For
                    // example, [a, placeholder] plus two picks becomes [a, b, c, placeholder].
                    faultDescPaths.add(faultDescPaths.size - 1, it.compressPath)
                }
                // Six photos plus the placeholder make 7 entries. Removing the placeholder leaves
                // exactly six and hides the add button.
                if (faultDescPaths.size > 6) {
                    //已到达剩余可选数,移除添加按钮
                    faultDescPaths.remove(addImagePlaceholder)
                }
                faultDescAdapter.notifyDataSetChanged()
            } else if (requestCode == requestHandlePhoto) {
                selectList.forEach {
                    handlePaths.add(handlePaths.size - 1, it.compressPath)
                }
                if (handlePaths.size > 6) {
                    //已到达剩余可选数,移除添加按钮
                    handlePaths.remove(addImagePlaceholder)
                }
                handleDescAdapter.notifyDataSetChanged()
            } else if (requestCode == requestChoosePart) {
                // The cast throws if the result has no "partInfo" extra.
                val partBean = data?.getSerializableExtra("partInfo") as MissionBean.PartReplaceBean
                partList.add(partBean)
                partAdapter.notifyDataSetChanged()
                CommonUtils.setListViewHeightBasedOnChildren(partListView)
            } else if (requestCode == requestFaultProperty) {
                val bundleResult = data?.getSerializableExtra("bean") as BundleBean
                // The old list is cleared and then replaced by the returned one, which the next
                // fault-property request sends back as showData.
                faultPropertyMaps.clear()

                faultPropertyMaps = bundleResult.list as ArrayList<HashMap<String, Any>>

                fillFaultProperties(faultPropertyMaps)
            } else if (requestCode == requestPause) {
                finish()
            }
        }
    }

    /**
     * 填充故障性质的可展开列表
     */
    private fun fillFaultProperties(faultProperties: ArrayList<HashMap<String, Any>>) {
        if (faultProperties.size == 0) {
            return
        }
        val list = ArrayList<SingleTextExpandBean>()
        faultProperties.forEach {
            val singleTextBean = SingleTextExpandBean()
            singleTextBean.title = it["title"].toString()
            // "list" must hold an ArrayList of strings, or the cast throws.
            singleTextBean.content.addAll(it["list"] as ArrayList<String>)
            list.add(singleTextBean)
        }
        val adapter = SingleTextExpandListAdapter(activity, list)
        faultPropertyList.setAdapter(adapter)
        faultPropertyList.setOnGroupExpandListener(object : ExpandableListView.OnGroupExpandListener {
            override fun onGroupExpand(groupPosition: Int) {
                val groupCount = adapter.groupCount
                // Collapses every other group so at most one stays expanded.
                for (i in 0..groupCount) if (groupPosition != i) faultPropertyList.collapseGroup(i)
            }

        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnChooseFaultProperty -> {
                val intent = Intent(activity, FaultPropertyActivity::class.java)
                intent.putExtra("templateId", missionBean.template_code)
                // Previously chosen properties are passed along only when some exist.
                if (faultPropertyMaps.size > 0) {
                    intent.putExtra("showData", true)
                    val bundleBean = BundleBean()
                    bundleBean.list = faultPropertyMaps
                    intent.putExtra("bundleBean", bundleBean)
                }
                startActivityForResult(intent, requestFaultProperty)
            }
            R.id.btnAddParts -> {
                val intent = Intent(activity, ChoosePartActivity::class.java)
                startActivityForResult(intent, requestChoosePart)
            }
            // The submit button's id is matched against the library module's R class.
            com.zt.ztlibrary.R.id.btnSubmit -> {
                if (validateInput()) {
                    CommonUtils.showLoadingProgress(activity, "正在提交工单...")
                    val taskType = missionBean.task_type
                    val taskId = missionBean.task_id
                    val headers = RequestParams.getCommonHeaderOfParam()
                    val body = RequestParams.params()
                    // Submission starts by reloading the mission detail. The mission observer
                    // continues from there.
                    missionViewModel.loadMissionDetail(taskType, taskId, headers, body)
                }
            }
        }
    }

    /**
     * On success, this writes the form into missionBean. The placeholder is left out of the photo
     * fields, which hold local paths until the upload replaces them.
     */
    private fun validateInput(): Boolean {
        // Checks run in order: fault properties, fault text, fault photos, handling text, handling
        // photos, then parts. The first failure shows a toast and returns false, and values
        // written by earlier checks stay in missionBean.
        if (faultPropertyMaps.size > 0) {
            val propertyBeans = ArrayList<MissionBean.FaultPropertyBean>()
            faultPropertyMaps.forEach {
                val propertyBean = MissionBean.FaultPropertyBean()
                propertyBean.property_type_name = it["title"].toString()
                propertyBean.property_type_detail = it["list"] as List<String>
                // Property groups with no chosen details are dropped.
                if (propertyBean.property_type_detail.isNotEmpty()) {
                    propertyBeans.add(propertyBean)
                }
            }
            missionBean.fault_property = propertyBeans
        } else {
            ToastUtils.showShort("请选择故障性质!")
            return false
        }

        if (!TextUtils.isEmpty(etFaultDesc.inputText)) {
            // A copy is used so that removing the placeholder does not change the grid's list.
            val faultPhotos = ArrayList(faultDescPaths)
            faultPhotos.remove(addImagePlaceholder)
            if (faultPhotos.size > 0) {
                val faultImgs = CommonUtils.listToStrWithSeparator(faultPhotos, ",")
                val faultDescribeBean = MissionBean.FaultDescribeBean()
                faultDescribeBean.describe_detail = etFaultDesc.inputText
                faultDescribeBean.describe_photo_url = faultImgs
                Logger.t(tag).d("提交数据时故障描述信息:${faultDescribeBean.toString()}")
                missionBean.fault_describe = faultDescribeBean
            } else {
                ToastUtils.showShort("请选择故障描述图片!")
                return false
            }
        } else {
            ToastUtils.showShort("请输入故障描述!")
            return false
        }

        if (!TextUtils.isEmpty(etHandleMethod.inputText)) {
            val handlePhotos = ArrayList(handlePaths)
            handlePhotos.remove(addImagePlaceholder)
            if (handlePhotos.size > 0) {
                val handleImgs = CommonUtils.listToStrWithSeparator(handlePhotos, ",")
                val maintMethodBean = MissionBean.MaintMethodBean()
                maintMethodBean.maint_detail = etHandleMethod.inputText
                maintMethodBean.maint_photo_url = handleImgs
                Logger.t(tag).d("提交数据时维修方法信息:${maintMethodBean.toString()}")
                missionBean.maint_method = maintMethodBean
            } else {
                ToastUtils.showShort("请选择处理方法图片!")
                return false
            }
        } else {
            ToastUtils.showShort("请输入处理方法!")
            return false
        }

        // Parts are checked and copied only while the change-part box is checked.
        if (cbIsChangePart.isChecked) {
            if (partList.size == 0) {
                ToastUtils.showShort("请选择更换配件!")
                return false
            } else {
                missionBean.part_replace = partList
            }
        }

        return true
    }

    private fun setupPhotoGrids() {
        //故障描述图片列表
        faultDescPaths.add(addImagePlaceholder)
        faultDescAdapter = ImageGridAdapter(activity, faultDescPaths, true, object : ImageGridAdapter.OnImageDeleteListener {
            override fun onDeleteClick(position: Int) {
                removeFaultPhoto(position)
            }
        })
        gridFaultDesc.adapter = faultDescAdapter
        gridFaultDesc.setOnItemClickListener { adapterView, view, position, l ->
            if (faultDescPaths[position] == addImagePlaceholder) {//添加图片按钮
                // This gives the number of photos still allowed. For example, [a, b, placeholder]
                // has size 3, so 6 - 3 + 1 = 4.
                val count = 6 - faultDescPaths.size + 1
                CommonUtils.startImageSelector(activity, count, false, requestFaultPhoto)
            } else {
                // The placeholder is dropped from the browser list. Because it is always last, the
                // tapped position still points to the same image.
                val list = ArrayList(faultDescPaths)
                var size = list.size
                if (list.contains(addImagePlaceholder)) {
                    size--
                    list.removeAt(size)
                }
                CommonUtils.showImageBrowser(activity, list, position, view)
            }

        }

        //处理方法图片列表
        handlePaths.add(addImagePlaceholder)
        handleDescAdapter = ImageGridAdapter(activity, handlePaths, true, object : ImageGridAdapter.OnImageDeleteListener {
            override fun onDeleteClick(position: Int) {
                removeHandlePhoto(position)
            }
        })
        gridHandleMethod.adapter = handleDescAdapter
        gridHandleMethod.setOnItemClickListener { adapterView, view, position, l ->
            if (handlePaths[position] == addImagePlaceholder) {//添加图片按钮
                // This uses the same remaining-count formula as the fault grid, for example 6 - 1
                // + 1 = 6 when only the placeholder is present.
                val count = 6 - handlePaths.size + 1
                CommonUtils.startImageSelector(activity, count, false, requestHandlePhoto)
            } else {
                val list = ArrayList(handlePaths)
                var size = list.size
                if (list.contains(addImagePlaceholder)) {
                    size--
                    list.removeAt(size)
                }
                CommonUtils.showImageBrowser(activity, list, position, view)
            }
        }
    }

    /**
     * The add button is restored after a deletion. For example, six photos with no placeholder
     * drop to five, and the placeholder is appended to give six entries.
     */
    private fun removeFaultPhoto(position: Int) {
        faultDescPaths.removeAt(position)
        if (faultDescPaths.size < 6 && !faultDescPaths.contains(addImagePlaceholder)) {
            faultDescPaths.add(addImagePlaceholder)
        }
        faultDescAdapter.notifyDataSetChanged()
    }

    /**
     * Follows the same rule as removeFaultPhoto, applied to the handling-method list.
     */
    private fun removeHandlePhoto(position: Int) {
        handlePaths.removeAt(position)
        if (handlePaths.size < 6 && !handlePaths.contains(addImagePlaceholder)) {
            handlePaths.add(addImagePlaceholder)
        }
        handleDescAdapter.notifyDataSetChanged()
    }
}
