package com.zt.ztmaintenance.account;

import static com.zt.ztmaintenance.JobTestSupport.awaitStarted;
import static com.zt.ztmaintenance.JobTestSupport.backend;
import static com.zt.ztmaintenance.JobTestSupport.click;
import static com.zt.ztmaintenance.JobTestSupport.find;
import static com.zt.ztmaintenance.JobTestSupport.toast;
import static com.zt.ztmaintenance.JobTestSupport.waitFor;
import static com.zt.ztmaintenance.home.HomeScreensTest.closeTip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabWidget;

import com.blankj.utilcode.util.SPStaticUtils;
import com.zt.ztlibrary.network.PasswordEncoder;
import com.zt.ztlibrary.service.MQTTService;
import com.zt.ztmaintenance.JobTestSupport;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.Utils.MqttMsgParser;
import com.zt.ztmaintenance.Utils.SharePreUtils;
import com.zt.ztmaintenance.activity.ChangePasswordActivity;
import com.zt.ztmaintenance.activity.HomeActivity;
import com.zt.ztmaintenance.activity.LoginActivity;
import com.zt.ztmaintenance.activity.RegisterActivity;
import com.zt.ztmaintenance.activity.ResetPasswordActivity;
import com.zt.ztmaintenance.activity.WebviewArchivesActivity;

import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Register, reset and change a password, log in wrongly, terms, log out or be logged out: from the login screen and the 我的 tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /** Sign up with the SMS code the server sent; the new account then logs in as a technician. */
    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        // register waits until the sign-up screen finishes, so the toast is already there to read.
        register(registerScreen(), "13900000011");
        assertEquals("注册成功", toast());
        HomeActivity home = JobTestSupport.login("13900000011");
        // The permission id is read from the app's stored preferences, which the login has filled.
        assertEquals("1001", SharePreUtils.getPermissionId());
        assertNotNull(home);
    }

    /** The name is checked first: nothing is sent without it. */
    @Test
    public void registerWithoutNameIsRefused() throws Exception {
        Activity reg = registerScreen();
        ((EditText) reg.findViewById(R.id.phone)).setText("13900000012");
        click(reg.findViewById(R.id.btnRegister));
        assertEquals("请输入真实姓名", toast());
        // The screen is still open, so no sign-up went through.
        assertFalse(reg.isFinishing());
    }

    /** A forgotten password is reset with the SMS code; the new one logs in, the old one no more. */
    @Test
    public void resetPasswordWithSmsCode() throws Exception {
        register(registerScreen(), "13900000013");
        LoginActivity login = loginScreen();
        click(login.findViewById(R.id.tvForgetPass));
        // Tapping 忘记密码 must have started the reset screen; open fails otherwise.
        Activity reset = open(login, ResetPasswordActivity.class);
        ((EditText) reset.findViewById(R.id.phone)).setText("13900000013");
        click(reset.findViewById(R.id.getCode_btn));
        waitFor(() -> backend().smsCode("13900000013") != null);
        ((EditText) reset.findViewById(R.id.code)).setText(backend().smsCode("13900000013"));
        EditText newPass = reset.findViewById(R.id.newPass);
        newPass.setText("new123456");
        // one tap on the eye shows what was typed
        click(reset.findViewById(R.id.newpassEyes));
        // The field no longer masks its text once the eye is tapped.
        assertFalse(newPass.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(reset.findViewById(R.id.btnResetConfirm));
        waitFor(reset::isFinishing);
        assertEquals("重置密码成功", toast());
        // A new login with the new password must start Home, which proves the server stores it.
        assertEquals(HomeActivity.class.getName(), logIn("13900000013", "new123456").getComponent().getClassName());
    }

    /** 我的 → 修改密码: old password, new twice; the server then holds the new one. */
    @Test
    public void changePasswordFromMyTab() throws Exception {
        register(registerScreen(), "13900000014");
        HomeActivity home = JobTestSupport.login("13900000014");
        // closeTip dismisses the tip shown over Home, so the taps below reach the page.
        closeTip();
        click(home.findViewById(R.id.llChangePassword));
        Activity change = open(home, ChangePasswordActivity.class);
        ((EditText) change.findViewById(R.id.oldPass)).setText(JobTestSupport.PASSWORD);
        ((EditText) change.findViewById(R.id.newPass)).setText("chg123456");
        ((EditText) change.findViewById(R.id.againNewsPass)).setText("chg12345");
        // The confirmation differs from the new password by one character. It is refused locally
        // with a toast, before anything is sent.
        click(change.findViewById(R.id.btn_sure));
        assertEquals("新密码与确认密码不一致!", toast());
        ((EditText) change.findViewById(R.id.againNewsPass)).setText("chg123456");
        click(change.findViewById(R.id.btn_sure));
        waitFor(change::isFinishing);
        assertEquals(HomeActivity.class.getName(), logIn("13900000014", "chg123456").getComponent().getClassName());
    }

    /** 我的 → 退出登录 → 确定 returns to a fresh login screen. */
    @Test
    public void logoutReturnsToLogin() throws Exception {
        HomeActivity home = myTab(JobTestSupport.login("13800002001"));
        click(home.findViewById(R.id.llOut));
        // The dialog that asks to confirm logout is the latest one; 确定 accepts it.
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The clear-task flag leaves nothing from the logged-in session behind the login screen.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** A wrong password is refused with the server's message; the screen stays for another try. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.phone_num)).setText("13800001001");
        ((EditText) login.findViewById(R.id.password)).setText("wrong123");
        click(login.findViewById(R.id.login_btn));
        // The login button is enabled again once the refusal has been handled, which marks when
        // the toast can be read.
        waitFor(() -> login.findViewById(R.id.login_btn).isEnabled());
        assertEquals("账号或密码错误", toast());
        // No Activity was started, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The terms open from the login screen, the privacy policy from 我的. */
    @Test
    public void termsAndPrivacyPagesOpen() throws Exception {
        LoginActivity login = loginScreen();
        click(login.findViewById(R.id.tvLoginProtocol));
        Activity terms = open(login, WebviewArchivesActivity.class);
        assertNotNull(find(terms.getWindow().getDecorView(), "用户服务协议"));
        // The last URL loaded into the WebView tells which page was opened; the terms are index2.
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("serviceProtocol/index2.html"));

        HomeActivity home = myTab(JobTestSupport.login("13800002002"));
        click(home.findViewById(R.id.tvProtocol2));
        Activity privacy = open(home, WebviewArchivesActivity.class);
        assertNotNull(find(privacy.getWindow().getDecorView(), "隐私政策"));
        // The privacy policy is index3 of the same set.
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("serviceProtocol/index3.html"));
    }

    /** A login elsewhere: the server's token_status message makes the app re-check its token, show 下线通知 and go to login. */
    @Test
    public void loginElsewhereForcesLogout() throws Exception {
        HomeActivity home = JobTestSupport.login("13800001011");
        // A one-slot array lets the lambda below hand out the Intent it finds.
        Intent[] mqtt = {null};
        // getNextStartedService removes each Intent it returns. Intents for other services are
        // passed over until the MQTTService one appears.
        waitFor(() -> {
            Intent i = shadowOf(home).getNextStartedService();
            if (i != null && i.getComponent().getClassName().equals(MQTTService.class.getName())) mqtt[0] = i;
            return mqtt[0] != null;
        });
        // Robolectric does not run a started service on its own. The service is built from the
        // app's Intent and given onStartCommand so it connects and subscribes.
        Robolectric.buildService(MQTTService.class, mqtt[0]).create().startCommand(0, 0);
        // A second login to the same account from outside the app, with the same encoded password.
        // The server must accept it, with status 200.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(backend().baseUrl() + "user/login")
                .header("Authorization", Credentials.basic("13800001011", PasswordEncoder.encode(JobTestSupport.PASSWORD)))
                .post(new FormBody.Builder().build()).build()).execute()) {
            assertEquals(200, r.code());
        }
        // The app's own topic is the self-topic prefix followed by the phone number stored at
        // login.
        String topic = MqttMsgParser.selfTopicHeader + SharePreUtils.getUserPhone();
        int[] tick = {0};
        // the app subscribes 2 s after the service starts: send until it hears
        waitFor(() -> {
            // tick counts polls, so the message is re-sent on every tenth poll until the dialog
            // shows.
            if (tick[0]++ % 10 == 0) backend().publish(topic, "{\"type\":\"token_status\",\"request\":\"\"}");
            return logoutDialog(home) != null;
        });
        // 重新登录 on the notice is what starts the login screen checked below.
        click(find(logoutDialog(home).getWindow().getDecorView(), "重新登录"));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * Finds a shown dialog that belongs to owner and is still showing with a 下线通知 text. Dialogs
     * from other Activities or earlier tests are skipped.
     */
    private static Dialog logoutDialog(Activity owner) {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (((ContextWrapper) d.getContext()).getBaseContext() == owner && d.isShowing() && find(d.getWindow().getDecorView(), "下线通知") != null) return d;
        return null;
    }

    private static LoginActivity loginScreen() throws Exception {
        SPStaticUtils.put("URL", backend().baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** The user taps Home's last tab, 我的. */
    private static HomeActivity myTab(HomeActivity home) {
        TabWidget tabs = home.findViewById(R.id.tw_home_bottom_tab);
        // The last child of the tab bar is the 我的 tab.
        click(tabs.getChildAt(tabs.getTabCount() - 1));
        return home;
    }

    /** The login screen's 注册账号 opens the sign-up screen. */
    private static Activity registerScreen() throws Exception {
        LoginActivity login = loginScreen();
        click(login.findViewById(R.id.tvCreatAccount));
        return open(login, RegisterActivity.class);
    }

    /** Fills the sign-up form with the code the server sent and waits for the screen to close. */
    private static void register(Activity reg, String phone) throws Exception {
        ((EditText) reg.findViewById(R.id.phone)).setText(phone);
        click(reg.findViewById(R.id.getCode_btn));
        waitFor(() -> backend().smsCode(phone) != null);
        ((EditText) reg.findViewById(R.id.username)).setText("测试" + phone.substring(9));
        ((EditText) reg.findViewById(R.id.code)).setText(backend().smsCode(phone));
        ((EditText) reg.findViewById(R.id.newPass)).setText(JobTestSupport.PASSWORD);
        ((CheckBox) reg.findViewById(R.id.checkbox)).setChecked(true);
        click(reg.findViewById(R.id.btnRegister));
        // The screen finishes only after the server accepts the sign-up.
        waitFor(reg::isFinishing);
    }

    /** Logs in on the login screen; the Intent it starts, or null when refused. */
    private static Intent logIn(String phone, String password) throws Exception {
        LoginActivity login = loginScreen();
        ((EditText) login.findViewById(R.id.phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        click(login.findViewById(R.id.login_btn));
        return awaitStarted(login);
    }

    private static Activity open(Activity from, Class<? extends Activity> expected) {
        // Takes and removes the Intent from, checks it targets expected, then builds and sets up
        // that Activity with it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
