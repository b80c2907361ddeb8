package com.zt.ztmaintenance.Utils.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/** The start and end of a walking route on the map. */
public class WalkingRouteOverlay extends RouteOverlay {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(WalkingRouteLine line) {
        setNodes(line.getStarting(), line.getTerminal());
    }
}
