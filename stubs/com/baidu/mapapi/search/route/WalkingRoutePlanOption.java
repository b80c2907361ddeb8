// Stand-in for the Baidu Search SDK's WalkingRoutePlanOption: the two ends of a route search.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {
    public WalkingRoutePlanOption from(PlanNode from) {
        return this;
    }

    public WalkingRoutePlanOption to(PlanNode to) {
        return this;
    }
}
