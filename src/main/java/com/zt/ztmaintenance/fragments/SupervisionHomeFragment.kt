/*
 * Shows a supervision dashboard with four summary counters and a grid menu of shortcuts whose
 * badges carry overdue counts. onViewCreated gets a SupervisionViewModel and a
 * WorkPlatformFrgViewModel, attaches observers, builds the grid adapter over gridData, wires the
 * clicks and then starts the fetches. Each counter shows the length of a JSON array string
 * delivered by SupervisionViewModel. The unread-message result is written into
 * MenuConfig.accessor.countsOverdue and pushed to the grid. setUserVisibleHint repeats the same
 * fetches once the view models exist, and the service configuration result is saved to
 * SharePreUtils by a shared observer object.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.MyGridView
import com.zt.ztmaintenance.Beans.ServiceConfigBean
import com.zt.ztmaintenance.Beans.UnReadMsgTipNumBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.GridMenuAdapter
import com.zt.ztmaintenance.ViewModels.SupervisionViewModel
import com.zt.ztmaintenance.ViewModels.WorkPlatformFrgViewModel
import com.zt.ztmaintenance.activity.AlarmInformationActivity
import com.zt.ztmaintenance.activity.SelectElevatorActivity
import com.zt.ztmaintenance.activity.WebviewArchivesActivity
import com.zt.ztmaintenance.activity.inspection.SpeedLimiterInspectionActivity
import com.zt.ztmaintenance.activity.mission.MaintMissionActivity
import com.zt.ztmaintenance.activity.mission.RepairMissionActivity
import com.zt.ztmaintenance.activity.mission.RescueMissionActivity
import com.zt.ztmaintenance.activity.mission.TaskReleaseActivity
import com.zt.ztmaintenance.config.MenuConfig
import org.json.JSONArray

class SupervisionHomeFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mAct: Activity
    private lateinit var viewModel: SupervisionViewModel
    private lateinit var model: WorkPlatformFrgViewModel
    private val TAG = SupervisionHomeFragment::class.java.simpleName
    private lateinit var adapter: GridMenuAdapter
    /**
     * Keys text, icon and note each hold an array indexed by grid position; the click handler
     * reads text by position, so the three arrays must stay the same length and order.
     */
    private val gridData = ArrayMap<String, Any>()
    /**
     * Every list fetch sends page "0" with size "10000", and each counter shows how many entries
     * that single page returned.
     */
    private val pageIndex = "0"
    private val pageSize = "10000"

    companion object {

        fun newInstance(): SupervisionHomeFragment {
            return SupervisionHomeFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_supervision_home, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // The activity serves as the Context for the adapter and every Intent; the non-null
        // assertion throws if the fragment has no activity.
        mAct = getActivity()!!

        // Both view models are scoped to this fragment, so they are kept as long as the fragment
        // is.
        viewModel = ViewModelProviders.of(this).get(SupervisionViewModel::class.java)

        model = ViewModelProviders.of(this).get(WorkPlatformFrgViewModel::class.java)

        // Observers are attached before the fetch calls at the end of this method, so the first
        // results already have a listener.
        observeViewModels()

        //初始化适配器
        gridData["text"] = MenuConfig.accessor.titlesOverdue
        gridData["icon"] = MenuConfig.accessor.iconsOverdue
        gridData["note"] = MenuConfig.accessor.countsOverdue
        // The adapter holds the gridData map itself, so reassigning an entry and calling
        // notifyDataSetChanged is enough to redraw the badges.
        adapter = GridMenuAdapter(mAct, gridData)
        val myGridView = requireView().findViewById<MyGridView>(R.id.gvPic)
        myGridView.adapter = adapter
        myGridView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The tapped position picks the title, and the title string alone decides which
                // activity opens.
                val menuTitle: String = (gridData["text"] as Array<String>)[position]
                lateinit var intent: Intent
                when (menuTitle) {
                    "年检管理" ->
                        intent = Intent(mAct, SpeedLimiterInspectionActivity::class.java)
                    "报警/告警" ->
                        intent = Intent(mAct, AlarmInformationActivity::class.java)
                    "任务下达" ->
                        intent = Intent(mAct, TaskReleaseActivity::class.java)

                    "维修超期" ->
                        intent = Intent(mAct, RepairMissionActivity::class.java)
                    "维保超期" ->
                        intent = Intent(mAct, MaintMissionActivity::class.java)
                    "救援超期" ->
                        intent = Intent(mAct, RescueMissionActivity::class.java)
                }
                startActivity(intent)
            }
        }


        // All four summary rows share this fragment's onClick, which tells them apart by view id.
        requireView().findViewById<LinearLayout>(R.id.llElevatorCount).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llPropertyCompany).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llMaintCompany).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.llElevatorFirm).setOnClickListener(this)

        // These calls run once when the view is created; setUserVisibleHint makes the same calls
        // each time the page becomes visible.
        viewModel.fetchServiceConfig()
        viewModel.fetchInfo(pageIndex, pageSize)
        viewModel.fetchUseCompanies(pageIndex, pageSize)
        viewModel.fetchMaintCompanies(pageIndex, pageSize)
        viewModel.fetchManufacturers(pageIndex, pageSize)
        loadUnReadTips()
    }

    private fun observeViewModels() {
        // A result such as a three-object array sets the elevator count to 3. For "[]" or "{}" the
        // text is left unchanged, and a "{}" string never reaches the JSONArray constructor.
        viewModel.infoResult.observe(this, Observer<String> {
            Logger.d("tester111="+it)
            if (it != "[]" && it != "{}"){
                val jsonArray = JSONArray(it)
                requireView().findViewById<TextView>(R.id.elevatorCount).setText(jsonArray.length().toString())
            }
        })
        // Uses the same rule as the elevator count, with the result shown on the property-company
        // row.
        viewModel.useCompanies.observe(this, Observer<String> {
            Logger.d("tester222="+it)
            if (it != "[]" && it != "{}"){
                val jsonArray = JSONArray(it)
                requireView().findViewById<TextView>(R.id.propertyCompanyNum).setText(jsonArray.length().toString())
            }
        })
        // Uses the same length rule, with the result shown on the maintenance-company row.
        viewModel.maintCompanies.observe(this, Observer<String> {
            Logger.d("tester333="+it)
            if (it != "[]" && it != "{}"){
                val jsonArray = JSONArray(it)
                requireView().findViewById<TextView>(R.id.maintCompanyNum).setText(jsonArray.length().toString())
            }
        })
        // Uses the same length rule, with the result shown on the elevator-manufacturer row.
        viewModel.manufacturers.observe(this, Observer<String> {
            Logger.d("tester444="+it)
            if (it != "[]" && it != "{}"){
                val jsonArray = JSONArray(it)
                requireView().findViewById<TextView>(R.id.elevatorFirmNum).setText(jsonArray.length().toString())
            }
        })

        // The service configuration only updates stored settings and never touches the view.
        viewModel.serviceConfig.observe(this, ServiceConfigObserver)

        model.unReadMsg.observe(this, Observer<UnReadMsgTipNumBean> {
            // The three counts from the bean are converted with toInt and then placed into
            // countsOverdue.
            val finishedRescueOverdue = it.rescue_overtime_num.toInt()
            val finishedRepairOverdue = it.repair_overdue_num.toInt()
            val finishedMaintOverdue = it.maint_onverdue_num.toInt() // 维保
            // Slots 0, 1 and 2 of countsOverdue hold the rescue, repair and maintenance overdue
            // counts. They are written before note is reassigned and the adapter notified, so the
            // redrawn grid shows the new numbers.
            MenuConfig.accessor.countsOverdue[0 ] = finishedRescueOverdue
            MenuConfig.accessor.countsOverdue[1 ] = finishedRepairOverdue
            MenuConfig.accessor.countsOverdue[2 ] = finishedMaintOverdue

            gridData["note"] = MenuConfig.accessor.countsOverdue
            adapter.notifyDataSetChanged()
        })

    }

    /**
     * This can be called before onViewCreated; the isInitialized check skips the fetches then,
     * because onViewCreated issues its own.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && ::viewModel.isInitialized) {
            viewModel.fetchServiceConfig()
            viewModel.fetchInfo(pageIndex, pageSize)
            viewModel.fetchUseCompanies(pageIndex, pageSize)
            viewModel.fetchMaintCompanies(pageIndex, pageSize)
            viewModel.fetchManufacturers(pageIndex, pageSize)
            loadUnReadTips()
        }
    }

    /**
     * The property, maintenance and manufacturer rows open the same WebviewArchivesActivity and
     * differ only in the "type" extra: "0", "1" or "2".
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.llElevatorCount -> {
                startActivity(Intent(mAct, SelectElevatorActivity::class.java))
            }
            R.id.llPropertyCompany -> {
                val intent = Intent(mAct, WebviewArchivesActivity::class.java)
                intent.putExtra("type", "0")
                startActivity(intent)
            }
            R.id.llMaintCompany -> {
                val intent = Intent(mAct, WebviewArchivesActivity::class.java)
                intent.putExtra("type", "1")
                startActivity(intent)
            }
            R.id.llElevatorFirm -> {
                val intent = Intent(mAct, WebviewArchivesActivity::class.java)
                intent.putExtra("type", "2")
                startActivity(intent)
            }
        }
    }


    /**
     * The result arrives through model.unReadMsg, which updates the overdue badges.
     */
    private fun loadUnReadTips(){
        model.loadUnReadMessages()
    }

    /**
     * As a singleton object it holds no reference to the fragment, and every fragment instance
     * registers the same observer.
     */
    private object ServiceConfigObserver: Observer<ServiceConfigBean> {
        override fun onChanged(it: ServiceConfigBean?) {
            // A null configuration value makes the non-null assertion throw.
            saveOverTimeConfig(it!!)
        }

        /**
         * Stores repair_overtime as the rescue time, repair_overdue as the repair time and
         * maint_error as the maintenance time.
         */
        private fun saveOverTimeConfig(serviceConfig: ServiceConfigBean) {
            SharePreUtils.setRescueOverTime(serviceConfig.repair_overtime)
            SharePreUtils.setRepairOverTime(serviceConfig.repair_overdue)
            SharePreUtils.setMaintOverTime(serviceConfig.maint_error)
        }
    }

    /**
     * Only calls the superclass, so observers registered with the fragment as owner stay
     * registered after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
