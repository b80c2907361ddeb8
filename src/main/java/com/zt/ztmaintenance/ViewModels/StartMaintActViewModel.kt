/*
 * Loads maintenance template details and reports mission-item updates for a screen. Each goes
 * through one TemplateDetailsApi call whose ErrorObserver writes the response into a LiveData
 * holder. load fills templateList and updateItem fills updateResult. The two holders are
 * independent, so an update does not refresh the template list.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.TemplateDetailsBean
import com.zt.ztmaintenance.request.observer.ErrorObserver
import com.zt.ztmaintenance.api.HeaderHolder
import com.zt.ztmaintenance.api.TemplateDetailsApi

class StartMaintActViewModel : ViewModel(){
    private val api = TemplateDetailsApi()
    private val headers = HeaderHolder()

    private val templateListData = MutableLiveData<List<TemplateDetailsBean>>()
    private val updateResultData = MutableLiveData<String>()
    private val errorInfo = MutableLiveData<ErrorInfoBean>()

    val templateList: MutableLiveData<List<TemplateDetailsBean>> get() = templateListData
    val updateResult: MutableLiveData<String> get() = updateResultData

    fun load(templateCode : String){
        api.fetchTemplateDetails(templateCode, object : ErrorObserver<List<TemplateDetailsBean>>(){
            override fun onNext(response: List<TemplateDetailsBean>){
                super.onNext(response)
                templateListData.value = response
            }
        })
    }

    /**
     * The maint item object is handed to the api together with mission type, order id and task
     * status. The response string is published as is, without parsing.
     */
    fun updateItem(missionType: String, orderId: String, taskStatus: String, maintItem: MissionBean.MaintItemBean){
        api.updateMissionItem(missionType, orderId, taskStatus, maintItem, object : ErrorObserver<String>(){
            override fun onNext(response: String){
                super.onNext(response)
                updateResultData.value = response
            }
        })
    }
}
