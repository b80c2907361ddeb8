/*
 * Binds ComplaintInfoBean records to complaint_list_item rows: a circle-cropped image loaded from
 * complain_image_url, then the complaining user, start time, address and description as text. Rows
 * are recycled through a ComplaintViewHolder kept in each view's tag, so child views are found
 * once per inflated row.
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
import com.zt.ztmaintenance.Beans.ComplaintInfoBean
import com.zt.ztmaintenance.R

class ComplaintListAdapter(private val mAct: Activity, private val list: ArrayList<ComplaintInfoBean>, private val type: String) : BaseAdapter() {
    override fun getItem(p0: Int): Any {
        return list[p0]
    }

    /**
     * Every row reports id 0; positions are the only key.
     */
    override fun getItemId(p0: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getView(p0: Int, p1: View?, p2: ViewGroup?): View {
        val holder: ComplaintViewHolder
        val view = if (p1 == null) {
            val root = LayoutInflater.from(mAct).inflate(R.layout.complaint_list_item, null)
            holder = ComplaintViewHolder(root)
            root.tag = holder
            root
        } else {
            holder = p1.tag as ComplaintViewHolder
            p1
        }

        val complaint = list[p0]

        // The request is made on every bind, new or recycled, so the image is replaced by this
        // complaint's one; R.drawable.load is set as both placeholder and error image, shown while
        // loading or when the URL cannot be loaded.
        ImageLoader.with(mAct).asBitmap().circleCrop().load(complaint.complain_image_url)
                .placeholder(R.drawable.load)
                .error(R.drawable.load)
                .into(holder.logo)

        holder.username.text = complaint.complain_user
        holder.username.text = complaint.complain_user
        holder.time.text = complaint.complain_start_time
        when (complaint.complain_source_type) {
            "1" -> {

            }
            "2" -> {

            }
            "3" -> {

            }
            "4" -> {

            }
            "5" -> {

            }
            "6" -> {

            }
        }
        holder.address.text = complaint.complain_address
        holder.describe.text = complaint.complain_describe

        return view
    }

    /**
     * Looks up the row's views once when the row is inflated; the holder then lives in the view's
     * tag for reuse.
     */
    class ComplaintViewHolder(view: View) {
        val logo: ImageView = view.findViewById(R.id.ivLogo)
        val username: TextView = view.findViewById(R.id.tvUsername)

        val time: TextView = view.findViewById(R.id.tvTime)
        private val source: TextView = view.findViewById(R.id.tvSource)
        val address: TextView = view.findViewById(R.id.tvAddress)
        val describe: TextView = view.findViewById(R.id.tvDescribe)

    }

}
