/*
 * Bridges revoke-approval requests from a screen to LiveData it can observe. Each public method
 * hands its arguments to one RevokeApproveApi call along with an ErrorObserver, and that
 * observer's onNext stores the response in the holder owned by that action. Submitting, listing,
 * approving and rejecting each write only their own holder, so results of different actions never
 * overwrite one another. Two calls of the same action leave whichever response arrives last.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.RevokeApproveListBean
import com.zt.ztmaintenance.request.observer.ErrorObserver
import com.zt.ztmaintenance.api.RevokeApproveApi

class RevokeApprovalViewModel : ViewModel() {
    /**
     * One api instance serves all four actions for the life of the ViewModel.
     */
    private val api = RevokeApproveApi()

    private val submitResultData = MutableLiveData<String>()
    private val approveListData = MutableLiveData<List<RevokeApproveListBean>>()
    private val approveResultData = MutableLiveData<String>()
    private val rejectResultData = MutableLiveData<String>()
    private val errorInfoData = MutableLiveData<ErrorInfoBean>()

    /**
     * Each getter returns the same backing holder on every read, so an observer attached once sees
     * all later responses. LiveData also replays the latest value to a newly active observer.
     */
    val submitResult: MutableLiveData<String> get() = submitResultData
    val approveList: MutableLiveData<List<RevokeApproveListBean>> get() = approveListData
    val approveResult: MutableLiveData<String> get() = approveResultData
    val rejectResult: MutableLiveData<String> get() = rejectResultData
    val errorInfo: MutableLiveData<ErrorInfoBean> get() = errorInfoData

    /**
     * headerMap and reqMap are passed to the api unchanged; values in reqMap may be null and are
     * not filtered here.
     */
    fun submit(headerMap: Map<String, String>, reqMap: Map<String, Any?>) {
        api.submitRevokeApproval(headerMap, reqMap, object :
            ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                // Setting value must happen on the main thread, so this assignment relies on
                // onNext being delivered there.
                submitResultData.value = response
            }
        })
    }

    /**
     * All five date and paging arguments are forwarded as given with no checks. Each response
     * replaces the previous list rather than being appended to it.
     */
    fun fetchList(handleType: String, startDate: String, endDate: String, pageNum: Int, pageSize: Int) {
        api.fetchRevokeApproves(handleType, startDate, endDate, pageNum, pageSize, object :
            ErrorObserver<List<RevokeApproveListBean>>() {
            override fun onNext(response: List<RevokeApproveListBean>) {
                super.onNext(response)
                approveListData.value = response
            }
        })
    }

    /**
     * approve and reject publish to separate holders, so a screen observing both can tell which
     * decision a response belongs to.
     */
    fun approve(approveId: String) {
        api.approveRevoke(approveId, object :
            ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                approveResultData.value = response
            }
        })
    }

    fun reject(approveId: String) {
        api.rejectRevoke(approveId, object :
            ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                rejectResultData.value = response
            }
        })
    }
}
