/*
 * Shows a grid of four task categories and marks each one that has tasks with status 3, 5 or 8. An
 * observer on missionList drives a chain of loadMissions calls for types 1, 3, 0 and 2, one call
 * per emission. It uses step to tell which category each answer belongs to. Each answer updates
 * the has*Task flags, rebuilds the note array in menuData and refreshes the adapter. Tapping a
 * tile opens PolicyManagementActivity with the type code that matches the tile's title.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.network.DeviceUtils
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.ApprovalManageGridAdapter
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.activity_approve_manage2.*

class RepairOrderApprovalActivity : BaseActivity() {

    private lateinit var missionViewModel : MissionViewModel
    private var step : Int = 0
    private lateinit var adapter : ApprovalManageGridAdapter
    private lateinit var mAct : Activity
    // These flags are only ever set to true. Once a request returns items, its category stays
    // marked while the activity lives.
    private var hasRepairTask : Boolean = false
    private var hasRescueTask : Boolean = false
    private var hasMaintainTask : Boolean = false
    private var hasOtherTask : Boolean = false

    // icons, titles and the note array are read by position: 0 is repair, 1 rescue, 2 maintain, 3
    // other.
    private val icons = intArrayOf(
        R.drawable.icon_repair, R.drawable.icon_rescue,R.drawable.icon_maintain,R.drawable.icon_other
    )
    // Starts with six entries. The first answer replaces it with a four-entry array.
    private var noteFlags = booleanArrayOf(false, false,false,false,false,false)
    private val titles = arrayOf("维修工单", "救援工单","维保工单","其它任务")

    // The adapter is built from this map. The observer writes each new note array back under
    // "note" before notifying the adapter.
    private val menuData = ArrayMap<String, Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approve_manage2)
        mAct = this@RepairOrderApprovalActivity
        val textView = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onBackClick(view: View) {
            }
        })
        textView.setText("工单管理")
        topBar.setBottomLineVisibility(0)

        textView.setTextColor(resources.getColor(R.color.black))

        //修改指定位置的控件
        topBar.inflateIcons(intArrayOf(1 , 0 , 0 , 0))

        missionViewModel = ViewModelProviders.of(this)
            .get(MissionViewModel::class.java)

        menuData["text"] = titles
        menuData["icon"] = icons
        menuData["note"] = noteFlags

        adapter = ApprovalManageGridAdapter(mAct, menuData)
        gridView.adapter = adapter
        gridView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Dispatch goes by title string, so the type code follows the title, not the tile
                // position. For example, position 1 is "救援工单" and sends type "3".
                when (titles[position]) {
                    "维保工单" -> {
                        val intent = Intent(mAct,
                            PolicyManagementActivity::class.java)
                        intent.putExtra("type", "0")
                        startActivity(intent)
                    }
                    "维修工单" -> {
                        val intent = Intent(mAct,
                            PolicyManagementActivity::class.java)
                        intent.putExtra("type", "1")
                        startActivity(intent)
                    }
                    "救援工单" -> {
                        val intent = Intent(mAct,
                            PolicyManagementActivity::class.java)
                        intent.putExtra("type", "3")
                        startActivity(intent)
                    }
                    "其它任务" -> {
                        val intent = Intent(mAct,
                            PolicyManagementActivity::class.java)
                        intent.putExtra("type", "2")
                        startActivity(intent)
                    }
                    "自检任务" -> {
                        val intent = Intent(mAct,
                            PolicyManagementActivity::class.java)
                        intent.putExtra("type", "4")
                        startActivity(intent)
                    }
                    "校验任务" -> {
                        val intent = Intent(mAct,
                            PolicyManagementActivity::class.java)
                        intent.putExtra("type", "5")
                        startActivity(intent)
                    }
                    else -> {
                    }
                }
            }
        }

        // The observer is attached and the current value is captured before the first request goes
        // out, so the first answer counts as step 0.
        showForceLogoutDialog()
        registerLoginOutReceiver()
    }

    private fun registerLoginOutReceiver() {
        // Starts the chain with type "1", the repair category that step 0 records.
        requestMissions("3,5,8","1")
    }

    private fun requestMissions(taskStatus : String, type : String) {
        val reqMap : MutableMap<String, Any> = RequestParams.params()
        // Sorts newest first by task_time.
        reqMap["sort"] = "-task_time"
        reqMap["task_status"] = taskStatus
        // The requested fields are sent as the string that DeviceUtils.toHexString builds from
        // these indices.
        reqMap["fileds"] = DeviceUtils.toHexString(0,
        listOf(1, 2, 4, 5, 6, 7, 9, 10, 11, 13, 14, 16, 17, 18))

        // Common header values are passed separately from the query map.
        val map1 = RequestParams.getCommonHeaderOfParam()
        missionViewModel.loadMissions(type,map1, reqMap)
    }

    private fun showForceLogoutDialog() {
        //依次查询各类工单，记录每类是否有任务
        // A retained view model replays its last list to a new observer; that value is skipped.
        var replayed = missionViewModel.missionList.value
        // Only a callback that delivers the very object captured before observe is skipped, and at
        // most once.
        missionViewModel.missionList.observe(this, Observer {
            if (replayed != null && it === replayed) {
                replayed = null
                return@Observer
            }
            // Clearing here means only the first callback can ever be skipped.
            replayed = null
            // step marks which request this answer belongs to: 0 repair (type 1), 1 rescue (type
            // 3), 2 maintain (type 0), 3 other (type 2). Each branch sends the next request. Step
            // 3 resets to 0 without sending one, which ends the chain.
            if(step == 0){
                if(it.size > 0){
                    hasRepairTask = true
                }
                requestMissions("3,5,8","3")
                step ++
            }else
            if(step == 1){
                if(it.size > 0){
                    hasRescueTask = true
                }
                requestMissions("3,5,8","0")
                step ++
            }else
            if(step == 2){
                if(it.size > 0){
                    hasMaintainTask = true
                }
                requestMissions("3,5,8","2")
                step ++
            }else
            if(step == 3){
                if(it.size > 0){
                    hasOtherTask = true
                }
                step = 0
            }
            // A new array is built each time, so it must be stored in menuData again for the
            // adapter to see it.
            noteFlags = booleanArrayOf(hasRepairTask, hasRescueTask,hasMaintainTask,hasOtherTask)
            menuData["note"] = noteFlags
            adapter.notifyDataSetChanged()
        })
    }

}
