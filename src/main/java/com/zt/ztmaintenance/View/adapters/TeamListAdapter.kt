/*
 * Shows teams as rows with the team name and a checkbox mirroring each bean's isChecked flag. The
 * checkbox only displays state, because it is made unclickable. Selection therefore has to be
 * changed in the beans by the list's owner, followed by a refresh. Inflated rows are reused
 * through a ViewHolder stored in the view tag.
 */
package com.zt.ztmaintenance.View.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView

import com.zt.ztmaintenance.Beans.TeamBean
import com.zt.ztmaintenance.R

/**
 * The declared type List<out TeamBean> accepts a list of any TeamBean subtype, and the adapter
 * only reads from it.
 */
class TeamListAdapter(private var context: Context, private var teamList: List<out TeamBean>): BaseAdapter() {

    override fun getItem(position: Int): Any {
        return teamList[position]
    }

    override fun getItemId(position: Int): Long {
        return 0L
    }

    override fun getCount(): Int {
        return teamList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.team_list_array_adapter_item, null)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        val bean = teamList[position]
        holder.text.text = bean.team_name
        // The checkbox is set from the bean on every bind, so a recycled row never shows the state
        // of a team it displayed before.
        holder.checkBox.isChecked = bean.isChecked
        // With clickability off, tapping the box doesn't toggle it directly, so its state only
        // changes through the bean on the next bind.
        holder.checkBox.isClickable = false
        return view
    }

    inner class ViewHolder(view: View){
        val text: TextView = view.findViewById(R.id.textView)
        val checkBox: CheckBox = view.findViewById(R.id.currentChoose)
    }
}
