/*
 * Lists UserInfoBean team members in address_book_item rows. Each row shows the name with its
 * team, the phone, a role label and a circle-cropped photo, and getView reuses recycled rows
 * through the TeamViewHolder kept in the view tag.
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
import com.zt.ztmaintenance.Beans.UserInfoBean
import com.zt.ztmaintenance.R

class TeamMemberListAdapter(private var activity: Activity,
                            private var members: ArrayList<UserInfoBean>): BaseAdapter() {
    override fun getItem(position: Int): Any {
        return members[position]
    }

    override fun getItemId(p0: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return members.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val holder: TeamViewHolder

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.address_book_item, null)
            holder = TeamViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as TeamViewHolder
        }
        val bean: UserInfoBean =     members[position]
        // Name and team are joined as the name, a space and the team in parentheses:
        // maint_staff_name "X" with team_name "T" gives "X (T)".
        holder.tvName.text = bean.maint_staff_name+" ("+bean.team_name+")"
        holder.tvPhone.text = bean.maint_staff_phonenum
        // staff_state "0" gets the first role label in main_color_blue. Any other value gets the
        // second label in the layout's own color taken from jobTypeColors.
        if(bean.staff_state == "0"){
            holder.tvJobType.text = "组长"
            holder.tvJobType.setTextColor(activity.resources.getColor(R.color.main_color_blue))
        }else{
            holder.tvJobType.text = "维保工"
            holder.tvJobType.setTextColor(holder.jobTypeColors)
        }
        //头像
        if(!TextUtils.isEmpty(bean.maint_staff_photo_url)){
            val url =bean.maint_staff_photo_url
            val loader = ImageLoader.with(activity).asBitmap().circleCrop().dontAnimate().load(url).error(R.drawable.default_head)
            loader.into(holder.ivHead)
        }else{
            holder.ivHead.setImageResource(R.drawable.default_head)
        }

        return view!!
    }

    internal class TeamViewHolder(view: View) {

        val tvName = view.findViewById(R.id.tv_name) as TextView
        val tvJobType = view.findViewById(R.id.tv_jobtype) as TextView
        /**
         * Captured when the holder is created, before any bind changes the color, so it keeps the
         * layout's original text colors. Non-"0" rows use it to undo the blue left on a recycled
         * row.
         */
        val jobTypeColors = tvJobType.textColors
        val tvPhone = view.findViewById(R.id.tv_phone) as TextView
        val ivHead = view.findViewById(R.id.head) as ImageView

    }
}
