/*
 * Feeds a list of CommunionTopicBean posts to a list view, one circle_communion_list_item row per
 * bean. getView inflates a row only when no recycled view is offered, keeps a CommunionViewHolder
 * in the row's tag, and reuses that holder on later binds, so child views are looked up once per
 * inflated row. Each bind writes the author name, post date and title of the bean at that
 * position.
 */
package com.zt.ztmaintenance.View.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zt.ztlibrary.View.MyGridView
import com.zt.ztmaintenance.Beans.CommunionTopicBean
import com.zt.ztmaintenance.R

/**
 * The list is held by reference, so rows reflect its current contents whenever the list view asks
 * again; positions index straight into it.
 */
class CircleCommunionListAdapter(private val mAct: Activity, private val list: ArrayList<CommunionTopicBean>) : BaseAdapter() {
    override fun getItem(p0: Int): Any {
        return list[p0]
    }

    override fun getItemId(p0: Int): Long {
        // Rows are told apart by position only; every row reports id 0.
        return 0L
    }

    override fun getCount(): Int {
        return list.size
    }

    override fun getView(p0: Int, p1: View?, p2: ViewGroup?): View {
        val holder: CommunionViewHolder
        val view = if (p1 == null) {
            val root = LayoutInflater.from(mAct).inflate(R.layout.circle_communion_list_item, null)
            holder = CommunionViewHolder(root)
            root.tag = holder
            root
        } else {
            // The cast relies on a recycled view being one this adapter inflated and tagged with
            // its holder.
            holder = p1.tag as CommunionViewHolder
            p1
        }

        val topic = list[p0]

        // Only these three views are written on each bind; the holder's other views keep what the
        // layout gives them.
        holder.username.text = topic.author_name
        holder.postTime.text = topic.post_date
        holder.contentTitle.text = topic.title

        return view
    }

    /**
     * Resolves the row's child views once, at inflation, so a recycled row skips the findViewById
     * lookups.
     */
    class CommunionViewHolder(view: View) {
        private val userHeader: ImageView = view.findViewById(R.id.userHeader)
        val username: TextView = view.findViewById(R.id.username)
        private val userJob: TextView = view.findViewById(R.id.userJob)
        val postTime: TextView = view.findViewById(R.id.postTime)
        val contentTitle: TextView = view.findViewById(R.id.contentTitle)
        private val contentMsg: TextView = view.findViewById(R.id.contentMsg)
        private val contentImage: MyGridView = view.findViewById(R.id.contentImage)
        private val goodNum: TextView = view.findViewById(R.id.goodNum)
        private val commentNum: TextView = view.findViewById(R.id.commentNum)
        private val shareNum: TextView = view.findViewById(R.id.shareNum)
        private val llGoodNum: LinearLayout = view.findViewById(R.id.llGoodNum)
        private val llCommentNum: LinearLayout = view.findViewById(R.id.llCommentNum)
        private val llShareNum: LinearLayout = view.findViewById(R.id.llShareNum)


    }

}
