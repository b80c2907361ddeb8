/*
 * Lists maintenance task records, one MissionBean per row, each with two time fields and up to two
 * mechanic names. The type string passed to the constructor picks the captions and which planned
 * time is shown. For "maintain", the task time appears under alarm captions; for "maintenance",
 * the plan date is preferred, with the task time as a fallback. Rows are recycled through a
 * ViewHolder kept in the row tag.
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

class MaintenanceRecordsListAdapter(private val mAct: Activity, private val list: ArrayList<MissionBean>, private var type:String) : BaseAdapter() {
    override fun getItem(position: Int): Any {
        return list[position]
    }
    override fun getCount(): Int {
        return list.size
    }
    override fun getItemId(position: Int): Long {
        return 0
    }
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val view: View
        if (convertView == null) {
            view = LayoutInflater.from(mAct).inflate(R.layout.maintenance_record_item, null)
            holder = ViewHolder(view)
            view?.tag = holder
        } else {
            view = convertView
            holder = view?.tag as ViewHolder
        }
        val bean = list[position]

        if (type.equals("maintain")){
            holder.alarmTimeTitle.text = "报警时间"
            holder.completeTimeTitle.text = "故障排除时间"
            holder.alarmTime.text = bean.task_time
        } else if (type.equals("maintenance")){
            holder.alarmTimeTitle.text = "计划完成时间"
            holder.completeTimeTitle.text = "完成时间"
            if (!TextUtils.isEmpty(bean.task_plan_date)) {
                holder.alarmTime.text = bean.task_plan_date
            } else {
                holder.alarmTime.text = bean.task_time
            }
        }

        // A record with sign confirmation shows its confirmation time as the completion time;
        // otherwise heandle_time is used.
        if (bean.sign_confirm_info != null) {
            holder.completeTime.text = bean.sign_confirm_info?.sign_confirm_time
        } else {
            holder.completeTime.text = bean.heandle_time
        }

        val handlerInfo = bean.maint_handler_info
        // Both names are cleared first because a recycled row may still hold names from another
        // record; with only one handler, the second field stays empty.
        holder.mechanic1.text = ""
        holder.mechanic2.text = ""

        // Only the first two handlers are shown, and any further entries in the list are ignored.
        for (i in 0 until handlerInfo.size) {
            val info = handlerInfo[i]
            if (i == 0) {
                holder.mechanic1.text = info.maint_staff_name
            }
            if (i == 1) {
                holder.mechanic2.text = info.maint_staff_name
            }
        }

        return view
    }
    class ViewHolder(view: View) {
        val alarmTimeTitle: TextView = view.findViewById(R.id.tvAlarmtimeTitle)
        val alarmTime: TextView = view.findViewById(R.id.tvAlarmtime)
        val completeTimeTitle: TextView = view.findViewById(R.id.tvCompletetimeTitle)
        val completeTime: TextView = view.findViewById(R.id.tvCompletetime)
        val mechanic1: TextView = view.findViewById(R.id.tvMechanic1)
        val mechanic2: TextView = view.findViewById(R.id.tvMechanic2)
    }
}
