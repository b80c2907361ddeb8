/*
 * A shared ImageGridAdapter delete listener that ignores every delete click.
 */
package com.zt.ztmaintenance.activity

import com.zt.ztmaintenance.View.adapters.ImageGridAdapter

internal object EmptyImageClickListener : ImageGridAdapter.OnImageDeleteListener {
    override fun onDeleteClick(position: Int) {
    }
}
