package com.zt.ztmaintenance.Beans

/**
 * The recorded positions of one user, oldest first.
 */
class UserLocationBean {
    var positionList: List<Position> = ArrayList()

    class Position {
        var time = ""
        var positionMap = PositionMap()
    }

    class PositionMap {
        var latitude = ""
        var longitude = ""
        var address = ""
    }
}
