/*
 * Shows label and value pairs as ListView rows: the constructor pulls a "title" array and a "text"
 * array out of an ArrayMap, and row n pairs titles[n] with texts[n]. Values are shown through
 * toString, so any type can sit in the text array. Rows are recycled through a ViewHolder in the
 * view's tag.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.collection.ArrayMap
import com.zt.ztmaintenance.R

class ElevatorDataListAdapter(private val activity:Activity,map: ArrayMap<String, Any>):BaseAdapter(){

    private val titles:Array<String>
    private val texts:Array<Any>
    private var clickListener:OnBtnClickListener?=null

    init {
        // Both keys must be present and hold arrays of these types; a missing key or another array
        // type makes construction throw.
        this.titles=map["title"] as Array<String>
        this.texts=map["text"]as Array<Any>
    }

    override fun getItem(position: Int): Any {
        return titles[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        // The count comes from titles alone, so texts must be at least as long: with 3 titles and
        // 2 texts, binding position 2 throws an index exception.
        return titles.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        var mConvertView=convertView
        if (mConvertView==null){
            mConvertView=LayoutInflater.from(activity).inflate(R.layout.elevator_data_item,null)
            holder=ViewHolder(mConvertView)
            mConvertView!!.tag=holder
        }else{
            holder= mConvertView.tag as ViewHolder
        }
        holder.title.text=titles[position]
        holder.time.text=texts[position].toString()

        return mConvertView
    }

    class ViewHolder(view:View){
        val title:TextView  = view.findViewById(R.id.title)
        val time:TextView =view.findViewById(R.id.tvTime)
    }

    open interface OnBtnClickListener{

    }
    public fun setOnBtnCLickListener(clickListener: OnBtnClickListener){
        this.clickListener=clickListener
    }
}
