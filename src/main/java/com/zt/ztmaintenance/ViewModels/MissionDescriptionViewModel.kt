/*
 * Keeps a CommonHeaderHolder instance together with private LiveData fields for a user list,
 * status text and error info, all created when the ViewModel is constructed.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.UserInfoBean
import com.zt.ztmaintenance.api.CommonHeaderHolder

class MissionDescriptionViewModel : ViewModel() {

    private val repository = CommonHeaderHolder()
    private val userList = MutableLiveData<List<UserInfoBean>>()
    private val statusText = MutableLiveData<String>()
    private val errorInfo = MutableLiveData<ErrorInfoBean>()

}
