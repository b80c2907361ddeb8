/*
 * Shows a paged, pull-to-refresh list of fault reports filtered by the "type" argument, and opens
 * a details screen when a row is tapped. Every load goes through the view model: onResume and the
 * refresh gesture ask for the first page, and load-more asks for the next page starting at the
 * current list size. The faultList observer reads the loadingMore flag, which is set just before
 * each request, to decide whether to replace or extend the shared faultBeans list. So the flag and
 * that list must stay in step. Errors reported by the view model are only logged.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.orhanobut.logger.Logger
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.FaultBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.FaultReportListAdapter
import com.zt.ztmaintenance.ViewModels.FaultReportViewModel
import com.zt.ztmaintenance.request.RequestParams
import com.zt.ztmaintenance.activity.fault.FaultDetailsActivity

import kotlinx.android.synthetic.main.fragment_policy_management.*

class FaultReportFragment : com.zt.ztmaintenance.fragments.BaseFragment() {

    private lateinit var mAct: Activity
    private val tag = "FaultReportFragment"
    private lateinit var faultReportViewModel: FaultReportViewModel
    private lateinit var adapter: FaultReportListAdapter
    // Rows asked for per request; load-more starts at the number of rows already held, so after
    // two full pages it requests offset 40, limit 20.
    private val pageSize = 20
    // Same list instance handed to the adapter and indexed by the click handler; it is changed in
    // place and the adapter notified, so it must never be reassigned.
    private val faultBeans = ArrayList<FaultBean>()
    // Set right before each request and read when its result arrives: true appends the result,
    // false replaces the list.
    private var loadingMore = false
    private var type = ""

    companion object {
        /**
         * type:0未处理  1已处理
         */
        fun newInstance(type: String): FaultReportFragment {
            val bundle = Bundle()
            bundle.putString("type", type)
            val fragment = FaultReportFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_policy_management, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        mAct = activity!!
        // A missing argument becomes the text "null", which matches neither branch in loadPage, so
        // only paging parameters are sent.
        type = arguments?.getString("type").toString()
        faultReportViewModel = ViewModelProviders.of(this).get(FaultReportViewModel::class.java)
        observeViewModel()

        swipeRefreshView.setOnRefreshListener {
            //刷新
            loadingMore = false
            loadPage(0, pageSize)
        }

        swipeRefreshView.setOnLoadMoreListener {
            //加载更多
            loadingMore = true
            loadPage(faultBeans.size, pageSize)
        }

        adapter = FaultReportListAdapter(mAct, faultBeans)
        listView.adapter = adapter
        listView.emptyView = emptyView

        listView.setOnItemClickListener { parent, view, position, id ->
            val intent = Intent(mAct, FaultDetailsActivity::class.java)
            // The row position indexes faultBeans directly, which holds because the adapter was
            // built on this same list.
            intent.putExtra("bean", faultBeans[position])
            intent.putExtra("type", type)
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        loadingMore = false
        // Runs on every resume, including the return from the details screen, so the first page is
        // reloaded and replaces the list rather than appending.
        loadPage(0, pageSize)
    }

    private fun loadPage(offset: Int, limit: Int) {
        val params = RequestParams.getPageParams(offset, limit)
        // Type "0" sorts by report time and filters status 0; type "1" sorts by handle time and
        // filters statuses 1 and 2; any other type adds neither key.
        if (type == "0") {
            //未处理
            params["sort"] = "-report_time"
            params["hendle_status"] = "0"
        } else if (type == "1") {
            //已处理
            params["sort"] = "-report_handle_time"
            params["hendle_status"] = "1,2"
        }
        val header = RequestParams.getCommonHeaderOfParam()
        faultReportViewModel.loadFaults(header, params)
    }

    private fun observeViewModel() {
        faultReportViewModel.faultList.observe(viewLifecycleOwner, object : Observer<List<FaultBean>> {
            override fun onChanged(list: List<FaultBean>?) {
                // Stops the spinner for any result, whether it came from refresh, load-more or
                // onResume.
                swipeRefreshView.isRefreshing = false
                if (!loadingMore) {
                    faultBeans.clear()
                }
                faultBeans.addAll(list!!)
                adapter.notifyDataSetChanged()
            }

        })

        faultReportViewModel.errorInfo.observe(this, object : Observer<ErrorInfoBean> {
            override fun onChanged(bean: ErrorInfoBean?) {
                Logger.t(tag).d("errorInfo:${bean?.interfaceName} | ${bean?.errorCode} | ${bean?.errorBody}")
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
