/*
 * Shows a paged, pull-to-refresh list of revoke approval records for one handle type, filled from
 * the view model's live list. Refresh, resume and date filtering each request the first page at
 * offset 0 and replace the list. Load-more requests from the current list size and appends. The
 * loadMore flag tells the observer which of the two to do. Filter dates are kept so that later
 * pages use the same range, and tapping a row opens the refund screen with that record.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztmaintenance.Beans.RevokeApproveListBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.RevokeApproveListAdapter
import com.zt.ztmaintenance.ViewModels.RevokeApprovalViewModel
import com.zt.ztmaintenance.activity.RefundOrderActivity
import kotlinx.android.synthetic.main.fragment_revoke_approve.*
import java.io.Serializable
import java.text.SimpleDateFormat

class RevokeOrderApproveFragment : BaseFragment() {

    private lateinit var mAct: Activity
    /**
     * Defaults to "0" and is replaced in onViewCreated when arguments exist.
     */
    private var handleType = "0"
    private val revokeApproveList = arrayListOf<RevokeApproveListBean>()
    /**
     * Must be set before every fetch, because the observer reads it when the result arrives to
     * choose between clearing the list and appending to it.
     */
    private var loadMore = false
    /**
     * An empty string means no date filter; refresh and resume reset both bounds to empty.
     */
    private var filterStart = ""
    private var filterEnd = ""
    private lateinit var adapter: RevokeApproveListAdapter
    private lateinit var viewModel: RevokeApprovalViewModel
    private val pageSize = 20

    companion object {
        /**
         * Stores the handle type under the same key that onViewCreated reads back.
         */
        fun newInstance(handleType: String): Fragment {
            val args = Bundle()
            args.putString("handleType", handleType)
            return RevokeOrderApproveFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?
    ): android.view.View? {
        return inflater.inflate(R.layout.fragment_revoke_approve, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (arguments != null) {
            handleType = arguments?.getString("handleType").toString()
        }
        setupViews()
    }

    private fun setupViews() {
        // Throws if the fragment is detached; setupViews runs only from onViewCreated.
        mAct = getActivity()!!
        viewModel =
            ViewModelProviders.of(this).get(RevokeApprovalViewModel::class.java)
        swipeRefreshView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadMore = false
                filterStart = ""
                filterEnd = ""
                viewModel.fetchList(handleType, "", "", 0, pageSize)
            }

        })

        swipeRefreshView.setOnLoadMoreListener(object : SwipeRefreshView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadMore = true
                // The offset is the number of rows already loaded, so after two full pages it is
                // 40, and the saved filter bounds keep the range unchanged.
                viewModel.fetchList(handleType, filterStart, filterEnd, revokeApproveList.size, pageSize)
            }
        })
        adapter = RevokeApproveListAdapter(mAct, revokeApproveList)
        listView.adapter = adapter
        listView.emptyView = emptyView
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val i = Intent(mAct, RefundOrderActivity::class.java)
                // The bean is cast to Serializable so that it picks the putExtra overload the
                // refund screen can read back.
                i.putExtra("revokeApproveListBean", revokeApproveList[position] as Serializable)
                startActivity(i)
            }

        }
        viewModel.approveList.observe(viewLifecycleOwner, object : Observer<List<RevokeApproveListBean>> {
            override fun onChanged(list: List<RevokeApproveListBean>?) {
                // Stops the spinner for both refresh and load-more results.
                swipeRefreshView.isRefreshing = false
                // For a replace, a 20-row list plus a new 20-row page gives 20 rows; for load-more
                // it gives 40.
                if (!loadMore) {
                    revokeApproveList.clear()
                }
                revokeApproveList.addAll(list!!)

                adapter.notifyDataSetChanged()
            }
        })
        viewModel.fetchList(handleType, "", "", 0, pageSize)
    }



    override fun onResume() {
        super.onResume()
        // onResume can run before viewModel is assigned, and touching an unassigned lateinit
        // property would throw.
        if (::viewModel.isInitialized) {
            loadMore = false
            filterStart = ""
            filterEnd = ""
            viewModel.fetchList(handleType, "", "", 0, pageSize)
        }
    }

    fun filterByDate(startDate: String, endDate: String) {
        loadMore = false
        // Parsing and re-formatting yields a zero-padded yyyy-MM-dd string; text that cannot be
        // parsed throws ParseException.
        val newStartDate: String = SimpleDateFormat("yyyy-MM-dd").format(
            SimpleDateFormat("yyyy-MM-dd").parse(
                startDate
            )
        )
        val newEndDate: String = SimpleDateFormat("yyyy-MM-dd").format(
            SimpleDateFormat("yyyy-MM-dd").parse(
                endDate
            )
        )
        filterStart = newStartDate
        filterEnd = newEndDate
        // The fetch restarts at offset 0 with loadMore false, so the filtered page replaces the
        // list.
        viewModel.fetchList(handleType, newStartDate, newEndDate, 0, pageSize)
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }



}
