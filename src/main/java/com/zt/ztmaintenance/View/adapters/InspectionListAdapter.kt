/*
 * Lists InspectionBean records with address, next inspection date, company, staff and a day count
 * worked out from inspection_date. Each row's file button forwards its bean to one registered
 * listener. getView reuses rows through the holder tag. The status icon and the day-count label
 * depend on whether inspection_date lies before now. setOnBtnCLickListener must be called before
 * any button is clicked, since the click handler reads the lateinit btnClick.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.zt.ztlibrary.View.RoundCornerBtn
import com.zt.ztmaintenance.Beans.InspectionBean
import com.zt.ztmaintenance.R

import java.text.SimpleDateFormat
import java.util.ArrayList

class InspectionListAdapter(
    private val mAct: Activity,
    private val list: ArrayList<InspectionBean>
) : BaseAdapter() {
    /**
     * Assigned only by setOnBtnCLickListener; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var btnClick: OnBtnClickListener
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
        val holder: InspectionViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(mAct).inflate(R.layout.inspection_list_item, null)
            holder = InspectionViewHolder(view)
            view.tag = holder
        } else{
            view = convertView
            holder = view.tag as InspectionViewHolder
        }
        val bean = list[position]
        // The five parts are joined with no separator, in the order city, county, area, house
        // name, code.
        holder.addressView.text = bean.elev_city + bean.elev_county + bean.project_area_name + bean.elev_house_name + bean.elev_code
        holder.timeView.text = bean.next_inspection_date
        holder.companyView.text = bean.use_comp_name
        // Cleared first so that a row whose inspection_date is empty shows no count.
        holder.statusView.text = ""
        holder.staffView.text = bean.maint_staff_name
        if (!TextUtils.isEmpty(bean.inspection_date)) {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            // The date is parsed at midnight, and TimeUtils returns the span from now in whole
            // days, each unit being 86,400,000 ms. A date three days back, checked at noon, gives
            // about -3.5 days, truncated to -3. Negative means overdue.
            val day = com.blankj.utilcode.util.TimeUtils.getTimeSpanByNow(com.blankj.utilcode.util.TimeUtils.string2Millis(bean.inspection_date, simpleDateFormat), 1000 * 24 * 60 * 60)
            if (day < 0) {
                holder.statusIcon.setImageResource(R.drawable.icon_be_overdue)
                holder.dayNumView.text = "逾期天数"
                // For day -3, s is "-3" and the shown count is "3" followed by the day suffix.
                val s = day.toString()
                // drop the leading minus sign
                holder.statusView.text = s.substring(1, s.length) + "天"
            } else {
                holder.statusIcon.setImageResource(R.drawable.icon_on_schedule)
                holder.dayNumView.text = "临期天数"
                holder.statusView.text = "${day}天"
            }
        }
        // A new listener is set on every bind, so a recycled button reports the bean at its
        // current position.
        holder.fileButton.setOnClickListener {
           btnClick.onBtnClick(bean)
        }
        return view
    }

    class InspectionViewHolder(view: View) {
        val addressView: TextView = view.findViewById(R.id.tv_address)
        val timeView: TextView = view.findViewById(R.id.tv_time)
        val companyView: TextView = view.findViewById(R.id.tv_maint_company_name)
        val statusView: TextView = view.findViewById(R.id.tv_inspection_status)
        val staffView: TextView = view.findViewById(R.id.tv_maint_staff)
        val fileButton: RoundCornerBtn = view.findViewById(R.id.btn_elevator_file)
        val statusIcon: ImageView = view.findViewById(R.id.ivStatus)
        val dayNumView: TextView = view.findViewById(R.id.tv_day_num)
    }

    interface OnBtnClickListener {
        fun onBtnClick(bean: InspectionBean)
    }

    /**
     * Replaces any earlier listener; the adapter holds only one.
     */
    fun setOnBtnCLickListener(clickListener: OnBtnClickListener) {
        this.btnClick = clickListener
    }
}
