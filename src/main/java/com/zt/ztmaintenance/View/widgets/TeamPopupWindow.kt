/*
 * Shows a list of teams in a full-width popup and reports a tapped row by its position. The
 * constructor inflates the layout, attaches a TeamListAdapter and sets the size, touch handling
 * and background. setData later swaps in a new list by building a new adapter.
 * setOnButtonClickListener must be called before any row is tapped, because the listener field is
 * lateinit.
 */
package com.zt.ztmaintenance.View.widgets

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import com.zt.ztmaintenance.Beans.TeamBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.TeamListAdapter

class TeamPopupWindow(private val context: Context, private var strList: List<TeamBean>) : PopupWindow() {

    private lateinit var onButtonClickListener: ItemSelectListener
    private lateinit var adapter: TeamListAdapter

    init {
        init()
    }

    private fun init() {
        val v = LayoutInflater.from(context).inflate(R.layout.choose_team_popup_layout, null)
        val popList: ListView = v.findViewById(R.id.popList)

        adapter = TeamListAdapter(context, strList)
        popList.adapter = adapter
        // The list takes the popup's full width and only the height its rows need, matching the
        // size set on the popup below.
        popList.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        popList.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position refers to the list currently shown, so after setData it indexes the
                // new data.
                onButtonClickListener.onItemSelected(position)
            }
        })
        // 设置View
        contentView = v
        // 宽高设置
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isTouchable = true
        isOutsideTouchable = true
        update()

        // 设置背景 点击消失
        setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.transparent)))
        // 设置view 获取焦点
        contentView.isFocusableInTouchMode = true
        contentView.isFocusable = true
    }

    /**
     * A new adapter replaces the old one rather than updating it, so the list shows exactly the
     * data passed here.
     */
    fun setData(data: List<TeamBean>) {
        this.strList = data
        adapter = TeamListAdapter(context, strList)
        contentView.findViewById<ListView>(R.id.popList).adapter = adapter
        adapter.notifyDataSetChanged()
    }

    fun setOnButtonClickListener(clickListener: ItemSelectListener) {
        this.onButtonClickListener = clickListener
    }

    interface ItemSelectListener {
        fun onItemSelected(position: Int)
    }
}
