/*
 * Shows two alert dialogs that cannot be cancelled, built with the library's CustomAlertDialog
 * builder. One asks for a signature upload and, when confirmed, starts UploadSignatureActivity
 * from the passed activity. The other only tells the user that the task is already being
 * confirmed.
 */
package com.zt.ztmaintenance.Utils

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import com.zt.ztlibrary.View.CustomAlertDialog
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.activity.UploadSignatureActivity

class ProjectDialogUtil {

    companion object {

        fun showSignDialog(mAct: Activity) {
            CustomAlertDialog(mAct).builder().setTitle("签名上传").setMsg("请上传签名")
                    .setPositiveButton("前往", View.OnClickListener {
                        mAct.startActivity(Intent(mAct, UploadSignatureActivity::class.java))
                    }).setPositiveButtonColor(ContextCompat.getColor(mAct, R.color.main_color_blue)).setNegativeButton("取消", View.OnClickListener {

            }).setCancelable(false).show()
        }

        fun showErrSubmitMissionDialog(mAct: Activity) {
            CustomAlertDialog(mAct).builder()
                    .setTitle("提示").setMsg("该任务已在确认状态，请勿重复确认")
                    .setPositiveButton("确定", View.OnClickListener {  })
                    .setCancelable(false).show()
        }
    }
}
