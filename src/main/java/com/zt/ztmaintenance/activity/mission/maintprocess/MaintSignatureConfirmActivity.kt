/*
 * Shows a maintenance task for final confirmation and submits it with the current user's stored
 * signature. Setup reads the mission, and an optional fault description, from the intent,
 * registers the LiveData observers and then asks the view model to load the task. The mission
 * observer fills up to three photo grids and loads the template, whose result builds one fragment
 * per location type inside a ViewPager. Pressing submit checks for a stored signature and a
 * non-empty summary, then re-fetches the task with reason "submit". The resultMap observer derives
 * the status, adds the signature and sends the task; the stringResult observer shows success and
 * finishes with RESULT_OK.
 */
package com.zt.ztmaintenance.activity.mission.maintprocess

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.CustomViewPager
import com.zt.ztlibrary.View.EditViewWithCharIndicate
import com.zt.ztlibrary.View.MyGridView
import com.zt.ztlibrary.View.SimpleViewpagerIndicator
import com.zt.ztlibrary.View.TipToast
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.Utils.ProjectDialogUtil
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.ImageGridAdapter
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.ViewModels.StartMaintActViewModel
import com.zt.ztmaintenance.activity.BaseActivity
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.activity_maint_signatureconfirm.*
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date

class MaintSignatureConfirmActivity : BaseActivity(), View.OnClickListener {
    /**
     * The activity itself, assigned at the start of initViews and used as the context for views,
     * adapters and toasts.
     */
    private lateinit var mAct: Activity
    private lateinit var missionBean: MissionBean
    private lateinit var missionViewModel: MissionViewModel
    private lateinit var startMaintModel: StartMaintActViewModel
    private lateinit var vpAdapter: VpAdapter
    /**
     * Written into the current user's handler entry when the task is submitted.
     */
    private var userSignatureUrl: String? = null
    private lateinit var maintAdapter: ImageGridAdapter
    private lateinit var maintAdapter2: ImageGridAdapter
    private lateinit var maintAdapter3: ImageGridAdapter
    private lateinit var maintAdapter4: ImageGridAdapter
    /**
     * Read from the intent; the fault description is sent only when this is true and faultBean was
     * set.
     */
    private var isStartMaint = false
    /**
     * Assigned only when the intent carries "faultBean", so every read elsewhere is guarded by
     * isInitialized.
     */
    private lateinit var faultBean: MissionBean.FaultDescribeBean
    /**
     * Index of the first page that has the most items, e.g. item counts [3, 5, 5] give 1; the
     * pager opens on this page.
     */
    private var currentPageIndex = 0
    private val pageTitles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    /**
     * Taken from the loaded mission, then replaced by "3" or "8" during submit.
     */
    private var taskStatus: String = ""
    /**
     * Filled in onClick from the summary field and copied into maint_item just before the task is
     * sent.
     */
    private var maintSummary: String = ""
    /**
     * Holds one item count per page, in the same order as pageTitles and fragments.
     */
    private val itemCounts = ArrayList<Int>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maint_signatureconfirm)
        initViews()
    }

    private fun initViews() {
        mAct = this
        val title = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onBackClick(v: View?) {
            }

            override fun onLeftClick(v: View?) {
                finish()
            }
        })
        title.text = "维保工单确认"
        title.setTextColor(ContextCompat.getColor(mAct, R.color.FC33))
        topBar.setBackgroundColor(ContextCompat.getColor(mAct, R.color.white))
        val map = topBar.inflateIcons(intArrayOf(1, 0, 0, 0))
        // Entry 0 of the returned map holds the first icon's view, which is styled here as the
        // back arrow.
        val tvLeft = map[0]["icon"]!! as TextView
        tvLeft.setBackgroundResource(R.drawable.icon_back_bule)

        missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)
        startMaintModel = ViewModelProviders.of(this).get(StartMaintActViewModel::class.java)
        // The cast throws if the "missionBean" extra is missing or has a different type.
        missionBean = intent.getSerializableExtra("missionBean") as MissionBean
        isStartMaint = intent.getBooleanExtra("isStartMaint", false)
        if (intent.getSerializableExtra("faultBean") != null) {
            faultBean = intent.getSerializableExtra("faultBean") as MissionBean.FaultDescribeBean
            findViewById<LinearLayout>(R.id.llFault).visibility=View.VISIBLE
            // Empty pieces are dropped, so "a,b," gives [a, b] and an empty URL string gives no
            // images.
            val faultImgList = faultBean.getDescribe_photo_url().split(",").filter { it.isNotEmpty() }.toMutableList()
            maintAdapter4 =
                ImageGridAdapter(mAct, faultImgList, false, object : ImageGridAdapter.OnImageDeleteListener {
                    override fun onDeleteClick(position: Int) {
                    }
                })
            findViewById<MyGridView>(R.id.imgGrid4).adapter = maintAdapter4
            findViewById<TextView>(R.id.tvFaultProperty).text=faultBean.getDescribe_detail()
        }else{
            findViewById<LinearLayout>(R.id.llFault).visibility=View.GONE
        }
        observeData()
        // The result is not returned here; it arrives through the mission observer registered just
        // above.
        missionViewModel.loadTask(missionBean.task_type, missionBean.task_id, 0, (1..17).toList())
        findViewById<Button>(R.id.btn_submit).setOnClickListener(this)
        // Read here, and read again from the preferences in onClick.
        userSignatureUrl = SharePreUtils.getUserSignatureUrl()
    }

    private fun observeData() {
        missionViewModel.mission.observe(this, Observer {
            // The loaded mission replaces the one from the intent, and the submit branch later
            // edits and sends this instance.
            missionBean = it
            taskStatus = missionBean.task_status
            Logger.d("-----------" + missionBean.toString())
            startMaintModel.load(missionBean.template_code)
            val list = missionBean.maint_item.maint_item_photo
            for (i in 0 until list.size) {
                // Unlike the fault photos, empty pieces are kept here, so an empty URL string
                // yields one empty entry.
                val imgList = list[i].getTemplate_info_url().split(",").toMutableList()
                // Only the first three photo groups have a grid; any further groups are read but
                // not shown.
                if (i == 0) {
                    maintAdapter =
                        ImageGridAdapter(mAct, imgList, false, object : ImageGridAdapter.OnImageDeleteListener {
                            override fun onDeleteClick(position: Int) {
                            }
                        })
                    findViewById<MyGridView>(R.id.imgGrid).adapter = maintAdapter
                }

                if (i == 1) {
                    maintAdapter2 =
                        ImageGridAdapter(mAct, imgList, false, object : ImageGridAdapter.OnImageDeleteListener {
                            override fun onDeleteClick(position: Int) {
                            }
                        })
                    findViewById<MyGridView>(R.id.imgGrid2).adapter = maintAdapter2
                }
                if (i == 2) {
                    maintAdapter3 =
                        ImageGridAdapter(mAct, imgList, false, object : ImageGridAdapter.OnImageDeleteListener {
                            override fun onDeleteClick(position: Int) {
                            }
                        })
                    findViewById<MyGridView>(R.id.imgGrid3).adapter = maintAdapter3
                }

            }
        })
        // Receives the outcome of rejectMissionTask keyed by reason, and only the "submit" reason
        // is handled.
        missionViewModel.resultMap.observe(this, Observer {
            val reason = it["reason"]
            val mission = it["result"] as MissionBean
            when (reason) {
                "submit" -> {
                    // Counts handlers that already have a signature in the freshly fetched
                    // mission. For example, two handlers with one signed give 1, so the status
                    // becomes "3"; with none signed it becomes "8".
                    var finishCount = 0
                    val handles = mission.maint_handler_info
                    for (i in handles) {
                        if (!TextUtils.isEmpty(i.staff_sign_url)) {
                            finishCount += 1
                        }
                    }
                    taskStatus = if (finishCount >= 1) {
                        "3"
                    } else {
                        "8"
                    }
                    val dateString =
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                            Date()
                        ) //format（）代表按照后面的遮罩进行格式化
                    // The signature goes into missionBean, not into the fetched mission, and only
                    // on the first handler whose phone matches the stored user phone. If no
                    // handler matches, nothing is signed.
                    for (i in missionBean.maint_handler_info) {
                        if (i.maint_staff_phone == SharePreUtils.getUserPhone()) {
                            i.staff_sign_url = userSignatureUrl
                            break
                        }
                    }
                    val params = RequestParams.params()
                    val headers = RequestParams.getCommonHeaderOfParam()

                    params["maint_handler_info"] = missionBean.maint_handler_info
                    params["task_status"] = taskStatus
                    params["heandle_time"] = dateString
                    missionBean.maint_item.maint_summary=maintSummary
                    params["maint_item"] = missionBean.maint_item

                    params["heandle_time"] = dateString
                    // The isInitialized check avoids reading the lateinit faultBean when no fault
                    // extra was passed.
                    if(isStartMaint&&this::faultBean.isInitialized){
                        params["fault_describe"]=faultBean
                    }
                    // The server's reply arrives through the stringResult observer, which closes
                    // the screen.
                    missionViewModel.receiveMission(missionBean.task_type, missionBean.task_id, headers, params)
                }
            }
        })
        startMaintModel.templateList.observe(this, Observer {
            // CommonUtils.maintItemList is shared state; it is cleared and refilled with the
            // details of every location type each time templates arrive.
            CommonUtils.maintItemList.clear()
            pageTitles.clear()
            fragments.clear()
            itemCounts.clear()
            for (i in it) {
                CommonUtils.maintItemList.addAll(i.local_type_detail)
            }
            for (i in it) {
                pageTitles.add(i.location_type_name)
                val detailsList = i.local_type_detail
                // Each location type becomes one page whose fragment gets that type's details and
                // the current mission in "detail" mode.
                val fragment = MaintTemplateFragment.newInstance(detailsList, missionBean, "detail")
                fragments.add(fragment)
                itemCounts.add(detailsList.size)
            }
            // Collections.max throws NoSuchElementException when the template list is empty.
            val maxCount = Collections.max(itemCounts)

            for (i in itemCounts.indices) {
                if (itemCounts[i] == maxCount) {
                    currentPageIndex = i
                    break
                }
            }
            setupViewPager()
        })

        missionViewModel.stringResult.observe(this, Observer {
            TipToast.ApproveNoticeStyle.show(
                mAct,
                "工单提交成功",
                "",
                TipToast.ApproveNoticeStyle.typeSuccess
            )
            setResult(Activity.RESULT_OK)
            mAct.finish()
        })
    }

    private fun setupViewPager() {
        // The old indicator and pager views are cleared first because the template observer can
        // rebuild the pages more than once.
        findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator).removeAllViews()
        findViewById<CustomViewPager>(R.id.viewpager).removeAllViews()
        vpAdapter = VpAdapter(supportFragmentManager, fragments)
        findViewById<CustomViewPager>(R.id.viewpager).adapter = vpAdapter
        // Setting the limit to the page count keeps every template fragment alive while swiping.
        findViewById<CustomViewPager>(R.id.viewpager).offscreenPageLimit = fragments.size
        findViewById<CustomViewPager>(R.id.viewpager).currentItem = currentPageIndex
        findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator).setSelectedTextColor(
            ContextCompat.getColor(
                mAct,
                R.color.main_color_blue
            )
        )
            .setSelectedTextSize(16)
            .setTextColor(R.color.FC99)
            .setTextSize(16)
            .setIndicatorColor(R.color.main_color_blue)
            .setAnimated(true)
        findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator).setViewPager(
            findViewById<CustomViewPager>(
                R.id.viewpager
            )
        )
        findViewById<SimpleViewpagerIndicator>(R.id.simpleIndicator).setOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
            }
        })

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_submit -> {
                // The signature is read again at click time, so one saved after the sign dialog is
                // picked up.
                userSignatureUrl = SharePreUtils.getUserSignatureUrl()
                if (TextUtils.isEmpty(userSignatureUrl)) {
                    // Without a signature the sign dialog opens and nothing is submitted.
                    ProjectDialogUtil.showSignDialog(mAct)
                    return
                }
               maintSummary= findViewById<EditViewWithCharIndicate>(R.id.etMaintSummary).inputContent.text.toString()
                // An empty summary stops the submit with a toast.
                if(TextUtils.isEmpty(maintSummary)){
                    ToastUtils.showShort("请填写维保总结")
                    return
                }
                // Reloads the task under the "submit" reason so the resultMap observer works on
                // current handler data before sending.
                missionViewModel.rejectMissionTask(
                    "submit", missionBean.task_type,
                    missionBean.task_id, 0, (1..17).toList()
                )
            }
        }
    }

    /**
     * The page count comes from the outer pageTitles while the pages come from the list passed in;
     * both are filled in the same loop, so they stay the same length.
     */
    inner class VpAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
        FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return pageTitles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {

            return pageTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]

        }

    }
}
