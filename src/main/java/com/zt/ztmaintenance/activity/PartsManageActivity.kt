/*
 * Shows part categories in two linked lists that share one categoryList: a parent list that
 * highlights the selected category and a child list with the category entries. Categories come
 * from the view model's LiveData, and the observer replaces the list, checks the first item and
 * refreshes both adapters. Tapping a parent row checks only that row and scrolls the child list to
 * the same index. Scrolling the child list checks whichever row is first visible. Tapping a child
 * entry opens PartKindDetailActivity with that bean.
 */
package com.zt.ztmaintenance.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AbsListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.PartCategoryBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.PartManageChildListAdapter
import com.zt.ztmaintenance.View.adapters.PartManageParentListAdapter
import com.zt.ztmaintenance.ViewModels.ChoosePartViewModel
import kotlinx.android.synthetic.main.activity_parts_manage.*
import java.io.Serializable

class PartsManageActivity : BaseActivity() {

    private val tag = PartsManageActivity::class.java.simpleName
    private lateinit var mAct: Activity
    private lateinit var parentAdapter: PartManageParentListAdapter
    private lateinit var childAdapter: PartManageChildListAdapter
    /**
     * Both adapters get this same list instance, so setting isCheck here and calling
     * notifyDataSetChanged is how the highlight is shared between the lists.
     */
    private val categoryList = ArrayList<PartCategoryBean>()
    private lateinit var partViewModel: ChoosePartViewModel

    /**
     * Holds the last first-visible index seen by onScroll. It starts at 0, which matches the
     * observer checking item 0.
     */
    private var currentPosition: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parts_manage)
        mAct = this
        partViewModel = ViewModelProviders.of(this).get(ChoosePartViewModel::class.java)

        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onBackClick(view: View?) {}

            override fun onLeftClick(view: View?) {
                finish()
            }
        }).setText("配件管理")
        topBar.setBottomLineVisibility(View.VISIBLE)

        // The observer is registered before the adapters are assigned. LiveData only delivers to
        // an observer once its lifecycle is at least started, which is after onCreate returns.
        observeCategories()
        parentAdapter = PartManageParentListAdapter(mAct, categoryList)
        parentList.adapter = parentAdapter
        // Clearing every flag before setting the tapped one keeps exactly one category checked.
        // The child list is then scrolled so that the same index sits 10 px above the top.
        parentList.setOnItemClickListener { _, _, position, _ ->
            for (bean in categoryList) {
                bean.isCheck = false
            }
            categoryList[position].isCheck = true
            parentAdapter.notifyDataSetChanged()
            childList.smoothScrollToPositionFromTop(position, -10)
        }

        childAdapter = PartManageChildListAdapter(mAct, categoryList)
        childList.adapter = childAdapter
        childList.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {}

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                Logger.t(tag).d("onScroll：${firstVisibleItem} $visibleItemCount $totalItemCount")
                // onScroll fires over and over while scrolling, so the parent is refreshed only
                // when the first visible index changes. For example, going from 2 to 3 checks
                // category 3 and sets currentPosition to 3.
                if (currentPosition != firstVisibleItem) {

                    // onScroll can run before any data arrives, and indexing the empty list would
                    // throw.
                    if (categoryList.size > 0) {
                        for (bean in categoryList) {
                            bean.isCheck = false
                        }
                        categoryList[firstVisibleItem].isCheck = true
                        parentAdapter.notifyDataSetChanged()
                    }
                    currentPosition = firstVisibleItem
                }
            }
        })

        childAdapter.setOnChildItemClickListener(object :PartManageChildListAdapter.ChildItemClickListener{
            override fun onChildClick(bean: PartCategoryBean) {
                val intent = Intent(mAct, PartKindDetailActivity::class.java)
                // The bean is passed as a Serializable extra under "partKindBean".
                intent.putExtra("partKindBean", bean as Serializable)
                startActivity(intent)
            }
        })

        // The load is started only after the observer is in place, so its result is not missed.
        partViewModel.loadPartCategories()
    }

    private fun observeCategories(){
        partViewModel.categories.observe(this, Observer {
            // Pre-checking the first category matches the child list, which opens scrolled to the
            // top.
            if (it.size > 0) {
                it[0].isCheck = true
            }
            categoryList.clear()
            categoryList.addAll(it)
            // The parent adapter is handed the list again, while the child adapter already holds
            // the same reference and only needs notifying.
            parentAdapter.setItems(categoryList)
            childAdapter.notifyDataSetChanged()
        })
    }
}
