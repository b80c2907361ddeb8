/*
 * Binds measurement results to rows that each show a label, a value and two converted timestamps.
 * getView reuses a row's ViewHolder through the view tag. It maps five known measurement names to
 * fixed Chinese labels and falls back to the raw name for any other. The records list is read by
 * position on every call rather than copied, so the adapter always reflects the list's current
 * contents.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zt.ztmaintenance.Beans.SiteWhereMeasurementBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import java.util.ArrayList

class MeasurementRecordsListAdapter(private val activity: Activity,
                                     private val records: ArrayList<SiteWhereMeasurementBean.ResultsBean>)
    : BaseAdapter(){


    /**
     * Held until setOnBtnCLickListener is called; because it is lateinit, reading it before that
     * would throw.
     */
    private lateinit var onBtnClickListener: OnBtnClickListener

    override fun getItem(position: Int): Any {
        return records[position]
    }

    override fun getCount(): Int {
        return records.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View
        val holder: ViewHolder
        // A fresh row is inflated and its holder is stored in the tag once. A recycled row brings
        // its holder back from that tag, which saves repeating the findViewById lookups.
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.measurement_record_item, null)
            holder = ViewHolder(view)
            view.tag = holder
        }else{
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        val bean = records[position]
        // Braking time, acceleration time, floor and door open show their value's text unchanged.
        // Direction turns codes 0, 1 and 2 into words for stopped, up and down, so a value of 2
        // shows 下行.
        when(bean.name){
            "braking_time"->{
                holder.nameView.text = "制动时长"
                holder.valueView.text = bean.value.toString()
            }
            "acceleration_time"->{
                holder.nameView.text = "加速时长"
                holder.valueView.text = bean.value.toString()
            }
            "floor"->{
                holder.nameView.text = "当前楼层"
                holder.valueView.text = bean.value.toString()
            }
            "door_open"->{
                holder.nameView.text = "开关门时间"
                holder.valueView.text = bean.value.toString()
            }
            "direction"->{
                holder.nameView.text = "运行方向"
                when(bean.value){
                    0->holder.valueView.text = "停层"
                    1->holder.valueView.text = "上行"
                    2->holder.valueView.text = "下行"
                }
            }
            else->{
                holder.nameView.text = bean.name
                holder.valueView.text = bean.value.toString()
            }
        }
        // The event time and the received time both go through the same conversion. Each is parsed
        // with a UTC pattern that expects milliseconds and a literal Z.
        holder.timeView.text = CommonUtils.getUTCToCST(bean.eventDate,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        holder.reportView.text = CommonUtils.getUTCToCST(bean.receivedDate,"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")

        return view
    }

    public fun setOnBtnCLickListener(clickListener: OnBtnClickListener){
        this.onBtnClickListener = clickListener
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    interface OnBtnClickListener{

    }

    class ViewHolder(view: View){
        val nameView = view.findViewById<TextView>(R.id.tvMeName)
        val valueView = view.findViewById<TextView>(R.id.tvMeValue)
        val timeView = view.findViewById<TextView>(R.id.tvMeTime)
        val reportView = view.findViewById<TextView>(R.id.tvMeReprot)
    }
}
