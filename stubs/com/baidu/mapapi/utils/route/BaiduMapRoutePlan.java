// Stand-in for the Baidu Util SDK's BaiduMapRoutePlan: the Baidu Map app is not installed here.
package com.baidu.mapapi.utils.route;

import android.content.Context;

public class BaiduMapRoutePlan {
    public static void openBaiduMapTransitRoute(RouteParaOption option, Context context) {
        throw new IllegalStateException("Baidu Map app not installed");
    }
}
