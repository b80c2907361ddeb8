/*
 * Fills one table-like row per workload entry: a date in the first column, followed by rescue,
 * repair, maintenance and other counts. Rows reuse a ViewHolder from the view tag. Every column is
 * rewritten on each call, so recycled rows never show a previous entry's numbers.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zt.ztmaintenance.Beans.PersonWorkloadListBean
import com.zt.ztmaintenance.R

class PersonYearWorkLoadListAdapter(
    private val activity: Activity,
    private val items: List<PersonWorkloadListBean>
) : BaseAdapter() {
    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.person_year_work_load_list_item, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        }else{
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        val bean = items[position]
        // The first column, whose view is named for a team, is given the entry's date.
        holder.teamNameView.text = bean.date
        // Counts are shown through toString, so a rescuenum of 4 appears as "4". Passing an Int
        // straight to setText would instead treat it as a string resource id.
        holder.rescueNumView.text = bean.rescuenum.toString()
        holder.repairNumView.text = bean.repairnum.toString()
        holder.maintNumView.text = bean.maintnum.toString()
        holder.otherNumView.text = bean.othernum.toString()
        return view
    }

    /**
     * Ids are simply the positions, so they are not stable when the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolder(view: View) {
        val teamNameView = view.findViewById<TextView>(R.id.teamName)
        val rescueNumView = view.findViewById<TextView>(R.id.rescueNum)
        val repairNumView = view.findViewById<TextView>(R.id.repairNum)
        val maintNumView = view.findViewById<TextView>(R.id.maintNum)
        val otherNumView = view.findViewById<TextView>(R.id.otherNum)
    }
}
