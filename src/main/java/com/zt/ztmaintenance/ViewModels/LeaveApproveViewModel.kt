/*
 * Drives leave screens: listing leaves awaiting handling or belonging to one user, approving,
 * rejecting, applying, and a detail request. Each public method hands its arguments to the
 * LeaveApi instance with an ErrorObserver, whose onNext stores the response in a LiveData field
 * the UI observes. Responses come back asynchronously, so results are read from the fields rather
 * than returned.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.LeaveApproveListBean
import com.zt.ztmaintenance.api.LeaveApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class LeaveApproveViewModel : ViewModel() {

    private val repository = LeaveApi()

    val leaveList = MutableLiveData<List<LeaveApproveListBean>>()
    private val errorInfo = MutableLiveData<ErrorInfoBean>()
    private val submitResult = MutableLiveData<String>()
    val approveResult = MutableLiveData<String>()
    val rejectResult = MutableLiveData<String>()
    val applyResult = MutableLiveData<String>()
    val detailResult = MutableLiveData<String>()

    fun loadLeaves(
        handleType: String, startDate: String, endDate: String, pageNum: Int, pageSize: Int
    ) {
        repository.getLeaveApprovals(
            handleType, startDate, endDate, pageNum, pageSize, object : ErrorObserver<List<LeaveApproveListBean>>() {
                override fun onNext(response: List<LeaveApproveListBean>) {
                    super.onNext(response)
                    // loadLeaves and loadUserLeaves both publish to leaveList, so whichever
                    // response arrives last is what observers see; calling both back to back
                    // leaves the list showing the slower request's result.
                    leaveList.value = response
                }
            })
    }

    fun loadUserLeaves(
        userId: String, startDate: String, endDate: String, pageNum: Int, pageSize: Int
    ) {
        repository.getUserLeaves(
            userId, startDate, endDate, pageNum, pageSize, object : ErrorObserver<List<LeaveApproveListBean>>() {
                override fun onNext(response: List<LeaveApproveListBean>) {
                    super.onNext(response)
                    leaveList.value = response
                }
            })
    }

    fun approveLeave(approveId: String) {
        repository.approveLeave(approveId, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                // approveResult, rejectResult and applyResult are separate fields so an observer
                // can tell which action a response string belongs to.
                approveResult.value = response
            }
        })
    }

    fun rejectLeave(approveId: String) {
        repository.rejectLeave(approveId, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                rejectResult.value = response
            }
        })
    }

    fun applyLeave(
        userId: String,
        leaveType: String,
        applicationInfo: String,
        startTime: String,
        endTime: String,
        duration: String
    ) {
        // All six application fields, including startTime, endTime and duration, are strings here;
        // any formatting of times or duration must be done by the caller before this call.
        repository.applyLeave(
            userId,
            leaveType,
            applicationInfo,
            startTime,
            endTime,
            duration,
            object : ErrorObserver<String>() {
                override fun onNext(response: String) {
                    super.onNext(response)
                    applyResult.value = response
                }
            })
    }

    fun fetchLeaveDetail(approveId: String) {
        repository.cancelLeave(approveId, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                detailResult.value = response
            }
        })
    }

}
