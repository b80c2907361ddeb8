/*
 * Shows a pull-to-refresh, pageable list of leave approval records for one handleType, fetched
 * through LeaveApproveViewModel. A first-page load (initial setup, pull-to-refresh, resume or a
 * date filter) clears loadingMore, so the observer replaces the list. A load-more sets loadingMore
 * and asks for the page at offset leaveList.size, so the observer appends. The single leaveList
 * instance backs both the adapter and item clicks, which open LeaveApproveActivity with the tapped
 * bean. The filter dates are kept in fields, so later refreshes and pages reuse the same range.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztmaintenance.Beans.LeaveApproveListBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.LeaveApproveListAdapter
import com.zt.ztmaintenance.ViewModels.LeaveApproveViewModel
import com.zt.ztmaintenance.activity.LeaveApproveActivity
import kotlinx.android.synthetic.main.fragment_leave_approve.*
import java.text.SimpleDateFormat

class LeaveApproveFragment : BaseFragment() {

    private lateinit var hostActivity: Activity

    companion object {
        /**
         * Puts handleType into the arguments Bundle under the key "handleType", which
         * onViewCreated reads back.
         */
        fun newInstance(
            handleType: String
        ): Fragment {
            val arguments = Bundle()
            arguments.putString("handleType", handleType)
            val fragment = LeaveApproveFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    private lateinit var viewModel: LeaveApproveViewModel

    /**
     * Stays "0" only when the fragment has no arguments Bundle.
     */
    private var handleType: String = "0"

    private val pageSize: Int = 20

    private lateinit var leaveAdapter: LeaveApproveListAdapter

    /**
     * Must be set before each loadLeaves call, because the observer checks it when the next result
     * arrives to choose between replacing and appending.
     */
    private var loadingMore: Boolean = false

    /**
     * This same instance is handed to the adapter, so it is changed in place and never reassigned.
     * The adapter shows the changes after notifyDataSetChanged.
     */
    private val leaveList: ArrayList<LeaveApproveListBean> = arrayListOf()

    /**
     * Both filter fields start empty and are passed as they are to every load until filterByDate
     * sets them.
     */
    private var filterStartDate: String = ""

    private var filterEndDate: String = ""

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
        hostActivity = activity!!
        viewModel = ViewModelProviders.of(this).get(LeaveApproveViewModel::class.java)
        swipeRefreshView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadingMore = false
                viewModel.loadLeaves(handleType,filterStartDate,filterEndDate,0, pageSize);
            }
        })
        swipeRefreshView.setOnLoadMoreListener(object : SwipeRefreshView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadingMore = true
                // The offset is the current item count. For example, after two full pages (40
                // items) the next request starts at 40 with size 20.
                viewModel.loadLeaves(handleType,filterStartDate,filterEndDate,leaveList.size, pageSize)
            }
        })
        leaveAdapter = LeaveApproveListAdapter(hostActivity, listRevoke = leaveList)
        listView.adapter = leaveAdapter
        listView.emptyView = emptyView
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent(hostActivity, LeaveApproveActivity::class.java)
                intent.putExtra("leaveApproveListBean", leaveList[position])
                startActivity(intent)
            }
        }

        // The observer is tied to viewLifecycleOwner, so it is removed when the view is destroyed.
        viewModel.leaveList.observe(viewLifecycleOwner, object : Observer<List<LeaveApproveListBean>> {
            override fun onChanged(t: List<LeaveApproveListBean>?) {
                swipeRefreshView.isRefreshing = false
                // After a refresh that returns 20 items, the list is exactly those 20. A load-more
                // then appends its items after them.
                if (loadingMore == false)
                    leaveList.clear()
                leaveList.addAll(t!!)
                leaveAdapter.notifyDataSetChanged()
            }
        })
        viewModel.loadLeaves(handleType,filterStartDate,filterEndDate,0, pageSize);
    }

    override fun onResume() {
        super.onResume()
        // The guard skips the reload if initViews has not run. Otherwise the first page is
        // reloaded with the current filter on every resume, including after returning from
        // LeaveApproveActivity.
        if (::viewModel.isInitialized) {
            loadingMore = false
            viewModel.loadLeaves(handleType,filterStartDate,filterEndDate,0, pageSize);
        }
    }

    fun filterByDate(startDate: String,endDate: String) {
        loadingMore = false
        // Parsing and then formatting rewrites each input in the yyyy-MM-dd pattern, for example
        // padding a one-digit month to two digits. Input that cannot be parsed throws
        // ParseException before the filter fields change.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")

        val newStartDate = dateFormat.format(dateFormat.parse(startDate));
        val newEndDate = dateFormat.format(dateFormat.parse(endDate));
        filterStartDate = newStartDate
        filterEndDate = newEndDate
        viewModel.loadLeaves(handleType,newStartDate,newEndDate,0, pageSize)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
