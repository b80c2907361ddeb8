/*
 * Reports the device's position and looks up a user's position through LocationApi, exposing the
 * results as LiveData.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.UserLocationBean
import com.zt.ztmaintenance.api.LocationApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class LocationViewModel : ViewModel() {
    private val repository = LocationApi()
    val addressResult = MutableLiveData<String>()
    val userLocation = MutableLiveData<UserLocationBean>()
    private val errorInfo = MutableLiveData<ErrorInfoBean>()

    fun reportLocation(longitude: String, latitude: String, currentAddress: String) {
        // Longitude and latitude are passed as strings in that order, alongside the current
        // address text; the server's reply lands in addressResult rather than being returned.
        repository.reportPosition(longitude, latitude, currentAddress, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                addressResult.value = response
            }
        })
    }

    fun loadUserLocation(userId: String) {
        repository.getUserPosition(userId, object : ErrorObserver<UserLocationBean>() {
            override fun onNext(response: UserLocationBean) {
                super.onNext(response)
                // userLocation holds a single UserLocationBean, replaced on each successful
                // lookup.
                userLocation.value = response
            }
        })
    }
}
