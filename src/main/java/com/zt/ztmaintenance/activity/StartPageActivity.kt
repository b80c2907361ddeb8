/*
 * Decides where the app goes at launch, and it is the only screen that runs the stored-token login
 * chain. On first use it shows the privacy dialog. Otherwise an empty stored token sends the user
 * to LoginActivity, and a present token starts loginModel.tokenLogin(). The observers registered
 * in showForceLogoutDialog carry the flow on from there. A token response saves the new JWT and
 * calls autoLogin, and a permission result saves role_code and opens HomeActivity. The listed API
 * errors, or any error message, send the user back to login. Every branch that navigates also
 * finishes this activity.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.zt.httplibrary.Response.ResponseResult
import com.zt.ztlibrary.View.CustomAlertDialog
import com.zt.ztlibrary.receivers.NetworkChangeReceiver
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.ViewModels.LoginViewModel
import com.zt.ztmaintenance.config.AppConfig
import org.json.JSONException
import org.json.JSONObject

class StartPageActivity : BaseActivity() {
    private val tag = "StartPageActivity"
    private var token = ""
    private var roleId = ""
    private lateinit var mAct: Activity
    lateinit var loginModel: LoginViewModel

    /**
     * The receiver is kept in the companion so it outlives each activity instance, and the null
     * check registers it once per process rather than on every launch. It is registered on the
     * application context, so it is not tied to this activity's lifetime.
     */
    companion object {
        private var mNetworkReceiver: NetworkChangeReceiver? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_page)
        mAct = this
        loginModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        // The LiveData observers are attached before the token login starts, so its results reach
        // this activity.
        showForceLogoutDialog()
        //注册网络变化广播接收器
        if (mNetworkReceiver == null) {
            val mReceiver = NetworkChangeReceiver()
            val filter = IntentFilter()
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
            MyApplication.getInstance().registerReceiver(mReceiver, filter)
            mNetworkReceiver = mReceiver
        }
        // On first use only the privacy dialog runs. No token check or login happens here, and
        // agreeing moves on to BootPageActivity instead.
        if(SharePreUtils.getIsFirstUse()){//第⼀次启动app需要弹出隐私政策框让⽤户同意
            showPrivacyDialog()
        }else{
            // TextUtils.isEmpty treats both null and "" as having no token.
            if(TextUtils.isEmpty(SharePreUtils.getToken())){
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            }else{
                loginModel.tokenLogin()
            }
        }
    }

    /**
     * 监听自动登录与权限获取结果
     */
    private fun showForceLogoutDialog() {
        // A non-null response must carry a JSON body whose data holds role_id, plus the
        // X-Sitewhere-JWT header. The header value replaces the stored token before autoLogin is
        // requested.
        loginModel.tokenLoginResponse.observe(this@StartPageActivity, Observer<retrofit2.Response<ResponseResult>?> { response ->
            if (response != null) {
                Logger.t(tag).d("登录成功：" + response.code(), *arrayOfNulls<Any>(0))
                val data: ResponseResult = response.body()!!
                val obj: JSONObject = JSONObject(data.data)
                roleId = obj.getString("role_id")
                token = response.raw().header("X-Sitewhere-JWT")!!
                SharePreUtils.setToken(token)
                loginModel.autoLogin()
            }
        })

        // The result must be a JSON object. A missing role_code is stored as an empty string,
        // while a malformed result only prints the stack trace and leaves the user on this screen.
        loginModel.permissionResult.observe(this@StartPageActivity, Observer<String> { result ->
            try {
                var json = JSONObject(result)
                SharePreUtils.setPermissionId(json.optString("role_code", ""))
                // The permission topic is applied after the new permission id has been saved.
                AppConfig.applyPermissionTopic()
                val intent = Intent(mAct, HomeActivity::class.java)
                startActivity(intent)
                finish()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        })

        // Only these two interface names redirect to login, and errors from any other interface
        // are ignored here.
        loginModel.apiError.observe(this@StartPageActivity, Observer<ErrorInfoBean> { result ->
            when(result.interfaceName){
                "tokenLogin"-> {
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                }
                "getPermission"-> {
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                }
            }
        })

        // The message content is not used. Any emitted value shows the same fixed toast and forces
        // a fresh login.
        loginModel.errorMessage.observe(this@StartPageActivity, Observer<String> { result ->
            ToastUtils.showShort("用户信息失效，请重新登录", *arrayOfNulls<Any>(0))
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        })
    }

    /**
     * 隐私政策
     */
    private fun showPrivacyDialog(){
        // The dialog cannot be cancelled, so the user has to pick one of the two buttons.
        // Html.fromHtml turns the anchor tags into clickable link spans in the message.
        CustomAlertDialog(this).builder()
            .setTitle("服务协议和隐私政策")
            .setMsg(
                Html.fromHtml(
                    "请你务必审慎阅读、充分理解'服务协议'和'隐私政策'各条款，" +
                            "包括但不限于： 为了向你提供高效快捷的维保维修等服务，我们" +
                            "需要手机你的设备信息、操作日志等个人信息。你可以在'设置'中查" +
                            "看、变更、删除个人信息并管理你的授权。你可阅读" +
                            "<a  href=\"https://service.example:9091/dtms/mobile/serviceProtocol/index2.html\">《服务协议》</a> " +
                            "和 <a href=\"https://service.example:9091/dtms/mobile/serviceProtocol/index3.html\" color='#4D9FFB'>《隐私政策》</a> 了解详" +
                            "细信息。如你同意，请点击‘同意’开始接受我们的服务"
                )
            )
            .setPositiveButton("同意", View.OnClickListener {
                startActivity(Intent(this, BootPageActivity()::class.java))
                finish()
            })
            .setPositiveButtonColor(ContextCompat.getColor(this@StartPageActivity, R.color.main_color_blue))
            .setNegativeButton("暂时不使用", View.OnClickListener {
                // Declining closes this activity together with the activities below it in the task
                // that share its affinity.
                finishAffinity()
            })
            .setCancelable(false)
            .show()
    }
}
