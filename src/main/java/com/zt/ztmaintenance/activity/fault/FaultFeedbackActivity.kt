/*
 * Collects a fault report for one elevator and submits it. The user types a description and may
 * attach up to three photos through an image grid. The elevator comes either from a mission passed
 * in the intent or from SelectElevatorActivity. Submitting first uploads any photos through
 * UploadImgViewModel, and its imageUrls LiveData then calls showAlarmDialog, which builds the
 * request map and hands it to FaultReportViewModel. When submitResult arrives, the screen shows a
 * toast, returns the fault bean to the caller in the mission case, and finishes. Project info
 * loads in the background and adds company fields only if it has arrived before submission.
 */
package com.zt.ztmaintenance.activity.fault

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.luck.picture.lib.PictureSelector
import com.zt.ztlibrary.View.EditViewWithCharIndicate
import com.zt.ztlibrary.View.MyGridView
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.ChildElevatorBean
import com.zt.ztmaintenance.Beans.ProjectInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.ImageGridAdapter
import com.zt.ztmaintenance.ViewModels.FaultReportViewModel
import com.zt.ztmaintenance.ViewModels.ProjectsViewModel
import com.zt.ztmaintenance.ViewModels.UploadImgViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.activity.SelectElevatorActivity
import com.zt.ztmaintenance.request.RequestParams

/**
 * Registered in registerLoginOutReceiver as the click listener for the submit button, the
 * llFaultProperty row and, when not started from a mission, the chooseElevator row.
 */
class FaultFeedbackActivity : BaseActivity( ), View.OnClickListener {

    private lateinit var uploadImgViewModel: UploadImgViewModel;
    private lateinit var faultReportViewModel: FaultReportViewModel;
    private lateinit var projectsViewModel: ProjectsViewModel;
    private lateinit var activity: Activity;
    /**
     * Set from the intent's startMaint extra. It selects the mission path, where the elevator
     * comes from missionBean, over the picker path, which fills childElevatorBean.
     */
    private var fromMission: Boolean = false;
    private val requestCodeImage = 1001;
    private lateinit var imageAdapter: ImageGridAdapter;
    /**
     * Holds the photo paths, followed by addImagePlaceholder as the last entry while there is room
     * for more. It is passed to ImageGridAdapter, and each change here is followed by
     * notifyDataSetChanged.
     */
    private var imagePaths = ArrayList<String>();
    private val addImagePlaceholder = "android.resource://com.zt.ztmaintenance/drawable/add_img" // 添加图片占位符
    private lateinit var missionBean: MissionBean;
    /**
     * Passed to startActivityForResult when opening SelectElevatorActivity.
     */
    private var requestCodeElevator = 10002;
    /**
     * Used as the result code when a report started from a mission succeeds, with faultBean
     * attached as an extra.
     */
    private var resultCodeFault = 2002;
    private lateinit var childElevatorBean: ChildElevatorBean;
    private lateinit var projectInfoBean: ProjectInfoBean;
    /**
     * Copy of the description text taken by updateSubmitState. showAlarmDialog sends this copy, so
     * the report carries the text as it stood at the last updateSubmitState call.
     */
    private var faultDescribe: String = "";
    private var elevatorAddress: String = "";
    /**
     * Created in showAlarmDialog only on the mission path and read in the submitResult observer
     * only on that path, so showAlarmDialog must run before the submit result arrives.
     */
    private lateinit var faultBean: MissionBean.FaultDescribeBean;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fault_feedback)

        registerLoginOutReceiver();
    }

    /**
     * Performs the screen setup. It reads the mission flag, creates the three view models, wires
     * the top bar, buttons, observers, description field and image grid, and fills the elevator
     * from the mission when there is one.
     */
    private fun registerLoginOutReceiver() {
        activity = this;

        fromMission = intent.getBooleanExtra("startMaint", false);
        uploadImgViewModel = ViewModelProviders.of(this).get(UploadImgViewModel::class.java);
        faultReportViewModel =
            ViewModelProviders.of(this).get(FaultReportViewModel::class.java);
        projectsViewModel =
            ViewModelProviders.of(this).get(ProjectsViewModel::class.java)

        var faultTxt =
            findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
                override fun onLeftClick(v: View) {
                    finish()
                }

                override fun onBackClick(v: View) {

                }
            })
        faultTxt.setText("故障上报");
        findViewById<TopBarSwitch>(R.id.topBar).setBottomLineVisibility(View.VISIBLE)

        var btnSubmit = findViewById<Button>(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llFaultProperty).setOnClickListener(this);

        observeViewModels()

        showForceLogoutDialog();

        // Each finished input re-evaluates the submit button, and the same call refreshes
        // faultDescribe.
        findViewById<EditViewWithCharIndicate>(R.id.et_FaultDesc).setOnEditTextInputFinishListener(object: EditViewWithCharIndicate.OnEditTextInputFinishListener {
            override  fun onInputFinish(editText:EditText) {
                updateSubmitState();
            }
        })


        // On the mission path, the elevator address is filled from missionBean and project info is
        // loaded for the mission's equipment code. The chooseElevator row is given a click
        // listener only on the other path.
        if (fromMission) {
            missionBean = intent.getSerializableExtra("missionBean") as MissionBean;
            //填充信息
            findViewById<TextView>(R.id.tvElevators).setText(missionBean.getElev_address());
            var elev_equipment_code = missionBean.getElev_equipment_code();
            projectsViewModel.loadProjectInfo(elev_equipment_code);
            updateSubmitState();
        } else {
            findViewById<LinearLayout>(R.id.chooseElevator).setOnClickListener(this)
        }

    }

    /**
     * Sets up the photo grid. It seeds the list with the placeholder so an empty report shows only
     * the add tile, sends deletes to removeImageAt, and opens the image selector when the
     * placeholder is tapped.
     */
    private fun showForceLogoutDialog() {

        imagePaths.add(addImagePlaceholder)

        imageAdapter = ImageGridAdapter(
            this@FaultFeedbackActivity,
            imagePaths,
            true,
            object : ImageGridAdapter.OnImageDeleteListener {
                override fun onDeleteClick(position: Int) {
                    // 删除图片并更新 UI
                    removeImageAt(position)
                }
            }
        )
        findViewById<MyGridView>(R.id.imgGrid).adapter = imageAdapter;

        findViewById<MyGridView>(R.id.imgGrid)
            .setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // 如果点击的是添加图片按钮
                    if (imagePaths.get(position) == addImagePlaceholder) {
                        // Example: with only the placeholder the size is 1, giving 3 - 1 + 1 = 3.
                        // With two photos and the placeholder the size is 3, giving 1.
                        val maxCount = 3 - imagePaths.size + 1 // 计算最大可选图片数量

                        // 启动图片选择器 (最多选择 3 张)
                        CommonUtils.startImageSelector(activity, maxCount, false,requestCodeImage)
                    } else {
                        // 去掉末尾的添加图片占位符
                        val filteredPaths = ArrayList(imagePaths)
                        val size = filteredPaths.size
                        if (filteredPaths.contains(addImagePlaceholder)) {
                            filteredPaths.removeAt(size - 1)
                        }
                    }
                }
            })

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.zt.ztlibrary.R.id.btnSubmit -> {
                // Works on a copy with the placeholder removed, so only real photo paths are
                // uploaded.
                var just_select_photos = ArrayList<String>();
                just_select_photos.addAll(imagePaths);
                if (just_select_photos.contains(addImagePlaceholder)) {
                    just_select_photos.remove(addImagePlaceholder);
                }
                // With photos, the report waits for the upload, and the imageUrls observer then
                // calls showAlarmDialog with the returned URLs. Without photos, the report is sent
                // at once with an empty image URL and no loading dialog.
                if (just_select_photos.size > 0) {
                    CommonUtils.showLoadingProgress(this@FaultFeedbackActivity, "正在提交...");
                    uploadImgViewModel.uploadImages("head", just_select_photos)
                } else {
                    showAlarmDialog("")
                }
            }

            // Opens the elevator picker with isResult set to true. The choice comes back in
            // onActivityResult as JSON under the result extra.
            R.id.chooseElevator -> {
                var elevatorIntent = Intent(activity, SelectElevatorActivity::class.java);
                elevatorIntent.putExtra("isResult",true);
                startActivityForResult(elevatorIntent, requestCodeElevator)

            }

        }
    }

    /**
     * Image picks are handled only under RESULT_OK. The elevator choice is handled in the else
     * branch, which runs only when resultCode equals requestCodeElevator.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            if (requestCode == requestCodeImage) {
                for (media in PictureSelector.obtainMultipleResult(data)) {
                    // 在添加图片按钮前面添加图片路径
                    imagePaths.add(imagePaths.size - 1, media.compressPath)
                }
                // Each pick was inserted at size - 1, before the placeholder. Example: one photo
                // plus the placeholder (size 2) and two picks gives size 4, so the placeholder is
                // dropped and the grid holds three photos with no add tile.
                if (imagePaths.size > 3) {
                    imagePaths.remove(addImagePlaceholder)
                }
                // 通知适配器更新
                imageAdapter.notifyDataSetChanged()
            }
        } else {
            if (resultCode == requestCodeElevator) {
                var contentStr: String? = data!!.getStringExtra("result");
                // The returned JSON string is parsed with the application's Gson into
                // ChildElevatorBean.
                var childElevatorBean =
                    MyApplication.getInstance().gson.fromJson(
                        contentStr, ChildElevatorBean::class.java
                    );
                projectsViewModel.loadProjectInfo(childElevatorBean.elev_equipment_code);
                findViewById<TextView>(R.id.tvElevators).setText(childElevatorBean.elevDetailAddress);
                // This assignment lets showAlarmDialog read the equipment code and address on the
                // non-mission path.
                this@FaultFeedbackActivity.childElevatorBean = childElevatorBean;
                updateSubmitState();
            }
        }
    }


    /**
     * Restores the add tile after a delete from a full grid. Example: with three photos and no
     * placeholder, removing one leaves size 2 without it, so it is appended. With two photos plus
     * the placeholder, removing one leaves size 2 that already contains it, so nothing is added.
     */
    private fun removeImageAt(position: Int) {
        imagePaths.removeAt(position)
        if (imagePaths.size == 2 && !imagePaths.contains(addImagePlaceholder)) {
            imagePaths.add(addImagePlaceholder)
        }
        imageAdapter.notifyDataSetChanged()
    }


    /**
     * Connects the three asynchronous results: uploaded image URLs trigger the submission, the
     * submit result closes the screen, and project info is kept for showAlarmDialog.
     */
    private fun observeViewModels() {
        // The URLs are joined with commas, so two URLs a and b become "a,b" and are sent as
        // failuer_image_url.
        uploadImgViewModel.imageUrls.observe(
            this
        ) { imgsLists ->
            var img_file_ids = CommonUtils.listToStrWithSeparator(imgsLists, ",");
            showAlarmDialog(img_file_ids)

        }
        // Dismisses the loading dialog on both paths, including the no-photo path where none was
        // shown.
        faultReportViewModel.submitResult.observe(this, Observer<String> { subResult ->

            CommonUtils.dismissLoadingProgress();
            TipToast.show(
                activity,
                "故障上报成功",
                "",
                TipToast.typeSuccess
            );
            // In the mission flow the caller gets faultBean back under resultCodeFault. Otherwise
            // the screen finishes with no result set.
            if (fromMission) {
                var data = Intent();
                faultBean.setFailure_report_id("")
                data.putExtra("faultBean", faultBean)
                setResult(resultCodeFault, data)
            }
            finish();
        })
        projectsViewModel.getProjectInfoLiveData().observe(this, Observer<ProjectInfoBean> { projectInfoBean ->
            this@FaultFeedbackActivity.projectInfoBean = projectInfoBean;
        })
    }


    /**
     * Builds and sends the report request. The reporter name and phone come from SharePreUtils,
     * company fields come from project info, and the map also carries the description, photo URLs,
     * elevator code, address and urgency type.
     */
    private fun showAlarmDialog(failure_photo_urls:String) {
        var paramsLogin: MutableMap<String, Any> = RequestParams.params();
        paramsLogin.put("report_user_name", SharePreUtils.getUsername());
        paramsLogin.put("report_user_phone", SharePreUtils.getUserPhone());
        // projectInfoBean is set only when the asynchronous load delivers, so this check skips the
        // company fields if submission comes first. They are also skipped when the maintenance
        // company info is null.
        if (this::projectInfoBean.isInitialized) {

            projectInfoBean.getMaint_company_info()?.let { maintInfo ->
                paramsLogin.put("maint_company_name", maintInfo.getMaint_company_name());
                paramsLogin.put("use_company_name", projectInfoBean.getUse_company_info().getUse_comp_name());
                paramsLogin.put("user_company_id", projectInfoBean.getUse_company_info().getUse_comp_id());
                paramsLogin.put("maint_company_id", projectInfoBean.getMaint_company_info().getMaint_company_id());
            }
        }

        paramsLogin.put("failure_report_detail", faultDescribe);
        paramsLogin.put("failuer_image_url", failure_photo_urls);
        // On the mission path the elevator comes from missionBean, and faultBean is built here for
        // the submitResult observer to return. Otherwise childElevatorBean from the picker
        // supplies both values.
        if (fromMission) {
            faultBean = MissionBean.FaultDescribeBean();
            faultBean.setDescribe_photo_url(failure_photo_urls);
            faultBean.setDescribe_detail(faultDescribe);
            faultBean.setFailure_report_id("")
            paramsLogin.put("elev_equipment_code", missionBean.getElev_equipment_code());
            paramsLogin.put("elev_failure_address", missionBean.getElev_address());
        } else {
            paramsLogin.put("elev_equipment_code", childElevatorBean.elev_equipment_code);
            paramsLogin.put("elev_failure_address", childElevatorBean.elevDetailAddress);
        }
        // repair_urgent_type is "1" when btFaultType1 is checked and "2" in every other case,
        // including when no radio button is checked.
        if (findViewById<RadioButton>(R.id.btFaultType1).isChecked) {
            paramsLogin.put("repair_urgent_type", "1");
        } else {
            paramsLogin.put("repair_urgent_type", "2");
        }
        // Headers come from RequestParams.getCommonHeaderOfParam and are passed next to the body
        // map.
        var paramReqs: MutableMap<String, String> = RequestParams.getCommonHeaderOfParam()
        faultReportViewModel.submitReport(
            paramReqs, paramsLogin
        )
    }

    /**
     * Enables the submit button with the blue background only when both the description and the
     * elevator address text are non-empty; otherwise it is gray and disabled. It also stores the
     * description in faultDescribe, which showAlarmDialog later sends.
     */
    private fun updateSubmitState() {
        faultDescribe = findViewById<EditViewWithCharIndicate>(R.id.et_FaultDesc).getInputContent().text.toString();
        elevatorAddress = findViewById<TextView>(R.id.tvElevators).getText().toString();
        if (!TextUtils.isEmpty(faultDescribe) && !TextUtils.isEmpty(elevatorAddress)) {
            findViewById<Button>(R.id.btnSubmit).setBackgroundResource(R.drawable.shape_round_corner24_blue_bg);
            findViewById<Button>(R.id.btnSubmit).setEnabled(true);
        } else {
            findViewById<Button>(R.id.btnSubmit).setBackgroundResource(R.drawable.shape_round_corner24_gray_stroke_bg);
            findViewById<Button>(R.id.btnSubmit).setEnabled(false);

        }
    }
}
