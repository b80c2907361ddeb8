/*
 * Shows the inspection items passed in as failed and lets the user pick one of two radio options.
 * On the path with the upload section visible, the user enters a fault description and up to three
 * photos, then submits the inspection through ElevatorInspectionViewModel. The photo grid is
 * backed by errImages, where a fixed add-image URI sits last as a tappable placeholder until three
 * photos are chosen. On that path Next first hands the photos to UploadImgViewModel, and its
 * imageUrls result fills uploadedImages and calls submit(true). On the other path submit(false)
 * runs at once, and the submit LiveData then closes the loading dialog, reports success and
 * finishes with RESULT_OK.
 */
package com.zt.ztmaintenance.activity.elevatorInspection

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.zt.ztlibrary.View.EditViewWithCharIndicate
import com.zt.ztlibrary.View.MyGridView
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.ChildElevatorBean
import com.zt.ztmaintenance.Beans.InspectionTemplateListBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.ImageGridAdapter
import com.zt.ztmaintenance.View.adapters.ElevatorInspectionListAdapter
import com.zt.ztmaintenance.ViewModels.ElevatorInspectionViewModel
import com.zt.ztmaintenance.ViewModels.UploadImgViewModel
import com.zt.ztmaintenance.activity.BaseActivity

class ElevatorInspectionErrorUploadActivity : BaseActivity() {
    private lateinit var act: Activity
    private lateinit var viewModel: ElevatorInspectionViewModel
    private lateinit var uploadImgViewModel: UploadImgViewModel

    private lateinit var elevatorInfo: ChildElevatorBean
    private lateinit var adapter: ElevatorInspectionListAdapter
    private lateinit var errDescAdapter: ImageGridAdapter

    private val TAG = ElevatorInspectionErrorUploadActivity::class.java.simpleName
    /**
     * Items read from the "errList" extra; they are shown in the list, and their template_id
     * values become the first id string in submit.
     */
    private var errList: ArrayList<InspectionTemplateListBean> = arrayListOf()
    /**
     * Items read from the "rightList" extra; only their template_id values are used, as the second
     * id string in submit.
     */
    private var rightList: ArrayList<InspectionTemplateListBean> = arrayListOf()
    /**
     * Besides real photos, it holds ADD_IMAGE_URL as its last element whenever fewer than
     * MAX_IMAGES_COUNT photos are chosen, so in that case its size is the photo count plus one.
     */
    private val errImages = ArrayList<String>()  // 存储已选择的照片URI列表
    /**
     * Replaced as a whole each time imageUrls emits, then joined with commas in submit(true).
     */
    private val uploadedImages = ArrayList<String>()  // 存储上传图片返回的地址
    private var signInUrl: String = ""
    private var faultDesc: String = ""
    /**
     * Set by the two radio buttons. True sends Next through photo upload and submit(true), false
     * sends it straight to submit(false); it starts as true.
     */
    private var showErrorUpload: Boolean = true
    // 常量定义
    private val MAX_IMAGES_COUNT = 3  // 最大允许选择的图片数量
    /**
     * Passed to the image selector and matched in onActivityResult to recognise the returned
     * photos.
     */
    private val REQUEST_CODE_ERR_IMAGE = 1001
    private val ADD_IMAGE_URL =
        "android.resource://com.zt.ztmaintenance/drawable/add_img"  // 添加图片按钮的资源URI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_elevator_inspection_error_upload)
        act = this

        viewModel = ViewModelProviders.of(this).get(ElevatorInspectionViewModel::class.java)
        uploadImgViewModel = ViewModelProviders.of(this).get(UploadImgViewModel::class.java)

        // A missing elevatorInfo extra makes this cast throw, and the two list extras are expected
        // to be present as well.
        elevatorInfo = intent.getSerializableExtra("elevatorInfo") as ChildElevatorBean
        signInUrl = intent.getStringExtra("signInUrl")
        errList = intent.getParcelableArrayListExtra("errList")
        rightList = intent.getParcelableArrayListExtra("rightList")


        findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {}
        }).text = "电梯巡检"

        adapter = ElevatorInspectionListAdapter(act, errList)
        findViewById<ListView>(R.id.listView).adapter = adapter
        CommonUtils.setListViewHeightBasedOnChildren(findViewById<ListView>(R.id.listView))


        initErrDescGrid()

        // Choosing rbRight shows the fault section and routes Next through the upload path;
        // rbError hides it and routes Next to a direct submit.
        findViewById<RadioButton>(R.id.rbRight).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showErrorUpload = true
                findViewById<LinearLayout>(R.id.llUploadError).visibility = View.VISIBLE
            }
        })
        findViewById<RadioButton>(R.id.rbError).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showErrorUpload = false
                findViewById<LinearLayout>(R.id.llUploadError).visibility = View.GONE
            }
        })

        findViewById<Button>(R.id.btnNext).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The upload path needs a non-empty description and at least one real photo. A
                // size of at most 1 means only the placeholder is left, e.g. [ADD_IMAGE_URL] has
                // size 1 and is rejected.
                if (showErrorUpload) {
                    faultDesc = findViewById<EditViewWithCharIndicate>(R.id.etFaultDesc).inputText
                    if (TextUtils.isEmpty(faultDesc)) {
                        ToastUtils.showShort("请输入您要上报的问题！")
                        return
                    }
                    if (errImages.size <= 1) {
                        ToastUtils.showShort("请添加故障描述图片")
                        return
                    }

                    CommonUtils.showLoadingProgress(act, "正在提交...")
                    // minus drops the placeholder from a copy, so only real file paths are
                    // uploaded; submission continues in the imageUrls observer.
                    uploadImgViewModel.uploadImages("repair", errImages.minus(ADD_IMAGE_URL))
                } else {
                    CommonUtils.showLoadingProgress(act, "正在提交...")
                    submit(false)
                }
            }
        })

        observeViewModels()
    }

    /**
     * Joins the template_id of each errList and rightList item with commas and sends them with the
     * elevator code, user id, user name and signInUrl. With submitError true it sends type "1"
     * with faultDesc and the uploaded URLs; with false it sends type "2" with both left empty.
     */
    fun submit(submitError: Boolean) {

        var templateIds = ArrayList<String>()
        var rightIds = ArrayList<String>()
        for ((index, value) in errList.withIndex()) {
            templateIds.add(value.template_id)
        }

        for ((index, value) in rightList.withIndex()) {
            rightIds.add(value.template_id)
        }

        val templateIds1 = CommonUtils.listToStrWithSeparator(templateIds, ",")
        val rightIds1 = CommonUtils.listToStrWithSeparator(rightIds, ",")
        val errImageUrls = CommonUtils.listToStrWithSeparator(uploadedImages, ",")
        if (submitError) {
            viewModel.submitInspection(
                templateIds1,
                rightIds1,
                elevatorInfo.elev_equipment_code,
                "1",
                faultDesc,
                errImageUrls,
                SharePreUtils.getUserId(),
                SharePreUtils.getUsername(),
                signInUrl
            )
        } else {
            viewModel.submitInspection(
                templateIds1,
                rightIds1,
                elevatorInfo.elev_equipment_code,
                "2",
                "",
                "",
                SharePreUtils.getUserId(),
                SharePreUtils.getUsername(),
                signInUrl
            )
        }

    }

    private fun observeViewModels() {
        // Any emission counts as success: it dismisses the dialog opened by Next, sets RESULT_OK
        // and closes the screen.
        viewModel.submit.observe(this, object : Observer<String?> {
            override fun onChanged(data: String?) {
                CommonUtils.dismissLoadingProgress()
                TipToast.ApproveNoticeStyle.show(
                    act, "提交成功", "", TipToast.ApproveNoticeStyle.typeSuccess
                )
                setResult(RESULT_OK)
                finish()
            }

        })
        uploadImgViewModel.imageUrls.observe(this, object : Observer<List<String>?> {
            override fun onChanged(urls: List<String>?) {
                // Replaces any earlier URLs, so a repeated emission submits only the latest
                // upload.
                uploadedImages.clear()
                uploadedImages.addAll(urls!!)
                submit(true)
            }
        })
    }

    /**
     * 初始化故障描述图片网格
     */
    private fun initErrDescGrid() {
        // 添加"添加图片"按钮
        errImages.add(ADD_IMAGE_URL)

        // 设置网格适配器
        errDescAdapter = ImageGridAdapter(
            act,
            errImages,
            true,
            object : ImageGridAdapter.OnImageDeleteListener {
                override fun onDeleteClick(position: Int) {
                    removeErrImage(position)
                }
            })
        findViewById<MyGridView>(R.id.gridFaultDesc).adapter = errDescAdapter

        // 设置网格项点击事件
        findViewById<MyGridView>(R.id.gridFaultDesc).onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                // 检查是否点击了"添加图片"按钮
                if (errImages[position] == ADD_IMAGE_URL) {
                    // Remaining slots, with +1 because the placeholder is counted in size; e.g.
                    // two photos plus the placeholder gives 3 - 3 + 1 = 1.
                    val maxSelectCount = MAX_IMAGES_COUNT - errImages.size + 1
                    CommonUtils.startImageSelector(
                        act, maxSelectCount, false, REQUEST_CODE_ERR_IMAGE
                    )
                } else {
                    // 创建图片URI列表（排除"添加图片"按钮）
                    val imageUrls = ArrayList<String>(errImages)
                    // Copy without the placeholder, which is always last when present, so position
                    // still points at the tapped photo in the browser.
                    var length = imageUrls.size
                    if (imageUrls.contains(ADD_IMAGE_URL)) {
                        length--
                        imageUrls.removeAt(length)
                    }
                    CommonUtils.showImageBrowser(act, imageUrls, position, view)
                }
            }
    }

    /**
     * 移除指定位置的图片
     *
     * @param position 要移除的图片位置
     */
    private fun removeErrImage(position: Int) {
        // position comes from the grid adapter and indexes errImages directly.
        errImages.removeAt(position)

        // 如果图片数量少于最大允许数量，确保添加按钮存在
        if (errImages.size < MAX_IMAGES_COUNT && !errImages.contains(ADD_IMAGE_URL)) {
            // Re-adds the placeholder after a deletion from a full grid, e.g. [A, B, C] minus B
            // gives [A, C, ADD_IMAGE_URL].
            errImages.add(ADD_IMAGE_URL)
        }

        errDescAdapter.notifyDataSetChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            // Results are read only for RESULT_OK, so cancelling the selector leaves the grid
            // unchanged.
            val selectedImages = PictureSelector.obtainMultipleResult(data)
            if (requestCode == REQUEST_CODE_ERR_IMAGE) {
                for (image in selectedImages) {
                    // Inserts before the last element, which is the placeholder, keeping it at the
                    // end; the selector was limited to the free slots.
                    errImages.add(errImages.size - 1, image.compressPath)
                }

                // 如果超过最大允许数量，移除"添加图片"按钮
                if (errImages.size > MAX_IMAGES_COUNT) {
                    // Reaching three photos gives size 4, e.g. [A, ADD] plus B and C becomes [A,
                    // B, C, ADD], so the placeholder is dropped and the grid is full.
                    errImages.remove(ADD_IMAGE_URL)
                }

                errDescAdapter.notifyDataSetChanged()
            }
        }
    }
}
