/*
 * Feeds an ExpandableListView with a two-level address book. Each AddressBookCompany in companies
 * is a group, and the entries of its saff list are that group's children. The list widget gets
 * sizes from getGroupCount and getChildrenCount, then calls getGroupView and getChildView for each
 * visible row. Both view methods inflate a layout only when no recycled view is passed; otherwise
 * they reuse the holder stored in that view's tag. The adapter keeps the passed list itself rather
 * than a copy, so it shares that list with the caller.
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
import androidx.core.content.ContextCompat
import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztmaintenance.Beans.AddressBookCompany
import com.zt.ztmaintenance.R

class AddressBookListAdapter(private var activity: Activity, private var companies: ArrayList<AddressBookCompany>) : BaseExpandableListAdapter() {

    override fun getGroup(groupPosition: Int): Any {
        return companies[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        // Throws if this company's saff is null; getChildrenCount has the same requirement.
        return companies[groupPosition].saff!![childPosition]
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    /**
     * Ids are plain positions, so an id follows the row position rather than the company or person
     * in it.
     */
    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val viewGroupHolder: ViewGroupHolder
        if (convertView == null) {
            // The layout is inflated with a null parent, so layout params from its root are not
            // applied. The holder goes into the tag so that recycled views skip the findViewById
            // lookups.
            convertView = LayoutInflater.from(activity).inflate(R.layout.fragment_contact_group, null)
            viewGroupHolder = ViewGroupHolder(convertView)
            convertView!!.tag = viewGroupHolder
        } else {
            viewGroupHolder = convertView.tag as ViewGroupHolder
        }

        viewGroupHolder.groupText.setText(companies[groupPosition].maint_company_name)
        // Shows numb with a fixed suffix appended; for example, numb 12 gives "12人".
        viewGroupHolder.numText.setText(companies[groupPosition].numb.toString() + "人")
        // The icon is set in both branches because a recycled view may still carry the icon of the
        // other state.
        if (isExpanded) {
            viewGroupHolder.arrowIcon.setImageResource(R.drawable.icon_go_bule_)
        } else {
            viewGroupHolder.arrowIcon.setImageResource(R.drawable.icon_go)
        }
        return convertView
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, view: View?, parent: ViewGroup): View {
        var view = view
        val viewChildHolder: ViewChildHolder
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.address_book_item, null)
            viewChildHolder = ViewChildHolder(view)
            view!!.tag = viewChildHolder
        } else {
            viewChildHolder = view.tag as ViewChildHolder
        }
        val bean = companies[groupPosition].saff[childPosition]
        // Shows the name with the team in parentheses; for example, name A and team B give "A
        // (B)".
        viewChildHolder.nameText.setText(bean.maint_staff_name + " (" + bean.team_name + ")")
        viewChildHolder.phoneText.setText(bean.maint_staff_phonenum)
        // Only staff_state "0" gets the first label in blue. Any other value, including null, gets
        // the second label and color.
        if (bean.staff_state == "0") {
            viewChildHolder.jobTypeText.setText("组长")
            viewChildHolder.jobTypeText.setTextColor(ContextCompat.getColor(activity, R.color.main_color_blue))
        } else {
            viewChildHolder.jobTypeText.setText("维保工")
            viewChildHolder.jobTypeText.setTextColor(ContextCompat.getColor(activity, R.color.FC33))
        }
        // A non-empty URL is loaded as a bitmap, center-cropped and then circle-cropped, with the
        // default head shown while loading and on error. Otherwise the default head is set
        // directly, which also replaces a photo left in a recycled row.
        if (!TextUtils.isEmpty(bean.maint_staff_photo_url)) {
            val pre = bean.maint_staff_photo_url
            ImageLoader.with(activity).asBitmap().centerCrop().circleCrop().load(pre).placeholder(R.drawable.default_head).error(R.drawable.default_head).into(viewChildHolder.headImage)
        } else {
            viewChildHolder.headImage.setImageResource(R.drawable.default_head)
        }

        return view
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun getGroupCount(): Int {
        return companies.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Counts this company's saff entries; a null saff throws here.
        return companies[groupPosition].saff!!.size
    }

    /**
     * Caches the four child-row views, found once when the row is inflated.
     */
    internal class ViewChildHolder(view: View) {
        var nameText: TextView
        var jobTypeText: TextView
        var phoneText: TextView
        var headImage: ImageView

        init {
            nameText = view.findViewById(R.id.tv_name)
            jobTypeText = view.findViewById(R.id.tv_jobtype)
            phoneText = view.findViewById(R.id.tv_phone)
            headImage = view.findViewById(R.id.head)
        }
    }

    /**
     * Caches the title, count and arrow views, found once for each inflated group row.
     */
    internal class ViewGroupHolder(view: View) {
        var groupText: TextView
        var numText: TextView
        var arrowIcon: ImageView

        init {
            groupText = view.findViewById(R.id.tv_group)
            numText = view.findViewById(R.id.tv_num)
            arrowIcon = view.findViewById(R.id.iv_lcon)
        }
    }

}
