/*
 * Shows a list of MissionBean records as rows of a time and a task description, inflating
 * alarm_records_item and reusing recycled rows through a ViewHolder kept in the view tag. The list
 * is held by reference, so a caller that changes it must notify the adapter for the rows to
 * refresh.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.R
import java.util.ArrayList

class AlarmRecordsListAdapter(private val mAct: Activity, private val list: ArrayList<MissionBean>) : BaseAdapter() {

    /**
     * Every row reports id 0, so item ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view: View
        var holder: ViewHolder
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder stored in the tag; later reuse reads the holder back and skips the findViewById
        // calls.
        if (convertView == null) {
            view = LayoutInflater.from(mAct).inflate(R.layout.alarm_records_item, null)
            holder = ViewHolder(view)
            view.setTag(holder)
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        val bean = list[position]
        // Rows are filled only when fault_report_info is present. The time prefers
        // fault_report_time and falls back to task_time when that is null or empty; for example,
        // an empty report time with task_time set shows task_time.
        if (bean.fault_report_info != null) {
            val info = bean.fault_report_info
            if (!TextUtils.isEmpty(info!!.fault_report_time)) {
                holder.timeView.text = info.fault_report_time
            } else {
                holder.timeView.text = bean.task_time
            }
            holder.contentView.text = bean.task_describe
        }
        return view
    }

    class ViewHolder(view: View) {
        var timeView: TextView = view.findViewById(R.id.time)
        var contentView: TextView = view.findViewById(R.id.tvContent)
    }
}
