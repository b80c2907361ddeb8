/*
 * Resets a password by phone verification. getCode checks the phone number, asks
 * LoginViewModel.sendCode for a code and starts a 60-second countdown on the get-code button.
 * btnOnclick reads the phone, the code and the new password and passes them to resetPassword. Both
 * take a View and are public, and this class only binds the eye icon's click to itself. The
 * activity finishes when resetResult emits, and the countdown is cancelled in onDestroy.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.network.CaptchaCountDownTimer
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.ViewModels.LoginViewModel

import kotlinx.android.synthetic.main.activity_reset_pass.topBar

class ResetPasswordActivity : BaseActivity(), View.OnClickListener {

    private lateinit var loginViewModel: LoginViewModel
    /**
     * Records whether newPass currently shows plain text; it starts false to match the masked
     * input.
     */
    private var passwordVisible = false
    private lateinit var activity: Activity
    private lateinit var countDownTimer: CaptchaCountDownTimer
    /**
     * These are overwritten from the input fields at the start of each handler, so the values sent
     * are the ones on screen at that tap.
     */
    private var phone = ""
    private var verifyCode = ""
    private var newPassword = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_pass)
        activity = this
        setupViews()
    }

    /**
     * 绑定处理view
     */
    private fun setupViews() {
        val textView = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onBackClick(v: View?) {

            }
        })
        textView.text = "重置密码"
        textView.setTextColor(resources.getColor(R.color.black))
        val leftMap = topBar.inflateIcons(intArrayOf(1, 0, 0, 0))
        (leftMap[0]["icon"] as TextView).setBackgroundResource(R.drawable.icon_back_bule)

        // The countdown runs 60000 ms in total with 1000 ms ticks and is tied to the getCode_btn
        // text view.
        countDownTimer = CaptchaCountDownTimer(findViewById<TextView>(R.id.getCode_btn), 60000, 1000)
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        setupViewModelObservers()
        findViewById<ImageView>(R.id.newpassEyes).setOnClickListener(this)
    }

    private fun setupViewModelObservers() {
        // the code request result needs no handling here
        loginViewModel.codeResult.observe(this, Observer<String> { })
        loginViewModel.resetResult.observe(this, Observer {
            ToastUtils.showShort("重置密码成功")
            finish()
        })
    }

    /**
     * 获取验证码
     */
    fun getCode(view: View) {
        phone = findViewById<EditText>(R.id.phone).text.toString()
        // A number that fails the exact-mobile pattern stops here with a toast, before any request
        // is made or the timer starts.
        if (!RegexUtils.isMobileExact(phone)) {
            ToastUtils.showShort("手机号码格式不正确")
            return
        }
        if (!TextUtils.isEmpty(phone)) {
            loginViewModel.sendCode(phone, "3")
            // The countdown starts as soon as the request is made, without waiting for codeResult.
            countDownTimer.start()
        } else {
            ToastUtils.showShort("请输入手机号！")
        }
    }

    //重置密码
    fun btnOnclick(view: View) {
        phone = findViewById<EditText>(R.id.phone).text.toString()
        verifyCode = findViewById<EditText>(R.id.code).text.toString()
        newPassword = findViewById<EditText>(R.id.newPass).text.toString()
        // Only the code and the password are checked for emptiness before the reset request is
        // sent.
        if (TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(newPassword)) {
            ToastUtils.showShort("请补全信息！")
            return
        }
        // Success comes back through the resetResult observer, which shows a toast and closes the
        // screen.
        loginViewModel.resetPassword(phone, verifyCode, newPassword)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels any countdown started in getCode when the activity is destroyed.
        countDownTimer.cancel()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Each tap flips passwordVisible. When it is false the text is shown as plain on this
            // tap, otherwise it is masked.
            R.id.newpassEyes -> if (!passwordVisible) {
                findViewById<ImageView>(R.id.newpassEyes).setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.eye_click))
                findViewById<EditText>(R.id.newPass).transformationMethod = HideReturnsTransformationMethod.getInstance()
                // After the transformation method changes, the cursor is placed at the end of the
                // current text.
                findViewById<EditText>(R.id.newPass).setSelection(findViewById<EditText>(R.id.newPass).text.toString().length)
                passwordVisible = !passwordVisible
            } else {
                findViewById<ImageView>(R.id.newpassEyes).setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.eye))
                findViewById<EditText>(R.id.newPass).transformationMethod = PasswordTransformationMethod.getInstance()
                findViewById<EditText>(R.id.newPass).setSelection(findViewById<EditText>(R.id.newPass).text.toString().length)
                passwordVisible = !passwordVisible
            }
        }
    }
}
