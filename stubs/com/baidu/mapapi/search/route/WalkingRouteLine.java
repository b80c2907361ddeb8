// Stand-in for the Baidu Search SDK's WalkingRouteLine: one planned route.
package com.baidu.mapapi.search.route;

public class WalkingRouteLine {
}
