/*
 * Backs a single-column list of names in one of two modes, fixed at construction. In handler mode
 * it shows MaintHandlerInfoBean items from maintList; otherwise it shows SecurityUserInfoBean
 * items from propertyList. getCount, getItem and getView all branch on maintMode, so only the list
 * for the current mode is read and the other stays empty. Rows reuse a ViewHolder kept in the
 * recycled view's tag.
 */
package com.zt.ztmaintenance.View.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.R

class UserNameListAdapter : BaseAdapter {

    private var maintMode: Boolean = false
    private var maintList = ArrayList<MissionBean.MaintHandlerInfoBean>()
    private var propertyList = ArrayList<MissionBean.SecurityUserInfoBean>()
    private var context: Context

    /**
     * Only this constructor can set maintMode to true. The list must be an ArrayList, or the cast
     * throws ClassCastException. The adapter then holds the caller's list itself.
     */
    constructor(context: Context, maintMode: Boolean, list: List<MissionBean.MaintHandlerInfoBean>) : super() {
        this.context = context
        this.maintMode = maintMode
        this.maintList = list as ArrayList<MissionBean.MaintHandlerInfoBean>
    }

    /**
     * Leaves maintMode false, so every method reads propertyList.
     */
    constructor(context: Context, list: List<MissionBean.SecurityUserInfoBean>) : super() {
        this.context = context
        this.propertyList = list as ArrayList<MissionBean.SecurityUserInfoBean>
    }


    override fun getItem(position: Int): Any {
        if (maintMode) {
            return maintList.get(position)
        } else {
            return propertyList.get(position)
        }
    }

    /**
     * Every row reports id 0.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        if (maintMode) {
            return maintList.size
        } else {
            return propertyList.size
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: ViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.username_array_adapter_textview, null)
            holder = ViewHolder(convertView)
            convertView!!.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        if (maintMode) {
            val maintBeans = maintList.get(position)
            // An empty or null receipt_status shows the bare name. The values "0", "1" and "2"
            // each append their own status label in parentheses after the name.
            if (!TextUtils.isEmpty(maintBeans.receipt_status)) {
                if (maintBeans.receipt_status == "0") {
                    holder.text.setText(String.format("%s (%s)", maintBeans.maint_staff_name, "退单申请中"))
                } else if (maintBeans.receipt_status == "1") {
                    holder.text.setText(String.format("%s (%s)", maintBeans.maint_staff_name, "已退单"))
                } else if (maintBeans.receipt_status == "2") {
                    holder.text.setText(String.format("%s (%s)", maintBeans.maint_staff_name, "退单申请被拒"))
                }
            } else {
                holder.text.setText(maintBeans.maint_staff_name)
            }

            // Both modes use the same blue text color.
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.main_color_blue))
        } else {
            val bean = propertyList.get(position)
            holder.text.setText(bean.security_user_name)
            holder.text.setTextColor(ContextCompat.getColor(context, R.color.main_color_blue))
        }

        return convertView
    }

    inner class ViewHolder {
        val text: TextView

        constructor(view: View) {
            text = view.findViewById(R.id.textView)
        }
    }
}
