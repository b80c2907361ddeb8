/*
 * Lets a user change their password: three fields hold the old password, the new one and its
 * confirmation, and two eye icons switch the new and confirmation fields between masked and plain
 * text. Tapping the confirm button checks the fields in a fixed order and, only when every check
 * passes, hands the stored phone number and both passwords to ChangePwdViewModel. The screen then
 * waits on the view model's result LiveData, and any value posted there shows a success notice and
 * closes the activity. The two visibility flags are the only state kept between taps, one per
 * field.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.ViewModels.ChangePwdViewModel
import kotlinx.android.synthetic.main.activity_change_password.*

class ChangePasswordActivity : BaseActivity(), View.OnClickListener {

    // Obtained through ViewModelProviders for this activity, so the same instance survives
    // configuration changes and a pending result is still delivered to the new activity.
    private lateinit var changePwdModel: ChangePwdViewModel
    private lateinit var mAct: Activity
    // Each flag belongs to one field and is flipped only by that field's own eye icon.
    private var newPassVisible = false
    private var againPassVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        mAct = this
        // Created before the result observer below is attached, because that observer is
        // registered on this instance.
        changePwdModel = ViewModelProviders.of(this).get(ChangePwdViewModel::class.java)


        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onBackClick(v: View?) {
            }
        }).let {
            it.text = "修改密码"
            it.setTextColor(ContextCompat.getColor(mAct, R.color.FC33))
        }


        topBar.setBackgroundColor(ContextCompat.getColor(mAct, R.color.white))
        (topBar.inflateIcons(intArrayOf(1, 0, 0, 0))[0]["icon"] as TextView)
            .setBackgroundResource(R.drawable.icon_back_black)

        newpassEyes.setOnClickListener(this)
        againNewPassEyes.setOnClickListener(this)
        btn_sure.setOnClickListener(this)

        // The emitted value is never read, so any post to result, including a repeat, is treated
        // as success.
        changePwdModel.result.observe(this, Observer {
            TipToast.ApproveNoticeStyle
                .show(
                    MyApplication.getInstance(),
                    "操作成功",
                    "密码修改成功",
                    TipToast.ApproveNoticeStyle.typeSuccess
                )
            finish()
        })
    }


    override fun onClick(v: View?) {
        // A null view matches no branch, so the tap is ignored.
        when(v?.id){
            R.id.newpassEyes -> {
                // False means the next tap shows plain text. The flag starts false, so the first
                // tap shows the text and each tap flips it.
                if (!newPassVisible){
                    newpassEyes.setImageDrawable(ContextCompat.getDrawable(mAct, R.drawable.eye_click))
                    newPass.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    // Changing the transformation method can move the caret, so it is put back
                    // after the last character.
                    newPass.setSelection(newPass.text.toString().length)
                    newPassVisible = !newPassVisible
                }
                else {
                    newpassEyes.setImageDrawable(ContextCompat.getDrawable(mAct, R.drawable.eye))
                    newPass.transformationMethod = PasswordTransformationMethod.getInstance()
                    newPass.setSelection(newPass.text.toString().length)
                    newPassVisible = !newPassVisible
                }
            }
            // Same toggle as above, but for the confirmation field, using its own flag.
            R.id.againNewPassEyes -> {
                if (!againPassVisible){
                    againNewPassEyes.setImageDrawable(ContextCompat.getDrawable(mAct, R.drawable.eye_click))
                    againNewsPass.transformationMethod = HideReturnsTransformationMethod.getInstance()
                    againNewsPass.setSelection(againNewsPass.text.toString().length)
                    againPassVisible = !againPassVisible
                }
                else {
                    againNewPassEyes.setImageDrawable(ContextCompat.getDrawable(mAct, R.drawable.eye))
                    againNewsPass.transformationMethod = PasswordTransformationMethod.getInstance()
                    againNewsPass.setSelection(againNewsPass.text.toString().length)
                    againPassVisible = !againPassVisible
                }
            }
            // The checks run in order and only the first failure is shown; for example, a filled
            // old password with an empty new one shows only the new-password prompt.
            R.id.btn_sure -> {
                val oldpass = oldPass.text.toString()
                val newpass = newPass.text.toString()
                val againPass = againNewsPass.text.toString()
                // TextUtils.isEmpty tests only for zero length, so a password made of spaces
                // passes these checks.
                if (TextUtils.isEmpty(oldpass))
                    ToastUtils.showShort("请输入原密码!")
                else if (TextUtils.isEmpty(newpass))
                    ToastUtils.showShort("请输入新密码!")
                else if (TextUtils.isEmpty(againPass))
                    ToastUtils.showShort("请输入确认密码!")
                else if (newpass != againPass)
                    ToastUtils.showShort("新密码与确认密码不一致!")
                else {
                    // The phone number is read from preferences at the moment of the tap, not when
                    // the screen opens.
                    val phone = SharePreUtils.getUserPhone()
                    changePwdModel.changePwd(phone, oldpass, newpass)
                }
            }
        }
    }
}
