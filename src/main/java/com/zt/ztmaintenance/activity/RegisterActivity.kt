/*
 * Collects a name, phone number, SMS code and password, checks them locally and hands them to
 * LoginViewModel for registration. Setup builds the top bar, a countdown on the get-code button
 * and the view model, then attaches observers that toast when a code is sent and close the screen
 * when registration succeeds. getCode and btnOnclick are click handlers that take the clicked
 * View. btnOnclick opens a loading dialog that the success observer dismisses.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.network.CaptchaCountDownTimer
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.ViewModels.LoginViewModel
import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity() {

    private val TAG = RegisterActivity::class.java.simpleName
    private lateinit var mAct : Activity
    private lateinit var countDownTimer : CaptchaCountDownTimer
    private lateinit var loginViewModel : LoginViewModel

    // Each click reads the form values again from the EditTexts, so these fields only hold the
    // most recent input.
    private var username = ""
    private var phone = ""
    private var code = ""
    private var password = ""
    private var extra = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        registerLoginOutReceiver()
    }

    private fun registerLoginOutReceiver() {

        // mAct is the Context for the protocol Intent and the loading dialog.
        mAct = this@RegisterActivity
        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onBackClick(view: View) {
            }
        }).setTextColor(resources.getColor(R.color.black))

        //修改指定位置的控件
        val location0 = topBar.inflateIcons(intArrayOf(1 , 0 , 0 , 0))
        // The first map returned for the 1,0,0,0 mask holds a view under "icon". The !! throws if
        // that key is absent, and the cast expects a TextView.
        var map = location0.get(0)
        var leftImage = map.get("icon")!!
        (leftImage as TextView).setBackgroundResource(R.drawable.icon_back_bule)

        // Counts down 60,000 ms in 1,000 ms ticks on the get-code button, so one run lasts 60
        // ticks. onDestroy cancels it.
        countDownTimer = CaptchaCountDownTimer(findViewById<TextView>(R.id.getCode_btn), 60_000L, 1000L)
        loginViewModel = ViewModelProviders.of(this)
            .get(LoginViewModel::class.java)
        showForceLogoutDialog()

        // Opens WebviewArchivesActivity with type "3".
        findViewById<TextView>(R.id.tvProtocol).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(mAct, WebviewArchivesActivity::class.java)
                intent.putExtra("type", "3")
                startActivity(intent)
            }
        })
    }

    private fun showForceLogoutDialog() {
        loginViewModel.getCodeResult().observe(this, Observer {
            ToastUtils.showShort("获取验证码成功")
            Logger.t(TAG).d("获取验证码成功")
        })

        // A registration result closes the dialog that btnOnclick opened, then finishes the
        // activity.
        loginViewModel.getUpdateResult().observe(this, Observer {
            CommonUtils.dismissLoadingProgress()
            ToastUtils.showShort("注册成功")
            finish()
        })
    }

    fun getCode(view: View){
        phone = findViewById<EditText>(R.id.phone).text.toString()
        // The format check runs first, so a malformed number never sends a code or starts the
        // timer.
        if(!RegexUtils.isMobileExact(phone)){
            ToastUtils.showShort("手机号码格式不正确")
            return
        }

        if(!TextUtils.isEmpty(phone)){
            loginViewModel.sendCode(phone, "2")
            // The timer starts as soon as the request is issued, not when getCodeResult emits.
            countDownTimer.start()
        }else{
            ToastUtils.showShort("请输入手机号！")
        }
    }


    fun getProtocol(view: View){
        ToastUtils.showShort("用户协议")
    }

    // The checks run in a fixed order and stop at the first failure with a toast: name, phone,
    // code, password, the agreement checkbox, then phone format. For example, a blank code with
    // the box ticked reports the missing code.
    fun btnOnclick(view: View){

        phone = findViewById<EditText>(R.id.phone).text.toString()
        username = findViewById<EditText>(R.id.username).text.toString()
        code = findViewById<EditText>(R.id.code).text.toString()
        password = findViewById<EditText>(R.id.newPass).text.toString()

        if(TextUtils.isEmpty(username)){
            ToastUtils.showShort("请输入真实姓名")
            return
        }

        if(TextUtils.isEmpty(phone)){
            ToastUtils.showShort("请输入手机号")
            return
        }

        if(TextUtils.isEmpty(code)){
            ToastUtils.showShort("请输入验证码")
            return
        }

        if(TextUtils.isEmpty(password)){
            ToastUtils.showShort("请输入登录密码")
            return
        }

        if(!findViewById<CheckBox>(R.id.checkbox).isChecked){
            ToastUtils.showShort("请勾选已阅读并同意用户服务协议")
            return
        }

        if(!RegexUtils.isMobileExact(phone)){
            ToastUtils.showShort("手机号码格式不正确")
            return
        }
        // The dialog stays up until getUpdateResult emits.
        CommonUtils.showLoadingProgress(mAct,"正在注册...")
        loginViewModel.changePassword(username, phone, code, password)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from reaching the button after the activity is destroyed.
        countDownTimer.cancel()
    }
}
