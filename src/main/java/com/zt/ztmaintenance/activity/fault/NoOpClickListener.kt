/*
 * Click listener that does nothing; it closes the dialog without other action.
 */
package com.zt.ztmaintenance.activity.fault

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(v: View?) {}
}
