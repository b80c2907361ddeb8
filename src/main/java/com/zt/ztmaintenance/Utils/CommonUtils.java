/*
 * Gathers static helpers shared by the maintenance screens. They cover one app-wide loading
 * dialog, list sizing, the image viewer, the picture picker with its Glide image engine,
 * conversion of SiteWhere times between UTC and China time, stream and avatar URLs, device and
 * volume queries, status-bar styling and a storage permission request. Several static fields hold
 * state that screens share, such as the dialog, the last counted click time, the SIP peer of a
 * call and the maintenance checklist. setTransparentTopBar replaces every system UI flag, so it
 * must run before setStatusBarDarkMode, which keeps the current flags and only toggles the
 * light-status-bar bit.
 */
package com.zt.ztmaintenance.Utils;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.zt.httplibrary.UrlConfig;
import com.zt.ztlibrary.constant.IntentConstant;
import com.zt.ztlibrary.network.DeviceUtils;
import com.zt.ztmaintenance.Beans.TemplateDetailsBean;
import com.zt.ztmaintenance.MyApplication;
import com.zt.ztmaintenance.activity.CommonImageViewAct;
import com.zt.ztmaintenance.config.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers of the screens, and the flags they share.
 */
public class CommonUtils {
    /** SiteWhere's time format; its times are UTC. */
    private static final String UTC_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    /** China Standard Time, in which the screens show SiteWhere's times. */
    private static final TimeZone CST = TimeZone.getTimeZone("GMT+08:00");

    public static boolean linphoneIsLogin = true;
    public static boolean isLinphoneListener = true;
    public static boolean isSwitched2Back = false;
    /**
     * CallUtils.isGranted writes the dialed SIP id here just before it starts the call.
     */
    public static String callSipid = "";
    public static boolean isStartSendLocation = false;
    public static String toSendLocationScreenCode = "";
    /** The checklist of the maintenance task being worked on. */
    public static ArrayList<TemplateDetailsBean.LocalTypeDetailBean> maintItemList = new ArrayList<>();

    /**
     * Only one loading dialog exists at a time. Because the field is static, the dialog keeps its
     * activity's context until it is dismissed.
     */
    private static ProgressDialog loadingDialog;
    /**
     * Every caller of isFastDoubleClick shares this field, so the one-second window spans all
     * screens.
     */
    private static long lastClickTime;

    /** Shows the one modal loading dialog, replacing one that is still showing. */
    public static void showLoadingProgress(Context context, String msg) {
        // Closing any earlier dialog first keeps it from staying on screen with no reference left
        // to dismiss it.
        dismissLoadingProgress();
        // Showing a dialog on the window of a finishing activity fails, so no dialog is made and
        // loadingDialog stays null.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(msg);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    /** Closes the loading dialog; does nothing when none is showing. */
    public static void dismissLoadingProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // Its window is already gone with its activity.
            }
        }
        // The field is cleared even when the dialog was not showing, so a later call never touches
        // a stale dialog.
        loadingDialog = null;
    }

    public static int dp2px(Context context, float dp) {
        return DeviceUtils.dp2px(context, dp);
    }

    /** Gives a ListView inside a ScrollView the height of all its rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sizes, so each row reports its natural
            // height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers lie only between rows. Three rows of 100 px with a 2 px divider give 300 + 2 ×
        // 2 = 304 px, and an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    public static String listToStrWithSeparator(List<String> list, String separator) {
        // For example, ["a", "b"] with "," gives "a,b", and an empty list gives an empty string.
        return TextUtils.join(separator, list);
    }

    /** Opens the image viewer at position; it zooms in from the tapped view. */
    public static void showImageBrowser(Activity activity, List<String> urls, int position, View view) {
        int[] location = new int[2];
        // The on-screen position and size of the tapped view go to the viewer as its starting
        // rectangle.
        view.getLocationOnScreen(location);
        Intent intent = new Intent(activity, CommonImageViewAct.class);
        intent.putExtra(IntentConstant.keys.showPosition(), position);
        // The urls are copied into an ArrayList because this intent extra takes only that type.
        intent.putStringArrayListExtra(IntentConstant.keys.showImgUrls(), new ArrayList<>(urls));
        intent.putExtra(IntentConstant.keys.left(), location[0]);
        intent.putExtra(IntentConstant.keys.top(), location[1]);
        intent.putExtra(IntentConstant.keys.width(), view.getWidth());
        intent.putExtra(IntentConstant.keys.height(), view.getHeight());
        activity.startActivity(intent);
    }

    /** Opens the picture picker; the chosen pictures come back compressed (and cropped if crop). */
    public static void startImageSelector(Activity activity, int maxCount, boolean crop, int requestCode) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GLIDE_ENGINE)
                .maxSelectNum(maxCount)
                .isEnableCrop(crop)
                .isCompress(true)
                .compressSavePath(AppConfig.getMaintenanceDir(activity) + "coppress/")
                .forResult(requestCode);
    }

    /**
     * Static fields are set during class initialization, so this engine exists before
     * startImageSelector can run, even though it is declared below it.
     */
    private static final ImageEngine GLIDE_ENGINE = new ImageEngine() {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            // Loads the picture into the plain ImageView, the same way the first overload does.
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            // Center-cropping makes the image fill the view's bounds and cuts off whatever
            // overflows.
            Glide.with(context).load(url).centerCrop().into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        }
    };

    /** A local time as SiteWhere's UTC string, e.g. 2021-03-01 08:00 CST is 2021-03-01T00:00:00.000Z. */
    public static String getCSTToUTC(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.US keeps the digits ASCII whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat(UTC_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /** A UTC time in the given pattern as "yyyy-MM-dd HH:mm:ss" China time; unparsable text is returned as it is. */
    public static String getUTCToCST(String utc, String pattern) {
        // Null or empty input returns an empty string without any attempt to parse it.
        if (TextUtils.isEmpty(utc)) {
            return "";
        }
        SimpleDateFormat in = new SimpleDateFormat(pattern, Locale.US);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        out.setTimeZone(CST);
        try {
            // The input is read as UTC and printed in UTC+8. A time of 00:00:00.000Z becomes
            // 08:00:00 on the same day, and 20:00 UTC becomes 04:00 on the next day.
            return out.format(in.parse(utc));
        } catch (ParseException e) {
            return utc;
        }
    }

    public static String getUTCTime() {
        // Gives the current moment in SiteWhere's UTC format.
        return getCSTToUTC(new Date());
    }

    /** The first and the last day ("yyyy-MM-dd") of a month; month is 1 to 12. */
    public static String[] getSingleMonthTime(int year, int month) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day, so only the given date fields count and the
        // result is midnight of day one.
        calendar.clear();
        // Calendar months start at 0, hence month - 1. The calendar is lenient, so month 13 rolls
        // over into January of the next year.
        calendar.set(year, month - 1, 1);
        String first = format.format(calendar.getTime());
        // getActualMaximum follows the month's length and leap years, so February gives day 29 in
        // a leap year and day 28 otherwise.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new String[]{first, format.format(calendar.getTime())};
    }

    /** The video stream of a SIP id, on the media server of the SIP server's host. */
    public static String getStreamUrl(String sipId, String time) {
        // For example, sipId 1001 with time 42 gives the path /live/1001_42 on the SIP server's
        // host.
        return "rtmp://" + SharePreUtils.getSipServer() + "/live/" + sipId + "_" + time;
    }

    public static int getSystemVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Reads the system sound stream, not the media or ring volume.
        return audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
    }

    public static void setSystemVolume(Context context, int volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Flag 0 changes the level without showing the volume UI or playing a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, volume, 0);
    }

    /** A user's avatar: the file getHeaderFileName names, uploaded as imgType "head". */
    public static String getHeaderUrl(String userId) {
        // For example, user id 7 gives the image base URL followed by head/7.jpg.
        return UrlConfig.Companion.getInstance().getImageUrl() + "head/" + userId + ".jpg";
    }

    public static String getHeaderFileName() {
        // Uses the user id kept in SharePreUtils, so the name matches getHeaderUrl for that same
        // id.
        return SharePreUtils.getUserId() + ".jpg";
    }

    public static String getDeviceId() {
        // Reads ANDROID_ID from the secure settings, and it can change after a factory reset.
        return Settings.Secure.getString(MyApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersionName() {
        MyApplication app = MyApplication.getInstance();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // This is reached only if the package manager cannot find the app's own package, and
            // the caller then gets an empty string.
            return "";
        }
    }

    /** True for a second click within a second of the last one that counted. */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Only counted clicks move lastClickTime. Clicks at 0, 600 and 1100 ms give false, true
        // and false, because 1100 is measured from 0. The first call returns false since
        // lastClickTime starts at 0.
        if (now - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        // The list is at the bottom when the visible extent plus the scroll offset reaches the
        // total range. Content shorter than the view counts as being at the bottom, and a null
        // view gives false.
        return recyclerView != null && recyclerView.computeVerticalScrollExtent()
                + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The process list can be null, and that case is treated as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only a process whose name equals the package name counts, and only at
            // IMPORTANCE_FOREGROUND, so merely visible states return false.
            if (process.processName.equals(context.getPackageName())
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /** Lays the screen out under a transparent status bar. */
    public static void setTransparentTopBar(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag would stop setStatusBarColor from taking effect, so it is cleared
        // first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Replaces every UI visibility flag. Content is laid out under the status bar, and the
        // insets stay stable.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // This flag is needed for the window to paint the status bar with the colour set next.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Dark status-bar icons (for a light top bar) when dark, else light ones. */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep their
        // icons unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // The current flags are kept so that only the light-status-bar bit changes.
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Asks for storage access when it is not granted yet. */
    public static void verifyStoragePermissions(Activity activity) {
        // Only the write permission is checked, but both storage permissions are requested. The
        // result comes back with request code 1 in the activity's onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }
}
