/*
 * Shows an elevator's data card as a list of captions and values. On creation it reads an
 * ElevatorInfoBean from the launching intent, sets up the top bar and hides search and
 * pull-to-refresh, then fills eleven value rows from that bean and binds them to the list at once.
 * It then observes the ProjectsViewModel register-info LiveData and asks the view model to load
 * that info by equipment code. Each emitted ElevatorRegisterInfoBean overwrites rows 5 and 9 and
 * binds a fresh adapter. The shared rowValues list must be fully built before any emission is
 * handled.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztlibrary.View.SearchBar
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.ElevatorInfoBean
import com.zt.ztmaintenance.Beans.ElevatorRegisterInfoBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.ElevatorDataListAdapter
import com.zt.ztmaintenance.ViewModels.ProjectsViewModel

class ElevatorDataActivity : BaseActivity() {
    private lateinit var mAct: Activity
    private val tag = "ElevatorDataActivity"
    private lateinit var projectsViewModel: ProjectsViewModel
    private lateinit var adapter: ElevatorDataListAdapter
    private lateinit var elevatorInfoBean: ElevatorInfoBean
    /**
     * One value per entry of labels, in the same order; buildInfoRows adds all eleven, and indexes
     * 5 and 9 hold "-" until register info arrives.
     */
    private val rowValues: ArrayList<String> = arrayListOf()
    /**
     * Captions paired by index with rowValues; index 5 is the registration certificate number and
     * index 9 the next inspection date.
     */
    private val labels: Array<String> = arrayOf(
        "设备种类:",
        "使用单位:",
        "单位内编号:",
        "登记机关:",
        "检验机构:",
        "登记证编号:",
        "维保单位:",
        "设备品种:",
        "设备代码:",
        "下次检验日期:",
        "应急救援电话:"
    )
    /**
     * Handed to the adapter with key "title" holding labels and key "text" holding an array copy
     * of rowValues.
     */
    private val dataMap: ArrayMap<String, Any> = ArrayMap()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selcet_project)


        registerLoginOutReceiver()
    }

    private fun registerLoginOutReceiver() {
        mAct = this
        // The extra is required: casting a missing (null) extra to this non-null type throws.
        elevatorInfoBean = intent.getSerializableExtra("elevatorInfoBean") as ElevatorInfoBean
        findViewById<TopBarSwitch>(R.id.topBar)
            .inflateTextCenter(object : TopBarClickAdapter() {
                override fun onLeftClick(v: View?) {
                    finish()
                }

                override fun onBackClick(v: View?) {
                }
            }).apply {
                setText("电梯资料卡")
                setTextColor(ContextCompat.getColor(mAct, R.color.FC33))
            }
        (findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(1, 0, 0, 0))[0] as Map<String, Any>)["icon"]!!.apply {
            (this as TextView).setBackgroundResource(R.drawable.icon_back_bule)
        }
        (findViewById<SearchBar>(R.id.searchBar)).visibility = View.GONE
        (findViewById<SwipeRefreshView>(R.id.swipeRefreshView)).setRefreshing(false)
        (findViewById<SwipeRefreshView>(R.id.swipeRefreshView)).isEnabled = false

        // Must run before the observer is attached, because bindRegisterInfo writes rowValues[5]
        // and [9] by index and would throw on a shorter list.
        buildInfoRows()

        projectsViewModel =
            ViewModelProviders.of(this as FragmentActivity).get(ProjectsViewModel::class.java)

        // The observer is attached before the load call, so the result of that load reaches
        // bindRegisterInfo.
        showForceLogoutDialog()
        val code = elevatorInfoBean.elev_equipment_code
        projectsViewModel.loadElevatorRegisterInfo(code)
    }

    private fun showForceLogoutDialog() {
        projectsViewModel.getElevatorRegisterInfoLiveData()
            .observe(this as LifecycleOwner, object :
                Observer<Any> {
                override fun onChanged(t: Any?) {
                    bindRegisterInfo(t as ElevatorRegisterInfoBean);
                }

                private fun bindRegisterInfo(t: ElevatorRegisterInfoBean) {
                    // A null or empty code shows "-", so a later emission without a code replaces
                    // a value shown earlier.
                    if (TextUtils.isEmpty(t.elev_register_code)) {
                        rowValues[5] = "-"
                    } else {
                        rowValues[5] = t.elev_register_code!!
                    }
                    if (TextUtils.isEmpty(t.update_time)) {
                        rowValues[9] = "-"
                    } else {
                        rowValues[9] = t.update_time!!
                    }
                    //初始化adapter
                    dataMap["title"] = labels
                    // toTypedArray copies the list, so the old adapter never sees these changes; a
                    // new adapter is built and set on the ListView to show them.
                    dataMap["text"] = rowValues.toTypedArray()
                    adapter = ElevatorDataListAdapter(mAct, dataMap).apply {
                        (findViewById<ListView>(R.id.listView)).adapter = this
                    }
                }
            })
    }

    private fun buildInfoRows() {
        if (!TextUtils.isEmpty(elevatorInfoBean.elev_equipment_breed))
            rowValues.add(elevatorInfoBean.elev_equipment_breed!!)
        else
            rowValues.add("-")

        if (!TextUtils.isEmpty(elevatorInfoBean.use_comp_name))
            rowValues.add(elevatorInfoBean.use_comp_name!!)
        else
            rowValues.add("-")

        if (!TextUtils.isEmpty(elevatorInfoBean.elev_unit_code))
            rowValues.add(elevatorInfoBean.elev_unit_code!!)
        else
            rowValues.add("-")

        if (!TextUtils.isEmpty(elevatorInfoBean.elev_certifying_authority))
            rowValues.add(elevatorInfoBean.elev_certifying_authority!!)
        else
            rowValues.add("-")

        if (!TextUtils.isEmpty(elevatorInfoBean.inspection_unit_name))
            rowValues.add(elevatorInfoBean.inspection_unit_name!!)
        else
            rowValues.add("-")

        // Placeholder at index 5 for the registration certificate number, filled by
        // bindRegisterInfo.
        rowValues.add("-")

        if (!TextUtils.isEmpty(elevatorInfoBean.maint_company_name))
            rowValues.add(elevatorInfoBean.maint_company_name!!)
        else
            rowValues.add("-")

        if (!TextUtils.isEmpty(elevatorInfoBean.elev_equipment_breed))
            rowValues.add(elevatorInfoBean.elev_equipment_breed!!)
        else
            rowValues.add("-")

        if (!TextUtils.isEmpty(elevatorInfoBean.elev_equipment_code))
            rowValues.add(elevatorInfoBean.elev_equipment_code!!)
        else
            rowValues.add("-")

        // Placeholder at index 9, later set from update_time.
        rowValues.add("-")

        if (!TextUtils.isEmpty(elevatorInfoBean.maint_maintenance_phone))
            rowValues.add(elevatorInfoBean.maint_maintenance_phone!!)
        else
            rowValues.add("-")

        //初始化adapter
        dataMap["title"] = labels
        dataMap["text"] = rowValues.toTypedArray()
        // This first binding shows the bean's values, with "-" in rows 5 and 9 until the view
        // model emits.
        adapter = ElevatorDataListAdapter(mAct, dataMap).apply {
            (findViewById<ListView>(R.id.listView)).adapter = this
        }

        (findViewById<ListView>(R.id.listView)).setEmptyView(findViewById(R.id.emptyView))
    }
}
