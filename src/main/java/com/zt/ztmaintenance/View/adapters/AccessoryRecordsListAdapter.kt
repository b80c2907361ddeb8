/*
 * Feeds an AdapterView with replacement records, one row per ReplaceInfoBean, showing replace
 * time, task id, part name and part type. Rows are inflated from accessory_record_item once and
 * then recycled through a ViewHolder kept in the view's tag. A details button on each row passes
 * its bean to the listener registered with setOnBtnCLickListener.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.TextView
import com.zt.ztlibrary.View.RoundCornerBtn
import com.zt.ztmaintenance.Beans.ReplaceInfoBean
import com.zt.ztmaintenance.R

class AccessoryRecordsListAdapter(private val activity: Activity, private val replaceInfoList: ArrayList<ReplaceInfoBean>) : BaseAdapter() {
    /**
     * Stays unset until setOnBtnCLickListener is called, and a details click before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var btnClick:ItemClickListener

    override fun getItemId(position: Int): Long {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0
    }

    override fun getItem(position: Int): Any {
        return replaceInfoList[position]
    }

    override fun getCount(): Int {
        return replaceInfoList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.accessory_record_item, null)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            // A recycled row reuses the holder stored in its tag, which avoids repeating the
            // findViewById lookups.
            view = convertView
            holder = convertView.tag as ViewHolder
        }

        val bean = replaceInfoList[position]

        holder.timeView.text = bean.part_replace_time
        holder.taskIdView.text = bean.task_id
        holder.partNameView.text = bean.part_name
        holder.modelNameView.text = bean.part_type
        // The handler is reattached on every bind, so a recycled button reports the bean at its
        // current position.
        holder.detailsButton.setOnClickListener {
            btnClick.onDetailsClick(replaceInfoList[position])
        }
        return view
    }

    class ViewHolder(view: View) {
        val timeView: TextView
        val taskIdView: TextView
        val partNameView: TextView
        val modelNameView: TextView
        val detailsButton: Button

        init {

            timeView = view.findViewById(R.id.tvTime)
            taskIdView = view.findViewById(R.id.tvTaskid)
            partNameView = view.findViewById(R.id.tvPartName)
            modelNameView = view.findViewById(R.id.tvModelName)
            // The view is found as RoundCornerBtn and stored as a Button, which compiles only
            // because RoundCornerBtn is a Button subtype.
            detailsButton = view.findViewById<RoundCornerBtn>(R.id.btnDetails)
        }
    }
    fun setOnBtnCLickListener(clickListener: ItemClickListener){
        this.btnClick = clickListener
    }
    public interface ItemClickListener{
        fun onDetailsClick(replaceInfoBean: ReplaceInfoBean)
    }

}
