/*
 * Shows a paged, pull-to-refresh list of inspection tasks for the "type" argument, and opens the
 * elevator archive from a row's button. The first page is requested once when the view is created
 * and again on each refresh. Load-more requests the next page starting at the current list size,
 * and every call passes the type to the view model. The inspectionList observer replaces or
 * extends the shared inspectionBeans list, depending on the loadingMore flag set just before each
 * request.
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

import com.zt.ztmaintenance.Beans.InspectionBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.View.adapters.InspectionListAdapter
import com.zt.ztmaintenance.ViewModels.InspectionViewModel
import com.zt.ztmaintenance.activity.ElevatorArchivesActivity

import kotlinx.android.synthetic.main.fragment_address_book_team.*

/**
 * 巡检任务
 */
class InspectionFragment : BaseFragment() {

    private lateinit var mAct: Activity
    private val tag = "InspectionFragment"
    private lateinit var inspectionViewModel: InspectionViewModel
    private val pageSize = 20
    private lateinit var adapter: InspectionListAdapter
    private val inspectionBeans = ArrayList<InspectionBean>()
    private var loadingMore = false
    private var type = ""

    companion object {
        fun newInstance(type: String): InspectionFragment {
            val bundle = Bundle()
            bundle.putString("type", type)
            val fragment = InspectionFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_address_book_team, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        mAct = activity!!
        // A missing argument becomes the text "null", and that text is passed unchanged to every
        // loadInspections call.
        type = arguments?.getString("type").toString()
        inspectionViewModel = ViewModelProviders.of(this).get(InspectionViewModel::class.java)

        swipeRefreshView.setOnRefreshListener {
            //刷新
            loadingMore = false
            inspectionViewModel.loadInspections(0, pageSize, type)
        }

        swipeRefreshView.setOnLoadMoreListener {
            //加载更多
            loadingMore = true
            // The offset equals the rows already shown, for example 20 after one full page.
            inspectionViewModel.loadInspections(inspectionBeans.size, pageSize, type)
        }

        adapter = InspectionListAdapter(mAct, inspectionBeans)
        adapter.setOnBtnCLickListener(object : InspectionListAdapter.OnBtnClickListener {
            override fun onBtnClick(bean: InspectionBean) {
                // Opens the archive only when isFastDoubleClick returns false; the intent carries
                // just the equipment code, not the whole bean.
                if (!CommonUtils.isFastDoubleClick()) {
                    val intent = Intent(mAct, ElevatorArchivesActivity::class.java)
                    intent.putExtra("elev_equipment_code", bean.elev_equipment_code)
                    startActivity(intent)
                }
            }
        })
        listView.adapter = adapter
        listView.emptyView = emptyView

        // The observer is registered before the first request; loadingMore is still false then, so
        // the first page replaces the list.
        observeViewModel()
        inspectionViewModel.loadInspections(0, pageSize, type)
    }

    private fun observeViewModel() {
        // Bound to the view's lifecycle, so the observer is dropped with the view and registered
        // again when the view is recreated.
        inspectionViewModel.inspectionList.observe(viewLifecycleOwner, object : Observer<List<InspectionBean>> {
            override fun onChanged(list: List<InspectionBean>?) {
                swipeRefreshView.isRefreshing = false
                if (!loadingMore) {
                    inspectionBeans.clear()
                }
                inspectionBeans.addAll(list!!)
                adapter.notifyDataSetChanged()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
