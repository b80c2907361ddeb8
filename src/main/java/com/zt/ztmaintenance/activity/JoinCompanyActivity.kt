/*
 * Shows a pageable, searchable list of companies the user can apply to join, and opens
 * Apply4JoinCompany for a tapped entry. Pull-to-refresh, load-more and the search bar all call
 * searchCompanies on EntryQuitViewModel with an offset and pageSize. Results come back through the
 * companyList LiveData, whose observer either replaces or extends the local list depending on the
 * loadMore flag set just before each request. The activity registers itself in the application's
 * activities map under its tag in onCreate, and onDestroy removes that entry only if it still
 * points to this instance.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zt.ztlibrary.View.SearchBar
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.CompanyInfoBean
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.JoinCompanyListAdapter
import com.zt.ztmaintenance.ViewModels.EntryQuitViewModel
import kotlinx.android.synthetic.main.activity_join_company.*
import java.io.Serializable

class JoinCompanyActivity : BaseActivity() {

    private lateinit var mAct: Activity
    private val tag: String = "JoinCompanyActivity"
    private lateinit var viewModel: EntryQuitViewModel
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private val companyList: ArrayList<CompanyInfoBean> = ArrayList()
    private lateinit var adapter: JoinCompanyListAdapter
    //是否为加载更多
    private var loadMore = false
    //分页大小
    private val pageSize: Int=20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_join_company)
        mAct = this
        MyApplication.getInstance().activities.put(tag, this)
        viewModel = ViewModelProviders.of(this).get(EntryQuitViewModel::class.java)
        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onBackClick(view: View?) {
            }
        }).text = "加入公司"
        swipeRefreshView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadMore=false
                viewModel.searchCompanies("",0,pageSize)
            }
        })
        swipeRefreshView.setOnLoadMoreListener(object :SwipeRefreshView.OnLoadMoreListener{
            override fun onLoadMore() {
                loadMore=true
                // The offset is the number of rows already held, so with pageSize 20 the second
                // page asks from offset 20 and the third from 40; this request always passes an
                // empty search text.
                viewModel.searchCompanies("",companyList.size,pageSize)

            }
        })
        adapter = JoinCompanyListAdapter(mAct, companyList)
        listView.setAdapter(adapter)
        listView.setEmptyView(emptyView)
        listView.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var intent = Intent(mAct, Apply4JoinCompany::class.java)
                intent.putExtra("companyBean", companyList.get(position) as Serializable)
                intent.putExtra("showType", "0")
                startActivity(intent)
            }
        })
        searchBar.setSearchTriggerListener(object : SearchBar.SearchTriggerListener {
            override fun onSearch(value: String?) {
                loadMore=false
                if (!TextUtils.isEmpty(value)) {
                    // A non-empty search turns the swipe view off so a pull cannot reload the
                    // unfiltered list over the results; an empty search turns it back on and
                    // reloads from offset 0.
                    swipeRefreshView.isEnabled = false
                    viewModel.searchCompanies(value!!,0,pageSize)
                } else {
                    swipeRefreshView.isEnabled = true
                    viewModel.searchCompanies("",0,pageSize)
                }
            }
        })
        viewModel.companyList.observe(this, object : Observer<List<CompanyInfoBean>> {
            override fun onChanged(t: List<CompanyInfoBean>?) {
                swipeRefreshView.isRefreshing=false
                // loadMore is read when the response arrives, so it reflects the latest request:
                // refresh, search and the first load replace the rows, while load-more appends.
                if(!loadMore)
                    companyList.clear()
                // A null list posted by the view model throws here.
                companyList.addAll(t!!)
                adapter.notifyDataSetChanged()
            }
        })
        viewModel.errorInfo.observe(this, object : Observer<ErrorInfoBean> {
            override fun onChanged(t: ErrorInfoBean?) {
                // An error only stops the refresh spinner and leaves the current rows untouched.
                swipeRefreshView.isRefreshing=false
            }
        })
        // The first load runs only after both observers are attached, so its result is delivered
        // to them.
        viewModel.searchCompanies("",0,pageSize)
    }

    override fun onDestroy() {
        val activities = MyApplication.getInstance().activities
        // The identity check keeps a newer instance that is registered under the same tag from
        // being removed by an older one.
        if (activities[tag] === this) {
            activities.remove(tag)
        }
        super.onDestroy()
    }
}
