/*
 * Holds shared, mutable base URLs in a single process-wide instance.
 */
package com.zt.httplibrary

class UrlConfig private constructor() {
    var apiUrl = ""
    var imageUrl = ""
    var uploadUrl = ""

    var socketUrl = ""

    companion object {
        val instance = UrlConfig()
    }
}
