/*
 * Binds each repair template detail to a row that shows its content text and a checkbox reflecting
 * the detail's isChecked flag. Inflated rows are reused through a ViewHolder kept in the view tag.
 * Check changes are reported with the row position to the listener registered through
 * setOnRepairItemClickListener, whether they come from the checkbox or from a tap anywhere on the
 * row. The adapter never writes isChecked back, so the owner updates the data and refreshes the
 * list. The listener must be set before any row is checked, because the field is lateinit.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import com.zt.ztmaintenance.Beans.RepairTemplateBean
import com.zt.ztmaintenance.R

class RepairTemplateListAdapter(private var mAct: Activity, private var data: List<RepairTemplateBean.LocalTypeDetail>) : BaseAdapter() {

    private lateinit var clickListener: RepairItemClickListener

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        lateinit var v: View
        val holder: ViewHolder
        if (convertView == null) {
            v = LayoutInflater.from(mAct).inflate(R.layout.repair_template_item, null)
            holder = ViewHolder(v)
            v.tag = holder
        } else {
            v = convertView
            holder = convertView.tag as ViewHolder
        }
        val detail = data[position]
        holder.msg.text = detail.template_info_content
        // The previous listener is detached before isChecked is restored, so rebinding a recycled
        // row doesn't fire a change event for the position it held before.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = detail.isChecked

        // Tapping anywhere on the row toggles the checkbox
        holder.parentLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                holder.checkBox.performClick()
            }
        })

        // The listener is replaced on every bind so that it captures the current position; a
        // recycled row therefore reports the index it was most recently bound to.
        holder.checkBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                clickListener.onItemCheckChanged(position, isChecked)
            }
        })
        return v
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return data.size
    }

    /**
     * Sets the single lateinit listener that every row's checkbox callback invokes; each call
     * replaces the previous listener.
     */
    fun setOnRepairItemClickListener(repairItemClickListener: RepairItemClickListener) {
        this.clickListener = repairItemClickListener
    }

    inner class ViewHolder(v: View) {
        val msg: TextView = v.findViewById(R.id.msg)
        val checkBox: CheckBox = v.findViewById(R.id.checkbox)
        val parentLayout: LinearLayout = v.findViewById(R.id.llParent)
    }

    interface RepairItemClickListener {
        fun onItemCheckChanged(position: Int, isChecked: Boolean)
    }
}
