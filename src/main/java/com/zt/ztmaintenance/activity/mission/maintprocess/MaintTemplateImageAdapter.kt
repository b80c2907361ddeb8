/*
 * Builds rows for a maintenance list that mixes check items and image entries; each item's
 * isShowImage flag picks which kind of row it gets. Check rows are bound much like in the plain
 * template adapter. The item's flag is applied first, then replaced by the matching entry of the
 * mission's saved comma-separated detail string, found in CommonUtils.maintItemList by
 * templateInfoSequence. Image rows hide the check layout, show the image container and pass the
 * row's grid and location name to onLocationImageClick so the listener can fill the grid. The
 * listener therefore has to be set before the list is first bound.
 */
package com.zt.ztmaintenance.activity.mission.maintprocess

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.zt.ztlibrary.View.MyGridView
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.TemplateDetailsBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils

class MaintTemplateImageAdapter(
    private val mAct: Activity,
    private val list: List<TemplateDetailsBean.LocalTypeDetailBean>,
    private val missionBean: MissionBean,
    private val type: String
) :
    BaseAdapter() {
    /**
     * Read both by check box clicks and by the binding of every image row, so it must be set
     * before the adapter is attached to its list.
     */
    private lateinit var clickListener: MaintTemplateImageAdapter.OnImageClickListener

    override fun getItem(p0: Int): Any {
        return list[p0]
    }

    override fun getItemId(p0: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return list.size
    }

    /**
     * Reuses a recycled row and its tagged ViewHolder when one is given, otherwise inflates a new
     * row. Either way, all shown state is rewritten below.
     */
    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val mView: View =
            if (view == null) {
                val mView = LayoutInflater.from(mAct)
                    .inflate(
                        R.layout.fragment_maint_list_item,
                        null
                    )
                holder = ViewHolder(mView)
                mView.tag = holder
                mView
            } else {
                holder = view.tag as ViewHolder
                view
            }
        val bean = list[position]
        val maintItem = missionBean.maint_item
        // Each branch sets the visibility of both rootLayout and imageContainer, so a recycled row
        // that switches between check and image form shows only the right part.
        if (!bean.isShowImage) {
            holder.rootLayout.visibility = View.VISIBLE
            holder.imageContainer.visibility = View.GONE

            holder.checkBox.isChecked = bean.isChecked
            bean.isChecked = holder.checkBox.isChecked
            if (maintItem != null && !TextUtils.isEmpty(maintItem.maint_item_detail)) {
                // maint_item_detail holds one comma-separated flag per entry of CommonUtils.maintItemList; "1" means checked
                val detail = maintItem.maint_item_detail
                val split = detail.split(",")
                val templateInfoList: List<TemplateDetailsBean.LocalTypeDetailBean> = CommonUtils.maintItemList
                for (index in 0 until templateInfoList.size) {
                    if (bean.templateInfoSequence == templateInfoList[index].templateInfoSequence) {
                        // Saved flags are used only when their count equals maintItemList's size.
                        // For example, 3 flags against 4 items leaves the bean's own state in
                        // place.
                        if (!bean.isShowImage && split.size == templateInfoList.size) {
                            if (split[index] == "1") {
                                holder.checkBox.isChecked = true
                                bean.isChecked = holder.checkBox.isChecked
                            } else {
                                holder.checkBox.isChecked = false
                                bean.isChecked = holder.checkBox.isChecked
                            }
                        }
                    }
                }
            }
            holder.nameView.setText(bean.templateInfoContent)
            holder.contentView.setText(bean.templateRequest)

            val checkHolder = holder

            // The box has already toggled when this runs, so the listener receives the new checked
            // state.
            holder.checkBox.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (clickListener != null) {
                        clickListener.onMaintItemClick(bean, position, checkHolder.checkBox.isChecked)
                    }
                }
            })

            // Unlike the plain adapter, this one forwards row taps to the box in every mode,
            // including "detail".
            holder.rootLayout.setOnClickListener(ImageCheckBoxClickDelegate(holder))

            if (type == "processing") {
                holder.checkBox.visibility = View.VISIBLE
                holder.debugView.visibility = View.GONE
            } else if (type == "detail") {
                // In "detail" mode a checked item shows its box, while an unchecked one shows the
                // debug view in its place.
                if (holder.checkBox.isChecked) {
                    holder.checkBox.visibility = View.VISIBLE
                    holder.debugView.visibility = View.GONE
                } else {
                    holder.checkBox.visibility = View.GONE
                    holder.debugView.visibility = View.VISIBLE
                }
            } else if (type == "waitAccept") {
                holder.checkBox.visibility = View.GONE
            }
        } else if (bean.isShowImage) {
            holder.rootLayout.visibility = View.GONE
            holder.imageContainer.visibility = View.VISIBLE
            // This runs on every bind of an image row, including rebinds while scrolling, not only
            // on taps. The listener is expected to fill the grid for bean.locationTypeName each
            // time.
            clickListener.onLocationImageClick(
                holder.imageGrid,
                bean.locationTypeName
            )
        }
        return mView
    }

    inner class ViewHolder(mView: View) {
        val nameView = mView.findViewById<TextView>(R.id.maintName)
        val contentView = mView.findViewById<TextView>(R.id.maintContent)
        val checkBox = mView.findViewById<CheckBox>(R.id.checkbox)
        val debugView = mView.findViewById<TextView>(R.id.tvDebug)
        val rootLayout = mView.findViewById<RelativeLayout>(R.id.ll1)
        /**
         * This is public, unlike in the plain adapter, because it is handed to
         * onLocationImageClick.
         */
        val imageGrid = mView.findViewById<MyGridView>(R.id.imgGrid)
        val imageContainer = mView.findViewById<LinearLayout>(R.id.llImage)
    }

    fun setOnMaintItemClickListener(maintItemClickListener: MaintTemplateImageAdapter.OnImageClickListener) {
        clickListener = maintItemClickListener
    }

    /**
     * onMaintItemClick reports check box toggles. onLocationImageClick supplies an image row's
     * grid for the listener to populate.
     */
    interface OnImageClickListener {
        fun onMaintItemClick(bean: TemplateDetailsBean.LocalTypeDetailBean, position: Int, checked: Boolean)
        fun onLocationImageClick(gridView: MyGridView, locationName: String)
    }

}
