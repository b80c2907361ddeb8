/*
 * Fetches repair templates for a template code through RepairTemplateApi and exposes them as
 * templateList. The ErrorObserver's onNext calls its super first and then stores the list.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.RepairTemplateBean
import com.zt.ztmaintenance.request.observer.ErrorObserver
import com.zt.ztmaintenance.api.RepairTemplateApi

class StartRepairViewModel : ViewModel(){
    private val api = RepairTemplateApi()

    private val messageA = MutableLiveData<String>()
    private val messageB = MutableLiveData<String>()
    private val messageC = MutableLiveData<String>()
    private val messageD = MutableLiveData<String>()
    private val messageE = MutableLiveData<String>()
    private val templateListData = MutableLiveData<List<RepairTemplateBean>>()
    private val templateNames = MutableLiveData<List<String>>()
    private val errorInfo = MutableLiveData<ErrorInfoBean>()

    /**
     * templateList is the only public member besides load.
     */
    val templateList:MutableLiveData<List<RepairTemplateBean>> get() = templateListData


    /**
     * Each call replaces the previously published list. If calls for different codes overlap,
     * observers keep the list that arrives last.
     */
    fun load(templateCode:String){
        api.fetchRepairTemplates(templateCode, object : ErrorObserver<List<RepairTemplateBean>>(){
            override fun onNext(response: List<RepairTemplateBean>){
                super.onNext(response)
                templateListData.value = response
            }
        })
    }
}
