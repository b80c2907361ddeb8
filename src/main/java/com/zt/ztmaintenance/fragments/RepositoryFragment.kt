/*
 * Shows a brand list in a RecyclerView with one header row of hot brands, sticky section labels
 * and a side index bar, all filled from a single JSON response. initView builds the top bar,
 * adapters, decoration and index bar once, registers the observer and then requests data. Each
 * response is parsed by the observer, which refills brandList and hotBrands and pushes them into
 * the adapters, index bar and decoration. These lists are handed to the adapters and decoration
 * when they are built, so they are cleared and refilled in place rather than replaced.
 * Pull-to-refresh repeats the same request.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.reflect.TypeToken
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnSelectListener
import com.mcxtzhang.indexlib.IndexBar.a.b
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.BrandBean
import com.zt.ztmaintenance.Beans.HeadBrandBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.ViewModels.RepositoryReportViewModel
import com.zt.ztmaintenance.activity.FaultSelectActivity
import com.zt.ztmaintenance.activity.LocalFilesListActivity
import com.zt.ztmaintenance.activity.RrandFilesListActivity
import com.zt.ztmaintenance.request.RequestParams
import com.zt.ztmaintenance.sidebar.CommonAdapter
import com.zt.ztmaintenance.sidebar.CommonViewHolder
import com.zt.ztmaintenance.sidebar.DividerItemDecoration
import com.zt.ztmaintenance.sidebar.HeaderRecyclerAndFooterWrapperAdapter
import com.zt.ztmaintenance.sidebar.RepositoryBrandAdapter

import org.json.JSONException
import org.json.JSONObject

class RepositoryFragment : Fragment() {

    companion object {
        fun newInstance(): RepositoryFragment = RepositoryFragment()
    }

    /**
     * Set in initView from getActivity()!!, which throws if the fragment has no host activity at
     * that moment.
     */
    private lateinit var activity: Activity
    private lateinit var reportViewModel: RepositoryReportViewModel
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var headerAdapter: HeaderRecyclerAndFooterWrapperAdapter
    private lateinit var decoration: SuspensionDecoration
    private lateinit var brandAdapter: RepositoryBrandAdapter
    /**
     * The same list object given to RepositoryBrandAdapter at construction; the observer mutates
     * it in place.
     */
    private val brandList = arrayListOf<BrandBean>()
    /**
     * Becomes the brand list of the single header bean, shown as a nested grid.
     */
    private val hotBrands = arrayListOf<BrandBean>()
    /**
     * Holds headerBeans followed by brandList, in the same order as the adapter's rows, for the
     * index bar and decoration.
     */
    private val indexList = arrayListOf<b>()
    private val headerBeans = arrayListOf<HeadBrandBean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Everything here runs once per created view and depends on layout ids in fragment_message;
     * requireView() throws if called before the view exists.
     */
    private fun initView() {
        activity = getActivity()!!
        val topBar = requireView().findViewById<TopBarSwitch>(R.id.topBar)
        topBar.inflateTextCenter(object : TopBarClickAdapter() {
            override fun onBackClick(view: View) {
                // The popup item is matched by its text, so these strings must equal the array
                // entries exactly.
                XPopup.Builder(context).a(view).asAttachList(arrayOf("查询故障", "本地文件"), null, OnSelectListener { position, itemString ->
                    if (itemString == "查询故障") {
                        activity.startActivity(Intent(activity, FaultSelectActivity::class.java))
                    } else if (itemString == "本地文件") {
                        activity.startActivity(Intent(activity, LocalFilesListActivity::class.java))
                    }
                }).f()
            }

            override fun onLeftClick(view: View) {
            }
        }).text = "知识库"
        val topItemList = topBar.inflateIcons(intArrayOf(0, 0, 1, 1))
        // The entry at index 1 is cast to TextView; a different view type there throws
        // ClassCastException.
        val rightTextView = topItemList[1]["icon"] as TextView
        rightTextView.textSize = 16f
        rightTextView.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        rightTextView.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        rightTextView.text = "更多"
        rightTextView.setTextColor(resources.getColor(R.color.main_color_blue))
        // Scoped to this fragment, so the same ViewModel and its LiveData outlive a configuration
        // change.
        reportViewModel = ViewModelProviders.of(this).get(RepositoryReportViewModel::class.java)

        // Only starts a new request; the refreshing spinner is turned off by the observer when a
        // response arrives.
        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener { loadData() }

        layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager

        // Exactly one header bean is kept; later code reads headerBeans[0] directly.
        headerBeans.clear()
        headerBeans.add(HeadBrandBean(hotBrands, "热门品牌", "热"))
        indexList.clear()
        // Seeds indexList with the header alone so the decoration and index bar have data before
        // any response.
        indexList.addAll(headerBeans)
        brandAdapter = RepositoryBrandAdapter(activity, R.layout.repository_list_item, brandList)
        // Wraps brandAdapter so header rows come first; header binding only handles the
        // brand_item_header layout.
        headerAdapter = object : HeaderRecyclerAndFooterWrapperAdapter(brandAdapter) {
            override fun bindHeaderView(holder: CommonViewHolder, position: Int, layoutId: Int, source: Any) {
                if (layoutId == R.layout.brand_item_header) {
                    val headerBean = source as HeadBrandBean
                    val recyclerView = holder.getView(R.id.rvBrandList) as RecyclerView
                    // A new grid adapter is built on every header bind, over the bean's current
                    // brandList, and each cell opens RrandFilesListActivity with the brand's
                    // elevaName as "elevName".
                    val brandAdapter = object : CommonAdapter<BrandBean>(activity, R.layout.brand_item_header_item, headerBean.brandList) {
                        override fun convert(holder: CommonViewHolder, headBean: BrandBean) {
                            holder.setText2(R.id.tvContent, headBean.elevaName)
                            holder.convertView.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    val intent = Intent(activity, RrandFilesListActivity::class.java)
                                    intent.putExtra("elevName", headBean.elevaName)
                                    mContext.startActivity(intent)
                                }
                            })
                        }
                    }
                    recyclerView.adapter = brandAdapter
                    recyclerView.layoutManager = GridLayoutManager(activity, 3)
                }
            }
        }
        headerAdapter.replaceHeaderView(0, R.layout.brand_item_header, headerBeans[0])
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = headerAdapter
        //decoration
        decoration = SuspensionDecoration(activity, indexList)
        decoration.b(Color.parseColor("#f2f3f7"))
        decoration.a(120)
        // The offset is the header row count minus the number of header beans, the same expression
        // passed to the index bar below, so both treat the same rows as outside the indexed data.
        decoration.c(headerAdapter.headerCount - headerBeans.size)
        requireView().findViewById<RecyclerView>(R.id.rv).addItemDecoration(decoration)
        requireView().findViewById<RecyclerView>(R.id.rv).addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL))
        //indexBar
        requireView().findViewById<IndexBar>(R.id.indexBar)
            .a(requireView().findViewById<TextView>(R.id.tvSideBarHint))//绑定indexBar和提示TextView
            .a(true)
            .a(layoutManager)
            .a(headerAdapter.headerCount - headerBeans.size)
        observeData()
        loadData()
    }

    /**
     * Returns nothing; the result arrives through the LiveData observed in observeData.
     */
    private fun loadData() {
        //请求品牌
        val reqMap = RequestParams.params()
        val inhalData = RequestParams.getCommonHeaderOfParam()
        reportViewModel.loadReportText(inhalData, reqMap)
    }

    private fun observeData() {
        // Bound to viewLifecycleOwner so emissions are only delivered while the view exists, which
        // requireView() below depends on.
        reportViewModel.getReportTextLiveData().observe(viewLifecycleOwner, Observer {
            // Stopped on every emission, including ones whose parsing fails.
            requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).isRefreshing = false
            try {
                // Expects a "data" object with a "hot" array of brands and a "list" object whose
                // every key maps to an array of brands.
                val result = JSONObject(it).getJSONObject("data")
                val hotStr = result.get("hot")
                val hotListBrands: List<BrandBean> = GsonUtils.fromJson<List<BrandBean>>(hotStr.toString(), object : TypeToken<List<BrandBean>>() {
                }.type)!!
                // Each emission replaces the previous brands, so a repeated response does not add
                // the same brands again.
                hotBrands.clear()
                hotBrands.addAll(hotListBrands)
                brandList.clear()
                val listStr = result.getJSONObject("list")
                val keys = listStr.keys()
                // Brands from all keys are concatenated into one list in the order the keys are
                // iterated.
                while (keys.hasNext()) {
                    val key = keys.next()
                    val item = listStr.getJSONArray(key)
                    val listBrands: List<BrandBean> = GsonUtils.fromJson<List<BrandBean>>(item.toString(), object : TypeToken<List<BrandBean>>() {
                    }.type)!!
                    brandList.addAll(listBrands)
                }
                LogUtils.a(tag, "数量=" + indexList.size)
                requireView().findViewById<IndexBar>(R.id.indexBar).dataHelper
                    .c(brandList)
                // Passes the same brandList object the adapter already holds.
                brandAdapter.setData(brandList)
                headerAdapter.notifyDataSetChanged()
                // Rebuilt as header first, then brands, so with one header and 5 brands indexList
                // has 6 entries matching the row order.
                indexList.clear()
                indexList.addAll(headerBeans)
                indexList.addAll(brandList)
                requireView().findViewById<IndexBar>(R.id.indexBar).a(indexList).invalidate()
                // The decoration gets the same rebuilt list so its section labels line up with the
                // index bar.
                decoration.a(indexList)
                // Points the header bean at hotBrands, the same object it was given at creation,
                // so the rebound header grid shows the new hot brands.
                headerBeans[0].brandList = hotBrands
                headerAdapter.notifyItemRangeChanged(1, 1)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        })
    }

}
