/*
 * Shows a per-user workload breakdown as an expandable list. Each group is one map in listData,
 * and its children are the MissionBean entries under that map's "child" key. Group rows show the
 * "parent" title and, for matching titles, an overdue count from "parentOverdue". Child rows show
 * a task's confirm time, its id and an overdue badge. getChildrenCount, getChild and getChildView
 * all cast the "child" value, so every map must hold an ArrayList of MissionBean there or these
 * calls throw.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.R

class UserWorkloadDetailExpandListAdapter(private var activity: Activity, list: ArrayList<Map<String, Any>>) : BaseExpandableListAdapter() {

    // each group map holds "parent" (title), "parentOverdue" and "child" (list of MissionBean)
    private var listData = ArrayList<Map<String, Any>>()

    /**
     * Copies the entries into the adapter's own list, so later changes to the passed list do not
     * reach the adapter. setListData, by contrast, keeps its new list by reference.
     */
    init {
        listData.clear()
        listData.addAll(list)
    }

    override fun getGroup(groupPosition: Int): Any {
        // Returns the title string rather than the whole map.
        return listData[groupPosition]["parent"].toString()
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return (listData[groupPosition]["child"] as ArrayList<MissionBean>)[childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val groupHolder: GroupHolder
        val view: View
        if (convertView == null) {
            // Inflating against parent with attachToRoot false keeps the row layout's params
            // without adding the row to the list.
            view = LayoutInflater.from(activity).inflate(R.layout.list_workload_detail_parent, parent, false)
            groupHolder = GroupHolder(view)
            view.tag = groupHolder
        } else {
            view = convertView
            groupHolder = convertView.tag as GroupHolder
        }
        groupHolder.groupText.text = listData[groupPosition]["parent"].toString()
        val text = groupHolder.groupText.text
        // Only titles containing this text get an overdue count; for example, parentOverdue 3
        // shows 逾期（3）. Other groups clear the field, which also wipes text left in a recycled row.
        if (text.contains("维保任务")) {
            groupHolder.overdueNum.text = "逾期（${listData[groupPosition]["parentOverdue"]}）"
        } else {
            groupHolder.overdueNum.text = ""
        }
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        val childHolder: ChildHolder
        val view: View
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_workload_detail_child, parent, false)
            childHolder = ChildHolder(view)
            view.tag = childHolder
        } else {
            view = convertView
            childHolder = convertView.tag as ChildHolder
        }
        val bean = (listData[groupPosition]["child"] as ArrayList<MissionBean>)[childPosition]
        // Each child row shows the confirm time and task id. The overdue badge is shown only when
        // isOverdue is true and is removed from the layout otherwise.
        childHolder.confirmTime.text = bean.sign_confirm_info.sign_confirm_time
        childHolder.taskId.text = bean.task_id
        childHolder.overdueStatus.visibility = if (bean.isOverdue) View.VISIBLE else View.GONE
        return view
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun getGroupCount(): Int {
        return listData.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return (listData[groupPosition]["child"] as ArrayList<MissionBean>).size
    }

    /**
     * Swaps in the caller's list by reference and asks the list widget to redraw with it.
     */
    fun setListData(list: ArrayList<Map<String, Any>>) {
        this.listData = list
        notifyDataSetChanged()
    }

    /**
     * Holds the title and overdue-count views, found once for each inflated group row.
     */
    internal inner class GroupHolder(view: View) {

        val groupText: TextView
        val overdueNum: TextView

        init {
            groupText = view.findViewById(R.id.parentTitle)
            overdueNum = view.findViewById(R.id.overdueNum)
        }
    }

    /**
     * Holds the confirm time, task id and overdue badge views, found once for each inflated child
     * row.
     */
    internal inner class ChildHolder(view: View) {
        val confirmTime: TextView
        val taskId: TextView
        val overdueStatus: TextView

        init {
            confirmTime = view.findViewById(R.id.confirmTime)
            taskId = view.findViewById(R.id.taskId)
            overdueStatus = view.findViewById(R.id.overdueStatus)
        }
    }
}
