// Stand-in for the Baidu Map SDK's SDKInitializer: no native engine, key check or coordinate conversion.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
    }
}
