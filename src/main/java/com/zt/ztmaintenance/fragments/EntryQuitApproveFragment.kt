/*
 * Shows a paged list of entry and quit applications for one handleType and opens an approval
 * screen for a tapped item. Pull-to-refresh, onResume and the first load all fetch from offset 0
 * and replace the list. Load-more fetches from the current item count with the stored date filters
 * and appends. isLoadingMore tells the single observer whether to clear items or keep them.
 * filterByDate sets the filters that later load-more calls reuse.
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
import androidx.lifecycle.ViewModelProviders

import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztmaintenance.Beans.ApplyCompanyInfoBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.EntryQuitApproveListAdapter
import com.zt.ztmaintenance.ViewModels.EntryQuitViewModel
import com.zt.ztmaintenance.activity.EntryQuitApproveActivity

import java.io.Serializable
import java.text.SimpleDateFormat

class EntryQuitApproveFragment : BaseFragment() {

    private lateinit var viewModel: EntryQuitViewModel
    private lateinit var adapterLeave: EntryQuitApproveListAdapter
    private lateinit var mAct: Activity
    private val pageSize: Int = 20

    /**
     * When false, the next result replaces items; when true, it is appended. Every request path
     * sets this flag first.
     */
    private var isLoadingMore = false

    private var handleType = "0"
    private var filterStart = ""
    private var filterEnd = ""
    private val items = ArrayList<ApplyCompanyInfoBean>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_leave_approve, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null)
            // If the key is missing, toString on null makes handleType the text "null".
            handleType = arguments?.getString("handleType").toString()
        loadData()
    }

    private fun loadData() {
        this.mAct = activity!!
        viewModel = ViewModelProviders.of(this).get(EntryQuitViewModel::class.java)

        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener {
            isLoadingMore = false
            filterStart = ""
            filterEnd = ""
            viewModel.loadApplyCompanies(handleType, "", "", 0,pageSize)
        }

        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMoreListener {
            isLoadingMore = true
            // The offset is the count already shown. With 20 items it asks for 20 more starting at
            // 20, keeping any date filter set earlier.
            viewModel.loadApplyCompanies(handleType, filterStart, filterEnd, items.size,pageSize)
        }

        adapterLeave = EntryQuitApproveListAdapter(mAct, items)
        val listView = requireView().findViewById<ListView>(R.id.listView)
        listView.adapter = adapterLeave
        requireView().findViewById<ListView>(R.id.listView).setEmptyView(requireView().findViewById<View>(R.id.emptyView))
        requireView().findViewById<ListView>(R.id.listView).setOnItemClickListener { adapterView, view, i, l ->
            val intent = Intent(mAct, EntryQuitApproveActivity::class.java)
            // The item is sent as a Serializable extra, so the bean must implement Serializable or
            // the cast throws.
            intent.putExtra("entryQuitBean", items[i] as Serializable)
            startActivity(intent)
        }

        viewModel.applyCompanyList.observe(viewLifecycleOwner, androidx.lifecycle.Observer { it ->
            requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setRefreshing(false)
            if (!isLoadingMore)
                items.clear()
            // A null emission would throw here.
            items.addAll(it!!)
            adapterLeave.notifyDataSetChanged()
        })

        viewModel.loadApplyCompanies(handleType, "", "", 0,pageSize)
    }

    override fun onResume() {
        super.onResume()
        // Skips reloading if loadData has not yet created the ViewModel. Otherwise it resets
        // filters and paging to the first unfiltered page.
        if (::viewModel.isInitialized) {
            isLoadingMore = false
            filterStart = ""
            filterEnd = ""
            viewModel.loadApplyCompanies(handleType, "", "", 0,pageSize)
        }
    }

    //下拉刷新状态复原，加载开始日期-结束日期之间的列表
    fun filterByDate(startDate: String, endDate: String) {
        isLoadingMore = false
        // Parsing and reformatting turns input such as single-digit months into zero-padded
        // yyyy-MM-dd. Text that does not parse throws ParseException.
        val format = SimpleDateFormat("yyyy-MM-dd")
        val start = format.parse(startDate)
        val startString = format.format(start)
        val end = format.parse(endDate)
        val endString = format.format(end)
        filterStart = startString
        filterEnd = endString
        viewModel.loadApplyCompanies(handleType, startString, endString, 0,pageSize)
    }

    companion object {
        /**
         * Passes handleType through arguments, which onViewCreated reads back before the first
         * load.
         */
        fun newInstance(handleType: String): Fragment {
            val args = Bundle()
            args.putString("handleType", handleType)
            val fragment = EntryQuitApproveFragment()
            fragment.arguments = args
            return fragment
        }

    }
}
