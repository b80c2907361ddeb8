/*
 * Shows the top-level part categories as a single-text list, with each row styled by its bean's
 * isCheck flag. The whole list can be swapped with setItems, which also triggers a redraw.
 * Selection state lives in the beans themselves, so the colours change only when getView runs
 * again, for example after setItems or notifyDataSetChanged.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zt.ztmaintenance.Beans.PartCategoryBean
import com.zt.ztmaintenance.R

class PartManageParentListAdapter(
    private val activity: Activity,
    private var items: List<PartCategoryBean>
) : BaseAdapter() {

    private val TAG = PartManageParentListAdapter::class.java.simpleName
    /**
     * Replaces the list reference rather than its contents. notifyDataSetChanged then makes the
     * attached list view ask again for the count and the row views.
     */
    fun setItems(items: List<PartCategoryBean>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.part_manage_parent_list_item, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        val bean = items[position]
        // Both branches set the background colour and the text colour. As a result, a recycled row
        // that was checked is fully repainted when it shows an unchecked bean.
        if (bean.isCheck){
            holder.textView.setBackgroundColor(ContextCompat.getColor(activity,R.color.white))
            holder.textView.setTextColor(ContextCompat.getColor(activity,R.color.main_color_blue))
        }else{
            holder.textView.setBackgroundColor(ContextCompat.getColor(activity,R.color.main_line_color))
            holder.textView.setTextColor(ContextCompat.getColor(activity,R.color.FC66))
        }
        holder.textView.text = bean.accessoriesCategoriesName
        return view
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    inner class ViewHolder(view: View) {
        val textView = view.findViewById<TextView>(R.id.text)
    }
}
