// Stand-in for the Baidu Util SDK's RouteParaOption: a route to hand to the Baidu Map app.
package com.baidu.mapapi.utils.route;

public class RouteParaOption {
    public enum EBusStrategyType { bus_time_first, bus_transfer_little, bus_walk_little, bus_no_subway, bus_recommend_way }

    public RouteParaOption startName(String name) {
        return this;
    }

    public RouteParaOption endName(String name) {
        return this;
    }

    public RouteParaOption busStrategyType(EBusStrategyType type) {
        return this;
    }
}
