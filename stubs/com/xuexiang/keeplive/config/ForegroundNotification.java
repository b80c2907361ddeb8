// Stand-in for KeepLive's ForegroundNotification: the notification a keep-alive service would show.
package com.xuexiang.keeplive.config;

public class ForegroundNotification {
    public ForegroundNotification(String title, String description, int iconRes, a clickListener) {
    }

    public ForegroundNotification setIsShow(boolean isShow) {
        return this;
    }
}
