/*
 * Holds LiveData for missions waiting to be accepted, a status string, a public message and
 * errors, plus a RequestHeaderHolder. All of these are created in the constructor, and the class
 * has no loading methods of its own.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.WaitAcceptMissionBean
import com.zt.ztmaintenance.api.RequestHeaderHolder

class AllWaitAcceptFrgViewModel : ViewModel {
    private val waitAcceptMissions: MutableLiveData<List<WaitAcceptMissionBean>>
    private val status: MutableLiveData<String>
    private val repository: RequestHeaderHolder = RequestHeaderHolder()
    val message = MutableLiveData<String>()
    private val error: MutableLiveData<ErrorInfoBean>

    constructor() {
        waitAcceptMissions = MutableLiveData()
        status = MutableLiveData()
        error = MutableLiveData()
    }


}
