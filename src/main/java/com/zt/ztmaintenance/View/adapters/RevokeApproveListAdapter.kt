/*
 * Renders each revocation application with the applicant's circular avatar, name, a time value and
 * a coloured status label. The avatar URL comes from CommonUtils.getHeaderUrl applied to
 * application_user_id. ImageLoader loads it, with default_head as both the placeholder and the
 * error image. Tapping the avatar opens the image browser on that single URL. Rows are recycled
 * through a ViewHolder kept in the view tag.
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

import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztmaintenance.Beans.RevokeApproveListBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils

class RevokeApproveListAdapter(private var activity: Activity, private var revokeList: ArrayList<RevokeApproveListBean>) : BaseAdapter() {

    override fun getCount(): Int {
        return revokeList.size
    }

    override fun getItem(position: Int): Any {
        return revokeList[position]
    }

    override fun getItemId(position: Int): Long {
        return 0L
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.approve_list_item, null)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = convertView.tag as ViewHolder
        }
        val bean = revokeList[position]
        // The load targets the recycled ImageView, so each bind starts a request for the current
        // bean's avatar into the same view.
        ImageLoader.with(activity)
                .asBitmap()
                .circleCrop()
                .load(CommonUtils.getHeaderUrl(bean.application_user_id))
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
                .into(holder.userHeader)
        // A fresh listener is attached on every bind, so a recycled avatar opens the URL of the
        // bean now at this position and not one bound earlier.
        holder.userHeader.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val list = ArrayList<String>()
                list.add(CommonUtils.getHeaderUrl(bean.application_user_id))
                CommonUtils.showImageBrowser(activity, list, 0, holder.userHeader)
            }
        })
        // The title is the same fixed text for every row.
        holder.title.text = "退单申请"
        holder.username.text = bean.application_user_name
        holder.phoneNum.text = bean.secede_time
        val status = bean.handle_type
        // handle_type is compared as a string code. The values "0", "1" and "2" each set their own
        // label and colour: main_color_red, main_color_blue and FC99 in that order. Any other
        // value changes neither the text nor the colour.
        when(status){
            "0"->{
                holder.approveStatus.text ="待审批"
                holder.approveStatus.setTextColor(ContextCompat.getColor(activity,R.color.main_color_red))
            }
            "1"->{
                holder.approveStatus.text ="已通过"
                holder.approveStatus.setTextColor(ContextCompat.getColor(activity,R.color.main_color_blue))
            }
            "2"->{
                holder.approveStatus.text ="已拒绝"
                holder.approveStatus.setTextColor(ContextCompat.getColor(activity,R.color.FC99))
            }
        }
        return view
    }

    /**
     * Holds the five row views, which are looked up once when the row is inflated.
     */
    class ViewHolder(view: View){
        val userHeader: ImageView = view.findViewById(R.id.userHeader)
        val title: TextView = view.findViewById(R.id.title)
        val username: TextView = view.findViewById(R.id.username)
        val phoneNum: TextView = view.findViewById(R.id.phoneNum)
        val approveStatus: TextView = view.findViewById(R.id.approveStatus)
    }
}
