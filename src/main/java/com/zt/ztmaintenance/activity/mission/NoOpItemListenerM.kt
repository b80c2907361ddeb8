/*
 * ImageGridAdapter image-delete listener object; onDeleteClick ignores the position it receives.
 */
package com.zt.ztmaintenance.activity.mission

import com.zt.ztmaintenance.View.adapters.ImageGridAdapter

internal object NoOpItemListenerM : ImageGridAdapter.OnImageDeleteListener {
    override fun onDeleteClick(position: Int) {
    }
}
