/*
 * Shared base activity that, while an activity is in the foreground, listens for two broadcasts. A
 * forced-logout broadcast logs out the SIP session, drops the MQTT subscriptions and connection,
 * and shows a dialog offering re-login or exit. An "Error" broadcast carries an alarm as JSON,
 * which becomes a dialog leading to the video intercom screen. The receiver is created and
 * registered in onResume and unregistered in onPause, and receiverRegistered keeps that pairing
 * balanced. Every touch passes through dispatchTouchEvent, which drops ACTION_DOWN events arriving
 * within 500 ms of the last accepted one. It also resets resources to the default configuration
 * whenever the font scale is not 1, and restarts the Linphone service on resume if it is not
 * running.
 */
package com.zt.ztmaintenance.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ServiceUtils;
import com.orhanobut.logger.Logger;
import com.zt.linphonelibrary.LinphoneService;
import com.zt.linphonelibrary.LinphoneManager;
import com.zt.ztlibrary.View.CustomAlertDialog;
import com.zt.ztlibrary.service.MQTTService;
import com.zt.ztmaintenance.R;
import com.zt.ztmaintenance.Utils.CommonUtils;
import com.zt.ztmaintenance.Utils.MqttMsgParser;
import com.zt.ztmaintenance.Utils.SharePreUtils;
import com.zt.ztmaintenance.activity.contacts.UrgentIncomingActivity2;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
    /**
     * Recreated on every onResume, so it stays null until the first resume; onPause checks for
     * that.
     */
    private LoginOutReceiver loginOutReceiver;
    private final String logTag = BaseActivity.class.getSimpleName();
    /**
     * True only between registerLoginOutReceiver and the matching unregister in onPause, so a
     * pause never calls unregisterReceiver on a receiver that is not registered, which would throw
     * IllegalArgumentException.
     */
    private boolean receiverRegistered = false;
    /**
     * Time in ms of the last touch accepted by isRapidClick; it starts at 0, so the first touch
     * always passes.
     */
    protected long lastClickTime;
    protected InputMethodManager inputMethodManager;

    /**
     * 登出广播
     */
    public class LoginOutReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            Logger.t(logTag).d((Object) ("广播action：" + action));
            // 判断接收广播的类型
            switch (action) {
                // 其他设备登录,弹框给于提示
                case "action_login_out_tip":
                    LinphoneManager.logout();
                    CommonUtils.linphoneIsLogin = true;
                    // Unsubscribing needs both the service instance and its client, so if either
                    // is missing only the dialog below is shown. Both the user's own topic (header
                    // plus stored phone) and the command topic for the SIP account are dropped
                    // before disconnecting.
                    if ((MQTTService.getInstance()!=null)&&(MQTTService.getInstance().client != null)) {
                        MQTTService.getInstance().unsubscribe(MqttMsgParser.selfTopicHeader + SharePreUtils.getUserPhone());
                        MQTTService.getInstance().unsubscribe("SiteWhere/zhongti/command/" + SharePreUtils.getSipAccount());
                        MQTTService.getInstance().disconnect();
                    }
                    showForceLogoutDialog();
                    break;
                case "Error":
                    // The alarm details arrive as a JSON string in the "json" extra, and an empty
                    // or missing payload shows nothing.
                    String error_tip = intent.getStringExtra("json");
                    if (!TextUtils.isEmpty(error_tip)) showAlarmDialog(error_tip);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonUtils.setTransparentTopBar(this);
        super.onCreate(savedInstanceState);
        CommonUtils.setStatusBarDarkMode(this, true);
        // A launcher MAIN intent reaching an activity that is not the task root means the app's
        // task already exists, so this copy finishes at once and the existing stack is shown
        // instead; inputMethodManager stays null on that path.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    //注册登出广播
    private void registerLoginOutReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_login_out_tip");
        filter.addAction("Error");
        // Registered on this activity's context, so broadcasts are received only between onResume
        // and onPause.
        registerReceiver(loginOutReceiver, filter);
        receiverRegistered = true;
    }




    /**
     * 短时间，多次点击
     */
    public boolean isRapidClick() {
        // Example: with lastClickTime at 10000, a touch at 10300 gives 300 < 500 and is rejected
        // without updating the time. A touch at 10600 gives 600 and is accepted, setting
        // lastClickTime to 10600.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            return true;
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        return false;
    }

    /**
     * 如果用户在系统中更改了字体设置，此方法保证更改的字体，不会影响到APP
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here triggers the reset below before super handles the change.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // A font scale other than 1, e.g. 1.3 from system settings, replaces the whole
        // configuration with defaults through updateConfiguration. Because every caller goes
        // through this override, text keeps the default scale.
        if (resources.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
        return resources;
    }

    private void showAlarmDialog(String json) {
        try {
            //解析json
            JSONObject jsonObject = new JSONObject(json);
            final String equipmentCode = jsonObject.getString("elev_equipment_code");
            final String address = jsonObject.getString("elev_address");
            final String taskDescribe = jsonObject.getString("task_describe");
            String taskTime = jsonObject.getString("task_time");
            String floor = jsonObject.getString("floor");
            //判断是预警，报警，告警
            String flag = taskDescribe.substring(taskDescribe.length() - 2, taskDescribe.length());
            String type;
            if (flag.equals("过长")) {
                type = "预警";
            } else if (flag.equals("动作")) {
                type = "报警";
            } else {
                type = "告警";
            }
            new CustomAlertDialog(this)
                    .builder()
                    .setTitle(type)
                    .setMsg(type + "描述：" + taskDescribe + "\n" + type + "时间:" + taskTime + "\n" + type + "地址:" + address + "-" + floor + "层")
                    .setPositiveButton("可视对讲", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the equipment code and address are passed on; time and floor
                            // are for display only.
                            Intent intent = new Intent(BaseActivity.this, UrgentIncomingActivity2.class);
                            intent.putExtra("elevEquipmentCode", equipmentCode);
                            intent.putExtra("address", address);
                            startActivity(intent);
                        }
                    })
                    .setPositiveButtonColor(ContextCompat.getColor(this, R.color.main_color_blue))
                    .setNegativeButton("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void showForceLogoutDialog() {
        new CustomAlertDialog(this)
                .builder()
                .setTitle("下线通知")
                .setMsg("您的账号已在其它设备登录")
                .setPositiveButton("重新登录", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK discards the whole back stack, so the
                        // login screen becomes the only activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                })
                .setPositiveButtonColor(ContextCompat.getColor(this, R.color.main_color_blue))
                .setNegativeButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes this activity and every activity below it in the task that shares
                        // its affinity; setCancelable(false) below forces the user to choose one
                        // of the two buttons.
                        finishAffinity();
                    }
                }).setCancelable(false)
                .show();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommonUtils.isSwitched2Back = true;
        // A fresh receiver on every resume, since the previous one was unregistered in onPause.
        loginOutReceiver = new LoginOutReceiver();
        registerLoginOutReceiver();
        Logger.t(logTag).d((Object) ("onResume-onResume1:" + "," + ServiceUtils.getAllRunningServices()
                + ",CommonUtils.linphoneIsLogin=" + CommonUtils.linphoneIsLogin
                + ",LinphoneService.instance=" + LinphoneService.getInstance()));

        // Restarts the SIP service if it stopped while the app was away. Exceptions from start are
        // only printed so that the resume completes.
        if (!LinphoneService.isRunning()) {
            Logger.t(logTag).d((Object) "onResume重启lINPENG服务:");
            try {
                LinphoneManager.start(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Logger.t(logTag).d((Object) ("onResume-onResume2:" + "," + ServiceUtils.getAllRunningServices()));
    }


    @Override
    protected void onPause() {
        //注销广播
        if (loginOutReceiver != null) {
            if (receiverRegistered) {
                // Cleared before unregistering, so the flag reflects the state even if
                // unregisterReceiver throws.
                receiverRegistered = false;
                unregisterReceiver(loginOutReceiver);
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Distinguishes the whole app going to the background from another of its own activities
        // covering this one.
        if (!CommonUtils.isAppOnForeground(this)) {
            Logger.t(logTag).d((Object) "已经切后台");
            CommonUtils.isSwitched2Back = true;
        } else {
            Logger.t(logTag).d((Object) "没有切后台");

        }

    }

    @Override
    protected void onDestroy() {
        // Exceptions from super.onDestroy are printed and swallowed so teardown does not crash the
        // app.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 全局点击事件，拦截点击，防止连续点击时的逻辑出错
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is filtered; the later events of a swallowed gesture still go to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isRapidClick()) {
                return true;//直接拦截
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
