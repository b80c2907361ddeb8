/*
 * Fetches one page of inspections of a given type from InspectionApi2 and exposes it through
 * inspectionList for the screen to observe.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.InspectionBean
import com.zt.ztmaintenance.api.InspectionApi2
import com.zt.ztmaintenance.request.observer.ErrorObserver

class InspectionViewModel : ViewModel() {

    private val repository = InspectionApi2()
    val inspectionList = MutableLiveData<List<InspectionBean>>()
    private val errorInfo = MutableLiveData<ErrorInfoBean>()

    fun loadInspections(pageNum: Int, pageSize: Int, type: String) {
        repository.getInspections(pageNum, pageSize, type, object : ErrorObserver<List<InspectionBean>>() {
            override fun onNext(response: List<InspectionBean>) {
                super.onNext(response)
                // Each response overwrites inspectionList, so switching type or page replaces what
                // observers see instead of adding to it.
                inspectionList.value = response
            }
        })
    }

}
