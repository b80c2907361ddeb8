package com.zt.ztmaintenance.Utils.baidu;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteNode;

/**
 * Puts a planned route's start and end markers on the map and zooms the map to them. Subclasses
 * take the route and may give their own marker icons.
 */
abstract class RouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap baiduMap;
    private RouteNode starting;
    private RouteNode terminal;

    RouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    void setNodes(RouteNode starting, RouteNode terminal) {
        this.starting = starting;
        this.terminal = terminal;
    }

    public BitmapDescriptor getStartMarker() {
        return null;
    }

    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public void addToMap() {
        if (starting != null) {
            baiduMap.addOverlay(new MarkerOptions().position(starting.getLocation()).icon(getStartMarker()).zIndex(10));
        }
        if (terminal != null) {
            baiduMap.addOverlay(new MarkerOptions().position(terminal.getLocation()).icon(getTerminalMarker()).zIndex(10));
        }
    }

    public void zoomToSpan() {
        if (starting == null || terminal == null) {
            return;
        }
        LatLngBounds bounds = new LatLngBounds.Builder().include(starting.getLocation()).include(terminal.getLocation()).build();
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
    }

    /** A tap on a marker is left to the map. */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }
}
