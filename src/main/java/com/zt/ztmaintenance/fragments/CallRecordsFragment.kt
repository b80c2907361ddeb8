/*
 * Lists the local call records stored for the current user's phone number, with pull-to-refresh.
 * The list reloads when the view is created, on every onResume and on each refresh. Tapping a
 * record does one of two things. If it has no staff phone number, it opens UrgentIncomingActivity.
 * Otherwise it places a SIP call through LinphoneManager, as video only when the record's isVideo
 * is exactly "true".
 */
package com.zt.ztmaintenance.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.zt.linphonelibrary.LinphoneManager
import com.zt.ztlibrary.View.SwipeRefreshView
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.View.adapters.CallRecordsListAdapter
import com.zt.ztmaintenance.activity.contacts.UrgentIncomingActivity
import com.zt.ztmaintenance.db.CallRecordsUtils
import com.zt.ztmaintenance.db.entity.CallRecordsDb

class CallRecordsFragment :
    BaseFragment() {
    private lateinit var activity: Activity
    private lateinit var adapter: CallRecordsListAdapter
    /**
     * The adapter holds this same list instance. reloadRecords refills it in place so that
     * notifyDataSetChanged shows the new contents.
     */
    private val records: ArrayList<CallRecordsDb> = ArrayList()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_policy_management, container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.run {
            initViews()
        }
    }

    override fun onResume() {
        super.onResume()
        // On first display this runs after initViews has already loaded once, so the records are
        // read twice.
        reloadRecords()
    }

    private fun initViews() {
        activity = getActivity()!!;
        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    reloadRecords()
                }
            });
        adapter = CallRecordsListAdapter(activity, records)
        requireView().findViewById<ListView>(R.id.listView).run {
            setAdapter(this@CallRecordsFragment.adapter)
            // The empty view is shown in place of the list whenever records has no entries.
            emptyView = requireView().findViewById(R.id.emptyView)
        }
        reloadRecords()
        requireView().findViewById<ListView>(R.id.listView)
            .setOnItemClickListener(object : AdapterView.OnItemClickListener {
                override fun onItemClick(view: AdapterView<*>?, parent: View?, pos: Int, id: Long) {
                    // The index is used directly, so list positions must match records one to one.
                    val record = records[pos]
                    // With no phone number, the staff id goes out under the "elevEquipmentCode"
                    // key and the staff name under "address".
                    if (TextUtils.isEmpty(record.maint_staff_phonenum)) {
                        val intent =
                            Intent(
                                activity,
                                UrgentIncomingActivity::class.java
                            )
                        intent.putExtra(
                            "elevEquipmentCode",
                            record.maint_staff_id
                        )
                        intent.putExtra("address", record.maint_staff_name)
                        startActivity(intent)
                    } else {
                        // A null, empty or any other value than "true" places an audio call. For
                        // example, "TRUE" also gives audio.
                        if (!TextUtils.isEmpty(record.isVideo)) {
                            if (record.isVideo == "true") {
                                dial(record.sip_id, true)
                            } else {
                                dial(record.sip_id, false)
                            }
                        }else{
                            dial(record.sip_id, false)
                        }
                    }
                }
            })
    }


    /**
     * Public, but it calls requireView(). It throws unless the fragment's view exists.
     */
    fun reloadRecords() {
        // Stops the refresh spinner first. The records are then read from the database on the
        // calling thread before the adapter is notified.
        requireView().findViewById<SwipeRefreshView>(R.id.swipeRefreshView).setRefreshing(false);
        records.clear()
        records.addAll(CallRecordsUtils.getInstances().selceRecordsByUserid(SharePreUtils.getUserPhone()))
        adapter.notifyDataSetChanged()
    }


    private fun dial(sipId: String, isVideo: Boolean) {
        // Both permissions are required even for an audio-only call. If either is missing, no call
        // is placed and a toast is shown.
        if (PermissionUtils.isGranted(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO
            )
        ) {
            LinphoneManager.call(sipId, SharePreUtils.getSipServer(), isVideo)
        } else
            ToastUtils.showShort("请设置相机,录音权限！")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object CallRecordsFragmentFactory {
        fun create(): CallRecordsFragment {
            return CallRecordsFragment()
        }
    }

}
