/*
 * Shows a paged list of complaints whose sort order and handling-status filter depend on the
 * "type" argument given to the factory. Swipe-refresh, load-more and onResume all go through
 * loadComplaints, which builds the paging parameters and passes them to the view model. The
 * complaints observer then either replaces or appends to the shared list, based on the loadingMore
 * flag set just before each request. Errors only stop the spinner and are logged, so the list is
 * left as it was.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztmaintenance.Beans.ComplaintInfoBean
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.ComplaintListAdapter
import com.zt.ztmaintenance.ViewModels.AlarmInfomationViewModel
import com.zt.ztmaintenance.activity.ComplaintManagementDetailActivity
import com.zt.ztmaintenance.request.RequestParams
import java.io.Serializable

/**
 * desc   : 投诉列表fragment
 */
class ComplaintFragment : BaseFragment() {

    private lateinit var activity: Activity
    private val tag = "AlarmInformationFragment"
    /**
     * Set just before each request and read by the complaints observer: false makes the next
     * result replace the list, true makes it append.
     */
    private var loadingMore: Boolean = false
    /**
     * Only "0" and "1" add sort and status parameters in loadComplaints; any other value sends the
     * paging parameters alone.
     */
    private var type = "0"
    private val pageSize = 20
    /**
     * The same list instance is given to the adapter and changed in place before each
     * notifyDataSetChanged, so it is never reassigned.
     */
    private val complaints: ArrayList<ComplaintInfoBean> = arrayListOf()
    private lateinit var viewModel: AlarmInfomationViewModel
    private lateinit var adapter: ComplaintListAdapter

    companion object Factory {
        /**
         * The value is stored under the "type" key that initViews reads back.
         */
        fun newInstance(alarmType: String): ComplaintFragment {
            val bundle = Bundle()
            bundle.putString("type", alarmType)
            val fragment = ComplaintFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_policy_management, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        activity = getActivity()!!
        type = arguments?.getString("type").toString()

        viewModel = ViewModelProviders.of(this).get(AlarmInfomationViewModel::class.java)

        view!!.findViewById<SwipeRefreshView>(R.id.swipeRefreshView)
                .setOnRefreshListener {
                    loadingMore = false
                    loadComplaints(offset = 0, limit = pageSize)
                }

        view!!.findViewById<SwipeRefreshView>(R.id.swipeRefreshView)
                .setOnLoadMoreListener {
                    loadingMore = true
                    // The offset is the number of rows already held, so with 40 loaded the request
                    // asks for offset 40, limit 20.
                    loadComplaints(offset = complaints.size, limit = pageSize)
                }

        adapter = ComplaintListAdapter(activity, complaints, type)
        view!!.findViewById<ListView>(R.id.listView).adapter = adapter
        view!!.findViewById<ListView>(R.id.listView).emptyView = view!!.findViewById(R.id.emptyView)
        view!!.findViewById<ListView>(R.id.listView).dividerHeight = 10
        view!!.findViewById<ListView>(R.id.listView)
                .setOnItemClickListener { _, _, position, _ ->
                    val intent = Intent(activity, ComplaintManagementDetailActivity::class.java)
                    // The click position indexes complaints directly, so the list and the adapter
                    // rows must stay in step.
                    intent.putExtra("bean", complaints[position] as Serializable)
                    intent.putExtra("type", type)
                    startActivity(intent)
                }

        observeData()
    }

    private fun loadComplaints(offset: Int, limit: Int) {
        val params = RequestParams.getPageParams(offset, limit)
        // Type "0" sorts by complaint start time, newest first, with status 0. Type "1" sorts by
        // handle time, newest first, and asks for statuses 1 and 2.
        if (type == "0") {
            params["sort"] = "-complain_start_time"
            params["handle_status"] = "0"
        } else if (type == "1") {
            params["sort"] = "-complain_handle_time"
            params["handle_status"] = "1,2"
        }

        val headers = RequestParams.getCommonHeaderOfParam()
        viewModel.loadComplaints(headers, params)
    }

    private fun observeData() {
        // The observer is tied to the view lifecycle, so it stops delivering results once the view
        // is destroyed.
        viewModel.getComplaints().observe(viewLifecycleOwner, Observer<List<ComplaintInfoBean>> {
            view!!.findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setRefreshing(false)
            if (!loadingMore) {
                complaints.clear()
            }
            complaints.addAll(it!!)
            adapter.notifyDataSetChanged()
        })

        // Failed loads stop the spinner and log the error, and the current rows stay on screen.
        viewModel.getError().observe(viewLifecycleOwner, Observer<ErrorInfoBean>() {
            view?.findViewById<SwipeRefreshView>(R.id.swipeRefreshView)?.setRefreshing(false)
            Logger.t(tag).d("errorInfo:${it?.interfaceName} | ${it?.errorCode} | ${it?.errorBody}")
        })
    }

    /**
     * No load happens in onViewCreated, so this first-page reload is also the initial load, and it
     * replaces the list each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        loadingMore = false
        loadComplaints(0, pageSize)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
