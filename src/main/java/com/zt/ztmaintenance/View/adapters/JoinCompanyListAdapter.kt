/*
 * Shows each CompanyInfoBean as a row that holds only its maint_company_name. Rows are reused, and
 * the single-view holder is kept in each row's tag.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.zt.ztmaintenance.Beans.CompanyInfoBean
import com.zt.ztmaintenance.R

/**
 * The list is a read-only List, so this adapter never changes it.
 */
class JoinCompanyListAdapter(private val mAct: Activity, private val list: List<CompanyInfoBean>): BaseAdapter() {
    override fun getCount(): Int {
       return list.size
    }

    override fun getItem(position: Int): Any {
       return list[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: JoinCompanyViewHolder
        // Inflates and tags a new row only when none is offered for reuse; otherwise the tagged
        // holder is cast back.
        if (convertView == null){
            view = LayoutInflater.from(mAct).inflate(R.layout.join_company_list_item, null)
            holder = JoinCompanyViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as JoinCompanyViewHolder
        }
        val bean = list[position]
        holder.companyNameView.text = bean.maint_company_name
        return view
    }
     class JoinCompanyViewHolder(view: View) {
        val companyNameView: TextView = view.findViewById(R.id.companyName)
    }

}
