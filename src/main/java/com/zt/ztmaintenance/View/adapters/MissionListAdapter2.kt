/*
 * Binds a list of MissionBean tasks to ListView rows and reuses row views through a ViewHolder
 * kept in each view's tag. For each row, getView sets labels and badges from the task's source,
 * type, level, plan date and status. It fills a nested list of handlers and builds action button
 * labels from the status and the permission id read from SharePreUtils. That label list is then
 * trimmed by task type, handler count and the current user's receipt status. Taps on a handler or
 * an action button go to a ButtonClickListener registered with setOnBtnCLickListener, and button
 * taps report the index, label and row bean.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.zt.ztlibrary.View.ColorfulBgTips
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.widgets.ListBottomOperateLayout
import com.zt.ztmaintenance.View.widgets.OperatePopup
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Reads from the missions list as given, so getCount and getItem follow whatever list the caller
 * passed.
 */
class MissionListAdapter2(
    mAct: Activity,
    private var missions: List<MissionBean>
) :
    BaseAdapter() {
    /**
     * Used both to inflate rows and to supply the application context for the nested handler
     * adapter.
     */
    private var activity: Activity = mAct
    private val tag = MissionListAdapter2::class.java.simpleName
    /**
     * Set through setOnBtnCLickListener before rows are tapped. Handler-row taps call it directly,
     * while bottom-button taps skip the call if it is still unset.
     */
    private lateinit var clickListener: ButtonClickListener

    override fun getCount(): Int {
        return missions.size
    }

    override fun getItem(position: Int): Any {
        return missions[position]
    }

    /**
     * The row position doubles as the item id, so ids are not stable if the list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Rows are recycled, so views set visible or gone for one task are set explicitly for the task
     * now shown rather than left to the layout defaults.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.rescue_mission_list_item, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        val bean = missions[position]
        // Accepts either numeric or text source codes and maps both to one display label; for
        // example "2" and "维保公司下达" both give "企业下达". Unknown codes give an empty label.
        val taskType = when (bean.task_source) {
            "0", "系统生成" -> "系统生成"
            "1", "物业下达" -> "物业下达"
            "2", "企业下达", "维保公司下达" -> "企业下达"
            "3", "监管下达" -> "监管下达"
            else -> ""
        }
        var missionPlanTimeText: String
        // Types "0" and "3" hide the level badge, and "1" and "2" show it with a level label. For
        // type "0" the badge is reused just below as an overdue marker.
        when (bean.task_type) {
            "0", "3" -> {
                holder.taskLevel.visibility = View.GONE
            }
            "1", "2" -> {
                holder.taskLevel.visibility = View.VISIBLE
                when (bean.task_level) {
                    "0" -> holder.taskLevel.setText("一般")
                    "1" -> holder.taskLevel.setText("紧急")
                    "2" -> holder.taskLevel.setText("大修")
                    else -> holder.taskLevel.setText("")
                }
            }
        }
        when (bean.task_type) {
            "0" -> {
                holder.maintType.visibility = View.VISIBLE
                holder.taskDescLayout.visibility = View.GONE
                // Maintenance cycle codes "0" to "4" map to a period label, and any other code
                // leaves the badge empty but visible.
                when (bean.getMaint_info().task_describe_code) {
                    "0" -> holder.maintType.setText("半月保")
                    "1" -> holder.maintType.setText("月保")
                    "2" -> holder.maintType.setText("季度保")
                    "3" -> holder.maintType.setText("半年保")
                    "4" -> holder.maintType.setText("年保")
                    else -> holder.maintType.setText("")
                }
            }
            else -> {
                holder.maintType.visibility = View.GONE
                holder.taskDescLayout.visibility = View.VISIBLE
            }
        }
        // For type-"0" tasks the plan date, parsed as yyyy-MM-dd, decides the level badge. An
        // empty plan date skips the check and leaves the badge as the type switch set it.
        if (bean.task_type == "0") {
            holder.maintPlanTimeLayout.visibility = View.VISIBLE
            holder.missionPlanTime.text = bean.task_plan_date
            var sdf = SimpleDateFormat("yyyy-MM-dd")
            if (!TextUtils.isEmpty(bean.task_plan_date)) {
                var planTime = TimeUtils.string2Date(bean.task_plan_date, sdf)
                var currTimeLong = Date()
                var planTimeLong = planTime.time
                var currTimeLong2 = currTimeLong.time
                // The unit is one day in milliseconds, and the span is the plan time minus now
                // divided by that unit, truncated toward zero. Example: a plan date 51 hours ago
                // gives -51/24 = -2, so the badge reads "逾期2天". A plan date of today's midnight
                // seen at 10:00 gives -10/24 = 0, which is not overdue.
                var day = TimeUtils.getTimeSpanByNow(planTime, 60 * 60 * 24 * 1000)
                if (day < 0) {
                    holder.taskLevel.visibility = View.VISIBLE
                    holder.taskLevel.setText("逾期${Math.abs(day)}天")
                } else {
                    holder.taskLevel.visibility = View.GONE
                }
            }
        } else {
            holder.maintPlanTimeLayout.visibility = View.GONE

        }
        holder.missionType.text = taskType
        holder.missionTime.text = bean.task_time
        holder.missionId.text = bean.task_id
        holder.missionAddress.text = bean.elev_address
        holder.missionDesc.text = bean.task_describe
        // Once a task has left status "0", its handlers are shown in a nested ListView. The height
        // helper is called after the adapter is set so it can measure those rows.
        if (bean.task_status != "0") {
            var adapter =
                UserNameListAdapter(activity.applicationContext, true, bean.getMaint_handler_info())
            holder.maintPersonList.adapter = adapter
            CommonUtils.setListViewHeightBasedOnChildren(holder.maintPersonList)
            holder.maintPersonList.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    clickListener.onHandlerItemClick(
                        bean.getMaint_handler_info().get(position)
                    )
                }
        } else {
            // Clearing the adapter and click listener keeps a recycled row from showing or
            // reacting to the previous task's handlers.
            holder.maintPersonList.adapter = null
            holder.maintPersonList.onItemClickListener = null
        }
        // Picks a status stamp image for codes "0" to "10" and hides the stamp for any other
        // status.
        when (bean.task_status) {
            "0" -> {
                //待领取
                holder.receiptIcon.visibility = View.VISIBLE
                holder.receiptIcon.setImageResource(R.drawable.pending_receipt)
            }
            "1" -> {
                //待出发
                holder.receiptIcon.visibility = View.VISIBLE
                holder.receiptIcon.setImageResource(R.drawable.receipt)
            }
            "2" -> {
                //待签到
                holder.receiptIcon.visibility = View.VISIBLE
                holder.receiptIcon.setImageResource(R.drawable.haveinhand)
            }
            "3" -> {
                //待运保确认
                holder.receiptIcon.visibility = View.VISIBLE
                holder.receiptIcon.setImageResource(R.drawable.to_be_confirmed)
            }
            "4" -> {
                //暂停中
                holder.receiptIcon.visibility = View.VISIBLE
                holder.receiptIcon.setImageResource(R.drawable.suspend)
            }
            "5" -> {
                //已确认
                holder.receiptIcon.visibility = View.VISIBLE
                holder.receiptIcon.setImageResource(R.drawable.confirmed)
            }
            "6" -> {
                //误报修
                holder.receiptIcon.visibility = View.VISIBLE
                holder.receiptIcon.setImageResource(R.drawable.false_positives)
            }
            "7" -> {
                //拒绝派单
                holder.receiptIcon.visibility = View.VISIBLE
                holder.receiptIcon.setImageResource(R.drawable.refusal_of_orders)
            }
            "8" -> {
                //待签单
                holder.receiptIcon.visibility = View.VISIBLE
                holder.receiptIcon.setImageResource(R.drawable.to_be_signed)
            }
            "9" -> {
                //待运保出发
                holder.receiptIcon.visibility = View.VISIBLE
                holder.receiptIcon.setImageResource(R.drawable.setout)
            }
            "10" -> {
                holder.receiptIcon.visibility = View.VISIBLE
                holder.receiptIcon.setImageResource(R.drawable.unmake)
            }
            else -> {

                holder.receiptIcon.visibility = View.GONE
            }
        }
        // Collects the labels of the action buttons for this row. The same list is captured by the
        // button click listener, so label order defines the reported index.
        var list: MutableList<String> = mutableListOf()
        // Both bottom containers are reset to visible first, because a recycled row may have
        // hidden them.
        holder.bottomOperation.visibility = View.VISIBLE
        holder.bottomOperateLayout.visibility = View.VISIBLE
        // For status "0", permission ids 1001 to 1003 get receive, assign or revoke actions, while
        // 2001, 2002 and 3001 hide the bottom layout. For other statuses, ids 1001 to 1003 get
        // task actions, 2002 gets revoke only, and 2001 and 3001 hide the layout. Unlisted ids add
        // nothing.
        when (bean.task_status) {
            "0" -> {

                holder.maintPersonLayout.visibility = View.GONE
                //暂未领取任务时
                when (SharePreUtils.getPermissionId()) {
                    "1001" -> {
                        list.add("领取任务")
                    }
                    "1002" -> {
                        list.add("领取任务")
                        list.add("任务指派")
                    }
                    "1003" -> {
                        list.add("任务指派")
                        list.add("任务撤销")
                    }
                    "2001" -> {

                        holder.bottomOperateLayout.visibility = View.GONE
                    }
                    "2002" -> {

                        holder.bottomOperateLayout.visibility = View.GONE
                    }
                    "3001" -> {

                        holder.bottomOperateLayout.visibility = View.GONE
                    }

                }

            }
            else -> {
                // 已领取
                holder.maintPersonLayout.visibility = View.VISIBLE
                when (SharePreUtils.getPermissionId()) {
                    "1001" -> {
                        list.add("出发")
                        list.add("视频对讲")
                        list.add("添加协同技工")
                        list.add("退单")
                        list.add("电梯档案")
                    }
                    "1002" -> {
                        list.add("出发")
                        list.add("视频对讲")
                        list.add("添加协同技工")
                        list.add("退单")
                        list.add("任务改派")
                        list.add("电梯档案")
                    }
                    "1003" -> {
                        list.add("视频对讲")
                        list.add("任务改派")
                        list.add("任务撤销")
                        list.add("电梯档案")
                    }
                    "2001" -> {
                        holder.bottomOperateLayout.visibility = View.GONE
                    }
                    "2002" -> {
                        list.add("任务撤销")
                    }
                    "3001" -> {
                        holder.bottomOperateLayout.visibility = View.GONE
                    }

                }
            }
        }
        // The removals below only drop a label if it was added, so they are no-ops for permissions
        // that never had it.
        if (bean.getTask_type() == "2") {
            list.remove("视频对讲")
        }
        // With two or more handlers already on the task, the add-collaborator action is withheld.
        if (bean.getMaint_handler_info().size >= 2) {
            list.remove("添加协同技工")
        }

        // Status "10" replaces every earlier action with the single republish button and fills the
        // revoke details from the task's process entries. If several entries have the revoke
        // action, the last one wins.
        if (bean.task_status == "10") {
            // 重新发布
            list.clear()
            list.add("重新发布")
            holder.revokeMissionLayout.visibility = View.VISIBLE
            bean.getProces().forEach {
                if (it.getAction() == "任务撤销") {
                    holder.revokeTime.text = it.getDate()
                    holder.revokePerson.text = it.getDetail()
                }
            }
        } else {
            holder.revokeMissionLayout.visibility = View.GONE
        }
        // The handler count has the final say on the handler section, overriding the status-based
        // visibility set above.
        if (bean.getMaint_handler_info().size == 0) {
            holder.maintPersonLayout.visibility = View.GONE

        } else {
            holder.maintPersonLayout.visibility = View.VISIBLE
        }
        var infoBean = bean.getMaint_handler_info()
        // Only the handler whose staff id equals the stored user id affects the bottom layout.
        // Receipt status "0" or "1" hides it, and any other value shows it, even if the permission
        // switch had hidden it.
        for (info in infoBean) {
            // 当前用户的接单状态为 0 或 1 时隐藏底部操作
            if (info.getMaint_staff_id() == SharePreUtils.getUserId()) {
                if (!TextUtils.isEmpty(info.getReceipt_status()) && info.getReceipt_status() == "0" || info.getReceipt_status() == "1") {
                    holder.bottomOperateLayout.visibility = View.GONE
                } else {
                    holder.bottomOperateLayout.visibility = View.VISIBLE
                }
            }
        }
        // An empty label list hides only the button strip, and the surrounding bottom layout keeps
        // the visibility decided above.
        if (list.size > 0) {
            // The last row of a list with at least two rows passes the extra flag to setButtons.
            if (missions.size >= 2 && position == missions.size - 1) {
                holder.bottomOperation.setButtons(list, true)
            } else {
                holder.bottomOperation.setButtons(list)
            }

            holder.bottomOperation.setOnButtonClickListener(object :
                OperatePopup.OnPopupItemClickListener {
                // Here position is the index in this row's label list, not the row position in the
                // adapter.
                override fun onItemSelected(position: Int) {
                    if (::clickListener.isInitialized)
                        clickListener.onBottomButtonClick(position, list[position], bean)
                }
            })
        } else {
            holder.bottomOperation.visibility = View.GONE
        }
        return view
    }

    fun setOnBtnCLickListener(clickListener: ButtonClickListener) {
        this.clickListener = clickListener
    }

    /**
     * Looks up every row view once when the row is inflated, so recycled rows skip repeated
     * findViewById calls.
     */
    inner class ViewHolder(view: View) {
        val missionType: TextView = view.findViewById(R.id.missionType)
        val missionTime: TextView = view.findViewById(R.id.missionTime)
        val missionId: TextView = view.findViewById(R.id.missionId)
        val missionAddress: TextView = view.findViewById(R.id.missionAddress)
        val maintPersonLayout: LinearLayout = view.findViewById(R.id.llMaintPerson)
        val maintPersonList: ListView = view.findViewById(R.id.maintPersonList)
        val missionDesc: TextView = view.findViewById(R.id.missionDesc)
        val receiptIcon: ImageView = view.findViewById(R.id.ivReceipt)
        val bottomOperation: ListBottomOperateLayout = view.findViewById(R.id.listBottomOperate)
        val bottomOperateLayout: LinearLayout = view.findViewById(R.id.llBottomOperate)
        val taskLevel: ColorfulBgTips = view.findViewById(R.id.taskLevel)
        val maintType: ColorfulBgTips = view.findViewById(R.id.maintType)
        val taskDescLayout: LinearLayout = view.findViewById(R.id.llTaskDesc)
        val maintPlanTimeLayout: LinearLayout = view.findViewById(R.id.llMaintPlanTime)
        val missionPlanTime: TextView = view.findViewById(R.id.missionPlanTime)
        val revokeMissionLayout: LinearLayout = view.findViewById(R.id.llRevokeMission)
        val revokeTime: TextView = view.findViewById(R.id.revokeTime)
        val revokePerson: TextView = view.findViewById(R.id.revokePerson)
    }

    /**
     * onHandlerItemClick receives the handler entry at the tapped index of the nested list.
     * onBottomButtonClick receives the button index, its label and the task bean of that row.
     */
    interface ButtonClickListener {

        fun onHandlerItemClick(handler: MissionBean.MaintHandlerInfoBean)
        fun onBottomButtonClick(position: Int, text: String, bean: MissionBean)
    }
}
