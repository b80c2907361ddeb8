/*
 * Backs an expandable list where each group is an elevator project region and the children are
 * that group's elevators. childData runs in parallel with groupData, so childData[i] holds the
 * children of groupData[i]. Both constructor lists are cast to ArrayList, so callers have to pass
 * ArrayList instances. Group rows show region_name and an icon that depends on expansion state.
 * Binding a child row also fills elevDetailAddress on its bean.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.zt.ztmaintenance.Beans.ChildElevatorBean
import com.zt.ztmaintenance.Beans.ElevatorProjectBean
import com.zt.ztmaintenance.R

class SelectElevatorListAdapter(private var activity: Activity,
                                groupData: List<ElevatorProjectBean>,
                                childData: List<List<ChildElevatorBean>>)
    : BaseExpandableListAdapter() {

    private var groupData: ArrayList<ElevatorProjectBean> = groupData as ArrayList<ElevatorProjectBean>
    private var childData: ArrayList<List<ChildElevatorBean>> = childData as ArrayList<List<ChildElevatorBean>>

    override fun getGroup(groupPosition: Int): Any {
        return groupData[groupPosition]
    }

    /**
     * When childData is empty this returns the number 0 and not a bean.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return if(childData.size > 0){
            childData[groupPosition]?.get(childPosition)
        }else
            0
    }

    /**
     * IDs come from positions: group i has id i, and its child j has id j.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * An empty childData gives every group zero children, so groups can still be listed before any
     * children are loaded.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        return if(childData.size>0){
            childData[groupPosition].size
        }else{
            0
        }
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun getGroupCount(): Int {
        return groupData.size
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        lateinit var view: View
        lateinit var holder: ViewGroupHolder
        if (convertView == null){
            view = LayoutInflater.from(activity).inflate(R.layout.elevator_group,null)
            holder = ViewGroupHolder(view)
            view.tag = holder
        }else{
            view = convertView
            holder = convertView.tag as ViewGroupHolder
        }
        val group = groupData[groupPosition]
        holder.groupText.text = group.region_name
        // The expansion state chooses between two drawables, so the icon follows each expand or
        // collapse when the row is rebound.
        if (isExpanded){
            holder.icon.setImageResource(R.drawable.icon_go_bule_)
        }else{
            holder.icon.setImageResource(R.drawable.icon_go)
        }
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {
        lateinit var view: View
        lateinit var holder: ViewChildHolder

        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.elevator_child,null)
            holder =  ViewChildHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewChildHolder
        }

        if (childData[groupPosition]!=null) {
            val bean = childData[groupPosition][childPosition]
            // Binding writes the full address back into the bean: area "A", house "B" and code "3"
            // store "AB3", while the row displays only "B3".
            bean.elevDetailAddress = bean.project_area_name+bean.elev_house_name+bean.elev_code
            holder.addressText.text = bean.elev_house_name+bean.elev_code
        }
        return view
    }

    class ViewGroupHolder(view: View) {
        val groupText: TextView = view.findViewById(R.id.tv_group)
        val icon: ImageView = view.findViewById(R.id.iv_lcon)
    }

    class ViewChildHolder(view: View) {
        val addressText: TextView = view.findViewById(R.id.tv_elevator_address)
    }
}
