/*
 * Both addresses are read on each access, so changes to testBaseUrl apply.
 */
package com.zt.ztmaintenance.config

/**
 * 服务器地址：与 AppConfig.testBaseUrl 相同（MyApplication 设置，登录页/设置页可改）。
 */
object Api {
    val SERVER_SITE: String
        get() = AppConfig.testBaseUrl
    val ST_SERVER_SITE: String
        get() = AppConfig.testBaseUrl
}
