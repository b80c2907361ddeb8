/*
 * Holds a HeaderHolder2 repository and private LiveData for part replacement lists and error info,
 * with no public members and no requests.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.WaitAcceptMissionBean
import com.zt.ztmaintenance.api.HeaderHolder2

class ChangePartViewModel : ViewModel() {
    private val repository = HeaderHolder2()

    private val partReplaceList = MutableLiveData<MutableList<WaitAcceptMissionBean.PartReplace>>()
    private val errorInfo = MutableLiveData<ErrorInfoBean>()
}
