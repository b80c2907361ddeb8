/*
 * Shared click listener whose onClick ignores the clicked view entirely.
 */
package com.zt.ztmaintenance.activity.mission

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
    }
}
