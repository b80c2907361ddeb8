/*
 * Shows AddressBookCompany entries as flat address_book_item rows and picks which person on each
 * entry to display from the permission id stored in SharePreUtils. Permission 2001 or 2002 shows
 * the security contact's name, phone, position and photo. Permission 3001 shows the supervisory
 * person's name, phone, department and photo. getView reuses recycled rows through the holder kept
 * in the view tag.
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
import com.zt.ztmaintenance.Beans.AddressBookCompany
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils

class CompanyStaffListAdapter(private var activity: Activity,
                              private var companies: ArrayList<AddressBookCompany>): BaseAdapter() {
    override fun getItem(position: Int): Any {
        return companies[position]
    }

    override fun getItemId(p0: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return companies.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val holder: AddressBookViewHolder

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.address_book_item, null)
            holder = AddressBookViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as AddressBookViewHolder
        }
        val bean: AddressBookCompany = companies[position]
        // The permission id is read again on every bind. Any id not listed here also matches no
        // branch and leaves the row's views as they were, so a recycled row keeps its earlier
        // content.
        when (SharePreUtils.getPermissionId()) {
            // nothing is shown for these permissions
            "1001", "1002", "1003" -> {
            }
            "2001", "2002" ->{
                holder.tvName.text = bean.security_name
                holder.tvPhone.text = bean.security_phonenum
                holder.tvJobType.text=bean.security_position
                //安全员头像
                if(!TextUtils.isEmpty(bean.security_photo_url)){
                    val loader = ImageLoader.with(activity).asBitmap().circleCrop().dontAnimate().load(bean.security_photo_url).placeholder(R.drawable.default_head).error(R.drawable.default_head)
                    loader.into(holder.ivHead)
                } else {
                    holder.ivHead.setImageResource(R.drawable.default_head)
                }
            }
            "3001" ->{
                holder.tvName.text = bean.supervisory_personnel_name
                holder.tvPhone.text = bean.supervisory_personnel_phonenum
                holder.tvJobType.text=bean.department
                //监管人员头像
                if(!TextUtils.isEmpty(bean.supervisory_personnel_photo_url)){
                    val loader = ImageLoader.with(activity).asBitmap().circleCrop().dontAnimate().load(bean.supervisory_personnel_photo_url).placeholder(R.drawable.default_head).error(R.drawable.default_head)
                    loader.into(holder.ivHead)
                } else {
                    holder.ivHead.setImageResource(R.drawable.default_head)
                }
            }
        }

        return view!!
    }

    /**
     * Holds the name, role, phone and photo views of address_book_item, looked up once for each
     * inflated row.
     */
    internal class AddressBookViewHolder(view: View) {

        val tvName = view.findViewById(R.id.tv_name) as TextView
        val tvJobType = view.findViewById(R.id.tv_jobtype) as TextView
        val tvPhone = view.findViewById(R.id.tv_phone) as TextView
        val ivHead = view.findViewById(R.id.head) as ImageView

    }
}
