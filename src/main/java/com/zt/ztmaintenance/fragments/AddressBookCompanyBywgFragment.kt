/*
 * Shows the user's maintenance company contacts as a paged list built from the security fields of
 * each AddressBookCompany, with pull-to-refresh and load-more. initView sets up listeners and the
 * adapter, subscribes to the view model's data and error LiveData, and starts the first load.
 * loadPage sends paged params with the company id from stored user info through
 * AddressBookViewModel. Results replace or extend the companies list depending on isLoadingMore
 * and are copied into the local staff store. Errors only stop the spinner and are logged.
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
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.ToastUtils
import com.orhanobut.logger.Logger
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztmaintenance.Beans.AddressBookCompany
import com.zt.ztmaintenance.Beans.MyInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.CompanyStaffListAdapter
import com.zt.ztmaintenance.ViewModels.AddressBookViewModel
import com.zt.ztmaintenance.activity.contacts.ContactInfoActivity
import com.zt.ztmaintenance.db.SaffInfoUtils
import com.zt.ztmaintenance.db.entity.SaffInfoDb
import com.zt.ztmaintenance.request.RequestParams
import java.io.Serializable

class AddressBookCompanyBywgFragment : BaseFragment() {

    companion object {
        /**
         * Built without arguments; the company id is read from preferences at each load instead.
         */
        fun newInstance(): AddressBookCompanyBywgFragment {
            return AddressBookCompanyBywgFragment()
        }
    }

    private lateinit var addressBookViewModel: AddressBookViewModel
    /**
     * Shared by the adapter, the click listener and the load-more listener; the observer mutates
     * it in place and then notifies the adapter.
     */
    private val companies: ArrayList<AddressBookCompany> = ArrayList()
    /**
     * Replaced before every request, either by the stored maint_company_id or by an empty string.
     */
    private var companyId: String = "0"

    //分页
    private val pageSize = 20
    private lateinit var adapter: CompanyStaffListAdapter

    //区分下拉刷新还是加载更多
    private var isLoadingMore: Boolean = false

    private lateinit var activity: Activity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_address_book_company, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        activity = getActivity()!!

        // Scoped to this fragment, so its LiveData lasts as long as the fragment does.
        addressBookViewModel = ViewModelProviders.of(this).get(AddressBookViewModel::class.java)

        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnRefreshListener {
            isLoadingMore = false
            loadPage(0, pageSize)
        }

        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setOnLoadMoreListener {
            isLoadingMore = true
            // The value sent as page is the current row count, e.g. 20 after one full page.
            loadPage(companies.size, pageSize)
        }

        requireView().findViewById<ListView>(R.id.listView)
            .setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
                val bean = companies[position]
                // Compares security_name with the stored username; on a match a toast replaces
                // navigation, so users cannot open their own contact page.
                if (bean.security_name!=SharePreUtils.getUsername()) {
                    val intent = Intent(activity, ContactInfoActivity::class.java)
                    // The whole row is passed to ContactInfoActivity under the extra key "bean".
                    intent.putExtra("bean", companies[position] as Serializable)
                    startActivity(intent)
                }else{
                    ToastUtils.showShort("不能呼叫自己,请选择其它人员！")
                }
            })

        adapter = CompanyStaffListAdapter(activity, companies)
        requireView().findViewById<ListView>(R.id.listView).adapter = adapter
        // The empty view is shown while the list has no rows, including before the first response.
        requireView().findViewById<ListView>(R.id.listView).setEmptyView(requireView().findViewById(R.id.emptyView));
        // Observers are attached before the first load is posted so that its data or error is
        // handled.
        observeData()
        loadPage(0, pageSize)
    }

    private fun loadPage(page: Int, limit: Int) {
        // The delayed block reads user info at run time, so a change in stored preferences affects
        // the next request.
        Handler().postDelayed({
            val myInfoBean = MyApplication.getInstance().gson.fromJson(
                SharePreUtils.getUserInfoBean(), MyInfoBean::class.java
            )
            val map: MutableMap<String, Any> = RequestParams.params()
            map["page"] = page
            map["limit"] = limit
            // Gson gives null for empty stored JSON, which leads to an empty company id.
            if(myInfoBean!=null){
                companyId = myInfoBean.maint_company_id
            }else{
                companyId = ""
            }
            addressBookViewModel.loadCompanies(companyId,map)
        }, 1500)
    }

    private fun observeData() {
        addressBookViewModel.getCompanies().observe(viewLifecycleOwner){
            requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).isRefreshing=false
            // With 30 rows and 20 new ones, a refresh shows 20 and a load-more shows 50.
            if (!isLoadingMore) companies.clear()
            // it!! throws if the LiveData ever posts null.
            companies.addAll(it!!)
            adapter.notifyDataSetChanged()
            for(bean in it){
                val sb = SaffInfoDb()
                // Maps the security fields of each row to a local staff record; sip_id and the
                // photo URL are copied as well.
                sb.maint_staff_id = bean.security_id
                sb.maint_staff_name = bean.security_name
                sb.maint_staff_phonenum = bean.security_phonenum
                sb.sip_id = bean.sip_id
                sb.header_url = bean.security_photo_url
                SaffInfoUtils.getInstances().insertSaffInfo(sb)
            }
        }
        // Errors are logged under logTag and also clear isRefreshing.
        addressBookViewModel.getError().observe(viewLifecycleOwner) {
            requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).isRefreshing=false
            // The list keeps its previous rows and no message is shown to the user.
            Logger.t(logTag)
                .d(
                    "errorInfo:" + it?.interfaceName + " | " + it?.errorCode + " | " + it?.errorBody
                )

        }
    }

    /**
     * Used as the Logger tag in the error observer.
     */
    private val logTag = "AddressBookCompanyFragment"
}
