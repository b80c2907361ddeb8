/*
 * Sends device, camera and time requests through one DeviceApi and publishes each response string
 * to a public LiveData field. bind writes deviceInfo, fetchCamera writes bindResult, loadTimestamp
 * writes timestamp and loadServerTime writes serverTime. Only loadTimestamp overrides error
 * handling: it copies a non-empty error body from the ApiException into errorBody before the base
 * handling runs.
 */
package com.zt.ztmaintenance.ViewModels

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zt.httplibrary.ApiException
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.request.observer.ErrorObserver
import com.zt.ztmaintenance.api.DeviceApi

class UrgentIncomingViewModel : ViewModel(){
    private val api = DeviceApi()
    val cameraCode = MutableLiveData<String>()

    /**
     * These holders are public vals, so screens observe them and may also set them directly.
     */
    val deviceInfo = MutableLiveData<String>()
    val bindResult = MutableLiveData<String>()
    val timestamp = MutableLiveData<String>()
    val serverTime = MutableLiveData<String>()
    private val spareResult = MutableLiveData<String>()

    private val errorInfo = MutableLiveData<ErrorInfoBean>()
    val errorBody = MutableLiveData<String>()

    fun bind(elevEquipmentCode: String){
        // The bind response is published to deviceInfo, which the screens observe.
        api.bindDevice(elevEquipmentCode, object: ErrorObserver<String>(){
            override fun onNext(response: String){
                super.onNext(response)
                deviceInfo.value = response
            }
        })
    }

    /**
     * accessToken and deviceToken are forwarded unchanged; the camera response goes to bindResult,
     * not deviceInfo.
     */
    fun fetchCamera(accessToken: String, deviceToken: String){
        api.getCameraByCode(accessToken, deviceToken, object : ErrorObserver<String>(){
            override fun onNext(response : String){
                super.onNext(response)
                bindResult.value = response
            }
        })
    }

    fun loadTimestamp(sipId : String){
        api.fetchTimestamp(sipId, object : ErrorObserver<String>(){
            override fun onNext(response: String){
                super.onNext(response)
                timestamp.value = response
            }

            // e may be null; the safe call then makes errBody null and nothing is published.
            override fun handleApiException(e: ApiException?){
                val errBody = e?.errBody
                // TextUtils.isEmpty is true for both null and an empty string, so the !! below
                // runs only on a non-null, non-empty body.
                if(!TextUtils.isEmpty(errBody)) {
                    errorBody.value = errBody!!
                }
                // super is still called, so the base handling runs whether or not a body was
                // published.
                super.handleApiException(e)
            }
        })
    }

    /**
     * Differs from loadTimestamp only in the api method it calls, the holder it writes, and
     * keeping the default error handling.
     */
    fun loadServerTime(sipId: String) {
        api.getTimeStamp(sipId, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                serverTime.value = response
            }
        })
    }

}
