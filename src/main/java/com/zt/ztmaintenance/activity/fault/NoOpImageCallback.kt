/*
 * Delete callback that ignores clicks, for image grids shown without editing.
 */
package com.zt.ztmaintenance.activity.fault

import com.zt.ztmaintenance.View.adapters.ImageGridAdapter

internal object NoOpImageCallback : ImageGridAdapter.OnImageDeleteListener {
    override fun onDeleteClick(position: Int) {}
}
