/*
 * Login screen that validates the typed phone and password, asks LoginViewModel to log in, and
 * reacts to four LiveData streams. A successful login response stores the token header, role id,
 * phone and password, then calls autoLogin. The permission result stores the role code, shows a
 * centered success toast, and after one second opens HomeActivity. The login button is disabled
 * when a request starts and re-enabled on a JSON failure or on an API or network error reported
 * for "login" or "getPermission". On creation it clears stored values except "isFirstUse",
 * pre-fills the last phone number and applies a saved base URL.
 */
package com.zt.ztmaintenance.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.orhanobut.logger.Logger;
import com.xuexiang.xpush.a_2;
import com.zt.httplibrary.Response.ResponseResult;
import com.zt.httplibrary.HttpManager;
import com.zt.ztmaintenance.Beans.ErrorInfoBean;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.Utils.CommonUtils;
import com.zt.ztmaintenance.Utils.SharePreUtils;
import com.zt.ztmaintenance.ViewModels.LoginViewModel;
import com.zt.ztmaintenance.request.RequestParams;
import com.zt.ztmaintenance.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    private static final String logTag = LoginActivity.class.getSimpleName();
    /**
     * Starts at 0 so the first BACK press always shows the exit prompt.
     */
    private long lastBackPressTime = 0;
    /**
     * The same object as this, kept so the anonymous observers and the Runnable can use it as a
     * Context.
     */
    private Activity hostActivity;
    /**
     * phoneNum and password hold the values from the last login_btn call; handleLoginResponse
     * stores these, not the current field contents.
     */
    private String phoneNum;
    private String password;
    EditText phoneEdit, passwordEdit;
    Button loginButton;
    LinearLayout protocolLayout;
    LoginViewModel loginViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        hostActivity = this;
        phoneEdit = findViewById(R.id.phone_num);
        passwordEdit = findViewById(R.id.password);
        loginButton = findViewById(R.id.login_btn);
        protocolLayout = findViewById(R.id.llProtocol);
        a_2.b(RequestParams.aliasPrefix + a_2.c() + SharePreUtils.getUserPhone());

        List<String> exclude = new ArrayList<>();
        exclude.add("isFirstUse");
        // Every creation of this screen clears stored values except the "isFirstUse" key.
        SharePreUtils.removeValueExcludeSome(hostActivity, exclude);

        //初始化ViewModel
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);

        //检查存储权限
        CommonUtils.verifyStoragePermissions(hostActivity);

        //响应ViewModel的LiveData
        observeViewModel();
        //自动填写最后一次登录的账号
        phoneNum = SPStaticUtils.getString("phoneNum");
        // Pre-fills the phone number saved under "phoneNum" after the last successful login.
        if (!TextUtils.isEmpty(phoneNum)) {
            phoneEdit.setText(phoneNum);
        }
        //替换其他地址
        String url = SPStaticUtils.getString("URL");
        // A base URL saved under "URL" replaces AppConfig.testBaseUrl and is pushed into
        // HttpManager before any request is sent from this screen.
        if (!TextUtils.isEmpty(url)) {
            AppConfig.testBaseUrl = url;
            HttpManager.getInstance()
                    .setBaseUrl(AppConfig.testBaseUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void forgetPass(View view) {
        startActivity(new Intent(hostActivity, ResetPasswordActivity.class));
    }

    public void getProtocol(View view) {
        Intent intent = new Intent(hostActivity, WebviewArchivesActivity.class);
        intent.putExtra("type", "3");
        startActivity(intent);
    }

    public void creatAccount(View view) {
        startActivity(new Intent(hostActivity, RegisterActivity.class));
    }

    public void login_btn(View view) {
        // Only the phone is trimmed, so leading or trailing spaces in the password are sent as
        // typed.
        phoneNum = phoneEdit.getText().toString().trim();
        password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtils.showShort("手机号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("登录密码不能为空");
            return;
        }
        // A fixed phone/password pair opens SettingIpActivity instead of logging in. It is tested
        // before the mobile-number format check, which that phone value would fail.
        if (phoneNum.equals("*#888888") && password.equals("123456")) {
            startActivity(new Intent(hostActivity, SettingIpActivity.class));
            return;
        }
        if (!RegexUtils.isMobileExact(phoneNum)) {
            ToastUtils.showShort("手机号码格式不正确");
            return;
        }
        //调登录接口
        CommonUtils.showLoadingProgress(hostActivity, "正在登录...");
        // The request runs asynchronously, and the results come back through the observers
        // registered in observeViewModel.
        loginViewModel.login(phoneNum, password);
        // Disabled so a second request cannot start; only the error paths in observeViewModel
        // enable it again.
        loginButton.setEnabled(false);
        loginButton.setClickable(false);
    }

    /**
     * 点击返回键，两秒内重复两次退出app
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a first press at 10000 gives 10000 − 0 > 2000, so the prompt shows and 10000 is
        // stored. A second press at 11500 gives 1500, so the app closes; a press after more than 2
        // s only prompts again. Returning true consumes BACK so the default handling never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > 2000) {
                ToastUtils.showShort("再按一次退出程序");
                lastBackPressTime = currentTime;
            } else {
                finish();
                finishAffinity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void observeViewModel() {
        loginViewModel.getLoginResult().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // The raw Observer casts the value, so the login LiveData must carry a
                // Response<ResponseResult>.
                Response<ResponseResult> response = (Response<ResponseResult>) o;
                handleLoginResponse(response);
            }

            public void handleLoginResponse(Response<ResponseResult> response) {
                try {
                    if (response == null) {
                        Logger.t(logTag).d((Object) "response为null");
                    }
                    Logger.t(logTag).d((Object) ("登录成功：" + response.headers()));
                    //存token,存角色id，获取权限
                    JSONObject jsonObject = new JSONObject(response.body().getData());
                    String roleId = jsonObject.getString("role_id");
                    // The token is taken from a raw response header, not from the body.
                    SharePreUtils.setToken(response.raw().header("X-Sitewhere-JWT"));
                    SharePreUtils.setRoleId(roleId);
                    SharePreUtils.setUserPhone(phoneNum);
                    SharePreUtils.setUserPass(password);
                    SPStaticUtils.put("phoneNum", phoneNum);
                    // The loading dialog stays open here and is dismissed by the permission
                    // observer or an error path.
                    loginViewModel.autoLogin();
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.dismissLoadingProgress();
                    loginButton.setEnabled(true);
                    loginButton.setClickable(true);
                }
            }
        });

        loginViewModel.getPermissionResult().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                String result = (String) o;
                handlePermissionResponse(result);
            }

            public void handlePermissionResponse(String responseBody) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBody);
                    // A missing role_code is stored as an empty string instead of failing.
                    String code = jsonObject.optString("role_code", "");
                    SharePreUtils.setPermissionId(code);
                    // The custom success toast is centered, and the delayed Runnable restores
                    // default gravity, so any toast shown during that second is centered too.
                    ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, -1, -1);
                    ToastUtils.getDefaultMaker().show(LayoutInflater.from(hostActivity).inflate(R.layout.login_success_tip, null));
                    AppConfig.applyPermissionTopic();
                    // The 1000 ms delay keeps the success toast visible before HomeActivity opens
                    // and this screen finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(hostActivity, HomeActivity.class);
                            startActivity(intent);
                            finish();
                            //恢复吐司默认的位置
                            ToastUtils.getDefaultMaker().setGravity(-1, -1, -1);
                        }
                    }, 1000);
                    // Dismissed immediately, before the delayed navigation runs.
                    CommonUtils.dismissLoadingProgress();
                } catch (JSONException e) {
                    e.printStackTrace();
                    CommonUtils.dismissLoadingProgress();
                    loginButton.setEnabled(true);
                    loginButton.setClickable(true);
                }
            }
        });

        loginViewModel.getApiError().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                ErrorInfoBean error = (ErrorInfoBean) o;
                onLoginError(error);
            }

            public void onLoginError(ErrorInfoBean error) {
                // Only failures of "login" and "getPermission" re-enable the button; errors from
                // other interfaces leave it as it is.
                switch (error.getInterfaceName()) {
                    case "login":
                    case "getPermission":
                        loginButton.setEnabled(true);
                        loginButton.setClickable(true);
                        break;
                    default:

                        break;
                }
            }
        });

        loginViewModel.getNetError().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                ErrorInfoBean error = (ErrorInfoBean) o;
                onLoginError(error);
            }

            public void onLoginError(ErrorInfoBean error) {
                // Network errors get the same button handling as API errors.
                switch (error.getInterfaceName()) {
                    case "login":
                    case "getPermission":
                        loginButton.setEnabled(true);
                        loginButton.setClickable(true);
                        break;
                    default:

                        break;
                }
            }
        });
    }


}
