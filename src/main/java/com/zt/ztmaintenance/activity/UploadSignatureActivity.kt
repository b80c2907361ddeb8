/*
 * Lets the user draw a signature, save it as a PNG, upload it, and then link the returned URL to
 * the user. If a signature URL is already stored, the screen only shows that image. The flow
 * starts at btnOk, which saves the drawing and calls uploadImageFile. The imageUrls observer then
 * keeps the first URL and calls uploadSignature. Finally the signatureResult observer stores the
 * URL, shows a notice and finishes. The two observers share signatureUrl, so the second one relies
 * on the first having set it.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztlibrary.View.TipToast.ApproveNoticeStyle
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztlibrary.View.signatureView.SignatureView
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.ViewModels.MyInfoActViewModel
import com.zt.ztmaintenance.ViewModels.UploadImgViewModel
import com.zt.ztmaintenance.config.AppConfig
import kotlinx.android.synthetic.main.activity_upload_signature.*

import java.io.File

class UploadSignatureActivity : BaseActivity() {
    private val myInfoViewModel: MyInfoActViewModel by lazy { ViewModelProviders.of(this).get(MyInfoActViewModel::class.java) }
    private val uploadImgViewModel: UploadImgViewModel by lazy { ViewModelProviders.of(this).get(UploadImgViewModel::class.java) }
    private val activity: Activity by lazy { this }
    /**
     * Written by the imageUrls observer and read later by the signatureResult observer; it stays
     * empty until an upload returns.
     */
    private var signatureUrl: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_signature)
        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onBackClick(view: View?) {
            }
        }).setText("上传签名")
        // A non-empty stored URL shows the saved signature read-only and hides the drawing area,
        // note and buttons; an empty one does the reverse.
        val userSignatureUrl = SharePreUtils.getUserSignatureUrl()
        if (!TextUtils.isEmpty(userSignatureUrl)) {
            rlShow.visibility = View.VISIBLE
            rlSign.visibility = View.GONE
            rl_bt.visibility = View.GONE
            tv_note.visibility = View.GONE
            btnOk.visibility = View.GONE
            ImageLoader.with(this).asBitmap().centerCrop().load(userSignatureUrl)
                .placeholder(R.drawable.load).error(R.drawable.load).into(signImageView)
        } else {
            rlShow.visibility = View.GONE
            rlSign.visibility = View.VISIBLE
            rl_bt.visibility = View.VISIBLE
            tv_note.visibility = View.VISIBLE
            btnOk.visibility = View.VISIBLE
        }
        btnOk.setOnClickListener {
            // Only upload once something has been drawn on the signature view
            if (signatureView.lastX != 0f) {
                // The whole pics directory is deleted before each save, so older signature files
                // don't accumulate; it is recreated just below.
                val dirSignFile = AppConfig.getMaintenanceDir(activity) + "pics/"
                if (FileUtils.isDir(dirSignFile)) {
                    FileUtils.delete(dirSignFile)
                }

                // The file name joins the phone number and the current milliseconds, so repeated
                // saves get distinct names.
                val signFileName =
                    "signature_" + SharePreUtils.getUserPhone() + "_" + System.currentTimeMillis() + ".png"
                val dir = File(dirSignFile)
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val file = File(dirSignFile, signFileName)
                // The drawing has to be written to this path before the upload call below receives
                // the same File.
                signatureView.saveToFile(file.absolutePath)
                // This dialog stays up until the signatureResult observer dismisses it.
                CommonUtils.showLoadingProgress(activity, "正在上传签名...")
                uploadImgViewModel.uploadImageFile("signature", file)

            } else {
                ToastUtils.showShort("请在空白处签名!")
            }
        }
        reSign.setOnClickListener {
            signatureView.clear()
        }
        val uploadResultLiveData = uploadImgViewModel.imageUrls
        uploadResultLiveData.observe(this, Observer { imgUrlList ->
            signatureUrl = imgUrlList[0]
            myInfoViewModel.uploadSignature(SharePreUtils.getUserId(), signatureUrl)
        })
        // Any emission is treated as success, since the emitted value is never inspected.
        myInfoViewModel.signatureResult.observe(this, Observer {
            CommonUtils.dismissLoadingProgress()
            SharePreUtils.setUserSignatureUrl(signatureUrl)
            ApproveNoticeStyle.show(
                activity,
                "签名照片上传成功",
                "",
                ApproveNoticeStyle.typeSuccess
            )
            // RESULT_OK tells the calling screen that a new signature was stored.
            setResult(Activity.RESULT_OK)
            finish()
        })
    }
}
