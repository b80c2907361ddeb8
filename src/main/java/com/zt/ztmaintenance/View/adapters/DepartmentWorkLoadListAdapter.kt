/*
 * Binds a list of PersonWorkloadListBean records to ListView rows, one row per staff member,
 * showing a round profile photo, the name and four counters. getView reuses the row view the list
 * hands back, keeps its child views in a ViewHolder stored as the view's tag, and fills them from
 * the bean at the given position. Tapping the photo opens the image browser on that one photo URL.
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
import com.zt.ztmaintenance.Beans.PersonWorkloadListBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import java.util.ArrayList

class DepartmentWorkLoadListAdapter(private val activity: Activity, list: List<PersonWorkloadListBean>) : BaseAdapter() {
    private val listData: List<PersonWorkloadListBean>

    init {
        this.listData = list
    }

    override fun getCount(): Int {
        return listData.size
    }

    override fun getItem(i: Int): Any {
        return listData[i]
    }

    override fun getItemId(i: Int): Long {
        // The position doubles as the row id, so an id follows the position rather than the bean.
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View? {
        var view = view
        val holder: ViewHolder
        if (view == null) {
            // Passing the parent with attachToRoot false lets the item layout's size attributes
            // resolve against it, while the ListView does the attaching itself.
            view = LayoutInflater.from(activity).inflate(R.layout.department_work_load_list_item, viewGroup, false)
            holder = ViewHolder(view!!)
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }
        val bean = listData[i]
        ImageLoader.with(activity).asBitmap().circleCrop()
                .load(bean.maint_staff_photo_url)
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
                .into(holder.headerImage)
        // Set again on every bind so that a recycled row opens the photo of its current bean
        // rather than the one it showed before.
        holder.headerImage.setOnClickListener {
            val images = ArrayList<String>()
            images.add(bean.maint_staff_photo_url)
            CommonUtils.showImageBrowser(activity, images, 0, holder.headerImage)
        }

        holder.username.text = bean.maint_staff_name
        holder.rescueNum.text = bean.rescuenum.toString()
        holder.repairNum.text = bean.repairnum.toString()
        holder.maintNum.text = bean.maintnum.toString()
        holder.otherNum.text = bean.othernum.toString()
        return view
    }


    inner class ViewHolder(view: View) {

        val headerImage: ImageView =view.findViewById(R.id.ivHeader)

        val username: TextView =view.findViewById(R.id.username)

        val rescueNum: TextView =view.findViewById(R.id.rescueNum)

        val repairNum: TextView =view.findViewById(R.id.repairNum)

        val maintNum: TextView = view.findViewById(R.id.maintNum)

        val otherNum: TextView =view.findViewById(R.id.otherNum)

    }

}
