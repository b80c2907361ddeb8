/*
 * Loads spare part data from PartApi for a part picking screen: replacement parts, part kind names
 * and part categories each go to their own LiveData. Every load method passes an anonymous
 * ErrorObserver whose onNext calls super first and then sets the matching LiveData value.
 * Observers of partReplaces, partKinds and categories therefore receive each reply as a whole new
 * list. Error handling is left to ErrorObserver.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.PartCategoryBean
import com.zt.ztmaintenance.api.PartApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class ChoosePartViewModel : ViewModel() {
    private val repository = PartApi()

    private val partReplaceList = MutableLiveData<MutableList<MissionBean.PartReplaceBean>>()
    val partReplaces: MutableLiveData<MutableList<MissionBean.PartReplaceBean>>
        get() = partReplaceList
    private val partKindNames = MutableLiveData<MutableList<String>>()
    val partKinds: MutableLiveData<MutableList<String>>
        get() = partKindNames
    private val partCategories = MutableLiveData<MutableList<PartCategoryBean>>()
    val categories: MutableLiveData<MutableList<PartCategoryBean>>
        get() = partCategories
    private val errorInfo = MutableLiveData<ErrorInfoBean>()
    val error: MutableLiveData<ErrorInfoBean>
        get() = errorInfo

    /**
     * This writes to the same LiveData as loadPartReplaces, so whichever reply arrives last
     * replaces the list; page and pageSize pass through unchanged for the repository's paging.
     */
    fun loadPartReplacesByKind(partKinds: String, searchKey: String, partKindsId: String, page: Int, pageSize: Int) {
        repository.fetchReplacePartsByCategory(partKinds, searchKey, partKindsId, page, pageSize, object : ErrorObserver<MutableList<MissionBean.PartReplaceBean>>() {
            override fun onNext(t: MutableList<MissionBean.PartReplaceBean>) {
                super.onNext(t)
                partReplaceList.value = t
            }
        })
    }

    /**
     * This variant takes no category id, and its result also overwrites partReplaces, so a screen
     * switching between both loaders sees only the latest list.
     */
    fun loadPartReplaces(partKinds: String, searchKey: String, page: Int, pageSize: Int) {
        repository.fetchReplaceParts(partKinds, searchKey, page, pageSize, object : ErrorObserver<MutableList<MissionBean.PartReplaceBean>>() {
            override fun onNext(t: MutableList<MissionBean.PartReplaceBean>) {
                super.onNext(t)
                partReplaceList.value = t
            }
        })
    }

    /**
     * Fetches the part kind names and publishes them on partKinds.
     */
    fun loadPartKindNames() {
        repository.fetchPartTypes(object : ErrorObserver<MutableList<String>>() {
            override fun onNext(t: MutableList<String>) {
                super.onNext(t)
                partKindNames.value = t
            }
        })
    }

    fun loadPartCategories() {
        repository.fetchPartCategories(object : ErrorObserver<MutableList<PartCategoryBean>>() {
            override fun onNext(t: MutableList<PartCategoryBean>) {
                super.onNext(t)
                partCategories.value = t
            }
        })
    }
}
