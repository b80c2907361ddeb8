/*
 * Binds a list of MissionBean tasks to ListView rows and keeps each row's MissionViewHolder in the
 * view tag, so child views are looked up once per inflated row. For each row, getView builds a
 * title from the task source and type, and fills in the time, order number and address fields. It
 * also shows or hides the plan, confirmation and completion sections and builds a nested list of
 * the task's handlers. The handler list is rebuilt in a shared buffer on every call, and the
 * nested adapter gets its own copy of it. Tapping a handler opens a CallDialog, and the choice
 * made there starts a voice, video or phone call through CallUtils.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.text.Html
import android.text.Spanned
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

import com.zt.ztlibrary.View.CallDialog
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CallUtils
import com.zt.ztmaintenance.Utils.CommonUtils

/**
 * The constructor list is kept by reference, so each row shows whatever the caller's list holds
 * when the ListView asks for that row.
 */
class MissionListAdapter(mAct: Activity, list: ArrayList<MissionBean>, type: String) : BaseAdapter() {
    private val missions: ArrayList<MissionBean>
    /**
     * Scratch buffer shared by every getView call: it is cleared, refilled with copies of the
     * current task's handlers, then copied again into the nested adapter.
     */
    private val maintHandlerInfos = ArrayList<MissionBean.MaintHandlerInfoBean>()
    private val activity: Activity
    private val type: String

    init {
        activity = mAct
        missions = list
        this.type = type
    }

    override fun getItem(position: Int): Any {
        return missions[position]
    }

    /**
     * Every row reports id 0, so ids do not tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return missions.size
    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        val holder: MissionViewHolder
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // cached in the tag; otherwise the tag already holds the holder made when that view was
        // inflated.
        if (null == convertView) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.policy_management_list_item, null)
            holder = MissionViewHolder(convertView)
            convertView.tag = holder
        } else {
            holder = convertView.tag as MissionViewHolder
        }
        val item = missions[position]
        // The title is the task source, followed by the task type
        var title = "系统生成"
        // task_source is matched both as numeric codes and as text labels, and a code and its
        // label pick the same icon and title; the maintenance-company label maps to the enterprise
        // title. An unmatched source empties the title and leaves the icon as it was on the reused
        // view.
        when (item.task_source) {
            "0" -> holder.taskSourceImg.setImageResource(R.drawable.icon_system)
            "1" -> {
                holder.taskSourceImg.setImageResource(R.drawable.icon_house)
                title = "物业下达"
            }
            "3" -> {
                holder.taskSourceImg.setImageResource(R.drawable.icon_system)
                title = "监管下达"
            }
            "2" -> {
                holder.taskSourceImg.setImageResource(R.drawable.icon_enterprise)
                title = "企业下达"
            }
            "物业下达" -> {
                holder.taskSourceImg.setImageResource(R.drawable.icon_house)
                title = "物业下达"
            }
            "监管下达" -> {
                holder.taskSourceImg.setImageResource(R.drawable.icon_system)
                title = "监管下达"
            }
            "系统生成" -> holder.taskSourceImg.setImageResource(R.drawable.icon_system)
            "维保公司下达" -> {
                holder.taskSourceImg.setImageResource(R.drawable.icon_enterprise)
                title = "企业下达"
            }
            "企业下达" -> {
                holder.taskSourceImg.setImageResource(R.drawable.icon_enterprise)
                title = "企业下达"
            }
            else -> title = ""
        }
        // Appends a type suffix, and an unknown type adds nothing. For example, source "1" with
        // type "3" gives the property title followed by "/救援任务", while an unmatched source with
        // type "0" gives just "/维保任务".
        when (item.task_type) {
            "0" -> title += "/维保任务"
            "1" -> title += "/维修任务"
            "2" -> title += "/其它任务"
            "3" -> title += "/救援任务"
        }
        holder.missionTitle.text = title

        holder.distributeTime.text = item.task_time
        holder.workOrderNumber.text = item.task_id
        holder.missionLocation.text = item.elev_address
        holder.completeTime.text = item.heandle_time
        // Rows without a plan date hide the whole plan section rather than show an empty value.
        if (TextUtils.isEmpty(item.task_plan_date)) {
            holder.planCompleteTimeLayout.visibility = View.GONE
        } else {
            holder.planCompleteTimeLayout.visibility = View.VISIBLE
            holder.planTime.text = item.task_plan_date
        }
        // Handlers are copied rather than edited in place, so item.maint_handler_info keeps the
        // raw names that the click handler later puts in the call dialog.
        maintHandlerInfos.clear()
        for (maintHandlerInfoBean in item.maint_handler_info) {
            val beanTemp: MissionBean.MaintHandlerInfoBean = MissionBean.MaintHandlerInfoBean()
            beanTemp.maint_staff_id = maintHandlerInfoBean.maint_staff_id
            beanTemp.maint_staff_name = maintHandlerInfoBean.maint_staff_name
            beanTemp.maint_staff_phone = maintHandlerInfoBean.maint_staff_phone
            beanTemp.maint_staff_photo_url = maintHandlerInfoBean.maint_staff_photo_url
            beanTemp.receipt_status = maintHandlerInfoBean.receipt_status
            beanTemp.sip_id = maintHandlerInfoBean.sip_id
            beanTemp.staff_sign_url = maintHandlerInfoBean.staff_sign_url
            // A non-empty signature URL marks the handler as signed; the stored name becomes the
            // text of the formatted string, which is the name followed by the signed or unsigned
            // marker.
            if (!TextUtils.isEmpty(beanTemp.staff_sign_url)) {
                beanTemp.setMaint_staff_name(formatSignedName(beanTemp.maint_staff_name).toString())
            } else {
                beanTemp.setMaint_staff_name(formatUnsignedName(beanTemp.maint_staff_name).toString())
            }
            maintHandlerInfos.add(beanTemp)
        }

        // The nested list gets an adapter and click handler only when the item has handlers;
        // otherwise its adapter is removed.
        if (maintHandlerInfos.size > 0) {
            // A fresh ArrayList copy is passed, so when a later getView clears maintHandlerInfos,
            // this row's nested list does not change.
            holder.maintPersonList.setAdapter(UserNameListAdapter(activity.getApplicationContext(), true, ArrayList(maintHandlerInfos)))
            // Called after the adapter is set, so it works on this task's handler rows.
            CommonUtils.setListViewHeightBasedOnChildren(holder.maintPersonList)
            holder.maintPersonList.setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // Nested positions match item.maint_handler_info because the copies were
                    // appended in the same order; the original bean supplies the unformatted name,
                    // the SIP id and the phone.
                    val maintHandlerInfoBean: MissionBean.MaintHandlerInfoBean = item.maint_handler_info[position]
                    val callDialog = CallDialog(activity, "是否呼叫维保技工" + maintHandlerInfoBean.maint_staff_name, maintHandlerInfoBean.sip_id, maintHandlerInfoBean.maint_staff_phone)
                    callDialog.setOnCallConfirmListener(object : CallDialog.OnCallConfirmListener {
                        // This type parameter shadows the adapter's type field. Voice and video
                        // call CallUtils.isGranted with false and true respectively plus the SIP
                        // id; phone dials the staff phone; any other value does nothing.
                        override fun onConfirm(type: String, sip_id: String, maint_staff_phone: String) {
                            when (type) {
                                "voice" -> CallUtils.isGranted(false, sip_id)
                                "video" -> CallUtils.isGranted(true, sip_id)
                                "phone" -> CallUtils.callPhone(maint_staff_phone, activity)
                            }
                        }
                    })
                    callDialog.show()
                }
            })
        } else {
            holder.maintPersonList.setAdapter(null)
        }
        // Only task_status "5" shows the property confirmation section.
        if (item.task_status == "5") {
            holder.propertyConfirmationLayout.visibility = View.VISIBLE
        } else {
            holder.propertyConfirmationLayout.visibility = View.GONE
        }
        // Without sign_confirm_info, the confirmation text is cleared.
        if (item.sign_confirm_info != null) {
            holder.propertyConfirmation.text = item.sign_confirm_info.sing_name + "(已确认)"
        } else {
            holder.propertyConfirmation.text = ""
        }
        // Codes 0–4 map to half-month, monthly, quarterly, half-year and yearly maintenance. Other
        // codes clear the text.
        when (item.maint_info.task_describe_code) {
            "0" -> holder.describeCode.text = "半月保"
            "1" -> holder.describeCode.text = "月保"
            "2" -> holder.describeCode.text = "季度保"
            "3" -> holder.describeCode.text = "半年保"
            "4" -> holder.describeCode.text = "年保"
            else -> holder.describeCode.text = ""
        }
        // The completion section is visible only when heandle_time is non-empty.
        if (!TextUtils.isEmpty(item.heandle_time)) {
            holder.completeTimeLayout.visibility = View.VISIBLE
            holder.completeTime.text = item.heandle_time
        } else {
            holder.completeTimeLayout.visibility = View.GONE
        }
        // convertView cannot be null here, because the null branch inflated a view.
        return convertView!!
    }

    /**
     * Builds an HTML fragment with the name and the signed marker both in grey and parses it into
     * a Spanned; the name goes into the markup exactly as given.
     */
    private fun formatSignedName(name: String): Spanned {
        val formattedString: String = java.lang.String.format("<font color='#9798A0'>%s</font><font color='#9798A0'>（已签字）</font>", name)
        return Html.fromHtml(formattedString)
    }

    /**
     * Works like formatSignedName, but puts the name in blue and the unsigned marker in red.
     */
    private fun formatUnsignedName(name: String): Spanned {
        val formattedString: String = java.lang.String.format("<font color='#4D9FFB'>%s</font><font color='#F86161'>（未签字）</font>", name)
        return Html.fromHtml(formattedString)
    }


    /**
     * Holds a row's child views, found once when the row is inflated and reused each time the row
     * is recycled.
     */
    class MissionViewHolder(view: View) {
        val taskSourceImg: ImageView = view.findViewById(R.id.taskSourceImg)
        val missionTitle: TextView = view.findViewById(R.id.missionTitle)
        val describeCode: TextView = view.findViewById(R.id.tv_taskDescribeCode)
        val distributeTime: TextView = view.findViewById(R.id.tv_distributeTime)
        val workOrderNumber: TextView = view.findViewById(R.id.tv_workorder_number)
        val missionLocation: TextView = view.findViewById(R.id.tv_missionLocation)
        val propertyConfirmationLayout: LinearLayout = view.findViewById(R.id.llPropertyConfirmation)
        val propertyConfirmation: TextView = view.findViewById(R.id.tvPropertyConfirmation)
        val completeTime: TextView = view.findViewById(R.id.tv_completetime)
        val completeTimeLayout: LinearLayout = view.findViewById(R.id.llCompletetime)
        val planTime: TextView = view.findViewById(R.id.tv_plantime)
        val planCompleteTimeLayout: LinearLayout = view.findViewById(R.id.llPlanCompleteTime)
        val maintPersonList: ListView = view.findViewById(R.id.maintPersonList)

    }

}
