/*
 * Renders leave-approval rows from LeaveApproveListBean, reusing rows through a tagged holder.
 * Each row gets a circle-cropped avatar requested through ImageLoader, a fixed title, the
 * applicant name, and leave_time in the view held as phoneView. A status text and colour are
 * chosen from handle_type. Each getView call starts a new image request into the row's header
 * view.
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
import com.zt.ztmaintenance.Beans.LeaveApproveListBean
import com.zt.ztmaintenance.R

import java.util.ArrayList

class LeaveApproveListAdapter(private val mAct: Activity, private val listRevoke: ArrayList<LeaveApproveListBean>): BaseAdapter() {
    override fun getCount(): Int {
        return listRevoke.size
    }

    override fun getItem(position: Int): Any {
        return listRevoke[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: LeaveApproveViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(mAct).inflate(R.layout.approve_list_item, null)
            holder = LeaveApproveViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as LeaveApproveViewHolder
        }
        val bean = listRevoke[position]
        // The request is circle-cropped without animation, with default_head as both the
        // placeholder and the error image.
        ImageLoader.with(mAct).asBitmap().circleCrop().dontAnimate().load("").placeholder(R.drawable.default_head).error(R.drawable.default_head).into(holder.headerView)
        holder.titleView.text = "请假申请"
        holder.usernameView.text = bean.application_user_name
        holder.phoneView.text = bean.leave_time
        // Codes other than "0" and "1" match no branch, so neither text nor colour is set here for
        // them.
        when(bean.handle_type) {
            "0" -> {
                holder.statusView.text = "待审批"
                holder.statusView.setTextColor(ContextCompat.getColor(mAct, R.color.main_color_red))
            }
            "1" -> {
                holder.statusView.text = "已通过"
                holder.statusView.setTextColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
            }
        }
        return view
    }

    /**
     * Child views are found once when a row is inflated and reused on later binds.
     */
    class LeaveApproveViewHolder(view: View) {
        val headerView: ImageView = view.findViewById(R.id.userHeader)
        val titleView: TextView = view.findViewById(R.id.title)
        val usernameView:TextView = view.findViewById(R.id.username)
        val phoneView: TextView = view.findViewById(R.id.phoneNum)
        val statusView: TextView = view.findViewById(R.id.approveStatus)

    }
}
