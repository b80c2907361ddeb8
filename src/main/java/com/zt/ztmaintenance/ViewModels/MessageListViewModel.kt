/*
 * Loads pages of messages through MessageApi and exposes them read-only as messages, while only
 * this class writes the backing messageList.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.MessageInfoBean
import com.zt.ztmaintenance.api.MessageApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class MessageListViewModel : ViewModel() {

    private val repository = MessageApi()
    private val messageList = MutableLiveData<List<MessageInfoBean>>()
    /**
     * The getter returns the same MutableLiveData typed as LiveData, so observers can watch it but
     * cannot assign values from outside.
     */
    val messages: LiveData<List<MessageInfoBean>> get() = messageList
    private val errorInfo = MutableLiveData<ErrorInfoBean>()

    fun loadMessages(pageNum: Int, pageSize: Int) {
        repository.getMessages(pageNum, pageSize, object : ErrorObserver<List<MessageInfoBean>>() {
            override fun onNext(response: List<MessageInfoBean>) {
                super.onNext(response)
                messageList.value = response
            }
        })
    }

}
