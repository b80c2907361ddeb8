/*
 * Single shared ImageGridAdapter delete listener; onDeleteClick ignores its position.
 */
package com.zt.ztmaintenance.activity.mission

import com.zt.ztmaintenance.View.adapters.ImageGridAdapter

internal object NoOpItemListenerQ : ImageGridAdapter.OnImageDeleteListener {
    override fun onDeleteClick(position: Int) {
    }
}
