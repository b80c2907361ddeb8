/*
 * Feeds an expandable list whose groups are AddressBookCompany entries and whose children are the
 * staff in each company's saff list. Group rows show the company name, task id and head count,
 * with an arrow icon that follows the expanded state. Child rows show a staff member's name,
 * phone, role label and photo. Both kinds of row reuse recycled views through holders kept in the
 * view tag, and group and child ids are simply their positions.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztmaintenance.Beans.AddressBookCompany
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils

class CompanyExpandableListAdapter(private var activity: Activity,
                                   private var companies: ArrayList<AddressBookCompany>): BaseExpandableListAdapter() {

    override fun getGroupCount(): Int {
        return companies.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // saff is forced non-null, so every company passed in must carry a staff list, even an
        // empty one, or counting its children throws.
        return companies[groupPosition].saff!!.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return companies[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return companies[groupPosition].saff!!.get(childPosition)
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View? {
        var view = convertView
        val holder: GroupViewHolder

        // A null convertView means there is no recycled row: inflate one, look up its views once
        // and store the holder in the tag. Otherwise the holder from an earlier call is reused.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.fragment_contact_group, null)
            holder = GroupViewHolder(view)
            view!!.tag = holder
        } else {
            holder = view.tag as GroupViewHolder
        }

        holder.tvGroup.text = companies[groupPosition].maint_company_name
        holder.tvTaskId.text = companies[groupPosition].task_id
        // numb is shown with a counting suffix, so numb 12 becomes "12人".
        holder.tvNum.text = companies[groupPosition].numb.toString() + "人"

        // The icon is set in both branches, so a recycled group row never keeps the arrow from its
        // previous expansion state.
        if (isExpanded) {
            holder.ivIcon.setImageResource(R.drawable.icon_go_bule_)
        } else {
            holder.ivIcon.setImageResource(R.drawable.icon_go)
        }
        return view!!
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup): View {

        var view = convertView
        val holder: ChildViewHolder

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.address_book_item, null)
            holder = ChildViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as ChildViewHolder
        }



        val bean: AddressBookCompany.SaffBean = companies[groupPosition].saff.get(childPosition)

        holder.tvChildName.text = bean.maint_staff_name
        // tvCompanyName is bound to tv_phone, so this view shows the phone number.
        holder.tvCompanyName.text = bean.maint_staff_phonenum


        // staff_state "0" and "1" pick the first two role labels, "0" in main_color_blue and "1"
        // in FC33. Every other value, null included, falls through to the third label in
        // main_color_blue.
        if ((bean.staff_state == "0")) {

            holder.tvJobType.text = "接单技工"
            holder.tvJobType.setTextColor(activity.resources.getColor(R.color.main_color_blue))
        } else if ((bean.staff_state == "1")) {

            holder.tvJobType.text = "协同技工"
            holder.tvJobType.setTextColor(activity.resources.getColor(R.color.FC33))

        }else{
            holder.tvJobType.text = "安全管理员"
            holder.tvJobType.setTextColor(activity.resources.getColor(R.color.main_color_blue))

        }

        // A non-empty URL loads a circle-cropped bitmap, with default_head as both placeholder and
        // error image. An empty or null URL sets default_head directly, which also replaces any
        // photo left on a recycled row.
        if (!(TextUtils.isEmpty(bean.maint_staff_photo_url))) {
            val url = bean.maint_staff_photo_url
            val loader =
                ImageLoader.with(activity).asBitmap().circleCrop().dontAnimate().load(url)
                    .placeholder(R.drawable.default_head)
                    .error(R.drawable.default_head)
            loader.into(holder.head)
        } else {
            holder.head.setImageResource(R.drawable.default_head)
        }
        // The call icon is hidden only for the staff member whose name equals the username held by
        // SharePreUtils. It is shown again in every other case, so a recycled row does not stay
        // hidden.
        if (bean.maint_staff_name == SharePreUtils.getUsername()) {
            holder.ivCall.visibility = View.GONE
        }else{
            holder.ivCall.visibility = View.VISIBLE
        }

        return view!!
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    internal class GroupViewHolder(view: View) {

        val tvGroup = view.findViewById(R.id.tv_group) as TextView
        val tvTaskId = view.findViewById(R.id.tv_taskid) as TextView
        val tvNum = view.findViewById(R.id.tv_num) as TextView
        val ivIcon = view.findViewById(R.id.iv_lcon) as ImageView
    }

    internal class ChildViewHolder(view: View) {

        val tvChildName = view.findViewById(R.id.tv_name) as TextView
        val tvJobType = view.findViewById(R.id.tv_jobtype) as TextView
        val tvCompanyName = view.findViewById(R.id.tv_phone) as TextView
        val ivCall = view.findViewById(R.id.iv_call) as ImageView
        val head = view.findViewById(R.id.head) as ImageView
    }

}
