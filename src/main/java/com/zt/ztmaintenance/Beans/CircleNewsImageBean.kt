package com.zt.ztmaintenance.Beans

/**
 * A WordPress media item.
 */
class CircleNewsImageBean {
    var id = 0
    var guid = CircleNewsBean.Rendered()
    var description: CircleNewsBean.Rendered? = null
}
