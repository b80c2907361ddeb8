/*
 * Supplies staff data for choosing handlers: it pages a company team's staff from StaffApi into
 * userList and delegates name filtering of handler lists to the same repository.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.UserInfoBean
import com.zt.ztmaintenance.api.StaffApi
import com.zt.ztmaintenance.request.observer.ErrorObserver
import io.reactivex.functions.Consumer

class MissionDescriptionViewModel2 : ViewModel() {

    private val repository = StaffApi()
    val userList = MutableLiveData<List<UserInfoBean>>()
    private val errorInfo = MutableLiveData<ErrorInfoBean>()

    fun loadUsers(companyId: String, teamId: String, pageNum: Int, pageSize: Int) {
        repository.getStaffList(companyId, teamId, pageNum, pageSize, object : ErrorObserver<List<UserInfoBean>>() {
            override fun onNext(response: List<UserInfoBean>) {
                super.onNext(response)
                userList.value = response
            }
        })
    }

    fun filterHandlers(
        searchKey: String,
        list: List<MissionBean.MaintHandlerInfoBean>,
        consumer: Consumer<List<MissionBean.MaintHandlerInfoBean>>
    ) {
        // The filtered list goes to the caller's Consumer instead of a LiveData field, so the
        // result reaches only that caller and is not kept by this ViewModel.
        repository.filterStaffByName(searchKey, list, consumer)
    }

}
