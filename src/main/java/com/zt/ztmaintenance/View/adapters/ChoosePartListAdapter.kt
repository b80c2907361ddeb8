/*
 * Lists MissionBean.PartReplaceBean items with picture, type, name, model, maker and count, and
 * shows minus and add controls when showType is "1". Taps on those controls are passed as the row
 * position to the OnChangePartListener registered through setOnChangePartListener. The adapter
 * never changes counts itself, so a shown count changes only if the listener updates the list and
 * the adapter is notified. The listener must be set before any control is tapped.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.R
import java.util.ArrayList

class ChoosePartListAdapter(private val mAct: Activity, private val list: ArrayList<MissionBean.PartReplaceBean>, showType: String) : BaseAdapter() {
    /**
     * Copied from the constructor argument in init and fixed for the adapter's lifetime, so every
     * row uses the same mode.
     */
    private val showType: String
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    /**
     * Every row reports id 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(mAct).inflate(R.layout.choose_part_list_item, null)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        val bean = list[position]
        // part_image_url is loaded center-cropped, and the load drawable is shown while loading
        // and when the load fails.
        ImageLoader.with(mAct).asBitmap().centerCrop().load(bean.part_image_url).placeholder(R.drawable.load).error(R.drawable.load).into(holder.partPic)
        holder.partKinds.text = bean.part_type
        holder.partName.text = bean.part_name
        holder.partModel.text = bean.model_name
        holder.partBrand.text = bean.part_manufactor
        // part_num is shown in its toString form.
        holder.num.text = bean.part_num.toString()
        // Only "1" makes the controls visible. Any other value sets nothing here, so the row keeps
        // the visibility its layout declares. Since showType never changes, recycled rows cannot
        // mix the two states.
        if ("1" == showType) {
            holder.llAddOrMinus.visibility = View.VISIBLE
        }
        // Handlers are rebound on each bind and capture the current position, so a recycled row
        // reports its new position; for example, tapping add on row 3 calls onAdd(3).
        holder.minus.setOnClickListener { changePartListListener.onMinus(position) }
        holder.add.setOnClickListener { changePartListListener.onAdd(position) }
        return view
    }

    class ViewHolder(view: View) {
        val partPic = view.findViewById<ImageView>(R.id.partPic)
        val partKinds = view.findViewById<TextView>(R.id.partKinds)
        val partName = view.findViewById<TextView>(R.id.partName)
        val partModel = view.findViewById<TextView>(R.id.partModel)
        val partBrand = view.findViewById<TextView>(R.id.partBrand)
        val minus = view.findViewById<TextView>(R.id.minus)
        val num = view.findViewById<TextView>(R.id.num)
        val add = view.findViewById<TextView>(R.id.add)
        val llAddOrMinus = view.findViewById<LinearLayout>(R.id.llAddOrMinus)

    }

    interface OnChangePartListener {
        fun onMinus(position: Int)
        fun onAdd(position: Int)
    }

    /**
     * lateinit field: a tap on minus or add throws if setOnChangePartListener has not run yet.
     */
    private lateinit var changePartListListener: OnChangePartListener
    fun setOnChangePartListener(listener: OnChangePartListener) {
        changePartListListener = listener
    }

    init {
        this.showType = showType
    }
}
