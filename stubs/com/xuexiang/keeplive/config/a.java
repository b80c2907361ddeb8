// Stand-in for KeepLive's ForegroundNotificationClickListener.
package com.xuexiang.keeplive.config;

import android.content.Context;
import android.content.Intent;

public interface a {
    void a(Context context, Intent intent);
}
