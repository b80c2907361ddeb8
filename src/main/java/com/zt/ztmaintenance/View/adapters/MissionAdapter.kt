/*
 * Binds each MissionBean into a work-order row. The row shows a title built from task source and
 * type, the times, the order number, the address, the maintenance cycle, the property confirmation
 * and a nested list of maintenance staff. getView reuses rows through the MissionViewHolder tag,
 * so each call sets or clears the fields it touches to replace the previous row's data. The staff
 * list is built from copies of the mission's handler beans, with the signing status appended to
 * each name. Tapping a staff row opens a CallDialog that routes to a phone, voice or video call.
 * The taskStatus given at construction is shared by all rows and only steers the property
 * confirmation block.
 */
package com.zt.ztmaintenance.View.adapters

import android.annotation.SuppressLint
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
import com.zt.ztlibrary.beans.MissionBean.MaintHandlerInfoBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CallUtils
import com.zt.ztmaintenance.Utils.CommonUtils

/**
 * 工单任务列表的adapter
 */
class MissionAdapter(
    private val activity: Activity, private val missions: ArrayList<MissionBean>, private val taskStatus: String
) :
    BaseAdapter() {

    /**
     * Items are the MissionBean objects themselves, and every item id is 0.
     */
    override fun getItem(position: Int): Any {
        return missions[position]
    }

    override fun getCount(): Int = missions.size

    override fun getItemId(position: Int): Long =
        0


    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: MissionViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.policy_management_list_item, null)
            holder = MissionViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as MissionViewHolder
        }
        val mission = missions[position]
        // Text fields are cleared first so a recycled row does not keep the previous mission's
        // values while the new ones are bound.
        holder.distributeTime.text = ""
        holder.workOrderNumber.text = ""
        holder.missionLocation.text = ""
        holder.completeTime.text = ""
        holder.planTime.text = ""
        var missionStr = ""
        // Both the numeric code and the Chinese label are accepted, and "2" and "维保公司下达" are both
        // shown as "企业下达". An unmatched source leaves the title prefix empty and the icon as the
        // recycled row had it.
        when (mission.getTask_source()) {
            "企业下达", "2", "维保公司下达" -> {
                holder.taskSourceImage.setImageResource(R.drawable.icon_enterprise)
                missionStr = "企业下达"
            }
            "1", "物业下达" -> {
                holder.taskSourceImage.setImageResource(R.drawable.icon_house)
                missionStr = "物业下达"
            }
            "3", "监管下达" -> {
                holder.taskSourceImage.setImageResource(R.drawable.icon_system)
                missionStr = "监管下达"
            }
            "0", "系统生成" -> {
                holder.taskSourceImage.setImageResource(R.drawable.icon_system)
                missionStr = "系统生成"
            }
        }
        // The type is appended after a slash, so source "1" with type "3" yields "物业下达/救援任务". An
        // unknown type adds nothing.
        when (mission.getTask_type()) {
            "0" -> {
                missionStr += "/维保任务"
            }
            "1" -> {
                missionStr += "/维修任务"
            }
            "2" -> {
                missionStr += "/其它任务"
            }
            "3" -> {
                missionStr += "/救援任务"
            }
        }
        holder.missionTitle.text = missionStr
        holder.distributeTime.text = mission.getTask_time()
        //工单编号
        holder.workOrderNumber.text = mission.getTask_id()
        holder.missionLocation.text = mission.getElev_address()
        // Each optional time hides its whole label layout when the value is empty or null, rather
        // than showing a blank value.
        if (!TextUtils.isEmpty(mission.getHeandle_time())) {
            holder.completeTimeLayout.visibility = View.VISIBLE
            holder.completeTime.text = mission.getHeandle_time()
        } else {
            holder.completeTimeLayout.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(mission.getTask_plan_date())) {
            holder.planCompleteTimeLayout.visibility = View.VISIBLE
            holder.planTime.text = mission.getTask_plan_date()
        } else {
            holder.planCompleteTimeLayout.visibility = View.GONE
        }
        //维保人员信息
        val maintHandlerInfos = mission.getMaint_handler_info()
        // The copies keep the decorated names below from overwriting the names in the mission's
        // own beans, which the click handler still reads.
        val handlerInfos = ArrayList<MaintHandlerInfoBean>()
        for (maintHandlerInfo in maintHandlerInfos) {
            val handlerInfo = MaintHandlerInfoBean()
            handlerInfo.setMaint_staff_id(
                maintHandlerInfo.getMaint_staff_id()
            )
            handlerInfo.setMaint_staff_name(
                maintHandlerInfo.getMaint_staff_name()
            )
            handlerInfo.setMaint_staff_phone(
                maintHandlerInfo.getMaint_staff_phone()
            )
            handlerInfo.setMaint_staff_photo_url(
                maintHandlerInfo.getMaint_staff_photo_url()
            )
            handlerInfo.setReceipt_status(maintHandlerInfo.getReceipt_status())
            handlerInfo.setSip_id(maintHandlerInfo.getSip_id())
            handlerInfo.setStaff_sign_url(maintHandlerInfo.getStaff_sign_url())
            // A non-empty signature URL marks the person as signed. Calling toString on the
            // Spanned keeps only its text, so a name N becomes N（已签字） or N（未签字）.
            if (!TextUtils.isEmpty(handlerInfo.getStaff_sign_url())) {
                handlerInfo.setMaint_staff_name(
                    formatSignedName(handlerInfo.getMaint_staff_name()).toString()
                )
            } else {
                handlerInfo.setMaint_staff_name(
                    formatUnsignedName(handlerInfo.getMaint_staff_name()).toString()
                )
            }
            handlerInfos.add(handlerInfo)
        }
        // The list adapter and click listener are only replaced when the mission has at least one
        // handler; otherwise the adapter is removed.
        if (handlerInfos.size > 0) {
            val userNameListAdapter =
                UserNameListAdapter(activity.applicationContext, true, handlerInfos)
            // A new adapter is set on each bind, which replaces the staff list left from the
            // recycled row's previous mission.
            holder.maintPersonList.adapter = userNameListAdapter
            CommonUtils.setListViewHeightBasedOnChildren(holder.maintPersonList)
            holder.maintPersonList.onItemClickListener =
                AdapterView.OnItemClickListener { parent, view, position, id ->
                    val handlerInfo = mission.getMaint_handler_info()[position]
                    val callDialog = CallDialog(
                        activity,
                        "是否呼叫维保技工${handlerInfo.getMaint_staff_name()}",
                        handlerInfo.getSip_id(),
                        handlerInfo.getMaint_staff_phone()
                    )
                    callDialog.setOnCallConfirmListener(object : CallDialog.OnCallConfirmListener {
                        override fun onConfirm(
                            flag: String,
                            sipId: String,
                            phoneNumber: String,
                        ) {
                            // "phone" dials the number, while "voice" and "video" pass false and
                            // true, together with the SIP id, to CallUtils.isGranted. Any other
                            // flag does nothing.
                            when (flag) {
                                "phone" -> CallUtils.callPhone(phoneNumber, activity)
                                "voice" -> CallUtils.isGranted(false, sipId)
                                "video" -> CallUtils.isGranted(true, sipId)
                            }
                        }
                    })
                    callDialog.show()
                }
        } else {
            holder.maintPersonList.adapter = null
        }
        // Status "3" hides the confirmation block and "5" shows it. Any other status leaves the
        // visibility the layout or the recycled row already had.
        if (taskStatus == "3") {
            holder.propertyConfirmationLayout.visibility = View.GONE
        } else if (taskStatus == "5") {
            holder.propertyConfirmationLayout.visibility = View.VISIBLE
        }
        // The confirmed signer is shown with the suffix "(已确认)". A null sign_confirm_info clears
        // the text.
        if (mission.getSign_confirm_info() != null) {
            holder.propertyConfirmationText.text = mission.getSign_confirm_info().getSing_name() + "(已确认)"
        } else {
            holder.propertyConfirmationText.text = ""
        }
        val maintInfoBean = mission.getMaint_info()
        // Codes "0" to "4" map to half-month through yearly maintenance. Any other code clears the
        // text.
        when (maintInfoBean.getTask_describe_code()
        ) {
            "0" -> holder.taskDescribeCode.text = "半月保"
            "1" -> holder.taskDescribeCode.text = "月保"
            "2" -> holder.taskDescribeCode.text = "季度保"
            "3" -> holder.taskDescribeCode.text = "半年保"
            "4" -> holder.taskDescribeCode.text = "年保"
            else -> holder.taskDescribeCode.text = ""
        }
        return view
    }

    //格式化名称
    private fun formatSignedName(maintPerson: String): Spanned? {
        return Html.fromHtml(
            String.format(
                "<font color='#9798A0'>%s</font><font color='#9798A0'>（已签字）</font>", maintPerson
            )
        )
    }

    /**
     * Colours the name blue and the unsigned suffix red.
     */
    private fun formatUnsignedName(maintPerson: String): Spanned? {
        return Html.fromHtml(
            String.format(
                "<font color='#4D9FFB'>%s</font><font color='#F86161'>（未签字）</font>", maintPerson
            )
        )
    }

    /**
     * Holds the row's child views, which are looked up once when the row is inflated and reused on
     * every later bind of that row.
     */
    class MissionViewHolder(view: View) {
        val taskSourceImage: ImageView = view.findViewById(R.id.taskSourceImg)
        val missionTitle: TextView = view.findViewById(R.id.missionTitle)
        val taskDescribeCode: TextView = view.findViewById(R.id.tv_taskDescribeCode)
        val distributeTime: TextView = view.findViewById(R.id.tv_distributeTime)
        val workOrderNumber: TextView = view.findViewById(R.id.tv_workorder_number)
        val missionLocation: TextView = view.findViewById(R.id.tv_missionLocation)
        val propertyConfirmationLayout: LinearLayout = view.findViewById(R.id.llPropertyConfirmation)
        val planCompleteTimeLayout: LinearLayout = view.findViewById(R.id.llPlanCompleteTime)
        val completeTimeLayout: LinearLayout = view.findViewById(R.id.llCompletetime)
        val propertyConfirmationText: TextView = view.findViewById(R.id.tvPropertyConfirmation)
        val completeTime: TextView = view.findViewById(R.id.tv_completetime)
        val planTime: TextView = view.findViewById(R.id.tv_plantime)
        val maintPersonList: ListView = view.findViewById(R.id.maintPersonList)
    }
}
