/*
 * Shows a grid of approval categories and opens the matching management screen when a grid item or
 * one of five fixed row views is tapped. onCreate fills parallel lists in initItems, copies them
 * into arrays in dataMap, and hands that map to ApprovalManageGridAdapter. Grid taps are routed by
 * the title text at the tapped position, and row taps are routed by view id in onClick. Both paths
 * launch the same five activities.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.collection.ArrayMap
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.ApprovalManageGridAdapter
import kotlinx.android.synthetic.main.activity_approve_manage2.*

/**
 * 审批管理界面
 */
class ApproveManageActivity2 : BaseActivity(), View.OnClickListener {


    private val tag = ApproveManageActivity2::class.java.simpleName

    private lateinit var adapter: ApprovalManageGridAdapter

    // initItems fills iconIds, checkedStates and titles in the same order, so index i of each list
    // describes the same category before any removal.
    private val iconIds = ArrayList<Int>()
    private val checkedStates = ArrayList<Boolean>()
    private val titles = ArrayList<String>()

    // Holds the arrays given to ApprovalManageGridAdapter under the keys "text", "icon" and
    // "note".
    private var dataMap = ArrayMap<String, Any>()

    private lateinit var activity: Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approve_manage2)
        activity = this
        // 设置标题
        findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onBackClick(v: View?) {

            }
        }).setText("审批管理")
        findViewById<TopBarSwitch>(R.id.topBar).setBottomLineVisibility(View.VISIBLE)

        // initItems must run first. The lines below copy the lists into new arrays, so later
        // changes to the lists would not reach the adapter.
        initItems()

        val title = titles.toTypedArray()

        dataMap["text"] = title
        dataMap["icon"] = iconIds.toIntArray()
        dataMap["note"] = checkedStates.toBooleanArray()
        adapter = ApprovalManageGridAdapter(activity, dataMap)
        gridView.adapter = adapter
        // Routing uses the title string rather than the position, so it still matches after
        // initItems drops entries. Each string here must equal the one added in initItems exactly,
        // or the tap does nothing.
        gridView.setOnItemClickListener { _, _, position, _ ->
            when (titles[position]) {
                "退单" -> {
                    val intent = Intent(activity, RevokeApprovalManageActivity::class.java)
                    startActivity(intent)
                }
                "请假" -> {
                    val intent = Intent(activity, LeaveApprovalManageActivity::class.java)
                    startActivity(intent)
                }
                "加入退出" -> {
                    val intent = Intent(activity, EntryQuitManageActivity::class.java)
                    startActivity(intent)
                }
                "设备解绑" -> {
                    val intent = Intent(activity, DeviceUntyingManageActivity::class.java)
                    startActivity(intent)
                }
                "物业绑定" -> {
                    val intent = Intent(activity, PropertyBindManageActivity::class.java)
                    startActivity(intent)
                }
            }
        }
        // These row views open the same screens as the grid, dispatched by view id in onClick.
        rlRevoke.setOnClickListener(this)
        rlLeave.setOnClickListener(this)
        rlJoin.setOnClickListener(this)
        rlUntying.setOnClickListener(this)
        rlProperty.setOnClickListener(this)
    }


    private fun initItems() {
        titles.add("退单")
        titles.add("请假")
        titles.add("加入退出")
        titles.add("设备解绑")
        titles.add("物业绑定")
        iconIds.add(R.drawable.icon_retreat)
        iconIds.add(R.drawable.icon_leave)
        iconIds.add(R.drawable.icon_join)
        iconIds.add(R.drawable.icon_untying)
        iconIds.add(R.drawable.icon_property)
        checkedStates.add(false)
        checkedStates.add(false)
        checkedStates.add(false)
        checkedStates.add(false)
        checkedStates.add(false)

        // For permission id "1002" the last three titles are removed, leaving only 退单 and 请假; any
        // other id keeps all five.
        when(SharePreUtils.getPermissionId()){
            "1002"->{
                titles.remove("加入退出")
                titles.remove("设备解绑")
                titles.remove("物业绑定")
            }
        }
    }

    // v may be null; v?.id is then null and matches no branch, so nothing starts.
    override fun onClick(v: View?) {
        when (v?.id){
            R.id.rlRevoke->{
                startActivity(Intent(activity, RevokeApprovalManageActivity::class.java))
            }
            R.id.rlLeave->{
                startActivity(Intent(activity, LeaveApprovalManageActivity::class.java))
            }
            R.id.rlJoin->{
                startActivity(Intent(activity, EntryQuitManageActivity::class.java))
            }
            R.id.rlUntying->{
                startActivity(Intent(activity, DeviceUntyingManageActivity::class.java))
            }
            R.id.rlProperty->{
                startActivity(Intent(activity, PropertyBindManageActivity::class.java))
            }
        }
    }
}
