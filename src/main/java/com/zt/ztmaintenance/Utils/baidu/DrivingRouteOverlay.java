package com.zt.ztmaintenance.Utils.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/** The start and end of a driving route on the map. */
public class DrivingRouteOverlay extends RouteOverlay {

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine line) {
        setNodes(line.getStarting(), line.getTerminal());
    }
}
