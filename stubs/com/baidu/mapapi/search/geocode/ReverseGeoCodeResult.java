// Stand-in for the Baidu Search SDK's ReverseGeoCodeResult: the address found for a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    public String getAddress() {
        return null;
    }

    public String getCityCode() {
        return null;
    }
}
