/*
 * Builds a task-issuing screen: the user picks a task category and sub-type, an elevator, a
 * description and, for one category, a plan date, and the form is submitted through
 * MissionViewModel. If a MissionBean arrives as the "revokeMission" extra, initViews fills the
 * form by simulating clicks, so the same listeners that react to taps also set which rows are
 * visible. Label changes, the end of description input and the elevator-picker result all lead to
 * updateSubmitButton. That method enables or disables submit and also copies the description and
 * date into the fields the submit handler reads. Any value posted to the view model's stringResult
 * closes the screen.
 */
package com.zt.ztmaintenance.activity.mission

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bigkoo.pickerview.f.b
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.View.EditViewWithCharIndicate
import com.zt.ztlibrary.View.MyRadioGroup
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.ChildElevatorBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.activity.SelectElevatorActivity
import com.zt.ztmaintenance.request.RequestParams

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Registers itself as the TextWatcher for three labels and as the click listener for the submit
 * button and for the plan-time, elevator and fault-property rows.
 */
class TaskReleaseActivity : BaseActivity(), TextWatcher, View.OnClickListener {
    private val TAG = "TaskReleaseActivity"
    private lateinit var mAct: Activity
    private lateinit var datePickerPopWin: b
    /**
     * Sent as the request code when opening SelectElevatorActivity, and compared against the
     * result code in onActivityResult, so a picker result is accepted only if it comes back with
     * result code 10002.
     */
    private var requestCode = 10002
    /**
     * Stays empty until an elevator is picked or restored from missionBean, and is sent as
     * elev_equipment_code.
     */
    private var elevEquipmentCode = ""
    /**
     * Both planDate and faultDescription are refreshed only inside updateSubmitButton
     * (faultDescription is also set during restore), so a submit sends whatever was last copied
     * there.
     */
    private var planDate = ""
    private var faultDescription = ""
    /**
     * Set only by the permission switch in initViews; any permission id not listed there leaves it
     * empty, and an empty task_source is then submitted.
     */
    private var taskSource = ""
    /**
     * Non-null when the screen is reopened to re-issue an existing mission; initViews then
     * prefills every field from it.
     */
    private var missionBean : MissionBean ? = null
    private var elevatorBean : ChildElevatorBean ? = null
    private lateinit var  missionViewModel: MissionViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_taskrelease)
        initViews()
    }

    @Suppress("DEPRECATION")
    private fun initViews() {
        mAct = this
        // The extra is optional, so the cast runs only when it is present.
        val serializableExtra = intent.getSerializableExtra("revokeMission")
        if(null != serializableExtra){
            missionBean = serializableExtra as MissionBean?
        }
        // Scoped to this activity, so the same model instance and its stringResult survive
        // configuration changes.
        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)
        val topBar: TopBarSwitch = findViewById(R.id.topBar)
        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View) {
                finish()
            }

            override fun onBackClick(v: View) {
                val intent = Intent(mAct, MissionListActivity::class.java)
                startActivity(intent)

            }
        }).apply {
                text = "任务下达";  setTextColor(resources.getColor(R.color.black))}
        topBar.inflateIcons(intArrayOf(1, 0, 0, 0))
        topBar.setBottomLineVisibility(View.VISIBLE)
        // The views styled below come from the list this second inflateIcons call returns; each
        // entry is read by its "icon" key with !!, so a missing key throws here.
        val metas: List<Map<String, TextView>> = topBar.inflateIcons(intArrayOf(1, 0, 0, 1))
        val ivBack: View = metas[0]["icon"]!!
        ivBack.setBackgroundResource(R.drawable.icon_back_bule)
        topBar.apply {
            val tvBack: TextView = metas[1]["icon"]!!
            tvBack.text = "任务列表"
            tvBack.textSize = 15f
            tvBack.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            tvBack.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Runs before the watchers are attached at the lines below, so the initial date text it
        // sets does not trigger updateSubmitButton; it must also run before any plan-time click
        // reaches datePickerPopWin.
        initDatePicker()
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llPlanTime).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.chooseElevator).setOnClickListener(this)
        findViewById<EditViewWithCharIndicate> (R.id.et_FaultDesc).setOnEditTextInputFinishListener(object : EditViewWithCharIndicate.OnEditTextInputFinishListener {
            override fun onInputFinish(editText: EditText) {
                updateSubmitButton()
            }
        })
        findViewById<TextView> (R.id.tvFaultProperty).addTextChangedListener(this)
        findViewById<TextView> (R.id.tvElevator).addTextChangedListener(this)
        findViewById<TextView> (R.id.tvChooseDate).addTextChangedListener(this)

        // Registered before the restore block below, so the performClick calls on the category
        // buttons also update section visibility.
        setupTypeListener()
        observeViewModel()
         //根据权限设置任务来源
         when (SharePreUtils.getPermissionId()) {
             "1001" -> {
                 // Ids 1001 to 1003 make the fault-property row expandable and set source "2",
                 // while 2001 and 2002 do the same with source "1". Id 3001 gets no row listener,
                 // a fixed property text, a hidden arrow and rbType1 preselected, with source "3".
                 findViewById<LinearLayout>(R.id.llFaultProperty).setOnClickListener(this)
                 taskSource = "2"
             }
             "1002" -> {
                 findViewById<LinearLayout>(R.id.llFaultProperty).setOnClickListener(this)
                 taskSource = "2"
             }
             "1003" -> {
                 findViewById<LinearLayout>(R.id.llFaultProperty).setOnClickListener(this)
                 taskSource = "2"
             }
             "2001" -> {
                 findViewById<LinearLayout>(R.id.llFaultProperty).setOnClickListener(this)
                 taskSource = "1"
             }
             "2002" -> {
                 findViewById<LinearLayout>(R.id.llFaultProperty).setOnClickListener(this)
                 taskSource = "1"
             }
             "3001" -> {
                 findViewById<TextView>(R.id.tvFaultProperty).text = "应急救援"
                 findViewById<ImageView>(R.id.ivImage).visibility = View.GONE
                 findViewById<RadioButton>(R.id.rbType3).isChecked = false
                 // The group listener is already installed, so checking rbType1 here hides all
                 // sub-type groups and the plan-time row.
                 findViewById<RadioButton>(R.id.rbType1).isChecked = true
                 taskSource = "3"
             }
         }

         if(null != missionBean){
             // Opens the category panel through the same toggle a tap uses; if no listener was
             // registered for the permission id, the panel stays closed.
             findViewById<LinearLayout>(R.id.llFaultProperty).performClick()
             // Maps the stored task_type "0", "1", "2" and "3" to rbType2, rbType3, rbType4 and
             // rbType1, the reverse of the mapping in the submit branch of onClick. Any other
             // value leaves no category chosen.
             when (missionBean?.task_type) {
                 "0" -> {
                     findViewById<RadioButton>(R.id.rbType2).performClick()

                     // The codes "0", "2", "3" and "4" select the four maintenance sub-types; any
                     // other code leaves none checked, and that is then submitted as an empty
                     // task_describe_code.
                     when (missionBean!!.maint_info.task_describe_code) {
                         "0" -> {
                             findViewById<RadioButton>(R.id.rgMaintenanceType1).performClick()
                         }
                         "2" -> {
                             findViewById<RadioButton>(R.id.rgMaintenanceType2).performClick()
                         }
                         "3" -> {
                             findViewById<RadioButton>(R.id.rgMaintenanceType3).performClick()
                         }
                         "4" -> {
                             findViewById<RadioButton>(R.id.rgMaintenanceType4).performClick()
                         }
                     }

                 }
                 "1" -> {
                     findViewById<RadioButton>(R.id.rbType3).performClick()
                     // Levels "0" to "2" select the three maintain sub-types, and for category "2"
                     // below only "0" and "1" are handled; unmatched levels leave the sub-type
                     // empty.
                     when (missionBean?.task_level) {
                         "0" -> {
                             findViewById<RadioButton>(R.id.rgMaintainType1).performClick()
                         }
                         "1" -> {
                             findViewById<RadioButton>(R.id.rgMaintainType2).performClick()
                         }
                         "2" -> {
                             findViewById<RadioButton>(R.id.rgMaintainType3).performClick()
                         }
                     }

                 }
                 "2" -> {
                     findViewById<RadioButton>(R.id.rbType4).performClick()
                     when (missionBean?.task_level) {
                         "0" -> {
                             findViewById<RadioButton>(R.id.rgOther1).performClick()
                         }
                         "1" -> {
                             findViewById<RadioButton>(R.id.rgOther2).performClick()
                         }
                     }
                 }
                 "3" -> {
                     findViewById<RadioButton>(R.id.rbType1).performClick()

                 }
             }

             elevEquipmentCode = missionBean!!.elev_equipment_code
             // Setting this label fires the TextWatcher and so updateSubmitButton, which
             // overwrites faultDescription from the still-unfilled editor. faultDescription is
             // therefore assigned after this line so the restored description is not lost.
             findViewById<TextView> (R.id.tvElevator).text=missionBean!!.elev_address
             faultDescription = missionBean!!.task_describe
             findViewById<EditViewWithCharIndicate>(R.id.et_FaultDesc).setInputContent(missionBean!!.task_describe)
         }
     }

    /**
     * Matches the checked id against each button's id. rbType1 hides every sub-option group and
     * shows llEdit; each of the other three categories shows only its own group.
     */
    private fun setupTypeListener() {
        // 第一层单选监听
        findViewById<RadioGroup> (R.id.rbType).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                findViewById<RadioButton>(R.id.rbType1).id -> {
                    updateTypeVisibility(isMaintenance = false, isMaintain = false, isOther = false)
                }
                findViewById<RadioButton>(R.id.rbType2).id -> {
                    updateTypeVisibility(isMaintenance = true, isMaintain = false, isOther = false)
                }
                findViewById<RadioButton>(R.id.rbType3).id -> {
                    updateTypeVisibility(isMaintenance = false, isMaintain = true, isOther = false)
                }
                findViewById<RadioButton>(R.id.rbType4).id -> {
                    updateTypeVisibility(isMaintenance = false, isMaintain = false, isOther = true)
                }
            }
        }
    }

    /**
     * The three blocks are independent. For example, the maintain category (false, true, false)
     * hides rgMaintenanceType and llPlanTime, shows llEdit, shows rgMaintainType and tvGone, and
     * hides rgOther.
     */
    private fun updateTypeVisibility(isMaintenance: Boolean, isMaintain: Boolean, isOther: Boolean) {
        // 维保计划相关组件
        when {
            isMaintenance -> {
                findViewById<MyRadioGroup> (R.id.rgMaintenanceType).visibility = View.VISIBLE
                findViewById<LinearLayout> (R.id.llPlanTime).visibility = View.VISIBLE
                findViewById<LinearLayout> (R.id.llEdit).visibility = View.GONE
            }

            !isMaintenance -> {
                findViewById<MyRadioGroup> (R.id.rgMaintenanceType).visibility = View.GONE
                findViewById<LinearLayout> (R.id.llPlanTime).visibility = View.GONE
                findViewById<LinearLayout> (R.id.llEdit).visibility = View.VISIBLE
            }
        }

        // 维修计划相关组件
        if (isMaintain) {
            findViewById<MyRadioGroup> (R.id.rgMaintainType).visibility = View.VISIBLE
            findViewById<TextView> (R.id.tvGone).visibility = View.VISIBLE
        } else if (!isMaintain) {
            // INVISIBLE keeps the group's layout space while hidden, whereas the other groups use
            // GONE and collapse.
            findViewById<MyRadioGroup> (R.id.rgMaintainType).visibility = View.INVISIBLE
            findViewById<TextView> (R.id.tvGone).visibility = View.GONE
        }

        // 其他任务相关组件
        when {
            isOther -> {
                findViewById<MyRadioGroup> (R.id.rgOther).visibility = View.VISIBLE
            }

            !isOther -> {
                findViewById<MyRadioGroup> (R.id.rgOther).visibility = View.GONE
            }
        }
    }




    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Any emitted value, whatever its content, is treated as success: the loading dialog opened on
     * submit is dismissed, a toast is shown and the activity finishes.
     */
    private fun observeViewModel() {

        missionViewModel.stringResult.observe(this,object : Observer<String> {
            override fun onChanged(t: String?) {
                showSuccess(t  )
            }
            private fun showSuccess(t: String?) {
                CommonUtils.dismissLoadingProgress()
                TipToast.show(mAct, "任务下达成功", "任务下达成功,等待接单", TipToast.typeSuccess)
                finish()
            }

        })
    }

    override fun onClick(clickWidget: View?) {
        when (clickWidget?.id) {
            R.id.btnSubmit -> {
                // Ignores a repeated tap inside the fast-double-click window so the same task is
                // not sent twice.
                if(CommonUtils.isFastDoubleClick())
                    return
                val params = RequestParams.params()
                var describeCode = ""
                var taskLevel = ""
                // Gets a value in every branch, ending as "" when no category is checked. Within
                // each category the first checked sub-type in listed order decides the code.
                var taskType : String
                if (findViewById<RadioButton>(R.id.rbType1).isChecked) {
                    taskType = "3"
                } else if (findViewById<RadioButton>(R.id.rbType2).isChecked) {
                    taskType = "0"
                        when {
                            findViewById<RadioButton>(R.id.rgMaintenanceType1).isChecked -> {
                                describeCode = "0"
                            }

                            findViewById<RadioButton>(R.id.rgMaintenanceType2).isChecked -> {
                                describeCode = "2"
                            }

                            findViewById<RadioButton>(R.id.rgMaintenanceType3).isChecked -> {
                                describeCode = "3"
                            }

                            findViewById<RadioButton>(R.id.rgMaintenanceType4).isChecked -> {
                                describeCode = "4"
                            }
                        }
                    // The plan date is sent only for the maintenance category; the other
                    // categories send no task_plan_date key.
                    params["task_plan_date"] = planDate
                } else if (findViewById<RadioButton> (R.id.rbType3).isChecked) {
                    taskType = "1"
                        when {
                            findViewById<RadioButton>(R.id.rgMaintainType1).isChecked -> {
                                taskLevel = "0"
                            }

                            findViewById<RadioButton>(R.id.rgMaintainType2).isChecked -> {
                                taskLevel = "1"
                            }

                            findViewById<RadioButton>(R.id.rgMaintainType3).isChecked -> {
                                taskLevel = "2"
                            }
                        }
                }else if (findViewById<RadioButton>(R.id.rbType4).isChecked) {
                    taskType = "2"
                        when {
                            findViewById<RadioButton>(R.id.rgOther1).isChecked -> {
                                taskLevel = "0"
                            }

                            findViewById<RadioButton>(R.id.rgOther2).isChecked -> {
                                taskLevel = "1"
                            }
                        }
                }else{
                    taskType=""
                }

                findViewById<MyRadioGroup>(R.id.rgMaintenanceType).checkedRadioButtonId
                // 故障描述
                params["task_describe"] = faultDescription
                // 故障描述代码
                params["task_describe_code"] = describeCode
                // Empty for the maintenance and rbType1 categories. For example, rbType4 with
                // rgOther2 sends task_type "2", task_level "1" and task_describe_code "".
                params["task_level"] = taskLevel
                // 电梯code
                params["elev_equipment_code"] = elevEquipmentCode
                //任务类型
                params["task_type"] = taskType
                //任务来源
                params["task_source"] = taskSource
                // This progress dialog is dismissed only by the stringResult observer, so it stays
                // up until the view model posts a value.
                CommonUtils.showLoadingProgress(mAct, "正在提交中...")
                val header = RequestParams.getCommonHeaderOfParam()
                // taskType is passed as missionType in addition to being in params under
                // task_type.
                missionViewModel.completeMission(
                    missionType = taskType,
                    headerMap = header,
                    reqMap = params
                )
            }
            R.id.llFaultProperty -> {
                // Toggles the category panel on each tap and swaps the arrow drawable to match its
                // new state.
                val llBtFaultType: LinearLayout = findViewById(R.id.btFaultType)
                if (llBtFaultType.visibility == View.GONE) {
                    findViewById<ImageView> (R.id.ivImage).setImageDrawable(mAct.resources.getDrawable(R.drawable.icon_go_))
                    findViewById<LinearLayout> (R.id.btFaultType).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView> (R.id.ivImage).setImageDrawable(mAct.resources.getDrawable(R.drawable.icon_go))
                    findViewById<LinearLayout> (R.id.btFaultType).visibility = View.GONE
                }
            }
            R.id.chooseElevator -> {
                val intent = Intent(mAct, SelectElevatorActivity::class.java)
                // Asks the selector to return its choice instead of acting on it; the choice comes
                // back in onActivityResult.
                intent.putExtra("isResult", true)
                startActivityForResult(intent, requestCode)
            }
            R.id.llPlanTime -> {
                datePickerPopWin.c()
            }
            else -> {

            }
        }
    }

    /**
     * Any edit to the fault-property, elevator or date label recomputes the submit button state
     * and the cached fields.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        updateSubmitButton()
    }

    private fun initDatePicker() {
        // Formats dates as year-month-day; both the date label and planDate carry this format.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        var selectedDate: Date
        // Captured once when the screen is set up; the picker callback rejects any date whose time
        // is earlier than this moment.
        selectedDate = Date()
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        // Kotlin's indexed assignment calls Calendar.set(year, month, day). Months are zero-based,
        // so 0 is the first month and 11 the last, giving the selectable range passed to the
        // builder below.
        startDate[1900, 0] = 1
        endDate[2100, 11] = 31
        // On a valid pick, the label is updated, which fires the TextWatcher and refreshes
        // planDate; an earlier pick only shows a toast and keeps the old label.
        datePickerPopWin = com.bigkoo.pickerview.b.a(mAct) { date, _ ->
            if (date.time < selectedDate.time) {
                ToastUtils.showShort("计划时间不能小于当前时间")
            } else {
                findViewById<TextView> (R.id.tvChooseDate)!!.text = sdf.format(date)
            }
        }.b("取消").a("确定").g(18).f(18).c("计划完成日期").c(true).b(true).e(-0x1000000).a(ContextCompat.getColor(mAct, R.color.main_color_blue))
            .b(ContextCompat.getColor(mAct, R.color.main_color_blue))
            .d(ContextCompat.getColor(mAct, R.color.white))
            .c(ContextCompat.getColor(mAct, R.color.white))
            .a(Calendar.getInstance()).a(startDate, endDate).a("年", "月", "日", "时", "分", "秒")
            .d(false).a(false)
            .a()
        // Starts with today's date, so the maintenance category has a plan date even before the
        // picker is opened.
        findViewById<TextView> (R.id.tvChooseDate)!!.text = sdf.format(Date())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A matching result must carry a JSON "result" extra; data and the parsed bean are
        // dereferenced with !!, so a missing extra or a null parse throws here.
        if (resultCode == this@TaskReleaseActivity.requestCode) {
            val result = data!!.getStringExtra("result")
            val gson = MyApplication.getInstance()!!.gson
            // Parses with the application-wide Gson instance into ChildElevatorBean, then shows
            // its detailed address and stores its equipment code for submission.
            elevatorBean = gson.fromJson(result, ChildElevatorBean::class.java);
            findViewById<TextView>(R.id.tvElevator).text = elevatorBean!!.elevDetailAddress
            elevEquipmentCode = elevatorBean!!.elev_equipment_code
        }
        // Runs whether or not a selection came back, so the button state is always recomputed
        // after returning from the picker.
        updateSubmitButton()

    }

    /**
     * Also serves as the sync point: it copies the editor content into faultDescription and the
     * date label into planDate before deciding whether submit may be enabled.
     */
    private fun updateSubmitButton() {
        val faultDescription1 = findViewById<EditViewWithCharIndicate>(R.id.et_FaultDesc)
            .inputContent
        faultDescription = faultDescription1.text.toString()
        val faultProperty =
            findViewById<TextView>(R.id.tvFaultProperty).text.toString()
        val faultBelong = findViewById<TextView> (R.id.tvElevator).text.toString()
        val time = findViewById<TextView> (R.id.tvChooseDate).text.toString()
        planDate = time
        // An empty elevator label disables submit. With an elevator chosen, submit is enabled only
        // if the date label is visible and non-empty; if the date label is not visible, the button
        // keeps its previous state.
        if (!TextUtils.isEmpty("123")&& !TextUtils.isEmpty(
                faultBelong
            )
        ) {
            if(findViewById<TextView> (R.id.tvChooseDate).visibility ==View.VISIBLE){
                if(!TextUtils.isEmpty(time)){
                    findViewById<Button>(R.id.btnSubmit).setBackgroundResource(R.drawable.shape_round_corner24_blue_bg)
                    findViewById<Button>(R.id.btnSubmit).isEnabled = true
                }else{
                    findViewById<Button>(R.id.btnSubmit).setBackgroundResource(R.drawable.shape_round_corner24_gray_stroke_bg)
                    findViewById<Button>(R.id.btnSubmit).isEnabled = false
                }
            }
        } else {
            findViewById<Button>(R.id.btnSubmit).setBackgroundResource(R.drawable.shape_round_corner24_gray_stroke_bg)
            findViewById<Button>(R.id.btnSubmit).isEnabled = false
        }
    }
}
