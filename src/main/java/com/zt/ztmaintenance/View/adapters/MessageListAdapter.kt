package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztmaintenance.Beans.BrandBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.activity.RrandFilesListActivity

class MessageListAdapter : RecyclerView.Adapter<MessageListAdapter.ViewHolder>() {
    private var brands: ArrayList<BrandBean>? = null
    private lateinit var activity: Activity
    private lateinit var inflater: LayoutInflater


    override fun onBindViewHolder(holder: MessageListAdapter.ViewHolder, position: Int) {
        // Assumes brands is non-null whenever getItemCount returns more than zero.
        val brand = brands!![position]
        holder.brandNameView.setText(brand.elevName)
        // Placeholder and error use the same drawable, so a failed load looks like one still
        // loading.
        ImageLoader.with(activity).asBitmap()
                .centerCrop()
                .load(brand.elevImgLocal)
                .placeholder(R.drawable.load)
                .error(R.drawable.load)
                .into(holder.brandLogoView)
        // The listener captures this row's brand and is replaced on every bind, so a recycled row
        // opens its current brand.
        holder.contentLayout.setOnClickListener { view ->
            val intent = Intent(activity, RrandFilesListActivity::class.java)
            // Only the name is passed, under the key "elevName".
            intent.putExtra("elevName", brand.elevName)
            activity.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are bound.
        return brands?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.repository_list_item, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val brandNameView: TextView
        val brandLogoView: ImageView
        val contentLayout: LinearLayout

        init {
            brandNameView = itemView.findViewById(R.id.tvBrand)
            brandLogoView = itemView.findViewById(R.id.ivBrandLogo)
            contentLayout = itemView.findViewById(R.id.content)
        }
    }

    class HeadViewHolder protected constructor() : RecyclerView.ViewHolder(null)
}
