/*
 * Holds app-wide static settings: two server base URLs, a helper that picks the local storage
 * directory, and a routine that turns the stored permission id into a role tag and an MQTT topic
 * prefix. applyPermissionTopic writes static fields owned by RequestParams and MqttMsgParser, so
 * code reading those fields sees the right role only after it has run.
 */
package com.zt.ztmaintenance.config;

import android.content.Context;
import android.os.Environment;

import com.zt.ztmaintenance.MyApplication;
import com.zt.ztmaintenance.Utils.MqttMsgParser;
import com.zt.ztmaintenance.Utils.SharePreUtils;
import com.zt.ztmaintenance.request.RequestParams;

import java.io.File;

public class AppConfig {
    public static final String TAG = AppConfig.class.getSimpleName();
   public static String testBaseUrl = "http://192.168.1.245:8080/";
    public static String baseUrl = "http://iot.maintenance.example:9090/";

    /**
     * Picks external storage when it is mounted and the app's internal files dir otherwise, and
     * appends "Maintenance/"; a null context falls back to the application instance. The directory
     * is not created here.
     */
    public static String getMaintenanceDir(Context context) {
        String saveDir;
        if(context==null){
            context=MyApplication.getInstance();
        }
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            saveDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "Maintenance" + "/";
        } else {
            saveDir = context.getFilesDir().getPath() + File.separator + "Maintenance" + "/";
        }

        return saveDir;
    }

    public static void applyPermissionTopic() {
        String permission_id = SharePreUtils.getPermissionId();
        // permission_id must be non-null because equals is called on it. "2001" or "2002" gives
        // wuguan, "3001" gives jianguan, and every other value, including an empty string, gives
        // weibao.
        if (permission_id.equals("2001") || permission_id.equals("2002")) {
            RequestParams.roleTag = "wuguan";
            MqttMsgParser.selfTopicHeader = "zhongti/wuguan/";
        } else if (permission_id.equals("3001")) {
            RequestParams.roleTag = "jianguan";
            MqttMsgParser.selfTopicHeader = "zhongti/jianguan/";
        } else {
            RequestParams.roleTag = "weibao";
            MqttMsgParser.selfTopicHeader = "zhongti/weibao/";
        }
    }
}
