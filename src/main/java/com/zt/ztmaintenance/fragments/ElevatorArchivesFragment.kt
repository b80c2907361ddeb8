/*
 * Shows a grid of four archive tiles, each opening an archive screen, and marks tiles by running a
 * fixed chain of four mission queries through MissionViewModel. loadDefaultData starts the chain;
 * the missionList observer records whether each result was non-empty, sends the next query and
 * advances currentStage until the fourth result ends the cycle. Every result rebuilds the note
 * flags shared with the grid adapter through adapterData and refreshes the grid. cycleRunning
 * keeps a new cycle from starting while one is still stepping through its stages.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.GridView
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.lifecycle.ViewModelProviders

import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztlibrary.network.DeviceUtils
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.ApprovalManageGridAdapter
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.activity.SelectElevatorActivity
import com.zt.ztmaintenance.activity.WebviewArchivesActivity
import com.zt.ztmaintenance.request.RequestParams

class ElevatorArchivesFragment : BaseFragment() {

    private lateinit var missionViewModel: MissionViewModel
    private lateinit var mAct: Activity
    /**
     * Index of the query whose result the observer expects next, from 0 to 3; it returns to 0
     * after the fourth result.
     */
    private var currentStage: Int = 0
    /**
     * Set when a cycle starts and cleared only after its fourth result, so a second cycle cannot
     * overlap the first and scramble currentStage.
     */
    private var cycleRunning = false
    private val iconIds = intArrayOf(
        R.mipmap.elevator_files,
        R.mipmap.icon_property_archives,
        R.mipmap.icon_maintenance_archives,
        R.mipmap.icon_manufacturer_archives
    )

    /**
     * One flag per tile, in the same order as titles and iconIds; flag i is true when stage i
     * returned at least one mission.
     */
    private var noteFlags = booleanArrayOf(false, false, false, false)
    private val titles = arrayOf(
        "电梯档案",
        "物业公司档案",
        "维保公司档案",
        "电梯厂商档案"
    )
    /**
     * The adapter is built from this map, so the "text", "icon" and "note" entries must keep equal
     * lengths and a matching order.
     */
    private val adapterData = ArrayMap<String, Any>()


    private lateinit var adapter: ApprovalManageGridAdapter

    private var hasFirstStageData = false
    private var hasSecondStageData = false
    private var hasThirdStageData = false
    private var hasFourthStageData = false


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_approve_manage2, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAct = activity!!
        val textView: TextView = requireView().findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(TopBarListener())
        textView.setText("电梯档案")
        this.missionViewModel = ViewModelProviders.of(this).get(MissionViewModel::class.java)
        textView.setTextColor(this.getResources().getColor(R.color.black))
        requireView().findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(
            intArrayOf(
                0,
                0,
                0,
                0
            )
        )
        requireView().findViewById<TopBarSwitch>(R.id.topBar).setBottomLineVisibility(
            View.VISIBLE
        )

        adapterData["text"] = titles
        adapterData["icon"] = iconIds
        adapterData["note"] = noteFlags
        adapter = ApprovalManageGridAdapter(mAct, adapterData)

        val gridView = requireView().findViewById<GridView>(R.id.gridView)
        gridView.adapter = adapter

        // Dispatch is by title text, not by position. Position 2 reads titles[2], which matches
        // the third branch and opens WebviewArchivesActivity with type "1".
        requireView().findViewById<GridView>(R.id.gridView).onItemClickListener =
            AdapterView.OnItemClickListener { adapterView, view, position, l ->
                when (titles[position]) {
                    "电梯档案" -> {
                        val intent =
                            Intent(mAct, SelectElevatorActivity::class.java)
                        startActivity(intent)
                    }
                    "物业公司档案" -> {
                        val intent = Intent(mAct, WebviewArchivesActivity::class.java)
                        intent.putExtra("type", "0")
                        startActivity(intent)
                    }
                    "维保公司档案" -> {
                        val intent = Intent(mAct, WebviewArchivesActivity::class.java)
                        intent.putExtra("type", "1")
                        startActivity(intent)
                    }
                    "电梯厂商档案" -> {
                        val intent = Intent(mAct, WebviewArchivesActivity::class.java)
                        intent.putExtra("type", "2")
                        startActivity(intent)
                    }
                }
            }
        // The observer must be in place for the chain to advance, because each stage's query is
        // sent from inside it.
        observeMissions()

        loadDefaultData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // missionViewModel is lateinit and set only in onViewCreated, which this hint can come
        // before, so the isInitialized check prevents an uninitialized-property exception.
        if (isVisibleToUser && ::missionViewModel.isInitialized && !cycleRunning)
            loadDefaultData()
    }

    private fun loadDefaultData() {
        cycleRunning = true
        loadMissions("3,5,8", "1")
    }

    /**
     * Sends one query that always asks for task_status "3,5,8" with the given field list and sort,
     * and varies only handleStatus from stage to stage.
     */
    private fun loadMissions(status: String, handleStatus: String) {
        val fields = DeviceUtils.toHexString(
            0,
            listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 18)
        )

        val params = RequestParams.params()
        params["sort"] = "-task_time"
        params["task_status"] = status
        params["fileds"] = fields

        val filterParams = RequestParams.getCommonHeaderOfParam()
        missionViewModel.loadMissions(handleStatus, filterParams, params)
    }

    // Each result triggers the query for the next stage; after the last one the cycle restarts
    private fun observeMissions() {
        // Stages use handleStatus in the order "1", "3", "0", "2". For example, if stage 0 returns
        // two missions, the first flag becomes true, currentStage becomes 1 and the "3" query is
        // sent.
        missionViewModel.missionList.observe(this, androidx.lifecycle.Observer {
            if (currentStage == 0) {
                hasFirstStageData = it.size > 0
                loadMissions("3,5,8", "3")
                currentStage++
            } else if (currentStage == 1) {
                hasSecondStageData = it.size > 0
                loadMissions("3,5,8", "0")
                currentStage++
            } else if (currentStage == 2) {
                hasThirdStageData = it.size > 0
                loadMissions("3,5,8", "2")
                currentStage++
            } else if (currentStage == 3) {
                hasFourthStageData = it.size > 0
                // There is no further query here, so the chain stops until loadDefaultData is
                // called again.
                currentStage = 0
                cycleRunning = false
            }
            // A new array replaces the old one, so the map entry has to be set again; otherwise
            // the adapter would still hold the previous array.
            noteFlags = booleanArrayOf(
                hasFirstStageData,
                hasSecondStageData,
                hasThirdStageData,
                hasFourthStageData
            )
            adapterData["note"] = noteFlags
            adapter.notifyDataSetChanged()
        })
    }

    /**
     * Back and left taps have empty handlers, so they do nothing on this screen.
     */
    class TopBarListener : TopBarClickAdapter() {
        override fun onBackClick(view: View) {
        }

        override fun onLeftClick(view: View) {
        }
    }

    companion object {
        fun createInstance(): ElevatorArchivesFragment = ElevatorArchivesFragment()
    }


}
