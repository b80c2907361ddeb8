/*
 * Lists workload statistics with one row per WorkloadStatisticsListBean, showing team_name and the
 * rescuenum, repairnum, maintnum and othernum values. getView inflates a row only when no recycled
 * view is passed; otherwise it takes the ViewHolder stored in that view's tag. It then copies the
 * five fields of the bean at that position into the row. The list passed to the constructor is
 * read directly and never replaced.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zt.ztmaintenance.Beans.WorkloadStatisticsListBean
import com.zt.ztmaintenance.R

class WorkLoadListAdapter(private var activity: Activity, private var list: List<WorkloadStatisticsListBean>) : BaseAdapter() {
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    /**
     * Ids are the row positions.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: ViewHolder
        val view: View
        if (convertView == null) {

            // Inflates against parent without attaching, so the row keeps its layout params; the
            // list view adds the row itself.
            view = LayoutInflater.from(activity).inflate(R.layout.work_load_list_item, parent, false)
            viewHolder = ViewHolder(view)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = convertView.tag as ViewHolder
        }
        val bean = list[position]
        viewHolder.teamName.setText(bean.team_name)
        viewHolder.rescueNum.setText(bean.rescuenum)
        viewHolder.repairNum.setText(bean.repairnum)
        viewHolder.maintNum.setText(bean.maintnum)
        viewHolder.otherNum.setText(bean.othernum)
        return view
    }

    /**
     * Looks up the five text views once per inflated row through property initializers.
     */
    inner class ViewHolder(view: View) {
        val teamName: TextView = view.findViewById(R.id.teamName)
        val rescueNum: TextView = view.findViewById(R.id.rescueNum)
        val repairNum: TextView = view.findViewById(R.id.repairNum)
        val maintNum: TextView = view.findViewById(R.id.maintNum)
        val otherNum: TextView = view.findViewById(R.id.otherNum)
    }
}
