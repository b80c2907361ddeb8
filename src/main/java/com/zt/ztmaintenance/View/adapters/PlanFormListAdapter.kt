/*
 * Binds MissionBean tasks to RecyclerView rows inflated from plan_form_list_item. Each row shows
 * task_describe, elev_address, the planned date and all security users joined with spaces. It also
 * shows the first two maint_handler_info entries as the accepting person and the helping person.
 * The missions list is read by position on each bind, so its size must match what getItemCount
 * reported.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.R

class PlanFormListAdapter (private val activity: Activity,
                           private val missions: ArrayList<MissionBean>, taskType: String) : RecyclerView.Adapter<PlanFormListAdapter.ViewHolder>() {

    private val taskType: String

    private val inflater: LayoutInflater


    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val maintTypeView: TextView
        val acceptPersonView: TextView
        val planMaintTimeView: TextView
        val helpPersonView: TextView
        val safetyPersonView: TextView
        val missionLocationView: TextView

        init {
            maintTypeView = itemView.findViewById(R.id.maintType)
            missionLocationView = itemView.findViewById(R.id.missionLocation)
            safetyPersonView = itemView.findViewById(R.id.safetyPerson)
            planMaintTimeView = itemView.findViewById(R.id.planMaintTime)
            acceptPersonView = itemView.findViewById(R.id.receiveOrderPerson)
            helpPersonView = itemView.findViewById(R.id.orderHelpPerson)

        }
    }


    init {
        // A single inflater is created from the activity and reused for every row.
        this.inflater = LayoutInflater.from(activity)
        this.taskType = taskType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Inflating with the parent but attachToRoot false keeps the row's layout params and
        // leaves attaching to the RecyclerView.
        val view = inflater.inflate(R.layout.plan_form_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mission = missions[position]
        holder.maintTypeView.text = mission.task_describe
        holder.missionLocationView.text = mission.elev_address


        val missionSaftyUsers = mission.security_user_info

        // Names are concatenated with a trailing space, so users A and B give "A B ", and an empty
        // list leaves the field blank.
        var person = ""

        for (missionSaftyUser in missionSaftyUsers) {
            person += missionSaftyUser.security_user_name
            person += " "
        }
        holder.safetyPersonView.text = person
        holder.planMaintTimeView.text = mission.task_plan_date

        val missionInfos = mission.maint_handler_info
        val length = missionInfos.size
        // Both fields are cleared first because holders are recycled, otherwise a mission with
        // fewer than two handlers would keep names from a row bound earlier.
        holder.acceptPersonView.text = ""
        holder.helpPersonView.text = ""

        // Index 0 fills the accepting person and index 1 the helper, so with three handlers the
        // third is never shown.
        for (i in 0 until length) {
            val minssionInfo = missionInfos[i]
            if (i == 0)
                holder.acceptPersonView.text = minssionInfo.maint_staff_name
            if (i == 1)
                holder.helpPersonView.text = minssionInfo.maint_staff_name
        }
    }

    override fun getItemCount(): Int {
        return missions.size
    }

}
