// Stand-in for the Baidu Search SDK's PlanNode: one end of a route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

public class PlanNode {
    public static PlanNode withLocation(LatLng location) {
        return new PlanNode();
    }
}
