/*
 * Displays an expandable list of titled groups, each having text lines as children, built from
 * SingleTextExpandBean items. The constructor copies the given items into the adapter's own list.
 * Adding items to or removing them from the caller's list later doesn't change what is shown,
 * although the beans themselves are shared. getGroup returns a group's title string and getChild
 * returns one content entry. Rows are recycled through holders kept in the view tag.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

import com.zt.ztlibrary.beans.SingleTextExpandBean
import com.zt.ztmaintenance.R

class SingleTextExpandListAdapter(private var activity: Activity,
                                  list: ArrayList<SingleTextExpandBean>)
    : BaseExpandableListAdapter() {

    private var listData = ArrayList<SingleTextExpandBean>()

    /**
     * Copies the items into the adapter's own list instead of keeping a reference to the caller's
     * list.
     */
    init {
        listData.clear()
        listData.addAll(list)
    }

    override fun getGroup(groupPosition: Int): Any {
        return listData[groupPosition].title
    }

    /**
     * Child j of group i is simply content[j] of the i-th bean, so the child count per group
     * equals that bean's content size.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return listData[groupPosition].content[childPosition]
    }

    /**
     * IDs are plain positions: group i has id i and its child j has id j.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        return listData[groupPosition].content.size
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun getGroupCount(): Int {
        return listData.size
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        lateinit var view: View
        lateinit var holder: GroupHolder
        if (convertView == null) {
            // Inflating against the parent without attaching lets the root's layout parameters
            // resolve, while the list view still adds the row itself.
            view = LayoutInflater.from(activity).inflate(R.layout.list_single_text_parent, parent, false)
            holder = GroupHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as GroupHolder
        }
        holder.groupText.text = listData[groupPosition].title
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        lateinit var view: View
        lateinit var holder: ChildHolder
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.list_single_text_child, parent, false)
            holder = ChildHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ChildHolder
        }
        holder.childText.text = listData[groupPosition].content[childPosition]
        return view
    }

    inner class GroupHolder(view:View){
        val groupText: TextView = view.findViewById(R.id.parentTitle)
    }

    inner class ChildHolder(view:View){
        val childText: TextView = view.findViewById(R.id.childText)
    }
}
