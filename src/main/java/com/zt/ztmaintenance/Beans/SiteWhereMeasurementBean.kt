/*
 * results stays null until filled, so callers must check it first.
 */
package com.zt.ztmaintenance.Beans

/**
 * A page of SiteWhere measurements.
 */
class SiteWhereMeasurementBean {
    var results: List<ResultsBean>? = null

    class ResultsBean {
        var name = ""
        var value = 0
        var eventDate = ""
        var receivedDate = ""
    }
}
