/*
 * Feeds an expandable list in which each group is a maintenance team and its children are that
 * team's staff members with their last known position. The constructor copies the given entries
 * into the adapter's own list, while setListData swaps in the caller's list and refreshes the
 * widget. Group views show the team name. Child views show the staff name, a position time and an
 * address, and fill in the current time or a fixed label when those values are empty. Both view
 * methods reuse recycled views through holders stored in the view tag.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView
import com.zt.ztmaintenance.Beans.MaintPersonLocationListBean
import com.zt.ztmaintenance.Beans.UserInfoBean
import com.zt.ztmaintenance.R
import java.text.SimpleDateFormat
import java.util.Date

class MaintPersonLocationListAdapter(private val mAct: Activity, list: ArrayList<MaintPersonLocationListBean>) : BaseExpandableListAdapter() {
    private var listData = ArrayList<MaintPersonLocationListBean>()

    /**
     * Because the entries are copied here, later changes to the constructor's list do not reach
     * the adapter until setListData is called.
     */
    init {
        listData.clear()
        listData.addAll(list)
    }

    fun setListData(list: ArrayList<MaintPersonLocationListBean>) {
        // Unlike the constructor, this keeps the caller's list object itself, so the caller's
        // later edits appear on the next refresh.
        listData = list
        notifyDataSetChanged()
    }

    override fun getGroupCount(): Int {
        return listData.size
    }
    override fun getChildrenCount(groupPosition: Int): Int {
        // The child count comes from the team's userInfoList, so it must match the indices
        // getChildView reads.
        return listData[groupPosition].userInfoList.size
    }
    override fun getGroup(groupPosition: Int): Any {
        return listData[groupPosition].teamName
    }
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return listData[groupPosition].userInfoList[childPosition]
    }
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }
    override fun hasStableIds(): Boolean {
        return true
    }
    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val holder: GroupHolder
        if (view == null) {
            view = LayoutInflater.from(mAct).inflate(R.layout.list_maint_person_location_parent, parent, false)
            holder = GroupHolder(view)
            view?.tag = holder
        } else {
            holder = view.tag as GroupHolder
        }
        holder.groupText.text = listData[groupPosition].teamName
        return view!!
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val holder: ChildHolder
        if (view == null) {
            view = LayoutInflater.from(mAct).inflate(R.layout.list_maint_person_location_child, parent, false)
            holder = ChildHolder(view)
            view?.tag = holder
        } else {
            holder = view.tag as ChildHolder
        }
        val bean: UserInfoBean = listData[groupPosition].userInfoList[childPosition]
        holder.username.text = bean.maint_staff_name
        holder.time.text = bean.position.time

        // When no position time is recorded, the row shows the moment it is bound, formatted as
        // year-month-day hours:minutes:seconds in the default locale.
        if (TextUtils.isEmpty(bean.position.time)) {
            val format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date: Date = Date()
            val handle_time = format.format(date)
            holder.time.text = handle_time
        }
        holder.address.text = bean.position.positionMap.address
        // An empty address is replaced by a fixed fallback label so the field never appears blank.
        if (TextUtils.isEmpty(bean.position.positionMap.address)) {
            holder.address.text = "未知"
        }
        return view!!
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    inner class ChildHolder(view: View) {
        val username: TextView = view.findViewById(R.id.username)
        val time: TextView = view.findViewById(R.id.time)
        val address: TextView = view.findViewById(R.id.address)
    }

    inner class GroupHolder(view: View) {
        val groupText: TextView = view.findViewById(R.id.parentTitle)
    }
}
