/*
 * Holds an ApiStub and empty LiveData for a string result, for revoke, leave, company-application
 * and property-binding approval lists, and for errors. It declares no getters or load methods, so
 * code outside this class cannot reach these values.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztmaintenance.Beans.ApplyCompanyInfoBean
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.LeaveApproveListBean
import com.zt.ztmaintenance.Beans.PropertyBindListBean
import com.zt.ztmaintenance.Beans.RevokeApproveListBean
import com.zt.ztmaintenance.api.ApiStub

class ApprovalViewModel : ViewModel {

    public constructor() {

    }

    private val repository = ApiStub()
    private val result: MutableLiveData<String> = MutableLiveData()
    private val revokeApproves: MutableLiveData<List<RevokeApproveListBean>> = MutableLiveData()
    private val leaveApproves: MutableLiveData<List<LeaveApproveListBean>> = MutableLiveData()
    private val applyCompanies: MutableLiveData<List<ApplyCompanyInfoBean>> = MutableLiveData()
    private val propertyBinds: MutableLiveData<List<PropertyBindListBean>> = MutableLiveData()
    private val error: MutableLiveData<ErrorInfoBean> = MutableLiveData()


}
