/*
 * Binds PropertyBindListBean entries to rows that show the applying company's name and the
 * application time. A row is inflated only when no recycled view is passed in; otherwise the
 * PropertyBindViewHolder kept in the view's tag is reused.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.zt.ztmaintenance.Beans.PropertyBindListBean
import com.zt.ztmaintenance.R

class PropertyBindListAdapter(mAct: Activity, listRevoke: ArrayList<PropertyBindListBean>) : BaseAdapter() {
    private var propertyBindList: ArrayList<PropertyBindListBean>
    private var activity: Activity

    init {
        this.activity = mAct
        this.propertyBindList = listRevoke
    }

    override fun getCount(): Int = propertyBindList.size

    override fun getItem(position: Int): Any = propertyBindList.get(position)

    /**
     * Every row reports id 0, so ids do not tell rows apart.
     */
    override fun getItemId(position: Int) = 0L

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: PropertyBindViewHolder
        var v = convertView
        if (null == v) {
            v = LayoutInflater.from(activity).inflate(R.layout.property_bind_approve_list_item, null)
            holder = PropertyBindViewHolder(v)
            v.tag = holder
        } else {
            holder = v.tag as PropertyBindViewHolder
        }

        val bean = propertyBindList.get(position)
        holder.companyName.text = bean.apply_company_name
        holder.applyTime.text = bean.apply_time
        // v cannot be null here, because the null branch inflated a view.
        return v!!
    }

    /**
     * Caches the row's two text views once per inflated row.
     */
    class PropertyBindViewHolder(view: View) {
        val companyName = view.findViewById(R.id.companyName) as TextView
        val applyTime = view.findViewById(R.id.applyTime) as TextView
    }
}
