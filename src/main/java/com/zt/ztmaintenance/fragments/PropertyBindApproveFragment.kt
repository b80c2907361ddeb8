/*
 * Shows a paged, pull-to-refresh list of property binding records for one handle type, and opens
 * an approval screen when a record is tapped. Every load goes through the view model's
 * loadPropertyBindList with a type, a date range, an offset and a page size. Results come back
 * through its LiveData observer. The observer either replaces listItems or appends to it,
 * depending on the shared loadingMore flag set just before the request. A range set through
 * filterByDate then replaces defaultDate for later refreshes, page loads and resumes.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztmaintenance.Beans.PropertyBindListBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.PropertyBindListAdapter
import com.zt.ztmaintenance.ViewModels.PropertyBindViewModel
import com.zt.ztmaintenance.activity.PropertyBindApproveActivity
import kotlinx.android.synthetic.main.fragment_leave_approve.*
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar

class PropertyBindApproveFragment : BaseFragment() {
    /**
     * Read from the "handleType" argument in onViewCreated and sent unchanged with every list
     * request.
     */
    private var handleType: String = "0"
    private val pageSize = 20
    private lateinit var adapter: PropertyBindListAdapter
    /**
     * Set by whichever request was made last and read when its data arrives: true appends the
     * page, false replaces the list.
     */
    private var loadingMore: Boolean = false
    private lateinit var activity: Activity
    private lateinit var viewModel: PropertyBindViewModel
    /**
     * Shared with the adapter by reference, so the observer changes it in place and then notifies
     * the adapter.
     */
    private val listItems = ArrayList<PropertyBindListBean>()
    private var defaultDate: String = ""
    /**
     * Both stay empty until filterByDate runs, and only the start value decides whether the filter
     * range or defaultDate is sent.
     */
    private var filterStartDate = ""
    private var filterEndDate = ""

    companion object Factory {
        /**
         * Stores the type in the arguments so onViewCreated reads it back, including after the
         * system recreates the fragment.
         */
        fun newInstance(handleType: String): Fragment {
            val bundle = Bundle()
            bundle.putString("handleType", handleType)
            val fragment = PropertyBindApproveFragment()
            fragment.arguments = bundle;
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_leave_approve, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            // If the key is absent, toString on the null result gives the text "null".
            handleType = arguments?.getString("handleType").toString()
        }
        initViews()
    }

    private fun initViews() {
        activity = getActivity()!!
        Calendar.getInstance()
        viewModel = ViewModelProviders.of(this).get(PropertyBindViewModel::class.java)

        swipeRefreshView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                //列表刷新
                loadingMore = false
                // A refresh restarts at offset 0, so the observer clears and refills listItems.
                viewModel.loadPropertyBindList(
                    handleType,
                    if (TextUtils.isEmpty(filterStartDate)) defaultDate else filterStartDate,
                    if (TextUtils.isEmpty(filterStartDate)) defaultDate else filterEndDate,
                    0,
                    pageSize
                )
            }
        })
        swipeRefreshView.setOnLoadMoreListener(object : SwipeRefreshView.OnLoadMoreListener {
            override fun onLoadMore() {
                //加载更多
                loadingMore = true
                // The offset is the count already shown, so with 40 items loaded this asks for the
                // next 20 starting at row 40.
                viewModel.loadPropertyBindList(
                    handleType,
                    if (TextUtils.isEmpty(filterStartDate)) defaultDate else filterStartDate,
                    if (TextUtils.isEmpty(filterStartDate)) defaultDate else filterEndDate,
                    listItems.size,
                    pageSize
                )
            }
        })
        adapter = PropertyBindListAdapter(activity, listItems)
        listView.setAdapter(adapter)
        listView.setEmptyView(emptyView)

        listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                //进入审核页面
                val intent = Intent(activity, PropertyBindApproveActivity::class.java)
                // The whole bean is handed to the approval screen under "propertyBindBean", and
                // the cast throws at runtime unless the bean type is Serializable.
                intent.putExtra("propertyBindBean", listItems[position] as Serializable)
                startActivity(intent)
            }
        })
        // Tied to the view lifecycle, so the callback stops once the view is destroyed and the
        // synthetic view references it touches stay valid.
        viewModel.getPropertyBindListLiveData().observe(viewLifecycleOwner, object : Observer<Any> {
            override fun onChanged(obj: Any?) {
                updateList(obj as List<PropertyBindListBean>?)
            }
            fun updateList(list: List<PropertyBindListBean>?) {
                swipeRefreshView.isRefreshing = false
                if (!loadingMore)
                    listItems.clear()
                listItems.addAll(list!!)
                adapter.notifyDataSetChanged()
            }
        })
        viewModel.loadPropertyBindList(handleType, defaultDate, defaultDate, 0, pageSize)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Skips a resume that comes before initViews has set the view model; otherwise it reloads
        // only the first page with the active range, dropping any extra pages.
        if (this::viewModel.isInitialized) {
            loadingMore = false
            if (TextUtils.isEmpty(filterStartDate)) {
                viewModel.loadPropertyBindList(
                    handleType,
                    defaultDate,
                    defaultDate,
                    0,
                    pageSize
                )
            } else {
                viewModel.loadPropertyBindList(
                    handleType,
                    filterStartDate,
                    filterEndDate,
                    0,
                    pageSize
                )
            }
        }
    }

    /**
     * An unparseable string throws ParseException here, before the stored filter or the list
     * changes.
     */
    fun filterByDate(startDate: String, endDate: String) {
        //按条件筛选
        loadingMore = false
        val format = SimpleDateFormat("yyyy-MM-dd")
        // Parsing and re-formatting normalises the text, so a day written as 5 comes back as 05.
        val newStartDate = format.format(format.parse(startDate))
        val newEndDate = format.format(format.parse(endDate))
        filterStartDate = newStartDate
        filterEndDate = newEndDate
        viewModel.loadPropertyBindList(
            handleType,
            newStartDate,
            newEndDate,
            0,
            pageSize
        )
    }
}
