/*
 * Shows CircleCategoriesBean entries as single-text rows, each bound to the bean's name. getView
 * inflates circle_elevator_knoledge_list_item only when no recycled view is given, and stores an
 * ElevatorKnowledgeViewHolder in the row tag so later binds reuse the looked-up TextView.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zt.ztmaintenance.Beans.CircleCategoriesBean
import com.zt.ztmaintenance.R

class CircleElevatorKnowledgeAdapter (private val mAct: Activity,private val list:ArrayList<CircleCategoriesBean>):BaseAdapter() {
    override fun getItem(p0: Int): Any {
        return list[p0]
    }

    override fun getItemId(p0: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getView(p0: Int, p1: View?, p2: ViewGroup?): View {
       val holder:ElevatorKnowledgeViewHolder
        // A null recycled view means a fresh row must be inflated; otherwise the holder stored in
        // its tag is reused.
        val view= when(p1){
            null->{
                val root=LayoutInflater.from(mAct).inflate(R.layout.circle_elevator_knoledge_list_item,null)
                holder= ElevatorKnowledgeViewHolder(root)
                root.tag=holder
                root
            }
            else->{
                holder=p1.tag as ElevatorKnowledgeViewHolder
                p1
            }
        }
        val listBean=list[p0]
        holder.nameView.text=listBean.name.toString()
        return view
    }

    class ElevatorKnowledgeViewHolder (view:View){
        /**
         * Looked up once per inflated row; binds only change its text.
         */
        val nameView:TextView=view.findViewById(R.id.tvName)
    }

}
