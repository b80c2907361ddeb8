/*
 * Holds app-wide constants plus one mutable flag shared by callers.
 */
package com.zt.ztmaintenance.Utils

object Configs {
    const val PAGE_SIZE = 20
    const val BUGLY_APP_ID = "YOUR_BUGLY_APP_ID"
    var isClientType = false
}
