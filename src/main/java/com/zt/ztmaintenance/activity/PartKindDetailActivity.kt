/*
 * Lists the replaceable parts of one part category passed in the intent, with paging, keyword
 * search and an optional row of sub-category tabs. Every request goes through
 * ChoosePartViewModel.loadPartReplacesByKind with the current name, keyword, category id, offset
 * and page size. Results come back through the partReplaces observer, which replaces or appends to
 * partList depending on loadingMore. Refresh, search and tab clicks clear loadingMore and ask for
 * offset 0, while load-more sets it and asks from the current list size.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zt.ztlibrary.View.SearchBar
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.PartCategoryBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.CommonUtils
import com.zt.ztmaintenance.View.adapters.ChoosePartListAdapter
import com.zt.ztmaintenance.View.widgets.PartDetailDialog
import com.zt.ztmaintenance.ViewModels.ChoosePartViewModel
import kotlinx.android.synthetic.main.activity_part_kind_detail.*

class PartKindDetailActivity : BaseActivity() {
    private val TAG = PartKindDetailActivity::class.java.simpleName

    private lateinit var model: ChoosePartViewModel
    // This is the backing list of ChoosePartListAdapter. It is changed in place and the adapter is
    // then notified, so the same instance must be kept.
    private val partList = ArrayList<MissionBean.PartReplaceBean>()
    private lateinit var adapter: ChoosePartListAdapter
    // Set just before each request. The observer reads it to decide whether the next result is
    // appended or replaces the list.
    private var loadingMore = false

    private lateinit var mAct: Activity
    private lateinit var partKindBean: PartCategoryBean
    private var categoryName = ""
    private var keyword = ""
    private var categoryId = ""
    private val pageSize = 20
    private val defaultId = "0"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_part_kind_detail)
        mAct = this
        model = ViewModelProviders.of(this).get(ChoosePartViewModel::class.java)

        // The cast throws if the extra is missing or of another type, so the caller must pass a
        // PartCategoryBean under this key.
        partKindBean = intent.getSerializableExtra("partKindBean") as PartCategoryBean
        val tvTitle = topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onLeftClick(leftAction: View) {
                finish()
            }

            override fun onBackClick(backAct: View) {}
        })
        topBar.setBottomLineVisibility(View.VISIBLE)
        tvTitle.text = partKindBean.accessoriesCategoriesName
        topBar.inflateIcons(intArrayOf(1, 0, 0, 0))
        // The list starts filtered by the parent category, and tab clicks later overwrite this
        // value.
        categoryId = partKindBean.accessoriesCategoriesId.toString()

        showForceLogoutDialog()
        registerLoginOutReceiver()

        swipeRefreshView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadingMore = false
                model.loadPartReplacesByKind(categoryName, keyword, categoryId, 0, pageSize)
            }
        })

        swipeRefreshView.setOnLoadMoreListener(object : SwipeRefreshView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadingMore = true
                // The current item count is the offset. With 40 items shown, the next request asks
                // for items from 40 onward, 20 at a time.
                model.loadPartReplacesByKind(categoryName, keyword, categoryId, partList.size, pageSize)
            }
        })

        adapter = ChoosePartListAdapter(mAct, partList, defaultId)
        listView.adapter = adapter
        listView.emptyView = emptyView
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes partList directly, which works because the adapter is built on
                // this same list.
                PartDetailDialog(mAct, partKindBean.accessoriesCategoriesName, partList[position]).build().show()
            }
        }
        searchBar.setSearchTriggerListener(object : SearchBar.SearchTriggerListener {
            override fun onSearch(str: String?) {
                // Null or empty input clears the keyword, so the search falls back to an
                // unfiltered list for the current category.
                keyword = if (!TextUtils.isEmpty(str)) {
                    str!!
                } else {
                    ""
                }
                loadingMore = false
                model.loadPartReplacesByKind(categoryName, keyword, categoryId, 0, pageSize)
            }
        })

        model.loadPartReplacesByKind(categoryName, keyword, categoryId, 0, pageSize)

    }

    private fun registerLoginOutReceiver() {
        // No tab row is built when the category has no children, and llKind keeps its layout
        // default.
        if (partKindBean.child.size <= 0) {
            return
        }
        val allKindBean = PartCategoryBean()
        allKindBean.accessoriesCategoriesName = "全部"
        // Inserts a leading entry with default field values, which shifts every child by one. This
        // also changes the bean's child list in place.
        partKindBean.child.add(0, allKindBean)
        llKind.visibility = View.VISIBLE
        val textViews = ArrayList<TextView>()
        for (i in 0 until partKindBean.child.size) {
            val bean = partKindBean.child[i]
            val tvKind = TextView(mAct)
            var layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            layoutParams.leftMargin = CommonUtils.dp2px(mAct, 16f)
            tvKind.textSize = 14f
            tvKind.setTextColor(ContextCompat.getColor(mAct, R.color.FC66))
            // The first tab, which is the inserted entry, starts highlighted to match the initial
            // load of the parent category.
            if (i == 0) {
                tvKind.setTextColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
                tvKind.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            }
            if (i == partKindBean.child.size - 1) {
                layoutParams.rightMargin = CommonUtils.dp2px(mAct, 16f)
            }
            tvKind.gravity = Gravity.CENTER
            tvKind.text = bean.accessoriesCategoriesName
            // The view id holds the category id as an Int, and the click handler compares these
            // ids to find which tabs to reset. toInt() throws if the id is not numeric.
            tvKind.id = bean.accessoriesCategoriesId.toInt()
            tvKind.layoutParams = layoutParams
            tvKind.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val tv = v as TextView
                    tv.setTextColor(ContextCompat.getColor(mAct, R.color.main_color_blue))
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                    // Every tab whose id differs from the tapped one goes back to the normal
                    // style. A tab that shares its id stays highlighted.
                    for (i in 0 until textViews.size) {
                        if (textViews[i].id != tv.id) {
                            textViews[i].setTextColor(ContextCompat.getColor(mAct, R.color.FC66))
                            textViews[i].setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                        }
                    }
                    // A child whose id equals "555555" loads the parent category's id instead of
                    // its own.
                    categoryId = if (bean.accessoriesCategoriesId == "555555") {
                        partKindBean.accessoriesCategoriesId
                    } else {
                        bean.accessoriesCategoriesId
                    }
                    loadingMore = false
                    model.loadPartReplacesByKind(categoryName, keyword, categoryId, 0, pageSize)
                }
            })
            textViews.add(tvKind)
            llChildKind.addView(tvKind)
        }
    }

    private fun showForceLogoutDialog() {
        // Results for refresh, search, tab changes and load-more all arrive through this one
        // observer.
        model.partReplaces.observe(this, Observer<List<MissionBean.PartReplaceBean>> {
            swipeRefreshView.isRefreshing = false
            // A fresh query clears the old rows. A load-more result is appended after them.
            if (!loadingMore) {
                partList.clear()
            }
            // The !! throws if the LiveData emits null.
            partList.addAll(it!!)
            adapter.notifyDataSetChanged()
        })
    }
}
