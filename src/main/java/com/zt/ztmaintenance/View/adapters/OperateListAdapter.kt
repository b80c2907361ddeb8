/*
 * Shows a list of plain strings, one per row, each in a single TextView. Rows are reused through a
 * ViewHolder kept in the view tag, so only newly inflated rows pay for the inflation and the id
 * lookup.
 */
package com.zt.ztmaintenance.View.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zt.ztmaintenance.R

class OperateListAdapter(private val context: Context, private val items : List<String>) : BaseAdapter(){
    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view : View
        val holder : ViewHolder
        if(convertView == null){
            view = LayoutInflater.from(context).inflate(R.layout.more_operate_array_adapter_textview,null)
            holder = ViewHolder(view)
            view.tag = holder
        }else{
            view = convertView
            holder = view.tag as ViewHolder
        }
        // The text is set on every call, whether the row is fresh or recycled, so a reused row
        // never keeps the previous string.
        val item = items[position]
        holder.textView.text = item
        return view
    }

    inner class ViewHolder(view : View){
        val textView = view.findViewById<TextView>(R.id.textView)
    }

}
