/*
 * Builds list rows for maintenance template items, each showing a name, a requirement text and a
 * check box. A row's checked state starts from the item's own isChecked flag. If the mission has a
 * saved detail string, the matching flag from that string then replaces it, with the item matched
 * to CommonUtils.maintItemList by templateInfoSequence. Clicks on the row or the box reach the
 * listener registered through setOnMaintItemClickListener. The type string picks the row mode:
 * "processing" is editable, "detail" is read-only and "waitAccept" hides the box.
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

class MaintTemplateAdapter(private val mAct: Activity, private val list: List<TemplateDetailsBean.LocalTypeDetailBean>, private val missionBean: MissionBean, private val type: String) : BaseAdapter() {
    /**
     * Set only through setOnMaintItemClickListener; the check box click handler reads it, so it
     * must be set before any row is tapped in an editable mode.
     */
    private lateinit var clickListener: MaintTemplateAdapter.OnMaintItemClickListener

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
     * A recycled row still carries the previous item's values, so every binding step below
     * rewrites the state the row shows.
     */
    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val mView: View =
            if (view == null) {
                val mView = LayoutInflater.from(mAct).inflate(R.layout.fragment_maint_list_item, null)
                holder = ViewHolder(mView)
                mView.tag = holder
                mView
            } else {
                holder = view.tag as ViewHolder
                view
            }
        val bean = list[position]
        val maint_item = missionBean.maint_item

        holder.rootLayout.visibility = View.VISIBLE
        holder.imageContainer.visibility = View.GONE

        // The bean's flag is applied first and the box state is written back into the bean, so
        // both agree before the saved detail may override them.
        holder.checkBox.isChecked = bean.isChecked
        bean.isChecked = holder.checkBox.isChecked
        if (maint_item != null && !TextUtils.isEmpty(maint_item.maint_item_detail)) {
            // maint_item_detail holds one comma-separated flag per entry of CommonUtils.maintItemList; "1" means checked
            val detail = maint_item.maint_item_detail
            val split = detail.split(",")
            val templateInfoList = CommonUtils.maintItemList
            templateInfoList?.let {
                for (index in 0 until it.size) {
                    // Example: with detail "1,0,1" and the bean matching the third maintItemList
                    // entry, split[2] is "1", so the box is checked. An index beyond the split
                    // size is skipped and the earlier state stays.
                    if (index < split.size && bean.templateInfoSequence == it[index].templateInfoSequence) {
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

        // The check box toggles itself before this listener runs, so isChecked is already the new
        // state. Nothing is reported in "detail" mode.
        holder.checkBox.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (clickListener != null && type != "detail") {
                    clickListener.onMaintItemClick(bean, position, checkHolder.checkBox.isChecked)
                }
            }
        })
        // Outside "detail" mode, a tap anywhere on the row is routed to the check box, which
        // toggles it and reports through the listener above.
        if (type != "detail") {
            holder.rootLayout.setOnClickListener(CheckBoxClickDelegate(holder))
        }
        if (type == "processing") {
            holder.checkBox.visibility = View.VISIBLE
            holder.debugView.visibility = View.GONE
        } else if (type == "detail") {
            // Disabling the box and the row's clickability shows the saved state without letting
            // the user change it.
            holder.checkBox.isEnabled = false
            holder.rootLayout.isClickable = false
            holder.checkBox.visibility = View.VISIBLE
            holder.debugView.visibility = View.GONE
        } else if (type == "waitAccept") {
            holder.checkBox.visibility = View.GONE
        }
        return mView
    }

    /**
     * Looks up the row's child views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    inner class ViewHolder(mView: View) {
        val nameView = mView.findViewById<TextView>(R.id.maintName)
        val contentView = mView.findViewById<TextView>(R.id.maintContent)
        val checkBox = mView.findViewById<CheckBox>(R.id.checkbox)
        val debugView = mView.findViewById<TextView>(R.id.tvDebug)
        val rootLayout = mView.findViewById<RelativeLayout>(R.id.ll1)
        private val imageGrid = mView.findViewById<MyGridView>(R.id.imgGrid)
        val imageContainer = mView.findViewById<LinearLayout>(R.id.llImage)
    }

    fun setOnMaintItemClickListener(maintItemClickListener: MaintTemplateAdapter.OnMaintItemClickListener) {
        clickListener = maintItemClickListener
    }

    /**
     * checked is the box state after the toggle, and position is the row index in list.
     */
    interface OnMaintItemClickListener {
        fun onMaintItemClick(bean: TemplateDetailsBean.LocalTypeDetailBean, position: Int, checked: Boolean)
    }
}
