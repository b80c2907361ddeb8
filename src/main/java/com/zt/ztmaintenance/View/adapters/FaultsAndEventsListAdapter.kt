/*
 * Binds AssignmentBean records to list rows through BaseAdapter, reusing inflated rows and the
 * holder kept in each row's tag. For each row, getView picks a text colour, icon background and
 * label from the bean's level. It then writes the message and the converted event time. Floor and
 * direction show only when metadata is present. The holder looks up the child views once per
 * inflation and keeps the message view's original colours, so a recycled row can be reset when its
 * level matches no case.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.zt.ztmaintenance.Beans.AssignmentBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils

import java.util.ArrayList

/**
 * The list is read by index on every getCount and getView call, so position must stay below
 * list.size.
 */
class FaultsAndEventsListAdapter(private val mAct: Activity, private val list: ArrayList<AssignmentBean>): BaseAdapter() {
    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: FaultsAndEventsViewHolder
        // A null convertView means no row can be reused, so a new row is inflated and given a
        // holder. Otherwise the cast relies on every recycled row having been tagged by this
        // branch.
        if (convertView == null) {
            view = LayoutInflater.from(mAct).inflate(R.layout.faults_events_list_item, null)
            holder = FaultsAndEventsViewHolder(view)
            view.tag = holder
        } else{
            view = convertView
            holder = view.tag as FaultsAndEventsViewHolder
        }
        val bean = list[position]
        // Views are recycled, so any other level resets the colour, icon and label instead of
        // keeping those of the row shown before. Warning, Error and Critical render the same.
        when(bean.level) {
            "Info" -> {
                holder.typeView.setTextColor(ContextCompat.getColor(mAct, R.color.bg_event))
                holder.typeIcon.setBackgroundResource(R.color.bg_event)
                holder.typeText.text = "电梯事件"
            }
            "Warning" -> {
                holder.typeView.setTextColor(ContextCompat.getColor(mAct, R.color.bg_abnormal))
                holder.typeIcon.setBackgroundResource(R.color.bg_abnormal)
                holder.typeText.text = "电梯故障"
            }
            "Error" -> {
                holder.typeView.setTextColor(ContextCompat.getColor(mAct, R.color.bg_abnormal))
                holder.typeIcon.setBackgroundResource(R.color.bg_abnormal)
                holder.typeText.text = "电梯故障"
            }
            "Critical" -> {
                holder.typeView.setTextColor(ContextCompat.getColor(mAct, R.color.bg_abnormal))
                holder.typeIcon.setBackgroundResource(R.color.bg_abnormal)
                holder.typeText.text = "电梯故障"
            }
            else -> {
                holder.typeView.setTextColor(holder.defaultTypeColor)
                holder.typeIcon.setBackgroundResource(0)
                holder.typeText.text = ""
            }
        }
        holder.typeView.text = bean.message
        // The pattern expects three fractional second digits and a literal trailing Z. The UTC
        // value is handed to CommonUtils together with this pattern for conversion.
        holder.timeView.text = CommonUtils.getUTCToCST(bean.eventDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // Both views are made visible or hidden on every bind, because a recycled row may still
        // carry the visibility left by a previous bean.
        if (bean.metadata != null){
            holder.floorView.visibility = View.VISIBLE
            holder.directionView.visibility = View.VISIBLE
            holder.floorView.text = "${bean.metadata.floor}层"
            // The raw code is written first, so a direction other than "0", "1" or "2" is shown as
            // it is. The when below overwrites only those three codes with their labels.
            holder.directionView.text = bean.metadata.direction
            when(bean.metadata.direction) {
                "0" -> {
                    holder.directionView.text = "停层"
                }
                "1" -> {
                    holder.directionView.text = "上行"
                }
                "2" -> {
                    holder.directionView.text = "下行"
                }
            }
        } else {
            holder.floorView.visibility = View.GONE
            holder.directionView.visibility = View.GONE
        }
        return view
    }
    /**
     * Looked up once per inflated row and then reused through the view tag on later binds.
     */
    class FaultsAndEventsViewHolder(view: View) {
        val typeView: TextView = view.findViewById(R.id.tv_typevalue)
        val timeView: TextView = view.findViewById(R.id.tv_timevalue)
        val floorView: TextView = view.findViewById(R.id.tv_floor)
        val directionView: TextView = view.findViewById(R.id.tv_direction)
        val typeIcon: ImageView = view.findViewById(R.id.iv_type)
        val typeText: TextView = view.findViewById(R.id.tv_type)
        /**
         * Taken at construction, before any level colour is applied, so the else branch can
         * restore the layout's own colours.
         */
        val defaultTypeColor = typeView.textColors
    }
}
