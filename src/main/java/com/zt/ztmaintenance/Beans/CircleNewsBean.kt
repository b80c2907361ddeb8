package com.zt.ztmaintenance.Beans

import java.io.Serializable

/**
 * A WordPress post.
 */
class CircleNewsBean : Serializable {
    var id = 0
    var date = ""
    var title = Rendered()
    var content = Rendered()
    var featured_media = 0

    // Set on the client once the featured image is known.
    var imageUrl: String? = null

    class Rendered : Serializable {
        var rendered = ""
    }
}
