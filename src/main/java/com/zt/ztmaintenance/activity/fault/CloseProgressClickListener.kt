/*
 * Click listener that hides the shared loading progress; used as the dialog's close-icon handler.
 */
package com.zt.ztmaintenance.activity.fault

import android.view.View
import com.zt.ztmaintenance.Utils.CommonUtils

internal object CloseProgressClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        CommonUtils.dismissLoadingProgress()
    }
}
