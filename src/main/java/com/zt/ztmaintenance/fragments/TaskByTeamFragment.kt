/*
 * Shows the missions for one selected calendar day in one of two modes chosen by the "taskType"
 * argument: "0" shows team tasks filtered by the stored team id, and "1" shows the other task
 * section. initViews wires up the calendar, a list with a header, and the ViewModel observers,
 * then requests today's missions. Picking a date or scrolling to the list bottom sends a new
 * request through loadMissions. Results come back through the missionList LiveData into the shared
 * missions list that the adapter displays. lastYear, lastMonth and lastDay keep the previous
 * selection so repeat picks and bottom-scroll reloads can reuse it.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.GroupRecyclerView.GroupRecyclerView
import com.zt.ztlibrary.View.HeaderRecyclerView.HeaderAndFooterWrapper
import com.zt.ztlibrary.network.DeviceUtils
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.PlanFormListAdapter
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.request.RequestParams

import java.text.DateFormat
import java.text.SimpleDateFormat

/**
 * Implements three calendar listener interfaces, but initViews registers only the year-change and
 * date-selected listeners with the CalendarView.
 */
class TaskByTeamFragment : BaseFragment(),CalendarView.OnDateSelectedListener , CalendarView.OnMonthChangeListener,CalendarView.OnYearChangeListener {

    private lateinit var mAct: Activity

    companion object {
        /**
         * Stores the mode under "taskType", the key initViews reads back; for example, "0" shows
         * the taskType1 section and adds team_id to every request.
         */
        fun newInstance(type: String): TaskByTeamFragment {
            val bundle = Bundle()
            bundle.putString("taskType", type)
            val fragment = TaskByTeamFragment()
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?  = inflater.inflate(R.layout.fragment_task_team,container,false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }


    private lateinit var adapter:PlanFormListAdapter
    private lateinit var missionViewModel: MissionViewModel
    /**
     * Stays empty until initViews runs; a value other than "0" or "1" leaves both sections at
     * their layout visibility and updates no count label.
     */
    private var taskType = ""
    private val TAG6 = TaskByTeamFragment::class.java.simpleName
    private val pageSize = 20
    /**
     * These three hold -1 until the first onDateSelected call, and onDateSelected checks lastMonth
     * against -1 to tell a first pick from a month switch.
     */
    private var lastYear = -1
    private var lastMonth = -1
    private var lastDay = -1
    /**
     * Chooses whether each result replaces or extends missions; nothing shown here sets it to
     * true, so every result currently replaces the list.
     */
    private var isRefresh = false
    private var selectedYear = 0
    /**
     * The adapter shares this list by reference, so it must be changed in place and then followed
     * by a notify call, never reassigned.
     */
    private val missions = ArrayList<MissionBean>()
    private fun initViews() {
        // This throws if the fragment is detached; it is safe here because onViewCreated is the
        // only caller.
        mAct = getActivity()!!
        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)

        // Calling toString on a null argument yields "null", which matches neither mode.
        taskType = arguments?.getString("taskType").toString()
        if (taskType == "0"){
            requireView().findViewById<LinearLayout>(R.id.taskType1).visibility= View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.taskType2).visibility= View.GONE
        }else if (taskType == "1"){
            requireView().findViewById<LinearLayout>(R.id.taskType1).visibility= View.GONE
            requireView().findViewById<LinearLayout>(R.id.taskType2).visibility= View.VISIBLE
        }
        val layoutManager = LinearLayoutManager(mAct)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<GroupRecyclerView>(R.id.recyclerView).layoutManager = layoutManager

        requireView().findViewById<CalendarView>(R.id.mCalendarView).setOnYearChangeListener(this)
        requireView().findViewById<CalendarView>(R.id.mCalendarView).setOnDateSelectedListener(this)
        requireView().findViewById<TextView>(R.id.mTextYear).text ="${requireView().findViewById<CalendarView>(R.id.mCalendarView).curYear}"
        selectedYear = requireView().findViewById<CalendarView>(R.id.mCalendarView).curYear
        requireView().findViewById<TextView>(R.id.mTextMonthDay).text ="${requireView().findViewById<CalendarView>(R.id.mCalendarView).curMonth}月${requireView().findViewById<CalendarView>(R.id.mCalendarView).curDay}日"
        requireView().findViewById<TextView>(R.id.mTextLunar).text="今日"
        requireView().findViewById<TextView>(R.id.mTextCurrentDay).text="${requireView().findViewById<CalendarView>(R.id.mCalendarView).curDay}"
        // The RecyclerView is passed only for layout params (attachToRoot false), because
        // HeaderAndFooterWrapper places the header itself.
        val view = LayoutInflater.from(mAct).inflate(R.layout.plan_form_list_header,requireView().findViewById<GroupRecyclerView>(R.id.recyclerView),false)
        adapter = PlanFormListAdapter(mAct, missions , taskType)
        val adapterWrapper = HeaderAndFooterWrapper<PlanFormListAdapter.ViewHolder>(adapter)
        adapterWrapper.addHeaderView(view)
        requireView().findViewById<GroupRecyclerView>(R.id.recyclerView).adapter = adapterWrapper

        observeViewModel()

        // The CalendarView fields are not zero-padded, so this builds a string like yyyy-3-5,
        // which loadMissions reformats to yyyy-03-05; start and end are equal, so the query covers
        // a single day.
        loadMissions(0,pageSize,"${requireView().findViewById<CalendarView>(R.id.mCalendarView).curYear}-" +
                "${requireView().findViewById<CalendarView>(R.id.mCalendarView).curMonth}-" +
                "${requireView().findViewById<CalendarView>(R.id.mCalendarView).curDay}",
            "${requireView().findViewById<CalendarView>(R.id.mCalendarView).curYear}-" +
                    "${requireView().findViewById<CalendarView>(R.id.mCalendarView).curMonth}-" +
                    "${requireView().findViewById<CalendarView>(R.id.mCalendarView).curDay}")
        requireView().findViewById<GroupRecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Logger.t(TAG6).d("onScrolled:${CommonUtils.isSlideToBottom(recyclerView)}")
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                Logger.t(TAG6).d("newState:$newState")
                // Once the list stops at the bottom, this reloads page 0 for the last selected
                // day; isRefresh is false, so the result replaces the list instead of adding a
                // next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && CommonUtils.isSlideToBottom(recyclerView)) { //滑动静止
                    loadMissions(0,pageSize,String.format("%s-%s-%s",lastYear,lastMonth,lastDay),
                        String.format("%s-%s-%s",lastYear,lastMonth,lastDay))
                }
            }
        })
        monthFormat = SimpleDateFormat("yyyy-MM")
        dayFormat = SimpleDateFormat("yyyy-MM-dd")

    }
    private lateinit var monthFormat: DateFormat
    private lateinit var dayFormat: DateFormat
    /**
     * Parsing and then re-formatting makes the day strings zero-padded; parse throws
     * ParseException on a string it cannot read. The request always asks for page pageIndex with
     * statuses 1,2,3,8,9. The answer arrives later through missionList, not as a return value.
     */
    private  fun loadMissions(pageIndex:Int , pageSize:Int ,startTime:String , endTime:String){
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        val startDate = simpleDateFormat.format(simpleDateFormat.parse(startTime))
        val endDate = simpleDateFormat.format(simpleDateFormat.parse(endTime))
        val map = RequestParams.getPageParams(pageIndex, pageSize, DeviceUtils.toHexString(0, intArrayOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17).toList()))
        map["start_time"] = startDate
        map["end_time"] = endDate
        map["task_status"] = "1,2,3,8,9"
        // Only team mode narrows the query to the team id stored in SharePreUtils.
        if (taskType =="0"){
            map["team_id"] = SharePreUtils.getTeamId()
        }
        missionViewModel.loadMissions("0", RequestParams.getCommonHeaderOfParam(),map)
    }
    private fun observeViewModel(){
        // The observer is tied to the fragment's lifecycle. The t!! throws if a null list is
        // emitted.
        missionViewModel.missionList.observe(this, object : Observer<List<MissionBean>>{
            override fun onChanged(t: List<MissionBean>?) {
                if (!isRefresh){
                    missions.clear()
                }
                missions.addAll(t!!)
                adapter.notifyDataSetChanged()
                if (taskType=="0"){
                    // The label shows how many items are held locally, which is at most one page
                    // unless isRefresh appends.
                    requireView().findViewById<TextView>(R.id.teamTaskNum).text = missions.size.toString()
                }else if (taskType == "1"){
                    requireView().findViewById<TextView>(R.id.receiveTask).text = missions.size.toString()

                }


            }
        })

        // Errors are only logged; the list and the count labels keep their previous values.
        missionViewModel.errorInfo.observe(this , object :Observer<ErrorInfoBean>{
            override fun onChanged(t: ErrorInfoBean?) {
                Logger.t(TAG6).d("errorInfo:${t?.interfaceName} | ${t?.errorCode} | ${t?.errorBody}")
            }

        })
    }
    override fun onDateSelected(calendar: Calendar?, isClick: Boolean) {
        // Picking the same day again returns early, so no duplicate request is sent; calendar!!
        // throws on a null calendar.
        if (lastYear == calendar!!.year && lastMonth == calendar.month && lastDay == calendar.day){
            return
        }
        requireView().findViewById<TextView>(R.id.mTextLunar).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.mTextYear).visibility = View.VISIBLE
        val month = calendar.month
        val day = calendar.day
        requireView().findViewById<TextView>(R.id.mTextMonthDay).text = String.format("%s月%s日",month, day)
        requireView().findViewById<TextView>(R.id.mTextYear).text = calendar.year.toString()
        requireView().findViewById<TextView>(R.id.mTextLunar).text = calendar.lunar
        selectedYear = calendar.year
        // Only a change to a different month after an earlier pick goes through
        // loadMissionsForDate, which may swap in today's day. The first pick and picks within the
        // same month query the clicked day directly.
        if (lastMonth != -1 && calendar.month != lastMonth){
            loadMissionsForDate(selectedYear,month, day)
        }else loadMissions(0,pageSize,
            String.format("%s-%s-%s",selectedYear,month, day),String.format("%s-%s-%s",selectedYear,month, day))

        // These are updated after the request, so the checks above still compare against the
        // previous selection. The scroll reload also reads them.
        lastYear = calendar.year
        lastMonth = calendar.month
        lastDay = calendar.day
    }

    // 切换月份后加载；若为当前月份，则改用今天的日期
    private fun loadMissionsForDate(selectYear: Int, month: Int, selectDay: Int) {
        Logger.t(TAG6).d("year:$selectYear | month:$month | 传入day$selectDay | ${requireView().findViewById<CalendarView>(R.id.mCalendarView).curDay}")
        var day = selectDay
        // Only the month is compared, not the year. For example, switching to month 5 of any year
        // while curMonth is 5 and curDay is 17 loads day 17, whatever day was passed in.
        if (requireView().findViewById<CalendarView>(R.id.mCalendarView).curMonth == month){
            day =requireView().findViewById<CalendarView>(R.id.mCalendarView).curDay
            requireView().findViewById<TextView>(R.id.mTextMonthDay).text = "${requireView().findViewById<CalendarView>(R.id.mCalendarView).curMonth}月${day}日"
        }
        val s = String.format("%s-%s-%s", selectYear, month, day)
        loadMissions(0,pageSize,s,s)
    }

    /**
     * The year is written into the month-day label, so the month and day shown there are replaced
     * until the next date pick.
     */
    override fun onYearChange(year: Int) {
        requireView().findViewById<TextView>(R.id.mTextMonthDay).text = year.toString()
    }

    override fun onMonthChange(year: Int, month: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
