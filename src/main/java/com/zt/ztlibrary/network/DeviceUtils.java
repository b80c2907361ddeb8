package com.zt.ztlibrary.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Size;

import java.util.List;

public class DeviceUtils {
    /**
     * The value of the "fileds" query key: a bit mask of the wanted fields (1-based indexes) of
     * the field table type, in hex.
     */
    public static String toHexString(int type, List<Integer> indexes) {
        long mask = 0;
        for (int index : indexes) {
            mask |= 1L << (index - 1);
        }
        return Long.toHexString(mask);
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * -1 no network, 1 Wi-Fi, 2 mobile, 0 any other.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 0;
    }

    public static Size getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new Size(metrics.widthPixels, metrics.heightPixels);
    }
}
