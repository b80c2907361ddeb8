/*
 * Shows one category's news as a paged, pull-to-refresh list. newInstance stores the id and type
 * arguments, and initData reads them back. It then wires refresh (page 1, replace), load-more
 * (next page, append), row clicks that open WebviewActivity, and per-row image requests. Finally
 * it loads the first page and observes circleNews. The isLoadingMore flag set by the last refresh
 * or load-more decides whether the next delivery clears newsList or appends to it. Featured images
 * come through a separate shared LiveData and are matched back to their row by media id.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztmaintenance.Beans.CircleNewsBean
import com.zt.ztmaintenance.Beans.CircleNewsImageBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.CircleNewsListAdapter
import com.zt.ztmaintenance.ViewModels.CircleViewModel
import com.zt.ztmaintenance.activity.WebviewActivity
import java.io.Serializable

class CircleNewsFragment : BaseFragment() {

    private lateinit var hostActivity : Activity
    private var circleViewModel : CircleViewModel? = null
    private var isLoadingMore = false
    private lateinit var newsAdapter : CircleNewsListAdapter
    private val tag  = "CircleNewsFragment"
    /**
     * Category id from the arguments; it is sent with every news request.
     */
    private var id = "0"
    private var type = ""
    /**
     * Page numbers start at 1, and refresh resets them to 1; each request asks for pageSize (20)
     * items.
     */
    private var pageNumber = 1
    private val pageSize = 20
    /**
     * The same list instance backs CircleNewsListAdapter, so changing it and then calling
     * notifyDataSetChanged updates the rows.
     */
    private val newsList = ArrayList<CircleNewsBean>()


    companion object {

        // type is handed to CircleNewsListAdapter; CirclePolicitesFragment passes "policy".
        fun newInstance(id : String,type : String): CircleNewsFragment {

            val bundle = Bundle()
            bundle.putString("id",id)
            bundle.putString("type",type)

            val miniNewsFragment = CircleNewsFragment()
            miniNewsFragment.arguments  = bundle
            return miniNewsFragment
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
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
        id = arguments?.getString("id").toString()
        type = arguments?.getString("type").toString()
        circleViewModel = ViewModelProviders.of(this).get(CircleViewModel::class.java)



        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener {

            // Clearing the flag makes the next delivery replace the list instead of appending to
            // it.
            isLoadingMore = false
            pageNumber = 1
            circleViewModel!!.loadNews(pageNumber,pageSize,id)

        }

        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMoreListener {

            // advance to the next page before requesting it
            isLoadingMore = true
            pageNumber += 1
            circleViewModel!!.loadNews(pageNumber,pageSize,id)


        }


        newsAdapter = CircleNewsListAdapter(hostActivity,newsList,type)
        requireView().findViewById<ListView>(R.id.listView).adapter = newsAdapter
        // The ListView shows emptyView whenever the adapter has no items.
        requireView().findViewById<ListView>(R.id.listView).emptyView = requireView().findViewById<View>(R.id.emptyView)
        // position indexes newsList directly. The lambda's id parameter shadows the field and is
        // not used.
        requireView().findViewById<ListView>(R.id.listView).setOnItemClickListener { parent, view, position, id ->


            val intent = Intent(hostActivity,WebviewActivity::class.java)
            // The cast needs CircleNewsBean to implement Serializable; otherwise it throws
            // ClassCastException.
            intent.putExtra("bean",newsList.get(position) as Serializable)
            startActivity(intent)
        }


        newsAdapter.setCircleListener(object : CircleNewsListAdapter.CircleListener{
            override fun onImageClick(bean: CircleNewsBean, imageView: ImageView) {

                loadFeaturedImage(bean, imageView)

            }

        })


        // The first page is requested before the observer is added; LiveData still delivers the
        // latest value once the view is started.
        circleViewModel!!.loadNews(pageNumber,pageSize,id)
        observeNews()

    }

    private fun observeNews() {
        // Using viewLifecycleOwner removes this observer when the view is destroyed, so a
        // recreated view does not receive duplicate deliveries.
        circleViewModel!!.circleNews.observe(viewLifecycleOwner, Observer {

            // The spinner is stopped for both refresh and load-more results.
            requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setRefreshing(false)

            // Example: a refresh sets the flag to false, so page 1's 20 items replace the list. A
            // load-more then sets it to true and asks for page 2, whose items are appended, giving
            // up to 40 rows.
            if (!isLoadingMore)
                newsList.clear()

            // it!! throws if null is emitted.
            newsList.addAll(it!!)
            newsAdapter.notifyDataSetChanged()
        })
    }


    private fun loadFeaturedImage(bean: CircleNewsBean, imageView: ImageView) {
        circleViewModel!!.loadNewsImage(bean.featured_media)
        // Each row adds an observer to the same LiveData; it removes itself once its own image
        // has been applied, and any left are released with the view.
        circleViewModel!!.circleNewsImage.observe(viewLifecycleOwner,object : Observer<CircleNewsImageBean> {
            override fun onChanged(it: CircleNewsImageBean?) {

                // The shared LiveData also carries images requested by other rows, so only the one
                // whose id equals this bean's featured_media is applied.
                if (it != null && bean.featured_media == it.id){
                    bean.imageUrl = it.guid.rendered
                    newsAdapter.loadImage(bean,imageView)
                    circleViewModel!!.circleNewsImage.removeObserver(this)
                }
            }
        })

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }




}
