/*
 * Shows a swipe-refresh list of missions whose mission type comes from the fragment arguments and
 * defaults to "0". During view setup it gets a MissionViewModel scoped to this fragment and
 * subscribes to its mission list. The refresh and load-more listeners set the shared loadingMore
 * flag. Each list the view model emits is passed to the nested observer's handleMissions.
 */
package com.zt.ztmaintenance.fragments.mission

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.ViewModels.MissionViewModel
import com.zt.ztmaintenance.fragments.BaseFragment
import kotlinx.android.synthetic.main.fragment_rescue_mission.*

class OtherMissionFragment : BaseFragment() {
    private val tag = OtherMissionFragment::class.java.simpleName
    private lateinit var missionViewModel: MissionViewModel
    private lateinit var hostActivity: Activity
    private var loadingMore = false
    private var missionType = "0"
    companion object {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rescue_mission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView(){
        // activity!! throws if the fragment is detached; initView is only reached from
        // onViewCreated, while it is attached.
        hostActivity = activity!!
        // The elvis operator keeps the default "0" when there are no arguments or no missionType
        // key.
        missionType = arguments?.getString("missionType") ?: missionType
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives
        // configuration changes but is not shared with the host activity.
        missionViewModel = ViewModelProviders.of(this)[MissionViewModel::class.java]
        observeData()
        swipeRefreshView.setOnRefreshListener {
            loadingMore = false

        }

        swipeRefreshView.setOnLoadMoreListener(object : SwipeRefreshView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadingMore = true
            }
        })
        // The list view swaps in emptyView whenever its adapter is absent or has no items.
        listView.emptyView = emptyView
    }

    private fun observeData(){
        // Tied to this fragment's view lifecycle, so updates arrive only while it is at least started.
        missionViewModel.missionList.observe(viewLifecycleOwner, MissionListObserver())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Declared as a nested class rather than an inner one, so it holds no reference to the
    // fragment and cannot reach its views or fields.
    class MissionListObserver : Observer<List<MissionBean>>{
        override fun onChanged(t: List<MissionBean>?) {
            handleMissions(t)
        }

        fun handleMissions(list: List<MissionBean>?){
        }

    }
}
