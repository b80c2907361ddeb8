/*
 * Binds ProjectBean entries to ListView rows and caches each row's child views in a
 * ProjectViewHolder stored in the view tag. getView fills in the name, unit, contact, elevator
 * count, contract type and date range. A tap on the details button goes to the listener registered
 * through setOnBtnCLickListener. That listener must be set before any details button is tapped,
 * because btnClick is lateinit and reading it earlier throws.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView

import com.zt.ztlibrary.View.RoundCornerBtn
import com.zt.ztmaintenance.Beans.ProjectBean
import com.zt.ztmaintenance.R

class ProjectListAdapter(mAct: Activity, list: ArrayList<ProjectBean>) : BaseAdapter() {
    private val projects: ArrayList<ProjectBean>
    private val activity: Activity
    /**
     * Set only by setOnBtnCLickListener and read only when a details button is clicked.
     */
    private lateinit var btnClick: ProjectClickListener

    init {
        activity = mAct
        projects = list
    }

    override fun getItem(position: Int): Any {
        return projects[position]
    }

    /**
     * Every row reports id 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return projects.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: ProjectViewHolder
        if (null == convertView) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.projectinfo_item, null)
            holder = ProjectViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ProjectViewHolder
        }
        val item = projects[position]
        // The listener is replaced on every bind, so a recycled row reports the project it now
        // shows, not the one it showed before.
        holder.detailsButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                btnClick.onDetailsClick(item)
            }
        })
        holder.projectName.text = item.project_name
        holder.unitName.text = item.use_comp_name
        holder.contactName.text = item.project_user_name
        holder.elevatorsNum.text = item.project_elev_num
        // Contract types 0–2 map to half, labour-only and full package. An empty or other value
        // leaves the text empty.
        holder.projectType.text = ""
        // The reset above stops a recycled row from showing the previous project's type when this
        // project has no type or an unknown code.
        if (!TextUtils.isEmpty(item.contract_type)) {
            when (item.contract_type) {
                "0" -> holder.projectType.text = "半包"
                "1" -> holder.projectType.text = "清包"
                "2" -> holder.projectType.text = "全包"
            }
        }
        val contractStartTime = item.project_start_date
        val contractStartEndTime = item.project_end_date
        // Shows start, then the connector 至, then end; for example, start A and end B give "A至B".
        holder.deadline.text = "$contractStartTime" + "至" + "$contractStartEndTime"
        return convertView!!
    }

    /**
     * Replaces any earlier listener; one listener serves every row.
     */
    fun setOnBtnCLickListener(clickListener: ProjectClickListener) {
        this.btnClick = clickListener
    }

    interface ProjectClickListener {
        fun onDetailsClick(projectBean: ProjectBean?)
    }

    class ProjectViewHolder(view: View) {
        val projectName: TextView
        val unitName: TextView
        val contactName: TextView
        val elevatorsNum: TextView
        val projectType: TextView
        val deadline: TextView
        val detailsButton: Button

        init {
            projectName = view.findViewById(R.id.tvProjectName)
            unitName = view.findViewById(R.id.tvUnit)
            contactName = view.findViewById(R.id.tvContact)
            elevatorsNum = view.findViewById(R.id.tvElevatorsMum)
            projectType = view.findViewById(R.id.tvProjectType)
            deadline = view.findViewById(R.id.tvDeadline)
            // The RoundCornerBtn is stored as a plain Button, which is all the adapter needs to
            // attach the click listener.
            detailsButton = view.findViewById<RoundCornerBtn>(R.id.btnDetails)
        }
    }


}
