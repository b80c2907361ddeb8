// Stand-in for the Baidu Search SDK's DrivingRouteLine: one planned route.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine {
}
