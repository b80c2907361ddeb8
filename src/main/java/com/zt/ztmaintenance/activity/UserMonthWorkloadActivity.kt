/*
 * Shows one staff member's workload list for a selected year, fetched page by page through
 * WorkLoadStatisticsViewModel. onCreate reads the member bean from the launching Intent, fills the
 * header, wires pull-to-refresh, load-more and row clicks, builds datePickerPopWin, registers the
 * observer, then requests the first page. Every request goes through loadStaffWorkload; its answer
 * arrives in the staffWorkload observer, which uses the loadMore flag set just before the request
 * to replace or append dataList. Changing the year resets loadMore and offset 0, so the list
 * starts over.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bigkoo.pickerview.b.a
import com.bigkoo.pickerview.d.e
import com.bigkoo.pickerview.f.b
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.Image.ImageLoader
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.PersonWorkloadListBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.View.adapters.PersonYearWorkLoadListAdapter
import com.zt.ztmaintenance.ViewModels.WorkLoadStatisticsViewModel
import kotlinx.android.synthetic.main.activity_user_month_workload.*

import java.io.Serializable
import java.util.Calendar

/**
 * Describe: 成员月工作量统计
 */
class UserMonthWorkloadActivity : BaseActivity() {
    private val TAG = UserMonthWorkloadActivity::class.java.simpleName
    private lateinit var mAct: Activity
    private lateinit var viewModel: WorkLoadStatisticsViewModel
    private lateinit var infoBean: PersonWorkloadListBean
    /**
     * The adapter wraps this same list, so the observer's in-place edits plus notifyDataSetChanged
     * update the rows.
     */
    private val dataList = ArrayList<PersonWorkloadListBean>()
    private lateinit var adapter: PersonYearWorkLoadListAdapter
    /**
     * Set before each request: false makes the next response replace dataList, true appends to it.
     */
    private var loadMore = false
    private val pageSize = 20
    /**
     * Year as a string for loadStaffWorkload; starts as the current year and changes only in the
     * datePickerPopWin callback.
     */
    private var year = ""
    /**
     * Assigned in showForceLogoutDialog, which onCreate calls before any top-bar click can use it.
     */
    private lateinit var datePickerPopWin: b
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_month_workload)
        mAct = this
        viewModel = ViewModelProviders.of(this).get(WorkLoadStatisticsViewModel::class.java)
        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View) {
                finish()
            }

            override fun onBackClick(view: View) {
                datePickerPopWin.a(Calendar.getInstance())
                datePickerPopWin.c()
            }

        }).text = "技工月任务"
        val images = topBar.inflateIcons(intArrayOf(1, 0, 0, 1))
        (images[1]["icon"] as TextView?)?.setBackgroundResource(R.drawable.icon_date)
        // Later lines read infoBean unconditionally, so the launching Intent must carry the
        // "infoBean" extra.
        if (intent.getSerializableExtra("infoBean") != null) {
            infoBean = intent.getSerializableExtra("infoBean") as PersonWorkloadListBean
        }
        ImageLoader.with(this).asBitmap().circleCrop()
                .load(infoBean.maint_staff_photo_url)
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
                .into(userHeader)
        userHeader.setOnClickListener {
            val arrayList = ArrayList<String>()
            arrayList.add(infoBean.maint_staff_photo_url)
            CommonUtils.showImageBrowser(mAct, arrayList, 0, userHeader)
        }
        username.text = infoBean.maint_staff_name
        teamName.text = infoBean.team_name

        showForceLogoutDialog()
        registerLoginOutReceiver()
        year = Calendar.getInstance().get(Calendar.YEAR).toString()

        // A refresh drops the loaded pages and asks again from offset 0 for the current year.
        swipeRefreshView.setOnRefreshListener {
            loadMore = false
            viewModel.loadStaffWorkload(infoBean.maint_staff_id, year, 0, pageSize)
        }
        swipeRefreshView.setOnLoadMoreListener {
            loadMore = true
            // The offset equals the rows already held, e.g. 40 loaded rows give offset 40 with
            // pageSize 20.
            viewModel.loadStaffWorkload(infoBean.maint_staff_id, year, dataList.size, pageSize)
        }

        adapter = PersonYearWorkLoadListAdapter(mAct, dataList)
        listView.adapter = adapter
        listView.emptyView = emptyView
        listView.setOnItemClickListener { parent, view, position, id ->
            val intent = Intent(mAct, UserMonthWorkloadDetailActivity::class.java)
            // The clicked row's bean goes to the detail screen under the same "infoBean" key this
            // screen reads.
            intent.putExtra("infoBean", dataList[position] as Serializable)
            startActivity(intent)
        }

        viewModel.loadStaffWorkload(infoBean.maint_staff_id, year, 0, pageSize)
    }

    /**
     * Observes staffWorkload; each emission ends the refresh spinner, then fills dataList per
     * loadMore.
     */
    private fun registerLoginOutReceiver() {
        viewModel.staffWorkload.observe(this, Observer { list ->
            swipeRefreshView.isRefreshing = false
            if (!loadMore) {
                dataList.clear()
            }
            dataList.addAll(list!!)
            adapter.notifyDataSetChanged()
        })
    }
    
    //选择日期
    private fun showForceLogoutDialog(){
        val selectedDate = Calendar.getInstance()//系统当前时间
        // Calendar months are zero-based, so the bounds below are 1 January 1990 and 31 December
        // 2100.
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        startDate.set(1990, 0, 1)
        endDate.set(2100, 11, 31)
        datePickerPopWin = a(mAct, e { date, v ->
            val chooseDate = Calendar.getInstance()
            // Only the year is kept, e.g. any date in 2023 sets year to "2023".
            chooseDate.time = date
            year = chooseDate.get(Calendar.YEAR).toString()
            // Resetting loadMore makes the observer clear the previous year's rows before the new
            // first page, fetched from offset 0.
            loadMore = false
            Logger.t(TAG).d("选择日期为：" + chooseDate.get(Calendar.YEAR))
            viewModel.loadStaffWorkload(infoBean.maint_staff_id, year, 0, pageSize)
        }).a(booleanArrayOf(true, false, false, false, false, false))// 只显示年
            .b("取消")//取消按钮文字
            .a("确定")//确认按钮文字
            .g(16)
            .f(18)
            .c("选择日期")//标题文字
            .c(true)
            .b(false)
            .e(ContextCompat.getColor(mAct, R.color.FC33))
            .a(ContextCompat.getColor(mAct, R.color.main_color_blue))
            .b(ContextCompat.getColor(mAct, R.color.FC66))
            .a(selectedDate)//时间
            .a(startDate, endDate)//起始终止年月日设定
            .d(false)
            .a()
    }
}
