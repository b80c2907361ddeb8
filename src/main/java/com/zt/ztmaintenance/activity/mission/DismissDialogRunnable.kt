/*
 * Runnable that closes the given TipDialog through dismiss2 when run.
 */
package com.zt.ztmaintenance.activity.mission

import com.zt.ztlibrary.View.TipDialog

internal class DismissDialogRunnable(private val dialog: TipDialog) : Runnable {
    override fun run() {
        dialog.dismiss2()
    }
}
