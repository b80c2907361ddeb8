/*
 * Binds fault report entries into list rows showing the reporter's name, avatar, report time,
 * source, address and details. A row is inflated once, and its views are looked up once into a
 * FaultReportViewHolder kept in the row's tag, so recycled rows reuse that holder. The source
 * label is picked from failure_source_type, and the avatar is loaded through ImageLoader into the
 * holder's image view.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztmaintenance.Beans.FaultBean
import com.zt.ztmaintenance.R

class FaultReportListAdapter(private val mAct: Activity, private val list: ArrayList<FaultBean>) : BaseAdapter() {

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
     * A recycled convertView must carry a FaultReportViewHolder tag, which holds for every row
     * this method returns.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: FaultReportViewHolder
        val convertViews: View
        if (convertView == null) {
            convertViews = LayoutInflater.from(mAct).inflate(R.layout.fault_report_item, null)
            viewHolder = FaultReportViewHolder(convertViews)
            convertViews.tag = viewHolder
        } else {
            convertViews = convertView
            viewHolder = convertView.tag as FaultReportViewHolder
        }
        val bean = list[position]
        viewHolder.nameView.text = bean.report_user_name
        viewHolder.timeView.text = bean.report_time
        // failure_source_type is compared as a string, and codes "1" to "6" each map to a fixed
        // label. Any other value, null included, clears the text, so a recycled row does not keep
        // a label left over from another report.
        if (bean.failure_source_type == "1") {
            viewHolder.sourceView.text = "维保"
        } else if(bean.failure_source_type == "2") {
            viewHolder.sourceView.text = "物业 "
        } else if(bean.failure_source_type == "3") {
            viewHolder.sourceView.text = "监管 "
        } else if(bean.failure_source_type == "4") {
            viewHolder.sourceView.text = "小程序"
        } else if(bean.failure_source_type == "5") {
            viewHolder.sourceView.text = "电话"
        } else if(bean.failure_source_type == "6") {
            viewHolder.sourceView.text = "其它"
        } else {
            viewHolder.sourceView.text = ""
        }
        viewHolder.addressView.text = bean.elev_failure_address
        viewHolder.describeView.text = bean.failure_report_detail
        // The avatar is cropped to a circle, and the same load drawable is shown both while the
        // image loads and when loading fails.
        ImageLoader.with(mAct)
            .asBitmap()
            .circleCrop()
            .load(bean.report_user_head_photo)
            .placeholder(R.drawable.load)
            .error(R.drawable.load)
            .into(viewHolder.logoView)
        return convertViews
    }

    class FaultReportViewHolder(rootView: View) {
        val nameView: TextView = rootView.findViewById<TextView>(R.id.tvName)
        val logoView: ImageView = rootView.findViewById<ImageView>(R.id.ivLogo)
        val timeView: TextView = rootView.findViewById<TextView>(R.id.tvTime)
        val sourceView: TextView = rootView.findViewById<TextView>(R.id.tvSource)
        val addressView: TextView = rootView.findViewById<TextView>(R.id.tvAddress)
        val describeView: TextView = rootView.findViewById<TextView>(R.id.tvdescribe)
    }
}
