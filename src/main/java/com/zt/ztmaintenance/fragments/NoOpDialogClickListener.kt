/*
 * Click listener that does nothing, used as the cancel action in the authority guide dialog.
 */
package com.zt.ztmaintenance.fragments

import android.view.View

internal object NoOpDialogClickListener : View.OnClickListener {
    override fun onClick(view: View?) {}
}
