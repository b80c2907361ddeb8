/*
 * Lists replaceable parts one page at a time and returns the tapped part to the caller.
 * Pull-to-refresh, search and a kind choice all reload from offset 0, while load-more asks for the
 * page that starts at the current list size. The loadingMore flag tells the shared partReplaces
 * observer whether to replace the list or append to it. kindFilter and searchKeyword persist
 * across calls, so every reload keeps both filters. The kind menu exists only after kind names
 * arrive from the view model. A tapped row gets part_num "1", goes into the result intent under
 * "partInfo", and the screen finishes with RESULT_OK.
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
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.View.adapters.ChoosePartListAdapter
import com.zt.ztmaintenance.View.widgets.OperatePopup
import com.zt.ztmaintenance.ViewModels.ChoosePartViewModel
import kotlinx.android.synthetic.main.activity_choose_part.*

class ChoosePartActivity : BaseActivity() {


    // The adapter is given this list and it is changed in place, so notifyDataSetChanged is enough
    // to show new rows.
    private val partList = arrayListOf<MissionBean.PartReplaceBean>()
    private lateinit var adapter: ChoosePartListAdapter
    private lateinit var model: ChoosePartViewModel
    private lateinit var mAct: Activity
    private lateinit var popupWindow: OperatePopup
    // Page size for every request; after two full pages partList.size is 40, so the next load-more
    // asks for offset 40 with limit 20.
    private val pageSize = 20
    // Set before each request and read when the reply arrives: true appends the page, false
    // replaces the list.
    private var loadingMore = false
    // An empty string means no kind filter.
    private var kindFilter = ""
    private var searchKeyword = ""
    private val defaultKindId = "0"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choose_part)
        mAct = this

        model = ViewModelProviders.of(this).get(ChoosePartViewModel::class.java)

        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onBackClick(v: View?) {
            }
        }).text = "选择部件"
        topBar.inflateIcons(intArrayOf(1, 0, 0, 0))

        // This attaches the view-model observers before adapter is assigned; LiveData delivers
        // only once the activity is started, and by then onCreate has set adapter.
        registerLoginOutReceiver()

        swipeRefreshView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadingMore = false
                model.loadPartReplaces(kindFilter, searchKeyword, 0, pageSize)
            }
        })

        swipeRefreshView.setOnLoadMoreListener(object : SwipeRefreshView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadingMore = true
                model.loadPartReplaces(kindFilter, searchKeyword, partList.size, pageSize)
            }
        })

        adapter = ChoosePartListAdapter(mAct, partList, defaultKindId)
        listView.adapter = adapter
        listView.emptyView = emptyView
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val intent = Intent()
                // This changes the shared list item itself before it is placed in the result
                // intent.
                partList[position].part_num = "1"
                intent.putExtra("partInfo", partList[position])
                setResult(RESULT_OK, intent)
                finish()
            }
        }

        searchBar.setSearchTriggerListener(object : SearchBar.SearchTriggerListener {
            override fun onSearch(s: String) {
                // An empty query clears the keyword, so searching with nothing typed lists all
                // parts of the current kind.
                if (!TextUtils.isEmpty(s)) searchKeyword = s else searchKeyword = ""
                loadingMore = false
                model.loadPartReplaces(kindFilter, searchKeyword, 0, pageSize)
            }
        })

        llKinds.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Taps before the kind names have loaded do nothing, because the popup has not
                // been built yet.
                if (::popupWindow.isInitialized) popupWindow.showAsDropDown(llKinds, CommonUtils.dp2px(mAct, 10f), -CommonUtils.dp2px(mAct, 15f))
            }
        })

        model.loadPartKindNames()
        model.loadPartReplaces(kindFilter, searchKeyword, 0, pageSize)
    }


    private fun registerLoginOutReceiver() {
        model.partReplaces.observe(this, Observer {
            swipeRefreshView.isRefreshing = false
            // Refresh, search and kind changes replace the rows; load-more keeps them and appends.
            if (!loadingMore) partList.clear()
            partList.addAll(it)
            adapter.notifyDataSetChanged()
        })

        model.partKinds.observe(this, Observer {
            // The list is copied so that inserting the "all" entry at index 0 leaves the view
            // model's list unchanged.
            val list = ArrayList(it as ArrayList<String>)
            list.add(0, "全部")
            // Each new emission builds a fresh popup that replaces the old one.
            popupWindow = OperatePopup(mAct, list)
            popupWindow.setOnButtonClickListener(object : OperatePopup.OnPopupItemClickListener {
                override fun onItemSelected(itemPosition: Int) {
                    // Index 0 is the added "all" entry and clears the filter; with names [A, B]
                    // the menu is [all, A, B], so tapping index 2 sets kindFilter to "B".
                    if (itemPosition == 0) kindFilter = "" else kindFilter = list[itemPosition]
                    loadingMore = false
                    model.loadPartReplaces(kindFilter, searchKeyword, 0, pageSize)
                    popupWindow.dismiss()
                }
            })
        })

        model.error.observe(this, Observer {
            // On error only the spinner stops; the rows and loadingMore stay as they were.
            swipeRefreshView.isRefreshing = false
        })

    }


}
