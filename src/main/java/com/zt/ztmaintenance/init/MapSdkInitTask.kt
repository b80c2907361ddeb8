package com.zt.ztmaintenance.init

import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.fmt.launch.starter.c.c

/**
 * 地图SDK初始化
 */
class MapSdkInitTask : c() {

    override fun a() {
        SDKInitializer.initialize(mContext)
        // BD09LL makes the map SDK use BD09 latitude and longitude coordinates.
        SDKInitializer.setCoordType(CoordType.BD09LL)
    }
}
