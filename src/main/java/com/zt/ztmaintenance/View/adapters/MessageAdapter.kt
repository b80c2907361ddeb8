/*
 * Binds a list of MessageInfoBean objects to ListView rows, writing each bean's title, time and
 * content into the row's three text views.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.zt.ztmaintenance.Beans.MessageInfoBean
import com.zt.ztmaintenance.R

/**
 * Message rows: title, time and content of each MessageInfoBean.
 */
class MessageAdapter(private val mAct: Activity, private val list: ArrayList<MessageInfoBean>) : BaseAdapter() {
    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    /**
     * Row ids are the positions, so they do not stay stable when the list changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled row is reused as it is and only a new row is inflated, while the three texts
        // are rewritten every time.
        val view = convertView ?: LayoutInflater.from(mAct).inflate(R.layout.message_list_item, parent, false)
        val bean = list[position]
        view.findViewById<TextView>(R.id.messageTitle).text = bean.messageTitle
        view.findViewById<TextView>(R.id.messageTime).text = bean.messageTime
        view.findViewById<TextView>(R.id.messageContent).text = bean.messageContent
        return view
    }
}
