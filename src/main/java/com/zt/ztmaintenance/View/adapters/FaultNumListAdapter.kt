/*
 * Feeds a list widget with one row per fault-count entry, showing each entry's fault name and its
 * count as text on a rounded background. getView inflates a row only when no recycled row is
 * offered. It caches the row's two text views in a holder stored as the row's tag, so later rows
 * reuse both the view and the lookups.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zt.ztmaintenance.Beans.ElevatorFaultNumBean
import com.zt.ztmaintenance.R

class FaultNumListAdapter(private val mAct: Activity, private val list: ArrayList<ElevatorFaultNumBean.DataBean>) : BaseAdapter() {

    private lateinit var onBtnClickListener: ButtonClickListener

    override fun getCount(): Int {
        return list.size
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    /**
     * Any convertView handed back must be one this adapter created, since its tag is cast to
     * FaultNumViewHolder. The background is set on every bind, so recycled rows look the same as
     * new ones.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: FaultNumViewHolder
        val convertViews: View
        if (convertView == null) {
            convertViews = LayoutInflater.from(mAct).inflate(R.layout.faultsandevents_list_item, null)
            viewHolder = FaultNumViewHolder(convertViews)
            convertViews.tag = viewHolder
        } else {
            convertViews = convertView
            viewHolder = convertView.tag as FaultNumViewHolder
        }
        val bean = list[position]
        viewHolder.nameView.text = bean.fault_name
        viewHolder.resultView.setBackgroundResource(R.drawable.shape_round_corner5_normal_bg2)
        viewHolder.resultView.text = bean.fault_num.toString()
        return convertViews
    }

    interface ButtonClickListener {}

    fun setOnBtnCLickListener(clickListener: ButtonClickListener) {
        this.onBtnClickListener = clickListener
    }

    class FaultNumViewHolder(rootView: View) {
        val nameView: TextView = rootView.findViewById<TextView>(R.id.tv_textname)
        val resultView: TextView = rootView.findViewById<TextView>(R.id.tv_result)
    }
}
