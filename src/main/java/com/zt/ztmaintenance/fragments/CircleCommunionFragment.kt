/*
 * Shows a paged list of communion topics for the forum id given to newInstance, with
 * pull-to-refresh and load-more. initData wires both listeners, attaches the adapter to the shared
 * topics list, starts observing communionTopics2 and then requests page 1. The page and
 * isLoadingMore fields carry state between a request and its result. Refresh resets them to page 1
 * in replace mode, and load-more increments page and switches to append mode. The observer reads
 * isLoadingMore to decide whether to clear topics before adding the new results.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztmaintenance.Beans.CommunionTopicBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.CircleCommunionListAdapter
import com.zt.ztmaintenance.ViewModels.CircleViewModel

class CircleCommunionFragment : BaseFragment() {
    private  lateinit var circleViewModel:CircleViewModel
    private val tag = "CircleNewsFragment"
    private  lateinit var hostActivity: Activity
    /**
     * Read by the observer: false replaces the list, true appends to it. Only onRefresh sets it
     * back to false.
     */
    private var isLoadingMore = false
    private lateinit var adapter: CircleCommunionListAdapter
    private var categoryId = "0"
    /**
     * One-based page index, kept between requests so load-more knows which page comes next.
     */
    private var page = 1
    private val pageSize = 20
    private val topics = ArrayList<CommunionTopicBean>()
    companion object {
        fun newInstance(id:String): CircleCommunionFragment {
            var bundle = Bundle()
            bundle.putString("id",id)
            return CircleCommunionFragment().apply {
                arguments = bundle
            }
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_circle_news_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    private fun initData() {
        hostActivity = activity!!
        categoryId = arguments?.getString("id").toString()
        circleViewModel = ViewModelProviders.of(this).get(CircleViewModel::class.java)

        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener (object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Resetting the mode before the request makes the coming result replace the list
                // rather than append to it.
                isLoadingMore = false
                page = 1
                circleViewModel.loadCommunionTopics(page,pageSize,forumsId = categoryId)
            }

        })
        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMoreListener(object : SwipeRefreshView.OnLoadMoreListener{
            override fun onLoadMore() {
                // The flag stays true after this until the next refresh.
                isLoadingMore = true
                // ++page increments first, then sends the new value. With page 1 the request is
                // for page 2 and page becomes 2.
                circleViewModel.loadCommunionTopics(++page,pageSize,forumsId = categoryId)
            }
        })
        // The observer changes topics in place and then calls notifyDataSetChanged on this
        // adapter.
        adapter = CircleCommunionListAdapter(hostActivity,topics)
        requireView().findViewById<ListView>(R.id.listView).adapter = adapter
        // The ListView shows this view whenever the adapter has no items.
        requireView().findViewById<ListView>(R.id.listView).emptyView = requireView().findViewById(R.id.emptyView)
        requireView().findViewById<ListView>(R.id.listView).setOnItemClickListener { _, _, _, _ ->

        }
        // The observer is registered before the first request, which loads page 1 in replace mode.
        observeTopics()
       circleViewModel.loadCommunionTopics(page,pageSize,forumsId = categoryId)
    }

    private fun observeTopics() {
       circleViewModel.communionTopics2.observe(this,object : Observer<List<CommunionTopicBean>>{
           override fun onChanged(it: List<CommunionTopicBean>?) {
               // Any result stops the refresh spinner, whether it came from refresh, load-more or
               // the first load.
               requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).isRefreshing = false
               // Example with 20 topics per page: the first load shows 20, load-more adds page 2
               // for 40, and a refresh clears the list back to page 1's 20.
               if (!isLoadingMore) {
                   topics.clear()
               }
               topics.addAll(it!!)
               adapter.notifyDataSetChanged()
           }

       })
    }
}
