/*
 * Binds DeviceUntyingListBean records to ListView rows showing the applicant's round avatar, a
 * device title picked from untie_type, the applicant name, team, device location and secede time.
 * The avatar URL is built from application_user_id through CommonUtils.getHeaderUrl, both for
 * loading the image and for the image browser opened on tap. Row views are recycled with a
 * ViewHolder kept in the view's tag.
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
import com.zt.ztmaintenance.Beans.DeviceUntyingListBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import java.util.ArrayList

class DeviceUntyingApproveListAdapter(private val activity: Activity, listRevoke: ArrayList<DeviceUntyingListBean>) : BaseAdapter() {
    private val deviceList: ArrayList<DeviceUntyingListBean>

    init {
        this.deviceList = listRevoke
    }

    override fun getCount(): Int {
        return deviceList.size
    }

    override fun getItem(i: Int): Any {
        return deviceList[i]
    }

    override fun getItemId(i: Int): Long {
        // Every row returns id 0, so rows are told apart by position only.
        return 0
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View? {
        var view = view
        val holder: ViewHolder
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.approve_device_untie_list_item, null)
            holder = ViewHolder(view)
            view!!.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        val bean = deviceList[i]
        ImageLoader.with(activity).asBitmap().circleCrop()
                .load(CommonUtils.getHeaderUrl(bean.application_user_id))
                .placeholder(R.drawable.load)
                .error(R.drawable.load)
                .into(holder.headerImage)
        // Rebound on every call so the tap uses the current bean's user id, not that of the row
        // this view showed earlier.
        holder.headerImage.setOnClickListener {
            val headerList = ArrayList<String>()
            headerList.add(CommonUtils.getHeaderUrl(bean.application_user_id))
            CommonUtils.showImageBrowser(activity, headerList, 0, holder.headerImage)
        }
        // Only "0", "1" and "2" set a title; for any other untie_type the title keeps whatever
        // text it already had, including text from a recycled row.
        when (bean.untie_type) {
            "0" -> holder.title.text = "智能语音摄像机"
            "1" -> holder.title.text = "安抚屏"
            "2" -> holder.title.text = "下位机"
        }
        holder.username.text = bean.application_user_name
        holder.teamName.text = bean.team_name
        holder.deviceLocation.text = bean.device_adderss
        holder.time.text = bean.secede_time

        return view
    }


   /**
    * A nested, not inner, class, so a holder keeps no reference to the adapter.
    */
   class ViewHolder(view: View) {

        val headerImage: ImageView  = view.findViewById(R.id.userHeader)

        val title: TextView = view.findViewById(R.id.title)

        val username: TextView  = view.findViewById(R.id.username)

        val teamName: TextView  = view.findViewById(R.id.teamName)

        val deviceLocation: TextView = view.findViewById(R.id.deviceLocation)

        val time: TextView  = view.findViewById(R.id.time)

    }

}
