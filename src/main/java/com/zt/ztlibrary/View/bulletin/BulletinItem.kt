package com.zt.ztlibrary.View.bulletin

/** One notice in the work platform's bulletin. */
data class BulletinItem(val id: String, val title: String, val content: String)
