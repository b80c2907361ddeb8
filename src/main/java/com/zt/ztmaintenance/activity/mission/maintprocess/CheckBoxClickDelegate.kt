/*
 * Forwards a click on any view to a MaintTemplateAdapter row's check box, toggling it and firing
 * its listener.
 */
package com.zt.ztmaintenance.activity.mission.maintprocess

import android.view.View

internal class CheckBoxClickDelegate(private val holder: MaintTemplateAdapter.ViewHolder) : View.OnClickListener {
    override fun onClick(p0: View?) {
        holder.checkBox.performClick()
    }
}
