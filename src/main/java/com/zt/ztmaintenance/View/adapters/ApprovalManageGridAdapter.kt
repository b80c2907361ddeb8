/*
 * Fills a grid of cells, each with an icon, a text and a note badge, from parallel arrays held in
 * a map, inflating approval_manage_grid_item and reusing cells through a ViewHolder kept in the
 * view tag. The cell count comes from the texts array. The icon and note arrays must therefore be
 * at least as long, or getView fails on an index.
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
import com.zt.ztmaintenance.R

/**
 * The map must hold "icon" as IntArray and "text" as Array<String>, or construction throws. "note"
 * (a BooleanArray) is read from the map on each getView, so a caller may put a new array there.
 */
class ApprovalManageGridAdapter(private val mAct: Activity, private val map: Map<String, Any>) : BaseAdapter() {
    /**
     * Captured once in init, so putting a different array under "icon" or "text" in the map later
     * has no effect on this adapter.
     */
    private val icons: IntArray
    private val texts: Array<String>
    private val notes: BooleanArray get() = map["note"] as BooleanArray
    override fun getCount(): Int {
        return texts.size
    }

    override fun getItem(position: Int): Any {
        return texts[position]
    }

    /**
     * Every cell reports id 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(mAct).inflate(R.layout.approval_manage_grid_item, null)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        holder.text.text = texts[position]
        // The badge is shown or hidden on every bind, so a recycled cell never keeps another
        // position's state.
        if (notes[position]) {
            holder.note.visibility = View.VISIBLE
        } else {
            holder.note.visibility = View.GONE
        }
        // icons holds resource ids, which are passed straight to the loader and center-cropped
        // into the cell's image.
        ImageLoader.with(mAct).asBitmap().load(icons[position]).centerCrop().into(holder.image)
        return view
    }

    class ViewHolder(view: View) {
        var image: ImageView = view.findViewById(R.id.image)
        var text: TextView = view.findViewById(R.id.text)
        var note: TextView = view.findViewById(R.id.note)
    }

    init {
        icons = map["icon"] as IntArray
        texts = map["text"] as Array<String>
    }
}
