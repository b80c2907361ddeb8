/*
 * Shows a list of message beans in a list view inside a swipe-refresh container under a top bar.
 * onCreateView inflates the layout and looks up the empty-content text. onViewCreated then sets up
 * the top bar and attaches refresh and load-more listeners that record the request kind in
 * loadingMore. It finishes by binding a MessageAdapter over the fragment's own messages list.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztmaintenance.Beans.MessageInfoBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.MessageAdapter
import kotlinx.android.synthetic.main.fragment_message.*

class MessageFragment : Fragment() {

    private val pageSize = 20
    // Starts empty and is handed to MessageAdapter in onViewCreated, so the list's empty view
    // shows until items are added.
    private val messages = ArrayList<MessageInfoBean>()
    private lateinit var mAct: Activity
    private lateinit var adapter: MessageAdapter
    // false after a pull-to-refresh, true after a load-more request
    private var loadingMore: Boolean = false
    private lateinit var emptyContent: TextView

    // Back clicks go to the base adapter's handling, while left and second-right clicks do
    // nothing.
    private class TopBarItemListener : TopBarClickAdapter() {
        override fun onBackClick(view: View?) {
            super.onBackClick(view)
        }
        override fun onLeftClick(view: View?) {
        }

        override fun onRightSecondClick(view: View?) {
        }
    }

    companion object Factory {
        fun newInstance(): MessageFragment = MessageFragment()
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_message, container, false)

        // Assigned here because onViewCreated sets its text, and a lateinit field read before
        // assignment throws.
        emptyContent = view.findViewById(R.id.empty_content)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This throws if the fragment is not attached. onViewCreated runs while it is, and the
        // adapter below needs mAct.
        mAct = activity!!

        topBar.inflateTextCenter(TopBarItemListener()).apply {
            setText("消息")
            setTextColor(resources.getColor(R.color.black))
        }
        // Entry 0 of the returned list holds its view under the "icon" key and becomes a
        // wrap-content text button.
        val mutableMap = topBar.inflateIcons(intArrayOf(0, 0, 1, 1))
        (mutableMap[0]["icon"] as TextView).apply {
            textSize = 15f
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            setText("刷新")
        }
        (mutableMap[1]["icon"] as TextView).apply {

        }
        // Pull-to-refresh only resets loadingMore to false.
        swipeRefreshView.setOnRefreshListener(object :
                                                  SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadingMore = false

            }
        })
        swipeRefreshView.setOnLoadMoreListener(object :
                                                   SwipeRefreshView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadingMore = true

            }
        })
        adapter = MessageAdapter(mAct, messages)
        listView.adapter = adapter
        emptyContent.setText("暂无消息")
        // The list view shows this synthetic emptyView, not the emptyContent text found earlier,
        // while the adapter has no items.
        listView.emptyView = emptyView

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
