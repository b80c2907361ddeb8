/*
 * Binds a list of MissionBean alarm tasks to rows inflated from alarm_information_list_item.
 * getView reuses a recycled row through the AlarmViewHolder kept in its tag, fills in address,
 * time and description, then switches between a pending layout and a confirmed layout by
 * task_status. Each row's button passes its MissionBean to the registered OnBtnClickListener, so
 * setOnBtnCLickListener has to run before any button is clicked.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.zt.ztlibrary.View.RoundCornerBtn
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.R

class AlarmInformationListAdapter(private var activity: Activity,
                                  private var missions: ArrayList<MissionBean>,
                                  private var type:String ): BaseAdapter() {

    /**
     * Lateinit with no default: a button click that reaches btnClick before setOnBtnCLickListener
     * has assigned it throws UninitializedPropertyAccessException.
     */
    private lateinit var btnClick:OnBtnClickListener;


    override fun getItem(position: Int): Any {
        return missions[position]
    }

    override fun getItemId(p0: Int): Long {
        return 0
    }

    override fun getCount(): Int {
        return missions.size
    }


    fun setOnBtnCLickListener(clickListener: OnBtnClickListener) {
        this.btnClick = clickListener

    }


    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var view = convertView
        val holder: AlarmViewHolder

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.alarm_information_list_item, null)
            holder = AlarmViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as AlarmViewHolder
        }
        val mission      = missions[position]
        // Title, time and description are written only when fault_report_info is non-null;
        // otherwise those views keep whatever text they already show.
        if(mission.fault_report_info!=null){
            holder.missionTitle.text = mission.elev_address
            holder.tvAlarmTime.text = mission.task_time
            holder.tvAlarmType.text = mission.task_describe
        }
        // task_status "0" is the pending case: only the to-be-confirmed label shows and the
        // maintenance block is hidden. Any other value takes the confirmed branch and lists a
        // handler name.
        val isPending= mission.task_status.equals("0")
        if(isPending){
            holder.tvToBeConfirmed.visibility = View.VISIBLE
            holder.tvConfirmed.visibility = View.GONE
            holder.llMaint.visibility  = View.GONE
        }else{
            holder.tvToBeConfirmed.visibility = View.GONE
            holder.tvConfirmed.visibility = View.VISIBLE
            holder.llMaint.visibility  = View.VISIBLE
            val infos:List<MissionBean.MaintHandlerInfoBean> = mission.maint_handler_info
            var maintainman=""
            // Only the first two handlers count, and the later one wins. With handlers [A, B, C]
            // the text becomes B, with [A] it becomes A, and an empty list leaves an empty string.
            for((index, info) in infos.withIndex()){
                if(index==0){
                    maintainman=info.maint_staff_name
                }
                if(index==1){
                    maintainman=info.maint_staff_name
                }
            }

            holder.tvMaint.text=maintainman
        }

        // The listener is attached again on every bind, so a recycled row reports the mission at
        // its current position.
        holder.btnElevatorFile.setOnClickListener {
            btnClick.onBtnClick(mission)
        }

        return view!!
    }

    internal class AlarmViewHolder(view: View) {

        val tvToBeConfirmed  = view.findViewById(R.id.tv_tobeconfirmed) as TextView
        val tvConfirmed = view.findViewById(R.id.tv_confirmed) as TextView
        val tvAlarmType  = view.findViewById(R.id.tv_alarmtype) as TextView
        val tvAlarmTime = view.findViewById(R.id.tv_alarmtime) as TextView
        val missionTitle = view.findViewById(R.id.missionTitle) as TextView
        val tvMaint     = view.findViewById(R.id.tv_maint) as TextView
        val llMaint      = view.findViewById(R.id.llMaint) as LinearLayout
        val btnElevatorFile      = view.findViewById(R.id.btn_elevator_file) as RoundCornerBtn

    }

    interface OnBtnClickListener {

        fun onBtnClick(beans: MissionBean)
    }

}
