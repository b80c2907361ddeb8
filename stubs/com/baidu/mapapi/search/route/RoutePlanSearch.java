// Stand-in for the Baidu Search SDK's RoutePlanSearch: no Baidu server here, so every search
// answers RESULT_NOT_FOUND on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

/**
 * Unlike the Baidu class, which also offers transit, mass-transit, biking and indoor searches,
 * this stub has only walking and driving searches.
 */
public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        return answer(true);
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        return answer(false);
    }

    private boolean answer(final boolean walking) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (walking) {
                    listener.onGetWalkingRouteResult(new WalkingRouteResult());
                } else {
                    listener.onGetDrivingRouteResult(new DrivingRouteResult());
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
