/*
 * Collects a maintenance technician's name, ID number, certificate number, certificate type and
 * front and back certificate photos, then submits them in two stages: first the photo upload, then
 * the profile update. onActivityResult records each picked photo as a local path. The confirm
 * click validates the form and hands both paths to UploadImgViewModel. When imageUrls publishes,
 * an observer reads the form again and calls MyInfoActViewModel.updateInfo, and updateResult then
 * closes the screen. Both observers are registered in onCreate before any click listener is
 * attached, and an optional intent extra turns the screen into a read-only or
 * rejected-and-editable view of an earlier submission.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.FileUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.tools.PictureFileUtils
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.MechanicAuthenticationBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.ViewModels.MyInfoActViewModel
import com.zt.ztmaintenance.ViewModels.UploadImgViewModel
import com.zt.ztmaintenance.config.AppConfig
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.activity_mechanic_authentication.*

/**
 * 维保技工认证界面
 */
@Suppress("DEPRECATION")
class MechanicAuthenticationActivity : BaseActivity(), View.OnClickListener {

    private val tag = MechanicAuthenticationActivity::class.java.simpleName//log tag
    private lateinit var activity: Activity
    // Request codes 1230 and 1231 let onActivityResult tell which of the two photo slots a
    // selection belongs to.
    private val requestCodeImage1 = 1230// 选择图相Code
    // An empty value means no photo is picked for the front slot; validateInput refuses to submit
    // while either path is empty, and the delete icon sets it back to empty.
    private var certificateImagePath1 = ""//选择图片路径
    private val requestCodeImage2 = 1231// 选择图相Code
    private var certificateImagePath2 = ""//选择图片路径
    private lateinit var uploadImageViewModel: UploadImgViewModel
    private lateinit var userViewModel: MyInfoActViewModel
    private lateinit var mechanicAuthenticationBean: MechanicAuthenticationBean


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mechanic_authentication)
        activity = this
        registerLoginOutReceiver()
    }

    // Sets up the top bar, both view models, the form state from the optional intent extra, the
    // LiveData observers and the click listeners, in that order; it is called once from onCreate.
    private fun registerLoginOutReceiver() {
        findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onBackClick(view: View?) {}
        }).setText("维保技工认证")
        findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 0))
        uploadImageViewModel = ViewModelProviders.of(this).get(UploadImgViewModel::class.java)
        userViewModel = ViewModelProviders.of(this).get(MyInfoActViewModel::class.java)
        // If the bean extra is present, the screen shows an existing submission with its inputs
        // disabled, unless it was rejected. If it is absent, the screen is a new, editable entry.
        if (intent.getSerializableExtra("mechanicAuthenticationBean") != null) {
            mechanicAuthenticationBean = intent.getSerializableExtra("mechanicAuthenticationBean") as MechanicAuthenticationBean
            //只显示
            etUsername.isEnabled = false
            etIdNo.isEnabled = false
            etCertificateId.isEnabled = false
            rbT1.isEnabled = false
            rbT2.isEnabled = false
            uploadImage1.isEnabled = false
            uploadImage2.isEnabled = false
            // A handle_type of "0" or "1" keeps everything read-only and hides the confirm button
            // and reason row. A value of "2" marks a rejection: it re-enables the text fields and
            // radio buttons and shows the reason. Any other value leaves the inputs disabled and
            // the button as the layout defines it.
            if (mechanicAuthenticationBean.handle_type == "0" || mechanicAuthenticationBean.handle_type == "1") {
                btnConfirm.isEnabled = false
                btnConfirm.visibility = View.GONE
                llReason.visibility = View.GONE
            } else if (mechanicAuthenticationBean.handle_type == "2") {//已拒绝
                authenticationStatus.text = "拒绝"
                etUsername.isEnabled = true
                etIdNo.isEnabled = true
                etCertificateId.isEnabled = true
                rbT1.isEnabled = true
                rbT2.isEnabled = true
                btnConfirm.isEnabled = true
                btnConfirm.visibility = View.VISIBLE
                llReason.visibility = View.VISIBLE
                tvReason.text = mechanicAuthenticationBean.reason
            }

            etUsername.setText(mechanicAuthenticationBean.staff_name)
            etIdNo.setText(mechanicAuthenticationBean.staff_cardno)
            etCertificateId.setText(mechanicAuthenticationBean.staff_certificate_number)
            // Any type other than "T2", including a null one, checks T1.
            if (mechanicAuthenticationBean.staff_certificate_type == "T2") {
                rbT2.isChecked = true
            } else {
                rbT1.isChecked = true
            }
            //上传图片
            iconDelete1.visibility = if (mechanicAuthenticationBean.handle_type == "2") View.VISIBLE else View.GONE
            llAddImage1.visibility = View.GONE
            uploadImage1.visibility = View.VISIBLE
            llAddImage2.visibility = View.GONE
            iconDelete2.visibility = if (mechanicAuthenticationBean.handle_type == "2") View.VISIBLE else View.GONE
            uploadImage2.visibility = View.VISIBLE
            // These loads only display the stored URLs and do not fill certificateImagePath1 or
            // certificateImagePath2, so both paths stay empty until a photo is picked.
            ImageLoader.with(activity).asBitmap().load(mechanicAuthenticationBean.staff_certificate_url).placeholder(R.drawable.load).error(R.drawable.load).into(uploadImage1)
            ImageLoader.with(activity).asBitmap().load(mechanicAuthenticationBean.staff_certificate_verso_url).placeholder(R.drawable.load).error(R.drawable.load).into(uploadImage2)
        } else {//可编辑
            etUsername.isEnabled = true
            etIdNo.isEnabled = true
            etCertificateId.isEnabled = true
            rb.isEnabled = true
            uploadImage1.isEnabled = true
            uploadImage2.isEnabled = true
            btnConfirm.isEnabled = true
            btnConfirm.visibility = View.VISIBLE
        }
        showForceLogoutDialog()
        iconDelete1.setOnClickListener(this)
        iconDelete2.setOnClickListener(this)
        llAddImage1.setOnClickListener(this)
        llAddImage2.setOnClickListener(this)
        btnConfirm.setOnClickListener(this)
    }

    private fun showForceLogoutDialog() {
        // Second stage of submission: this runs when the upload view model publishes the uploaded
        // image URLs. It reads index 0 as the front and index 1 as the back, matching the order
        // built in onClick. The form fields are read again here, so edits made while the upload
        // runs are included.
        uploadImageViewModel.imageUrls.observe(this, Observer { imageList ->
            val userName = etUsername.text.toString()
            val IdNo = etIdNo.text.toString()
            val certificateId = etCertificateId.text.toString()
            // With neither button checked this would send T2, but validateInput blocks that case
            // before any upload starts.
            val certificateType = if (rbT1.isChecked) "T1" else "T2"
            val certificateImagePath1 = imageList!![0]
            val certificateImagePath2 = imageList[1]
            val headers = RequestParams.getCommonHeaderOfParam()
            val params = RequestParams.params()
            params["staff_name"] = userName
            params["staff_cardno"] = IdNo
            params["staff_certificate_number"] = certificateId
            params["staff_certificate_type"] = certificateType
            params["staff_certificate_url"] = certificateImagePath1
            params["staff_certificate_verso_url"] = certificateImagePath2
            userViewModel.updateInfo(params, headers)
        })
        // Final stage: any emitted update result, whatever it contains, dismisses the progress
        // shown in onClick, deletes the compression folder and the selector cache, shows the
        // success notice and finishes the activity.
        userViewModel.updateResult.observe(this, Observer {
            CommonUtils.dismissLoadingProgress()
            //删除图片压缩文件夹
            if (FileUtils.isDir(AppConfig.getMaintenanceDir(activity) + "coppress/")) {
                FileUtils.delete(AppConfig.getMaintenanceDir(activity) + "coppress/")
            }
            TipToast.ApproveNoticeStyle.show(activity, "提交成功", "内容已提交成功，等待审批", TipToast.ApproveNoticeStyle.typeSuccess)
            finish()
            PictureFileUtils.deleteAllCacheDirFile(this)
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.llAddImage1 -> {//选择上传路径
                CommonUtils.startImageSelector(activity, 1, false, requestCodeImage1)
            }
            R.id.llAddImage2 -> {
                CommonUtils.startImageSelector(activity, 1, false, requestCodeImage2)
            }
            // First stage: runs only after validation passes and uploads both local paths in
            // front-then-back order; the "signature" argument is passed to uploadImages unchanged.
            R.id.btnConfirm -> {
                if (validateInput()) {
                    val filePath = ArrayList<String>()
                    filePath.add(certificateImagePath1)
                    filePath.add(certificateImagePath2)
                    CommonUtils.showLoadingProgress(activity, "正在提交...")
                    uploadImageViewModel.uploadImages("signature", filePath)
                }
            }
            // Puts slot 1 back into its add state; clearing the path means validateInput will
            // require a new pick before the next submit.
            R.id.iconDelete1 -> {//显示加
                uploadImage1.visibility = View.GONE
                iconDelete1.visibility = View.GONE
                llAddImage1.visibility = View.VISIBLE
                certificateImagePath1 = ""
            }
            R.id.iconDelete2 -> {
                uploadImage2.visibility = View.GONE
                iconDelete2.visibility = View.GONE
                llAddImage2.visibility = View.VISIBLE
                certificateImagePath2 = ""
            }
        }
    }

    // Checks the fields in order and stops at the first failure, so only one toast shows at a
    // time. Example: name filled and ID empty gives "请输入身份证号码" and false, and the later fields and
    // photos are never checked.
    private fun validateInput(): Boolean {
        if (TextUtils.isEmpty(etUsername.text)) {
            ToastUtils.showShort("请输入姓名")
            return false
        }
        if (TextUtils.isEmpty(etIdNo.text)) {
            ToastUtils.showShort("请输入身份证号码")
            return false
        }
        if (TextUtils.isEmpty(etCertificateId.text)) {
            ToastUtils.showShort("请输入证书编号")
            return false
        }
        if (!rbT1.isChecked && !rbT2.isChecked) {
            ToastUtils.showShort("请选择证书类型")
            return false
        }
        if (TextUtils.isEmpty(certificateImagePath1) || TextUtils.isEmpty(certificateImagePath2)) {
            ToastUtils.showShort("请上传证书照片")
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled selections are ignored, so the previous path and views stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeImage1) {
                val imageList = PictureSelector.obtainMultipleResult(data)
                // Takes the compressed file path of the first selected image; the selector is
                // started with a count of 1, so that is the only image.
                certificateImagePath1 = imageList!![0].compressPath
                Logger.t(tag).d("选择图片路径：$certificateImagePath1")
                ImageLoader.with(activity).asBitmap().load(certificateImagePath1).placeholder(R.drawable.load).error(R.drawable.load).into(uploadImage1)
                uploadImage1.visibility = View.VISIBLE
                iconDelete1.visibility = View.VISIBLE
                llAddImage1.visibility = View.GONE
            } else if (requestCode == requestCodeImage2) {
                val imageList = PictureSelector.obtainMultipleResult(data)
                certificateImagePath2 = imageList!![0].compressPath
                Logger.t(tag).d("选择图片路径：$certificateImagePath2")
                ImageLoader.with(activity).asBitmap().load(certificateImagePath2).placeholder(R.drawable.load).error(R.drawable.load).into(uploadImage2)
                uploadImage2.visibility = View.VISIBLE
                iconDelete2.visibility = View.VISIBLE
                llAddImage2.visibility = View.GONE
            }
        }
    }
}
