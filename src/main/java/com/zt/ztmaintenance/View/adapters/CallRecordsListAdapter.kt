/*
 * Lists CallRecordsDb entries with staff name, phone number, call time, date and a round avatar,
 * inflating call_recolds_item and reusing recycled rows through a ViewHolder kept in the view tag.
 * Each text field is copied straight from the entity in getView. The only choice made is for the
 * avatar: either load logo_url or show the bundled default image.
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
import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.db.entity.CallRecordsDb
import java.util.ArrayList

class CallRecordsListAdapter(private val mAct: Activity, private val list: ArrayList<CallRecordsDb>) : BaseAdapter() {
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
        // Without a recycled view, a new row is inflated and its holder saved in the tag. Later
        // reuse reads the holder back instead of looking up the five views again.
        if (convertView == null) {
            view = LayoutInflater.from(mAct).inflate(R.layout.call_recolds_item, null)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        val db = list[position]
        // All four text fields are set on every bind, so a recycled row shows none of its earlier
        // item's values.
        holder.nameView.text = db.maint_staff_name
        holder.phoneView.text = db.maint_staff_phonenum
        holder.callTimeView.text = db.time
        holder.dateView.text = db.current_date
        // Rows whose logo_url is null or empty skip the image request completely; headView shows
        // the default graph for them.
        if(!TextUtils.isEmpty(db.logo_url)){
            // The image is center-cropped and then cropped to a circle. default_graph shows while
            // loading and when the load fails, so a bad URL looks the same as a row without one.
            ImageLoader.with(mAct).asBitmap().centerCrop().circleCrop().load(db.logo_url).placeholder(R.mipmap.default_graph).error(R.mipmap.default_graph).into(holder.headView)
        } else {
            holder.headView.setImageResource(R.mipmap.default_graph)
        }

        return view
    }

    class ViewHolder(view: View) {
        var nameView: TextView = view.findViewById(R.id.tv_name)
        var phoneView: TextView = view.findViewById(R.id.tv_phone)
        var callTimeView: TextView = view.findViewById(R.id.tv_call_time)
        var dateView: TextView = view.findViewById(R.id.tv_call_date)
        var headView:ImageView=view.findViewById(R.id.head)
    }

}
