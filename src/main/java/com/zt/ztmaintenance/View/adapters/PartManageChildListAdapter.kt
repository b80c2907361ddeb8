/*
 * Lists part categories as rows, each with a title and a nested grid of that category's child
 * entries. For each row, getView flattens the children into parallel name, icon-URL and note
 * arrays and hands them to a new GridMenuAdapter. It then wires the grid's item clicks back to the
 * matching child. Clicks reach outside code only through the ChildItemClickListener set with
 * setOnChildItemClickListener.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.collection.ArrayMap
import com.zt.ztlibrary.View.MyGridView
import com.zt.ztmaintenance.Beans.PartCategoryBean
import com.zt.ztmaintenance.R

class PartManageChildListAdapter(
        private val activity: Activity,
        private val items : List<PartCategoryBean>) : BaseAdapter(){

    private val TAG = PartManageChildListAdapter::class.java.simpleName
    private lateinit var childItemClickListener: ChildItemClickListener

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View
        val holder: ViewHolder
        if (convertView == null) {
            // Inflating against parent without attaching it lets the item layout's own layout
            // params apply.
            view = LayoutInflater.from(activity).inflate(R.layout.part_manage_child_list_item, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        }else{
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        val bean = items[position]
        holder.title.text = bean.accessoriesCategoriesName

        // The three lists are filled in the same loop, so index i in each one belongs to
        // bean.child[i]. That alignment is what lets the click handler below find the child by
        // grid position. Every note is 0.
        val icons = ArrayList<String>()
        val text = ArrayList<String>()
        val note = ArrayList<Int>()
        bean.child.forEach {
            icons.add(it.accessoriesCategoriesUrl)
            text.add(it.accessoriesCategoriesName)
            note.add((0))
        }

        val mapAdapter_map = ArrayMap<String, Any>()
        mapAdapter_map["text"] = text.toTypedArray()
        mapAdapter_map["icon"] = icons.toTypedArray()
        mapAdapter_map["note"] = note.toIntArray()

        // A new adapter and a new click listener are installed on every getView call. This way a
        // recycled row's grid is rebuilt for the current bean instead of keeping the previous
        // category's children.
        val adapter = GridMenuAdapter(activity,true,mapAdapter_map)
        holder.gridView.adapter = adapter
        // The lambda's position is the grid cell, not the outer row, and the lambda captures this
        // row's bean. If no listener has been set yet, the isInitialized check makes the click do
        // nothing instead of throwing.
        holder.gridView.setOnItemClickListener { parent, view, position, id ->
            val childBean = bean.child[position]
            if (::childItemClickListener.isInitialized) {
                childItemClickListener.onChildClick(childBean)
            }
        }
        return view
    }

    public fun setOnChildItemClickListener(itemClickListener: ChildItemClickListener){
        this.childItemClickListener = itemClickListener
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolder(view : View){
        val title = view.findViewById<TextView>(R.id.title)
        val gridView = view.findViewById<MyGridView>(R.id.gvPic)
    }

    interface ChildItemClickListener{
        fun onChildClick(bean : PartCategoryBean)
    }
}
