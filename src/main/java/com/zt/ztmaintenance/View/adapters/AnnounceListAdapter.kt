/*
 * Lists AnnouncementBean items as rows with release time, validity period, title, target
 * audiences, area, and details and btnBlack buttons, reusing recycled rows through a ViewHolder
 * kept in the view tag. Each bind turns the comma-separated notice_scope codes into labels. It
 * decides btnBlack's visibility from the permission id in SharePreUtils and the bean's
 * source_company_name. Button taps are passed with the row's bean to the OnBtnClickListener set
 * through setOnBtnCLickListener.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zt.ztlibrary.View.RoundCornerBtn
import com.zt.ztmaintenance.Beans.AnnouncementBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils
import java.util.ArrayList

class AnnounceListAdapter(private val mAct: Activity, private val list: ArrayList<AnnouncementBean>) : BaseAdapter() {
    /**
     * Set through setOnBtnCLickListener. It must be assigned before any row button is tapped,
     * because the click handlers read this lateinit field and throw if it was never set.
     */
    private lateinit var btnClick: OnBtnClickListener
    /**
     * Receives the row's AnnouncementBean when its details button or btnBlack button is tapped.
     */
    interface OnBtnClickListener {
        fun onDetails(bean: AnnouncementBean)
        fun onBlack(bean: AnnouncementBean)
    }

    /**
     * Every row reports id 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view: View?
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(mAct).inflate(R.layout.announce_management_list_item, null)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        val bean = list[position]
        holder.releaseTime.text = bean.create_time
        // The validity period is shown as the start time, the fixed joining character, then the
        // end time.
        holder.time.text =bean.notice_start_time + "至" + bean.notice_end_time
        holder.title.text = bean.title
        var objects = ""
        // notice_scope holds comma-separated codes. Each known code (1, 2, 4, 5) appends its fixed
        // label in the order given, and unknown codes add nothing. So "2,5" yields both labels in
        // that order, and "3" leaves the text empty.
        val s = bean.notice_scope.split(",")
        for (s1 in s) {
            when (s1) {
                "2" -> objects += " 内部公告 "
                "1" -> objects += "维保公司 "
                "4" -> objects += " 公众服务端 "
                "5" -> objects += " 安抚屏 "
            }
        }
        holder.objectView.text = objects
        // The area line is hidden when project_area_name is null or empty and shown otherwise.
        // Both branches set visibility, because a recycled row may carry the other state.
        if (!TextUtils.isEmpty(bean.project_area_name)) {
            holder.address.visibility = View.VISIBLE
            holder.address.text=bean.project_area_name
        }else{
            holder.address.visibility=View.GONE
        }

        // Reset first so a recycled row never keeps a button shown for another bean; only the
        // three permission ids below can turn it back on.
        holder.blackButton.visibility=View.GONE
        // Each listed id shows the button only when source_company_name equals the same label used
        // for scope code 2. A null or empty name leaves it hidden from the reset above, and any
        // other id keeps it hidden.
        when (SharePreUtils.getPermissionId()) {
            "3001" -> {
                if (!TextUtils.isEmpty(bean.source_company_name)) {
                    if(bean.source_company_name=="内部公告"){
                        holder.blackButton.visibility=View.VISIBLE
                    }else{
                        holder.blackButton.visibility=View.GONE
                    }
                }
            }
            "2002" -> {
                if (!TextUtils.isEmpty(bean.source_company_name)) {
                    if(bean.source_company_name=="内部公告"){
                        holder.blackButton.visibility=View.VISIBLE
                    }else{
                        holder.blackButton.visibility=View.GONE
                    }
                }
            }
            "1003" -> {
                if (!TextUtils.isEmpty(bean.source_company_name)) {
                    if(bean.source_company_name=="内部公告"){
                        holder.blackButton.visibility=View.VISIBLE
                    }else{
                        holder.blackButton.visibility=View.GONE
                    }
                }

            }
            else -> {
                holder.blackButton.visibility=View.GONE
            }
        }
        // Listeners are replaced on every bind, so a recycled row always reports the bean now at
        // its position.
        holder.blackButton.setOnClickListener{
           btnClick.onBlack(bean)
        }
        holder.detailsButton.setOnClickListener{
            btnClick.onDetails(bean)
        }
        return view
    }

    class ViewHolder(view: View) {
        var releaseTime: TextView = view.findViewById(R.id.releaseTime)
        var time: TextView = view.findViewById(R.id.tvTime)
        var title: TextView = view.findViewById(R.id.tvTitle)
        var address: TextView = view.findViewById(R.id.tvAddress)
        var objectView: TextView = view.findViewById(R.id.tvObject)
        var detailsButton: RoundCornerBtn = view.findViewById(R.id.btnDetails)
        var blackButton:RoundCornerBtn=view.findViewById(R.id.btnBlack)
    }

    fun setOnBtnCLickListener(clickListener: OnBtnClickListener) {
        btnClick = clickListener
    }
}
