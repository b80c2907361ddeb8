/*
 * Uploads one image by path, one by File, or several by path through ImageUploadApi. All three
 * publish the returned URL list to the same imageUrls holder, so observers cannot tell from the
 * holder which kind of upload produced a list. If uploads overlap, the response that arrives last
 * is what remains.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.request.observer.ErrorObserver
import com.zt.ztmaintenance.api.ImageUploadApi

import java.io.File

class UploadImgViewModel : ViewModel() {
    private val api = ImageUploadApi()

    private val imageUrlsData = MutableLiveData<List<String>>()
    private val errorInfo = MutableLiveData<ErrorInfoBean>()

    val imageUrls: MutableLiveData<List<String>> get() = imageUrlsData

    fun uploadImage(imgType: String, filePath: String) {
        api.uploadImage(imgType, filePath, object : ErrorObserver<List<String>>() {
            override fun onNext(response: List<String>) {
                super.onNext(response)
                imageUrlsData.value = response
            }
        })
    }

    /**
     * Same as uploadImage, but passes a File object instead of a path string.
     */
    fun uploadImageFile(imgType: String, file: File) {
        api.uploadImageFile(imgType, file, object : ErrorObserver<List<String>>() {
            override fun onNext(response: List<String>) {
                super.onNext(response)
                imageUrlsData.value = response
            }
        })
    }

    /**
     * The list of paths goes to the api in one call, and one response list is published for the
     * whole batch.
     */
    fun uploadImages(imgType: String, filePath: List<String>) {
        api.uploadImages(imgType, filePath, object : ErrorObserver<List<String>>() {
            override fun onNext(response: List<String>) {
                super.onNext(response)
                imageUrlsData.value = response
            }
        })
    }
}
