/*
 * Binds a grid of menu cells, each with an icon, a label and an optional count badge, from
 * parallel arrays passed in a map under the keys icon, text and note. One constructor takes the
 * icons as drawable resource ids and the other takes them as name strings. The useIconNames flag
 * set at construction decides which of the two arrays getView reads. getView reuses a recycled
 * cell through its GridViewHolder tag, fills its label and badge, and hands the icon to
 * ImageLoader with a placeholder.
 */
package com.zt.ztmaintenance.View.adapters

import android.annotation.SuppressLint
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
 * 公共的gridMenu
 */
class GridMenuAdapter : BaseAdapter {
    private val activity: Activity
    private lateinit var icons: IntArray
    private lateinit var texts: Array<String>
    private lateinit var notes: IntArray
    /**
     * Chooses between iconNames and icons in getView. Each constructor fills only the array this
     * flag will select, so the other lateinit stays unset and is never read.
     */
    private var useIconNames = false
    private lateinit var iconNames: Array<String>

    constructor(activity: Activity, map: Map<String, Any>) {
        this.activity = activity
        icons = map["icon"] as IntArray
        texts = map["text"] as Array<String>
        notes = map["note"] as IntArray
    }

    constructor(activity: Activity, useIconNames: Boolean, map: Map<String, Any>) {
        this.activity = activity
        this.useIconNames = useIconNames
        iconNames = map["icon"] as Array<String>
        texts = map["text"] as Array<String>
        notes = map["note"] as IntArray
    }

    override fun getCount(): Int {
        // The text array sets the cell count, so the note and icon arrays must be at least as long
        // or getView throws IndexOutOfBoundsException.
        return texts.size
    }

    override fun getItem(position: Int): Any {
        return texts[position]
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: GridViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.common_grid_item, null)
            holder = GridViewHolder(view)
            view.setTag(holder)
        } else {
            view = convertView
            holder = view.tag as GridViewHolder
        }
        holder.text.text = texts[position]
        // A count of 0 or less hides the badge. A count of 5 shows "5", and a count of 150 shows
        // "99+".
        if (notes[position] > 0) {
            holder.note.visibility = View.VISIBLE
            if (notes[position] > 99) {
                holder.note.text = "99+"
            } else holder.note.text = notes[position].toString() + ""
        } else {
            holder.note.visibility = View.GONE
        }
        ImageLoader.with(activity).asBitmap().load(if (useIconNames) iconNames[position] else icons[position]).defaultOptions()
            .placeholder(R.drawable.load)
            .error(R.drawable.load).into(holder.icon)
        return view
    }

    class GridViewHolder(view: View) {
        val icon: ImageView = view.findViewById(R.id.image)
        val text: TextView = view.findViewById(R.id.text)
        val note: TextView = view.findViewById(R.id.note)

    }
}
