/*
 * Single ImageGridAdapter image-delete listener whose onDeleteClick ignores its position argument.
 */
package com.zt.ztmaintenance.activity.mission

import com.zt.ztmaintenance.View.adapters.ImageGridAdapter

internal object NoOpItemListenerB : ImageGridAdapter.OnImageDeleteListener {
    override fun onDeleteClick(position: Int) {
    }
}
