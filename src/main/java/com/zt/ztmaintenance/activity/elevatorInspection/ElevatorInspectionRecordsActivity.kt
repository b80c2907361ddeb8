/*
 * Shows inspection records for one elevator as a grid: a horizontally scrolling header with one
 * column per inspection template, and a list of rows under it. On start it asks the view model for
 * the template list; when templates arrive it builds one header cell per template, records each
 * cell's width on the template bean, then requests the records. Picking a month in the date picker
 * stores it in patrolCheckDate and requests the records again. The records observer then replaces
 * or extends the shared elevators list and clears the month.
 */
package com.zt.ztmaintenance.activity.elevatorInspection

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.view.TimePickerView
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.InspectionElevatorBean
import com.zt.ztmaintenance.Beans.InspectionTemplateListBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.ElevatorInspectionRecordAdapter
import com.zt.ztmaintenance.ViewModels.ElevatorInspectionViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.request.RequestParams
import java.text.SimpleDateFormat
import java.util.Calendar

class ElevatorInspectionRecordsActivity : BaseActivity() {
    private lateinit var mAct: Activity
    private lateinit var adapter: ElevatorInspectionRecordAdapter
    private lateinit var viewModel: ElevatorInspectionViewModel
    private lateinit var datePickerPopWin: TimePickerView
    /**
     * When false, the next records result replaces the list instead of being appended to it; the
     * date picker always sets it to false before reloading.
     */
    private var keepExisting = false
    private var startIndex = 0
    private var pageSize = 0
    private var elevEquipmentCode: String = ""
    /**
     * Month filter sent as "patrolcheckdate", in "yyyy-MM" form; empty until a month is picked,
     * and reset to empty after every records result.
     */
    private var patrolCheckDate = ""
    /**
     * Filled only by the templates observer, after each cell has been measured, so every bean here
     * carries its header width.
     */
    private val templates = ArrayList<InspectionTemplateListBean>()
    private val elevators = ArrayList<InspectionElevatorBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_elevator_inspection_record)
        mAct = this
        initViews()
        initDatePicker()
    }

    private fun initViews() {
        elevEquipmentCode = intent.getStringExtra("elev_equipment_code")
        viewModel = ViewModelProviders.of(this).get(ElevatorInspectionViewModel::class.java)
        findViewById<TopBarSwitch>(R.id.topBar)
                .inflateTextCenter(object : TopBarClickAdapter() {
                    override fun onLeftClick(v: View) {
                        finish()
                    }

                    override fun onBackClick(v: View) {
                        // Resets the picker's selection to the current date each time this top-bar
                        // action fires, before calling c().
                        datePickerPopWin.setDate(Calendar.getInstance())
                        datePickerPopWin.c()
                    }
                }).text = "巡检记录"
        (findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 1))[1]["icon"] as TextView?)?.setBackgroundResource(R.drawable.icon_date)
        findViewById<View>(R.id.head_layout).setBackgroundResource(R.color.F6)
        // A clickable view reports the down event as handled, so it keeps receiving the move
        // events that the touch listener forwards to the header scroll view.
        findViewById<View>(R.id.head_layout).isFocusable = true
        findViewById<View>(R.id.head_layout).isClickable = true
        findViewById<View>(R.id.head_layout).setOnTouchListener(HorizontalScrollTouchListener())
        findViewById<ListView>(R.id.listView).setOnTouchListener(HorizontalScrollTouchListener())
        // Calendar months are zero-based, so one is added to show the current month.
        findViewById<TextView>(R.id.textView_1).text = "${Calendar.getInstance()[Calendar.MONTH] + 1}月"

        // The activity fills elevators and templates after this point and then calls
        // notifyDataSetChanged, so the adapter starts empty.
        adapter = ElevatorInspectionRecordAdapter(this, elevators, findViewById<View>(R.id.head_layout) as RelativeLayout, templates)
        findViewById<ListView>(R.id.listView).adapter = adapter
        findViewById<ListView>(R.id.listView).emptyView = findViewById(R.id.emptyView)
        // Both observers are attached before the first template request is sent.
        observeData()
        loadTemplates()
    }

    // Forwards touches to the header's horizontal scroll view so header and rows scroll together.
    inner class HorizontalScrollTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val horizontalScrollView = findViewById<View>(R.id.head_layout).findViewById<View>(R.id.h_scrollView) as HorizontalScrollView
            horizontalScrollView.onTouchEvent(event)
            // Returning false lets the touched view go on with its own handling, so the list still
            // scrolls vertically while the header scrolls sideways.
            return false
        }
    }

    private fun loadTemplates() {
        viewModel.loadTemplateList(0, 100)
    }

    private fun observeData() {
        viewModel.templates.observe(this, {
            val linearLayout = findViewById<View>(R.id.head_layout).findViewById<View>(R.id.linearLayout) as LinearLayout
            for (it in it) {
                val textView = TextView(this)
                textView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                textView.gravity = Gravity.CENTER
                textView.setPadding(20, 0, 20, 0)
                textView.setTextColor(this.resources.getColor(R.color.black))
                textView.textSize = 14F
                textView.text = it.template_content
                linearLayout.addView(textView)
                // An UNSPECIFIED spec with size 0 lets the text view take its natural width, free
                // of the MATCH_PARENT layout params.
                val w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED)
                val h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED)
                textView.measure(w, h)
                // This measured width is stored on the bean, which the adapter also receives
                // through the templates list.
                it.textViewWidth = textView.measuredWidth
                templates.add(it)
            }
            // Records are requested only after the header has been built, so the rows never arrive
            // before the columns exist.
            loadRecords()
        })
        viewModel.elevators.observe(this, {
            // Replacing is the default; any result arriving while keepExisting is true is appended
            // to the rows already shown.
            if (!keepExisting)
                elevators.clear()
            elevators.addAll(it)
            adapter.notifyDataSetChanged()
            // Clearing the month here means any later load that does not come from the picker is
            // sent with no month filter.
            patrolCheckDate = ""
        })
    }

    private fun loadRecords() {
        val params = RequestParams.params()
        params["elev_equipment_code"] = elevEquipmentCode
        params["patrolcheckdate"] = patrolCheckDate
        viewModel.loadElevators(params)
    }

    // Told the header's previous scroll position by the row adapter; the rows already follow the
    // header through their scroll listeners, so nothing more is needed here.
    fun onHeaderScroll(x: Int, y: Int) {
    }

    fun setPageRange(startIndex: Int, pageSize: Int) {
        this.startIndex = startIndex
        this.pageSize = pageSize
    }

    private fun initDatePicker() {
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()

        // The Kotlin index setter calls Calendar.set(year, month, day); month 0 is January and 11
        // is December, so the range runs from the first day of the lower year to the last day of
        // the upper one.
        startDate[1990, 0] = 1
        endDate[2100, 11] = 31

        datePickerPopWin = TimePickerBuilder(mAct) { date, v ->
            val calendar = Calendar.getInstance()
            calendar.time = date
            // The month is not zero-padded here. For example, month index 2 gives "YYYY-3", and
            // the parse-then-format round trip below turns it into "YYYY-03".
            var t = "${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH] + 1}"
            findViewById<TextView>(R.id.textView_1).text = "${calendar[Calendar.MONTH] + 1}月"
            val dateFormat = SimpleDateFormat("yyyy-MM")
            t = dateFormat.format(dateFormat.parse(t))
            patrolCheckDate = t

            // A newly chosen month replaces the current rows instead of adding to them.
            keepExisting = false
            ToastUtils.showShort("选择日期为：$patrolCheckDate")
            loadRecords()
        }.setType(booleanArrayOf(true, true, false, false, false, false))
                .b("取消").a("确定").g(16).f(18).c("选择日期")
                .c(true)
                .b(false)
                .e(ContextCompat.getColor(mAct, R.color.FC33))
                .a(ContextCompat.getColor(mAct, R.color.main_color_blue))
                .b(ContextCompat.getColor(mAct, R.color.FC66))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .d(false)
                .build()
    }
}
