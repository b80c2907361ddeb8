/*
 * Shared ImageGridAdapter delete listener; onDeleteClick does nothing with the position.
 */
package com.zt.ztmaintenance.activity.mission

import com.zt.ztmaintenance.View.adapters.ImageGridAdapter

internal object NoOpItemListenerAb : ImageGridAdapter.OnImageDeleteListener {
    override fun onDeleteClick(position: Int) {
    }
}
