/*
 * Shows the current user's team members in a paged, pull-to-refresh list and opens a contact
 * screen for a tapped member. Pages come from AddressBookViewModel.loadUsers. A refresh asks for
 * offset 0 and a load-more asks from the end of the shared users list. The single users observer
 * then replaces or extends that list, depending on the loadingMore flag set just before each
 * request. The first load waits 1500 ms and reads the company and team ids from the stored user
 * info, so both ids stay empty until then.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztmaintenance.Beans.MyInfoBean
import com.zt.ztmaintenance.Beans.UserInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.TeamMemberListAdapter
import com.zt.ztmaintenance.ViewModels.AddressBookViewModel
import com.zt.ztmaintenance.activity.contacts.ContactInfoActivity

class AddressBookTeamFragment : BaseFragment() {

    companion object {
        fun newInstance() = AddressBookTeamFragment()
    }

    private var tag: String = "AddressBookCompanyFragment"
    private lateinit var activity: Activity
    private lateinit var addressBookViewModel: AddressBookViewModel
    private lateinit var adapter: TeamMemberListAdapter
    private var companyId: String = ""
    private var teamId: String = ""
    private val pageSize = 20
    private var loadingMore = false
    private val users = ArrayList<UserInfoBean>()
    private val handler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_address_book_team, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        activity = requireActivity()
        addressBookViewModel = ViewModelProviders.of(this).get(AddressBookViewModel::class.java)

        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                loadingMore = false
                addressBookViewModel.loadUsers(companyId, teamId, 0, pageSize)
            }
        })
        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMoreListener(object : SwipeRefreshView.OnLoadMoreListener {
            override fun onLoadMore() {
                loadingMore = true
                // The offset is the number of rows already shown: after one full page users.size
                // is 20, so this asks for rows 20 to 39.
                addressBookViewModel.loadUsers(companyId, teamId, users.size, pageSize)
            }

        })
        adapter = TeamMemberListAdapter(activity, users)
        requireView().findViewById<ListView>(R.id.listView).adapter = adapter
        requireView().findViewById<ListView>(R.id.listView).emptyView = requireView().findViewById<View>(R.id.emptyView)
        requireView().findViewById<ListView>(R.id.listView).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Tapping your own entry is refused with a toast. The equals call is
                // case-sensitive, so only an exact name match is blocked.
                if (!users[position].maint_staff_name.equals(SharePreUtils.getUsername())) {
                    val intent = Intent(activity, ContactInfoActivity::class.java)
                    intent.putExtra("type", "team")
                    intent.putExtra("bean", users[position])
                    startActivity(intent)
                } else {
                    ToastUtils.showShort("不能呼叫自己,请选择其它人员！")
                }
            }
        }

        observeViewModels()

        // onDestroyView removes this runnable, so a view torn down within the 1500 ms never
        // triggers this first load.
        handler.postDelayed(Runnable {
            val gson = MyApplication.getInstance().getGson()
            val userBean = gson.fromJson(SharePreUtils.getUserInfoBean(), MyInfoBean::class.java)
            // When the stored JSON yields no object, both ids are reset to empty and the request
            // still goes out with them.
            if (userBean != null) {
                companyId = userBean.maint_company_id
                teamId = userBean.team_id
            } else {
                companyId = ""
                teamId = ""
            }
            addressBookViewModel.loadUsers(companyId, teamId, 0, pageSize)
        }, 1500)
    }

    private fun observeViewModels() {
        // Bound to viewLifecycleOwner, so delivery stops once the view is destroyed. Every result,
        // an empty page included, ends the refresh spinner.
        addressBookViewModel.getUsers().observe(viewLifecycleOwner, Observer {
            requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setRefreshing(false)
            if (!loadingMore) {
                // A refresh or first-load result replaces the list, while a load-more result is
                // appended after the current rows.
                users.clear()
            }
            users.addAll(it)
            adapter.notifyDataSetChanged()
        })
        // Errors only log and stop the spinner, so the list keeps whatever it already shows.
        addressBookViewModel.getError().observe(viewLifecycleOwner, Observer {
            Logger.t(tag).d("errorInfo:${it?.interfaceName} | ${it?.errorCode} | ${it?.errorBody}")
            requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setRefreshing(false)
        })
    }

    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }
}
