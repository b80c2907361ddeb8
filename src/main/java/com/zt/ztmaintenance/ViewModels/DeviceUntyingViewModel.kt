/*
 * Loads device untying requests from DeviceUntyingApi and lets the user approve or reject one. The
 * list and each action's string reply are published on separate LiveData.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zt.ztmaintenance.Beans.DeviceUntyingListBean
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.api.DeviceUntyingApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class DeviceUntyingViewModel : ViewModel() {
    private val repository = DeviceUntyingApi()

    private val untyingList = MutableLiveData<MutableList<DeviceUntyingListBean>>()
    val untyingDevices: MutableLiveData<MutableList<DeviceUntyingListBean>>
        get() = untyingList
    private val untieResult = MutableLiveData<String>()
    val untieDeviceResult: MutableLiveData<String>
        get() = untieResult
    /**
     * This LiveData is public and has no private backing field; cancelUntie's reply arrives here.
     */
    val untieCancelResult = MutableLiveData<String>()
    private val errorInfo = MutableLiveData<ErrorInfoBean>()
    val error: MutableLiveData<ErrorInfoBean>
        get() = errorInfo

    /**
     * Handle type, date range and paging pass to the repository unchanged; each reply replaces the
     * whole list in untyingDevices.
     */
    fun loadUntyingList(handleType: String, startDate: String, endDate: String, page: Int, pageSize: Int) {
        repository.fetchUntyingList(handleType, startDate, endDate, page, pageSize, object : ErrorObserver<MutableList<DeviceUntyingListBean>>() {
            override fun onNext(t: MutableList<DeviceUntyingListBean>) {
                super.onNext(t)
                untyingList.value = t
            }
        })
    }

    /**
     * Sends the approval through approveUntie. The reply goes to untieDeviceResult, separate from
     * rejections, so the screen can tell the outcomes apart.
     */
    fun untie(approveId: String, untieType: String, deviceId: String) {
        repository.approveUntie(approveId, untieType, deviceId, object : ErrorObserver<String>() {
            override fun onNext(t: String) {
                super.onNext(t)
                untieResult.value = t
            }
        })
    }

    /**
     * Takes the same three identifiers as untie but sends them to rejectUntie.
     */
    fun cancelUntie(approveId: String, untieType: String, deviceId: String) {
        repository.rejectUntie(approveId, untieType, deviceId, object : ErrorObserver<String>() {
            override fun onNext(t: String) {
                super.onNext(t)
                untieCancelResult.value = t
            }
        })
    }
}
