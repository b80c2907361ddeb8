/*
 * Wraps NotificationApi calls and republishes each response through its own LiveData, so a
 * fragment only observes fields and never handles callbacks. Each load method hands the API an
 * anonymous ErrorObserver whose onNext first lets the base class run, then stores the response.
 * Because the values are set with the value setter rather than postValue, onNext must run on the
 * main thread.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.UnReadMsgTipNumBean
import com.zt.ztmaintenance.api.NotificationApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class WorkPlatformFrgViewModel : ViewModel() {
    private val notificationApi = NotificationApi()
    /**
     * Holds results of loadTaskNums; loadTaskNumsByType calls the same getTaskNums endpoint but
     * writes to taskNumsByType, so one screen can keep two counts from different filters or date
     * ranges without one overwriting the other.
     */
    val taskNums = MutableLiveData<String>()
    val taskNumsByType = MutableLiveData<String>()
    val pushResult = MutableLiveData<String>()
    val unReadMsg = MutableLiveData<UnReadMsgTipNumBean>()
    private val errorInfo = MutableLiveData<ErrorInfoBean>()

    fun loadTaskNums(taskType: String, startDate: String, endDate: String) {
        notificationApi.getTaskNums(taskType, startDate, endDate, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                // The base ErrorObserver gets the response before the LiveData is updated.
                super.onNext(response)
                taskNums.value = response
            }
        })
    }

    fun loadTaskNumsByType(taskType: String, startDate: String, endDate: String) {
        notificationApi.getTaskNums(taskType, startDate, endDate, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                taskNumsByType.value = response
            }
        })
    }

    fun registerPush(pushId: String) {
        notificationApi.registerPush(pushId, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                pushResult.value = response
            }
        })
    }

    fun loadUnReadMessages() {
        notificationApi.getUnreadMessages(object : ErrorObserver<UnReadMsgTipNumBean>() {
            override fun onNext(response: UnReadMsgTipNumBean) {
                super.onNext(response)
                unReadMsg.value = response
            }
        })
    }

}
