/*
 * Shows a paged list of messages from MessageListViewModel in a ListView under a text top bar.
 * Swipe-to-refresh asks for the first page, and load-more asks for the next page starting from the
 * current count. Both results arrive through one LiveData observer. That observer reads the
 * isLoadingMore flag, set by whichever listener fired, to decide whether to replace or extend the
 * list the adapter reads.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztlibrary.View.TopBarSwich.TopBarClickAdapter
import com.zt.ztlibrary.View.TopBarSwich.TopBarSwitch
import com.zt.ztmaintenance.Beans.MessageInfoBean
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.View.adapters.MessageAdapter
import com.zt.ztmaintenance.ViewModels.MessageListViewModel

class MessageFragment2 : Fragment() {
    private lateinit var activity: Activity
    private lateinit var messageModel: MessageListViewModel
    /**
     * The fragment owns this list and hands it to MessageAdapter unchanged, so edits here appear
     * after notifyDataSetChanged.
     */
    private val messages = ArrayList<MessageInfoBean>()
    /**
     * The listener that starts a load sets this, and the observer reads it when the result lands.
     * It keeps its last value until another listener runs.
     */
    private var isLoadingMore = false
    private val pageSize = 20
    private lateinit var emptyView: TextView

    companion object {
    }

    class TopBarCallback: TopBarClickAdapter() {
        override fun onLeftClick(v: View?) {
        }

        override fun onBackClick(v: View?) {
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_message, container, false)
        emptyView = view.findViewById<View>(com.zt.ztlibrary.R.id.empty_content) as TextView
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity = getActivity()!!

        messageModel = ViewModelProviders.of(this).get(MessageListViewModel::class.java)

        val topBarSwitch = requireView().findViewById<TopBarSwitch>(R.id.topBar)
        val systemBar = topBarSwitch.inflateTextCenter(MessageFragment2.TopBarCallback())
        systemBar.setText("消息")
        systemBar.setTextColor(resources.getColor(R.color.black))
        requireView().findViewById<TopBarSwitch>(R.id.topBar).inflateIcons(intArrayOf(0,0,0,0))

        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener({
            isLoadingMore = false
            // Offset 0 with pageSize 20 asks for the first twenty messages.
            messageModel.loadMessages(0, pageSize)
        })
        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMoreListener({
            isLoadingMore = true
            // The offset is the number of messages already held, so after one full page the next
            // request starts at 20.
            messageModel.loadMessages(messages.size, pageSize)
        })
        val adapter = MessageAdapter(activity, messages)
        requireView().findViewById<ListView>(R.id.listView).adapter = adapter
        // A refresh replaces the held messages and a load-more appends to them.
        messageModel.messages.observe(viewLifecycleOwner, Observer {
            if (!isLoadingMore) messages.clear()
            messages.addAll(it)
            adapter.notifyDataSetChanged()
            // Stops the spinner for both refresh and load-more, since both report through this
            // observer.
            requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).isRefreshing = false
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
