/*
 * Shows the user's maintenance company staff as an expandable list: each company is a group and
 * its saff entries are the children. Every staff member is also mirrored into the local SaffInfoDb
 * table on each load. initViews wires the views and registers both view-model observers before its
 * first requestCompanies call, so the first result is already observed when it arrives.
 * Pull-to-refresh repeats requestCompanies, and load-more does nothing. requestCompanies takes the
 * company id from the stored user info JSON and asks AddressBookViewModel to load; the observers
 * clear the spinner on success or error.
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.zt.ztmaintenance.Beans.AddressBookCompany
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.MyInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.AddressBookListAdapter
import com.zt.ztmaintenance.ViewModels.AddressBookViewModel
import com.zt.ztmaintenance.activity.contacts.ContactInfoActivity
import com.zt.ztmaintenance.db.SaffInfoUtils
import com.zt.ztmaintenance.db.entity.SaffInfoDb
import com.zt.ztmaintenance.request.RequestParams
import kotlinx.android.synthetic.main.fragment_address_book.*

class AddressBookCompanyFragment : BaseFragment() {
    private val TAG2 = "AddressBookCompanyFragment"

    private lateinit var addressBookViewModel: AddressBookViewModel
    // Shared by reference with the adapter, so it is changed in place and followed by
    // notifyDataSetChanged rather than replaced.
    private val companies = ArrayList<AddressBookCompany>()
    private lateinit var adapter: AddressBookListAdapter
    // Overwritten from the stored user info inside requestCompanies before each load, so this
    // initial value is never sent.
    private var companyId = "0"

    // Assigned in initViews with activity!!, which throws if the fragment is not attached at that
    // point.
    private lateinit var mAct : Activity

    companion object {
        fun newInstance() = AddressBookCompanyFragment()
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
            requestCompanies()
        }

        swipeRefreshView.setOnLoadMoreListener(EmptyLoadMoreListener)
        listView.setGroupIndicator(null)
        adapter = AddressBookListAdapter(mAct, companies)
        listView.setAdapter(adapter)
        listView.setEmptyView(emptyView)
        // Returns true so the click is consumed. If the staff member's name equals the stored
        // username, it only shows a toast saying one cannot call oneself. Anyone else opens
        // ContactInfoActivity with the whole company group and the child index, not the single
        // staff member.
        listView.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val saff = companies.get(groupPosition).saff[childPosition]
            if (!saff.maint_staff_name.equals(SharePreUtils.getUsername())){
                val intent = Intent(mAct,ContactInfoActivity::class.java)
                intent.putExtra("type","company")
                intent.putExtra("bean",companies.get(groupPosition))
                intent.putExtra("index",childPosition)
                startActivity(intent)
            }else {
                ToastUtils.showShort("不能呼叫自己,请选择其它人员！")
            }
            true
        }

        observeData()
        requestCompanies()
    }

    private fun requestCompanies() {
        // The request starts 1.5 s after the call; the refresh spinner stays visible until the
        // companies or error observer clears it.
        Handler().postDelayed({
            val mainLooper = MyApplication.getInstance().gson;
            // Gson returns null when the stored JSON is null or empty; in that case an empty
            // company id is sent instead of failing.
            val fromJson = mainLooper.fromJson(SharePreUtils.getUserInfoBean(), MyInfoBean::class.java)
            val params = RequestParams.params()
            if (fromJson != null) {
                companyId = fromJson.maint_company_id
            }else {
                companyId = ""
            }
            addressBookViewModel.loadCompanies(companyId,params)
        }, 1500L)
    }

    private fun observeData() {
        addressBookViewModel.getCompanies().observe(this, Observer<List<AddressBookCompany>> {
            // The cache table is wiped before reinserting, so after each successful load it holds
            // only the staff from this response, with nothing left over or duplicated from earlier
            // loads.
            SaffInfoUtils.getInstances().deleteAll()
            swipeRefreshView.isRefreshing = false
            companies.clear()
            // it!! throws if the view model posts a null list.
            companies.addAll(it!!)
            adapter.notifyDataSetChanged()

            // Each staff member of each company becomes one SaffInfoDb row, and the photo URL is
            // stored as header_url. For example, two companies with 3 and 4 staff give 7 inserts.
            for (bean in it) {
                for (saffBean in bean.saff) {
                    val db = SaffInfoDb()
                    db.maint_staff_id = saffBean.maint_staff_id
                    db.maint_staff_name = saffBean.maint_staff_name
                    db.maint_staff_phonenum = saffBean.maint_staff_phonenum
                    db.sip_id = saffBean.sip_id
                    db.staff_state = saffBean.staff_state
                    db.team_name = saffBean.team_name
                    db.header_url = saffBean.maint_staff_photo_url
                    SaffInfoUtils.getInstances().insertSaffInfo(db)
                }
            }
        })

        // Errors are logged and the spinner is cleared; the list is left as it was.
        addressBookViewModel.getError().observe(this, Observer { errorInfo: ErrorInfoBean? ->
            swipeRefreshView.isRefreshing = false
            Logger.t(TAG2).d("errorInfo:" + errorInfo?.interfaceName + " | "
                    + errorInfo?.errorCode + " | " + errorInfo?.errorBody)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
