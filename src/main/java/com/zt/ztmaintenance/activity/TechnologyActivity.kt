/*
 * Shows a paged news list for one category, which arrives as a CircleCategoriesBean in the "bean"
 * extra. Pull-to-refresh and load-more both call circleViewModel.loadNews, and a single circleNews
 * observer consumes the results. The loadingMore flag tells that observer whether to replace or
 * append, and page tracks the last requested page. newsList backs the adapter and is mutated in
 * place, and tapping a row passes that item to WebviewActivity.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.CircleCategoriesBean
import com.zt.ztmaintenance.Beans.CircleNewsBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.CircleNewsListAdapter
import com.zt.ztmaintenance.ViewModels.CircleViewModel

class TechnologyActivity : BaseActivity() {

    private lateinit var activity: Activity
    private lateinit var circleViewModel: CircleViewModel
    private var loadingMore = false
    private lateinit var circleCategoriesBean: CircleCategoriesBean
    /**
     * Refresh resets page to 1, and load-more pre-increments it. The first load-more therefore
     * requests page 2, the next one page 3.
     */
    private var page = 1
    private var categoryId = "0"
    private val pageSize = 20
    private val newsList = arrayListOf<CircleNewsBean>()
    private lateinit var adapter:CircleNewsListAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_technology)
        registerLoginOutReceiver()
    }

    /**
     * 初始化标题栏、刷新监听和资讯列表
     */
    private fun registerLoginOutReceiver(){
        activity = this
        // The extra must be a CircleCategoriesBean, because the cast throws otherwise. Its id
        // becomes the category sent with every request.
        circleCategoriesBean = intent.getSerializableExtra("bean") as CircleCategoriesBean
        circleViewModel = ViewModelProviders.of(this).get(CircleViewModel::class.java)
        categoryId = circleCategoriesBean.id
        findViewById<TopBarSwitch>(R.id.topBar).inflateTextCenter(object : TopBarClickAdapter() {
            override fun onBackClick(view: View?) {}
            override fun onLeftClick(leftView: View?) {finish()}
        }).setText(circleCategoriesBean.name.toString())
        findViewById<SwipeRefreshView>(R.id.swipeRefreshView).apply {
            setOnRefreshListener {
                // Clearing loadingMore makes the observer discard the old rows, so a refresh
                // replaces the list instead of appending to it.
                loadingMore = false
                page = 1
                circleViewModel.loadNews(page,pageSize,categoryId)
            }
            setOnLoadMoreListener {
                loadingMore = true
                circleViewModel.loadNews(++page,pageSize,categoryId)
            }
        }

        // newsList is a val handed to the adapter. It is only cleared and refilled, followed by
        // notifyDataSetChanged.
        adapter = CircleNewsListAdapter(activity,newsList,"")
        findViewById<ListView>(R.id.listView).adapter = adapter
        findViewById<ListView>(R.id.listView).emptyView =  findViewById<View>(R.id.emptyView)
        // The click position indexes newsList directly, which matches the adapter's rows because
        // the list view has no header rows.
        findViewById<ListView>(R.id.listView).setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(activity, WebviewActivity::class.java)
            intent.putExtra("bean",newsList[position])
            startActivity(intent)
        }
        // This is the initial load of page 1 with loadingMore false. The observer is attached just
        // after, and LiveData delivers the latest value to it once the activity is started.
        circleViewModel.loadNews(page,pageSize,categoryId)
        showForceLogoutDialog()
    }

    private fun showForceLogoutDialog() {
        // The refresh spinner stops on both paths. With pageSize 20, a refresh leaves 20 rows, and
        // one load-more appends page 2 for 40 rows in total.
        circleViewModel.circleNews.observe(this@TechnologyActivity, Observer<List<CircleNewsBean>?> { result -> //加载成功，隐藏初始等待框
            findViewById<SwipeRefreshView>(R.id.swipeRefreshView).isRefreshing = false
            if (!loadingMore) {
                newsList.clear()
            }
            newsList.addAll(result!!)
            adapter.notifyDataSetChanged()
        })
    }
}
