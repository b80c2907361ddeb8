/*
 * Forwards a password change to PasswordApi and publishes the server's string reply on result for
 * the screen to observe.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.api.PasswordApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class ChangePwdViewModel : ViewModel() {
    private val repository = PasswordApi()

    private val resultLiveData = MutableLiveData<String>()
    val result: MutableLiveData<String>
        get() = resultLiveData
    private val errorInfo = MutableLiveData<ErrorInfoBean>()

    /**
     * Setting value requires the main thread, so the repository's observer must deliver onNext
     * there; the three strings are not checked here.
     */
    fun changePwd(phone: String, oldPwd: String, newPwd: String) {
        repository.updatePassword(phone, oldPwd, newPwd, object : ErrorObserver<String>() {
            override fun onNext(t: String) {
                super.onNext(t)
                resultLiveData.value = t
            }
        })
    }
}
