/*
 * Shows a paged list of device-unbinding requests for one handleType, with an optional date range.
 * The view model is asked for pages from four places: initViews, swipe-refresh, load-more and
 * onResume, plus filterByDate when a date range is applied. The untyingDevices observer appends to
 * the shared items list when loadingMore is true and replaces it otherwise. filterStart and
 * filterEnd hold the current date filter so that load-more can repeat it, while refresh and
 * onResume clear it.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztmaintenance.Beans.DeviceUntyingListBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.DeviceUntyingApproveListAdapter
import com.zt.ztmaintenance.ViewModels.DeviceUntyingViewModel
import com.zt.ztmaintenance.activity.DeviceUntyingApproveActivity
import java.io.Serializable
import java.text.SimpleDateFormat

/**
 * desc   : 设备解绑申请列表fragment
 */
class DeviceUntyingApproveFragment : BaseFragment() {
    /**
     * Sent with every list request; it stays "0" when no arguments were supplied.
     */
    private var handleType: String = "0"
    private var loadingMore: Boolean = false
    /**
     * An empty string means no date filter. Only filterByDate sets a non-empty range.
     */
    private var filterStart = ""
    private var filterEnd = ""
    private val pageSize = 20

    private lateinit var activity: Activity
    private lateinit var viewModel: DeviceUntyingViewModel
    private val items: ArrayList<DeviceUntyingListBean> = arrayListOf()
    private lateinit var adapter: DeviceUntyingApproveListAdapter

    companion object Factory {
        fun newInstance(handleType: String): Fragment {
            val bundle = Bundle()
            bundle.putString("handleType", handleType)
            val fragment = DeviceUntyingApproveFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_leave_approve, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            handleType = arguments?.getString("handleType").toString()
        }

        initViews()
    }

    private fun initViews() {
        activity = getActivity()!!
        viewModel = ViewModelProviders.of(this).get(DeviceUntyingViewModel::class.java)

        view!!.findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener {
            loadingMore = false
            filterStart = ""
            filterEnd = ""
            viewModel.loadUntyingList(handleType = handleType, startDate = "", endDate = "", page = 0, pageSize = pageSize)
        }

        view!!.findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMoreListener {
            loadingMore = true
            // The page argument is the count of items already held, not a page index, so with 20
            // rows the request passes 20.
            viewModel.loadUntyingList(handleType = handleType, startDate = filterStart, endDate = filterEnd, page = items.size, pageSize = pageSize)
        }

        adapter = DeviceUntyingApproveListAdapter(activity, items)
        view!!.findViewById<ListView>(R.id.listView).adapter = adapter
        view!!.findViewById<ListView>(R.id.listView).emptyView = view!!.findViewById(R.id.emptyView)
        // The click position indexes items directly, and the bean is passed to the approval screen
        // as a Serializable extra.
        view!!.findViewById<ListView>(R.id.listView).setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(activity, DeviceUntyingApproveActivity::class.java)
            intent.putExtra("untyingApproveListBean", items[position] as Serializable)
            startActivity(intent)
        }

        // The flag that decides whether to clear or append is the one set by whichever request ran
        // last.
        viewModel.untyingDevices.observe(viewLifecycleOwner, Observer<List<DeviceUntyingListBean>> {
            view!!.findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setRefreshing(false)
            if (!loadingMore) {
                items.clear()
            }
            items.addAll(it!!)
            adapter.notifyDataSetChanged()
        })
        // The first page is requested only after the adapter and observer are in place, so its
        // result is not missed.
        viewModel.loadUntyingList(handleType = handleType, startDate = "", endDate = "", page = 0, pageSize = pageSize)
    }

    override fun onResume() {
        super.onResume()
        // viewModel is lateinit and is assigned in initViews. Without this check, a resume before
        // the view was set up would throw UninitializedPropertyAccessException.
        if (!this::viewModel.isInitialized) {
            return
        }
        loadingMore = false
        filterStart = ""
        filterEnd = ""
        viewModel.loadUntyingList(handleType = handleType, startDate = "", endDate = "", page = 0, pageSize = pageSize)
    }

    /**
     * Resets loadingMore so the filtered result replaces the list. Load-more keeps the filter;
     * refresh and onResume send empty dates and drop it.
     */
    fun filterByDate(startDate: String, endDate: String) {
        loadingMore = false
        // Parsing and re-formatting with the same pattern re-pads fields to two digits. A string
        // that cannot be parsed makes parse throw ParseException, which is not caught here.
        val oldFormat = SimpleDateFormat("yyyy-MM-dd")
        val newStartDate = oldFormat.format(oldFormat.parse(startDate))
        val newEndDate = oldFormat.format(oldFormat.parse(endDate))
        filterStart = newStartDate
        filterEnd = newEndDate
        viewModel.loadUntyingList(handleType = handleType, page = 0, pageSize = pageSize,
            startDate = newStartDate, endDate = newEndDate)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
