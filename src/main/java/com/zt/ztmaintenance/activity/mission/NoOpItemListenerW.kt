/*
 * Shared ImageGridAdapter delete listener; onDeleteClick ignores the position and does nothing.
 */
package com.zt.ztmaintenance.activity.mission

import com.zt.ztmaintenance.View.adapters.ImageGridAdapter

internal object NoOpItemListenerW : ImageGridAdapter.OnImageDeleteListener {
    override fun onDeleteClick(position: Int) {
    }
}
