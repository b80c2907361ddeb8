/*
 * Binds a list of leave-approval records to list rows, one row per LeaveApproveListBean. getView
 * reuses a recycled row when one is offered, reading back the ViewHolder stored in the row's tag
 * so child views are looked up only once. It then fills in the avatar, a title chosen from the
 * leave_type code, the applicant name, the leave time and a coloured status label chosen from the
 * handle_type code. The adapter keeps a reference to the list passed in, so the count and the rows
 * follow that list's contents each time the widget asks for them.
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

class LeaveRequestListAdapter(private val mAct: Activity, private val listRevoke: ArrayList<LeaveApproveListBean>) : BaseAdapter() {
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
        val holder: ViewHolder
        val view: View
        // A new row is inflated only when no recycled view is offered, and its holder is stored as
        // the tag so later binds can skip findViewById.
        if (convertView == null) {
            view = LayoutInflater.from(mAct).inflate(R.layout.leave_request_list_item, null)
            holder = ViewHolder(view)
            view?.tag = holder
        } else {
            view = convertView
            // Every row this adapter hands out carries a ViewHolder in its tag, which this cast
            // relies on.
            holder = view?.tag as ViewHolder
        }
        val bean = listRevoke[position]
        // The avatar is cropped to a circle, with default_head as both placeholder and error
        // image.
        ImageLoader.with(mAct).asBitmap().centerCrop().circleCrop()
                .load("")
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
                .into(holder.headerImage)
        // Each of the codes "0" through "4" selects one fixed title string.
        when(bean.leave_type){
            "0"->holder.title.text = "事假申请"
            "1"->holder.title.text = "病假申请"
            "2"->holder.title.text = "婚假申请"
            "3"->holder.title.text = "产假申请"
            "4"->holder.title.text = "调休申请"
        }
        holder.username.text = bean.application_user_name
        // The phoneNum view is used to show the leave time.
        holder.phoneNum.text = bean.leave_time
        // Status "1" is drawn in main_color_blue, while "0", "2" and "3" all use main_color_red,
        // so only the approved state stands out in blue.
        when(bean.handle_type){
            "0"->{
                holder.approveStatus.text = "待审批"
                holder.approveStatus.setTextColor(ContextCompat.getColor(mAct,R.color.main_color_red))
            }
            "1"->{
                holder.approveStatus.text = "已通过"
                holder.approveStatus.setTextColor(ContextCompat.getColor(mAct,R.color.main_color_blue))
            }
            "2"->{
                holder.approveStatus.text = "已拒绝"
                holder.approveStatus.setTextColor(ContextCompat.getColor(mAct,R.color.main_color_red))
            }
            "3"->{
                holder.approveStatus.text = "已撤回"
                holder.approveStatus.setTextColor(ContextCompat.getColor(mAct,R.color.main_color_red))
            }
        }

        return view
    }

    /**
     * Holds the row's child views, found once when the row is inflated and reused on every later
     * bind of that row.
     */
    class ViewHolder(view: View) {
        val headerImage: ImageView = view.findViewById(R.id.userHeader)
        val title: TextView = view.findViewById(R.id.title)
        val username: TextView = view.findViewById(R.id.username)
        val phoneNum: TextView = view.findViewById(R.id.phoneNum)
        private val content: TextView = view.findViewById(R.id.content)
        val approveStatus: TextView = view.findViewById(R.id.approveStatus)
    }
}
