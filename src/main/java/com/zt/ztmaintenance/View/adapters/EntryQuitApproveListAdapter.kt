/*
 * Binds ApplyCompanyInfoBean applications to ListView rows with the applicant's round avatar, a
 * title chosen from application_type, the applicant name and the application time. The avatar URL
 * comes from CommonUtils.getHeaderUrl with application_user_id, and is used both to load the image
 * and to open the image browser on tap. Rows are recycled with a ViewHolder kept in the view's
 * tag.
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
import com.zt.ztmaintenance.Beans.ApplyCompanyInfoBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import java.util.ArrayList

class EntryQuitApproveListAdapter(private val activity: Activity,listRevoke:ArrayList<ApplyCompanyInfoBean>): BaseAdapter() {

    private val list:ArrayList<ApplyCompanyInfoBean>

    init {
        this.list=listRevoke
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        var mConvertView=convertView
        if (mConvertView==null){
            mConvertView=LayoutInflater.from(activity).inflate(R.layout.approve_list_item,null)
            holder=ViewHolder(mConvertView)
            mConvertView.tag=holder

        }else{
            holder = mConvertView.tag as ViewHolder
        }
        val bean=list[position]
        ImageLoader.with(activity).asBitmap().circleCrop()
            .load(CommonUtils.getHeaderUrl(bean.application_user_id))
            .placeholder(R.drawable.load)
            .error(R.drawable.load)
            .into(holder.headerImage)
        // Set on every bind so a reused row opens the avatar of the bean it now shows.
        holder.headerImage.setOnClickListener {
            val headerList=ArrayList<String>()
            headerList.add(CommonUtils.getHeaderUrl(bean.application_user_id))
            CommonUtils.showImageBrowser(activity,headerList,0,holder.headerImage)
        }
        // application_type "0" gives the join-application title and "1" the exit-application
        // title; any other value sets nothing, so a recycled row keeps its earlier title.
        when(bean.application_type){
            "0"->holder.title.text="加入申请"
            "1"->holder.title.text="退出申请"
        }
        holder.username.text=bean.application_user_name
        // The phoneNum view receives application_time, not a phone number.
        holder.phoneNum.text=bean.application_time

        // Both branches above leave mConvertView non-null, so this assertion holds.
        return mConvertView!!
    }

    class ViewHolder(view: View){
        val headerImage:ImageView =view.findViewById(R.id.userHeader)
        val title:TextView =view.findViewById(R.id.title)
        val username:TextView  =view.findViewById(R.id.username)
        val phoneNum:TextView  =view.findViewById(R.id.phoneNum)
        private val approveStatus:TextView =view.findViewById(R.id.approveStatus)
    }
}
