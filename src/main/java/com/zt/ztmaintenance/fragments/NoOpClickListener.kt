/*
 * Shared click listener that does nothing, used for the logout dialog's cancel button.
 */
package com.zt.ztmaintenance.fragments

import android.view.View

internal object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {}
}
