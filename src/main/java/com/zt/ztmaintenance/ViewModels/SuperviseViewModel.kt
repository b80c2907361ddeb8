/*
 * Declares, without any methods, a private list of strings, a PlaceholderApi instance and private
 * LiveData holders. It exposes no public members, so screens can only create it.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.api.PlaceholderApi

import java.util.ArrayList

class SuperviseViewModel : ViewModel(){


    /**
     * Starts empty and is private with no accessor.
     */
    private var items : ArrayList<String> = arrayListOf()

    private val placeholderApi = PlaceholderApi()

    private val messageA = MutableLiveData<String>()
    private val messageB = MutableLiveData<String>()
    private val messageC = MutableLiveData<String>()

    private val errorInfo = MutableLiveData<ErrorInfoBean>()

}
