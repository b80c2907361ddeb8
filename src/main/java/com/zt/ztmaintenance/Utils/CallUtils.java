package com.zt.ztmaintenance.Utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zt.linphonelibrary.LinphoneManager;

/**
 * Phone and SIP calls to a person shown on a task.
 */
public class CallUtils {

    /** Calls the number, when the phone permission is granted. */
    public static void callPhone(String phone, Context context) {
        if (PermissionUtils.isGranted(Manifest.permission.CALL_PHONE)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ToastUtils.showShort("请设置通话权限！");
        }
    }

    /**
     * Starts a SIP call (video or audio) to sipId. Both camera and microphone are required, even for
     * an audio call; the peer is kept in CommonUtils.callSipid for the call record.
     */
    public static void isGranted(boolean video, String sipId) {
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            CommonUtils.callSipid = sipId;
            LinphoneManager.call(sipId, SharePreUtils.getSipServer(), video);
        } else {
            ToastUtils.showShort("请设置相机,录音权限！");
        }
    }
}
