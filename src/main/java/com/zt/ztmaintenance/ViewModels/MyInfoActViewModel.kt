/*
 * Exposes UserAuthApi profile operations to the UI through LiveData: updating the avatar and
 * signature, submitting authentication, and loading authentication data. Each method gives the
 * repository an ErrorObserver whose onNext calls the base handler and then stores the result in a
 * field that belongs to that request alone. Because no two calls share a field, they can run in
 * any order without overwriting each other. None of these observers overrides handleApiException,
 * so failures are left to ErrorObserver's own handling.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.MechanicAuthenticationBean
import com.zt.ztmaintenance.api.UserAuthApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class MyInfoActViewModel  : ViewModel() {
    private val repository = UserAuthApi()

    /**
     * This holds the string that updateHeadPhoto returns, not the URL that was sent.
     */
    val avatarResult = MutableLiveData<String>()
    val signatureResult = MutableLiveData<String>()
    val updateResult = MutableLiveData<String>()
    val authentication = MutableLiveData<MechanicAuthenticationBean>()

    private val errorInfo = MutableLiveData<ErrorInfoBean>()

    fun uploadAvatar(userId:String, headerUrl:String) {
        repository.updateHeadPhoto(userId, headerUrl,object : ErrorObserver<String>(){

            override fun onNext(t: String) {
                super.onNext(t)
                avatarResult.value = t
            }

        })
    }

    fun uploadSignature(userId:String, signatureUrl:String) {
        repository.updateSignature(userId, signatureUrl,object : ErrorObserver<String>(){

            override fun onNext(t: String) {
                super.onNext(t)
                signatureResult.value = t
            }

        })
    }

    fun updateInfo(reqMap:Map<String,Any>, headerMap:Map<String,String>) {
        repository.submitAuthentication(reqMap, headerMap,object : ErrorObserver<String>(){

            override fun onNext(code: String) {
                super.onNext(code)
                // The raw response string is stored, so a listener has to interpret the code
                // itself.
                updateResult.value = code
            }

        })
    }

    fun loadAuthentication(maintstaffid:String) {
        repository.getAuthentication(maintstaffid,object : ErrorObserver<MechanicAuthenticationBean>(){

            override fun onNext(t: MechanicAuthenticationBean) {
                super.onNext(t)
                authentication.value = t
            }

        })
    }
}
