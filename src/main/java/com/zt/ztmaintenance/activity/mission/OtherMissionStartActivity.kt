/*
 * Lets a handler enter a handling description and up to six photos for a mission, then submits the
 * mission. The Serializable mission from the intent prefills the form. handlePhotoPaths backs the
 * photo grid and keeps an add-image placeholder as its last entry while fewer than six photos are
 * present. Submitting runs a chain of LiveData callbacks: a valid form triggers a mission-detail
 * load, whose observer sets the task status and then either starts an image upload or submits
 * directly. The upload observer writes the photo URL string, and the submit result clears cached
 * images and closes the screen.
 */
package com.zt.ztmaintenance.activity.mission

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.tools.PictureFileUtils
import com.zt.ztlibrary.View.EditViewWithCharIndicate
import com.zt.ztlibrary.View.MyGridView
import com.zt.ztlibrary.View.TipToast.ApproveNoticeStyle
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.ImageGridAdapter
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.ViewModels.UploadImgViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.config.AppConfig
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.activity_other_mission_start.*
import java.text.SimpleDateFormat
import java.util.Date

class OtherMissionStartActivity : BaseActivity() {

    private val tag = OtherMissionStartActivity::class.java.simpleName
    private lateinit var activity: Activity

    private lateinit var bean: MissionBean
    private lateinit var missionViewModel: MissionViewModel
    private lateinit var uploadImgViewModel: UploadImgViewModel

    private lateinit var handleMethodAdapter: ImageGridAdapter
    private lateinit var missionDescAdapter: ImageGridAdapter

    private val requestCode = 1002
    /**
     * Photo entries for the handling grid: local compressed paths, previously uploaded URLs, and
     * the add-image placeholder, which is kept last so that inserts by position land before it.
     */
    private val handlePhotoPaths = ArrayList<String>()
    /**
     * Already uploaded URLs found in handlePhotoPaths during submit; new upload results are
     * appended after them.
     */
    private val remotePhotoUrls = ArrayList<String>()
    private val describeImages = ArrayList<String>()

    private var pendingPaths = ArrayList<String>()
    private val addImagePlaceholder = "android.resource://com.zt.ztmaintenance/drawable/add_img"

    /**
     * Set from the freshly loaded mission's handlers just before submitting, and sent as
     * task_status.
     */
    private var taskStatus = ""
    /**
     * True when the mission already had stored photos, which makes submit separate remote URLs
     * from local files.
     */
    private var photosLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_mission_start)
        activity = this

        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)
        uploadImgViewModel = ViewModelProviders.of(this).get(UploadImgViewModel::class.java)

        val topBar = findViewById<TopBarSwitch>(R.id.topBar)
        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View?) {
                finish()
            }
            override fun onBackClick(v: View?) {}
        }).text = "其它工单填写"

        // The activity cannot run without this extra; the cast throws if the extra is absent or of
        // another type.
        bean = intent.getSerializableExtra("missionBean") as MissionBean
        // Observers are attached here, before the submit button can start any request.
        showForceLogoutDialog()

        findViewById<TextView>(R.id.tvMissionDesc).text = bean.task_describe
        if (!TextUtils.isEmpty(bean.task_describe_image)) {
            findViewById<MyGridView>(R.id.gridMissionDesc).visibility = View.VISIBLE
            initMissionDescGrid()
        }

        // Must run before registerLoginOutReceiver below, because it creates handleMethodAdapter
        // and adds the placeholder that the prefill inserts in front of.
        initHandleMethodGrid()
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            if (checkFormValid()) {
                CommonUtils.showLoadingProgress(activity, "正在提交工单...")
                // Reloads the mission first; its observer, not this click, decides the status and
                // goes on to upload and submit.
                missionViewModel.loadMissionDetail(
                    bean.task_type, bean.task_id,
                    RequestParams.getCommonHeaderOfParam(), RequestParams.params()
                )
            }
        }
        registerLoginOutReceiver()
    }

    // Prefills the handling description and photos already stored on the mission
    private fun registerLoginOutReceiver() {
        val maintMethod = bean.maint_method
        if (!TextUtils.isEmpty(maintMethod.maint_detail)) {
            val editText = findViewById<EditViewWithCharIndicate>(R.id.etHandleMethod)
            editText.setInputContent(bean.maint_method.maint_detail)
        }

        if (!TextUtils.isEmpty(bean.maint_method.maint_photo_url)) {
            val photos = bean.maint_method.maint_photo_url.split(",").toList()
            // Inserts before the placeholder; for example, a stored 'a,b' with the list
            // [placeholder] gives [a, b, placeholder].
            handlePhotoPaths.addAll(handlePhotoPaths.size - 1, photos)
            handleMethodAdapter.notifyDataSetChanged()
            if (handlePhotoPaths.size > 0) photosLoaded = true
        }
    }

    private fun initMissionDescGrid() {
        // Comma-separated URLs from the mission become the items of the description grid.
        describeImages.addAll(bean.task_describe_image.split(",").toList())
        missionDescAdapter = ImageGridAdapter(activity, describeImages, false, null)

        gridMissionDesc.adapter = missionDescAdapter
        // Tapping a description image opens a browser over all of them at that index.
        gridMissionDesc.setOnItemClickListener { _, view, position, _ ->
            CommonUtils.showImageBrowser(activity, describeImages, position, view)
        }
    }

    private fun initHandleMethodGrid() {
        handlePhotoPaths.add(addImagePlaceholder)

        val handleMethodDeleteListener = object : ImageGridAdapter.OnImageDeleteListener {
            override fun onDeleteClick(position: Int) {
                removeHandlePhotoAt(position)
            }
        }
        handleMethodAdapter = ImageGridAdapter(activity, handlePhotoPaths, true, handleMethodDeleteListener)
        gridHandleMethod.adapter = handleMethodAdapter
        gridHandleMethod.setOnItemClickListener { _, view, position, _ ->
            if (handlePhotoPaths[position] == addImagePlaceholder) {
                // Counts the remaining slots out of six, treating the placeholder as free; two
                // photos plus the placeholder give 6 - 3 + 1 = 4.
                var maxSize = 6 - handlePhotoPaths.size + 1
                CommonUtils.startImageSelector(activity, maxSize, false, requestCode)
            } else {
                // The browser gets a copy without the placeholder; because the placeholder is
                // last, removing it keeps the tapped position valid.
                val images = ArrayList<String>(handlePhotoPaths)
                var addImageIdx = images.size
                if (images.contains(addImagePlaceholder)) {
                    images.removeAt(--addImageIdx)
                }
                CommonUtils.showImageBrowser(activity, images, position, view)
            }
        }
    }

    private fun submitMission() {
        bean.maint_method.maint_detail = findViewById<EditViewWithCharIndicate>(R.id.etHandleMethod).inputText.toString()
        val path = RequestParams.getCommonHeaderOfParam()
        val params = RequestParams.params()

        // Attaches the current user's saved signature URL to their own handler entry, matched by
        // user id.
        for (handler in bean.maint_handler_info) {
            if (handler.maint_staff_id == SharePreUtils.getUserId()) {
                handler.staff_sign_url = SharePreUtils.getUserSignatureUrl()
            }
        }

        params["maint_handler_info"] = bean.maint_handler_info
        params["maint_method"] = bean.maint_method
        params["task_status"] = taskStatus
        // The handling time is the device's current local time.
        val sdf= SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        params["heandle_time"] = sdf!!.format( Date())
        missionViewModel.receiveMission(bean.task_type, bean.task_id, path, params)
    }

    private fun removeHandlePhotoAt(index: Int) {
        handlePhotoPaths.removeAt(index)
        // Restores the add tile once the count drops under six; deleting one of six photos leaves
        // five plus the placeholder.
        if (handlePhotoPaths.size < 6 && !handlePhotoPaths.contains(addImagePlaceholder)) {
            handlePhotoPaths.add(addImagePlaceholder)
        }
        handleMethodAdapter.notifyDataSetChanged()
    }

    private fun checkFormValid(): Boolean {
        val etHandleMethod = findViewById<EditViewWithCharIndicate>(R.id.etHandleMethod)
        if (TextUtils.isEmpty(etHandleMethod.inputText)) {
            ToastUtils.showShort("请输入处理方法")
            return false
        } else {
            // The placeholder is dropped so the size check counts only real photos; on success it
            // stays removed, so the list later handed to upload holds only photos.
            if (handlePhotoPaths.contains(addImagePlaceholder)) {
                handlePhotoPaths.remove(addImagePlaceholder)
            }
            if (handlePhotoPaths.size <= 0) {
                ToastUtils.showShort("请选择处理方法图片!")
                // Put back so the user can still add photos after the failed check.
                handlePhotoPaths.add(addImagePlaceholder)
                return false
            }
        }
        return true
    }

    // Observes the mission detail, the image upload result and the submit result
    private fun showForceLogoutDialog() {
        missionViewModel.mission.observe(this, Observer { missionBean ->
            val handers = missionBean.maint_handler_info
            var signCount = 0
            for (handler in handers) {
                if (!TextUtils.isEmpty(handler.staff_sign_url)) {
                    signCount++
                }
            }
            // At least one handler with a signature URL gives 3; no signed handler, or an empty
            // handler list, gives 8.
            if (signCount >= 1) taskStatus = "3" else taskStatus = "8"
            if (handlePhotoPaths.contains(addImagePlaceholder)) handlePhotoPaths.remove(addImagePlaceholder)
            if (photosLoaded) {
                // Already uploaded photos are kept, only local ones get uploaded
                remotePhotoUrls.clear()
                for (filePath in handlePhotoPaths) {
                    // Only entries containing 'http:' count as remote; every other entry is
                    // treated as a local file to upload.
                    if (filePath.contains("http:")) {
                        remotePhotoUrls.add(filePath)
                    }
                }
                val localPaths = ArrayList<String>(handlePhotoPaths)
                for (url in remotePhotoUrls) {
                    localPaths.remove(url)
                }
                if (localPaths.size > 0) {
                    uploadImgViewModel.uploadImages("rescue", localPaths)
                } else {
                    bean.maint_method.maint_photo_url = CommonUtils.listToStrWithSeparator(remotePhotoUrls, ",")
                    submitMission()
                }
            } else {
                // Without stored photos every entry is a local path, so the whole list is
                // uploaded.
                uploadImgViewModel.uploadImages("rescue", handlePhotoPaths)
            }
        })

        uploadImgViewModel.imageUrls.observe(this, Observer { paths ->
            if (remotePhotoUrls.size > 0) {
                remotePhotoUrls.addAll(paths)
                bean.maint_method.maint_photo_url = CommonUtils.listToStrWithSeparator(remotePhotoUrls, ",")
            } else {
                bean.maint_method.maint_photo_url = CommonUtils.listToStrWithSeparator(paths, ",")
            }
            // Runs once per upload result, so both upload branches of the mission observer end in
            // a single submit.
            submitMission()
        })

        missionViewModel.stringResult.observe(this, Observer {
            CommonUtils.dismissLoadingProgress()

            // Removes the compressed-image folder under the maintenance directory and the picture
            // selector cache, since the photos have been uploaded.
            if (FileUtils.isDir(AppConfig.getMaintenanceDir(activity) + "coppress/")) {
                FileUtils.delete(AppConfig.getMaintenanceDir(activity) + "coppress/")
            }
            PictureFileUtils.deleteAllCacheDirFile(this)
            ApproveNoticeStyle.show(activity, "提交成功", "订单已提交成功，待协同人确认", ApproveNoticeStyle.typeSuccess)
            finish()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            when (requestCode) {
                // Only results for this screen's own request code are added to the handling
                // photos.
                this.requestCode -> {
                    for (media in selectList) {
                        // Each pick goes in before the placeholder at the end.
                        handlePhotoPaths.add(handlePhotoPaths.size - 1, media.compressPath)
                    }
                    // A size above six means six photos plus the placeholder; five photos, the
                    // placeholder and one pick give seven, so the add tile is removed.
                    if (handlePhotoPaths.size > 6) {
                        handlePhotoPaths.remove(addImagePlaceholder)
                    }
                    handleMethodAdapter.notifyDataSetChanged()
                }
            }
        }
    }

}
