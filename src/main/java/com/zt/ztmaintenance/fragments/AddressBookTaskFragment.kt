/*
 * Shows the current user's missions as an expandable list: each mission is one group, and its
 * children are the mission's handlers followed by its security users. initViews wires the views,
 * registers the missions observer and requests the first page. Pull-to-refresh reloads from offset
 * 0, and load-more asks for the next page starting at the current group count. The loadingMore
 * flag, set just before each request, tells the observer whether to replace the list or append to
 * it. Clicking a child opens ContactInfoActivity for that person when they are not the current
 * user and have a SIP id.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ToastUtils
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.AddressBookCompany
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.CompanyExpandableListAdapter
import com.zt.ztmaintenance.ViewModels.AddressBookViewModel
import com.zt.ztmaintenance.activity.contacts.ContactInfoActivity
import kotlinx.android.synthetic.main.fragment_address_book.*

class AddressBookTaskFragment : BaseFragment() {

    private val TAG3 = "AddressBookCompanyFragment"
    // Set by each trigger before fetchMissions and read when the result arrives: false makes the
    // observer clear the list first, true makes it append.
    private var loadingMore = false
    // Number of missions asked for per request.
    private val pageSize = 20

    private lateinit var addressBookViewModel: AddressBookViewModel
    // One entry per mission, shared by reference with the adapter and changed in place.
    private val companies = ArrayList<AddressBookCompany>()
    private lateinit var adapter: CompanyExpandableListAdapter

    private lateinit var mAct : Activity

    companion object {
        fun newInstance() = AddressBookTaskFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_address_book, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        mAct = activity!!
        addressBookViewModel = ViewModelProviders.of(this)[AddressBookViewModel::class.java]
        swipeRefreshView.setOnRefreshListener {
            loadingMore = false
            fetchMissions(0, pageSize)
        }
        swipeRefreshView.setOnLoadMoreListener {
            loadingMore = true
            // The offset is the number of groups already shown, which equals the missions loaded
            // because each mission adds one group. After a first page of 20, this asks for offset
            // 20 and size 20, and the list grows to 40 groups if a full page returns.
            fetchMissions(companies.size, pageSize)
        }
        listView.setGroupIndicator(null)
        adapter = CompanyExpandableListAdapter(mAct, companies)
        listView.setAdapter(adapter)
        listView.setEmptyView(emptyView)
        listView.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val saff = companies.get(groupPosition).saff[childPosition]
            // Kotlin != compares names by value. The self check runs before the SIP check, so the
            // user's own entry gets the self-call toast whatever its SIP id.
            if (saff.maint_staff_name != SharePreUtils.getUsername()){
                // TextUtils.isEmpty treats null and "" alike, so an entry with no SIP id shows an
                // account-error toast instead of opening the contact screen.
                if (!TextUtils.isEmpty(companies.get(groupPosition).saff[childPosition].sip_id)){
                    val intent = Intent(mAct,ContactInfoActivity::class.java)
                    intent.putExtra("type","task")
                    intent.putExtra("bean",companies.get(groupPosition))
                    intent.putExtra("index",childPosition)
                    startActivity(intent)
                }else {
                    ToastUtils.showShort("账号信息有误！")
                }
            }else {
                ToastUtils.showShort("不能呼叫自己,请选择其它人员！")
            }
            true
        }

        observeData()
        loadingMore = false
        fetchMissions(0, pageSize)
    }

    private fun fetchMissions(offset: Int, size: Int) {
        // The first argument is the same fixed string on every request; only offset and size vary.
        addressBookViewModel.loadMissions("0,1,2,3", offset, size)
    }

    private fun observeData() {
        addressBookViewModel.getMissions().observe(this, Observer<List<MissionBean>> {
            // The spinner is cleared on every result, including an empty page.
            swipeRefreshView.isRefreshing = false
            if (!loadingMore) {
                companies.clear()
            }
            // it!! throws if a null list is posted. Each mission becomes one AddressBookCompany
            // carrying its company id, task id and staff list.
            for (missionBean in it!!) {
                val bean = AddressBookCompany()
                val maintCompanyInfoBean = missionBean.maint_company_info
                bean.setMaint_company_id(maintCompanyInfoBean.maint_company_id)

                var sourceStr = ""
                when (missionBean.task_source) {
                    "0", "系统生成" -> sourceStr = "系统生成"
                    "1", "物业下达" -> sourceStr = "物业下达"
                    "2", "企业下达" -> sourceStr = "企业下达"
                    "3", "监管下达" -> sourceStr = "监管下达"
                }
                sourceStr += when (missionBean.task_type) {
                    "0" -> {
                        "/维保任务"
                    }
                    "1" -> {
                        "/维修任务"
                    }
                    "2" -> {
                        "/其它任务"
                    }
                    "3" -> {
                        "/救援任务"
                    }
                    else -> {
                        ""
                    }
                }

                bean.setTask_id(missionBean.task_id)
                val saffs = ArrayList<AddressBookCompany.SaffBean>()
                // Handlers are tagged staff_state "1" and security users "2" below, so both kinds
                // can be told apart within one group; team_name is left empty for both.
                if (missionBean.maint_handler_info.size > 0) {
                    for (i in missionBean.maint_handler_info) {
                        val saffBean = AddressBookCompany.SaffBean()
                        saffBean.maint_staff_name = i.maint_staff_name
                        saffBean.maint_staff_phonenum = i.maint_staff_phone
                        saffBean.staff_state = "1"
                        saffBean.sip_id = i.sip_id
                        saffBean.maint_staff_id = i.maint_staff_id
                        saffBean.team_name = ""
                        saffBean.maint_staff_photo_url = i.maint_staff_photo_url
                        saffs.add(saffBean)
                    }
                }
                if (missionBean.security_user_info.size > 0) {
                    for (i in missionBean.security_user_info) {
                        val saffBean = AddressBookCompany.SaffBean()
                        saffBean.maint_staff_name = i.security_user_name
                        saffBean.maint_staff_phonenum = i.security_user_phone
                        saffBean.staff_state = "2"
                        saffBean.sip_id = i.sip_id
                        saffBean.maint_staff_id = i.security_user_id
                        saffBean.team_name = ""
                        saffBean.maint_staff_photo_url = i.security_user_photo_url
                        saffs.add(saffBean)
                    }
                }
                // numb is the combined child count; for example, 2 handlers and 1 security user
                // give 3.
                bean.setNumb(saffs.size)
                bean.saff = saffs
                companies.add(bean)
            }
            // Notified once after the whole page is converted, not once per mission.
            adapter.notifyDataSetChanged()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
