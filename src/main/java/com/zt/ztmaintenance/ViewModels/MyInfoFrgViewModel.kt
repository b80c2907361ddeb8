/*
 * Loads account and app data through AppInfoApi for a fragment and exposes each result as its own
 * LiveData field. Each method starts one repository request with an ErrorObserver. On success that
 * observer calls the base onNext and then replaces the matching field's value. No field is shared
 * between requests, so the calls are independent and can run in any order. Failures are left to
 * ErrorObserver, because no observer here overrides handleApiException.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztmaintenance.Beans.APPUpdateInfoBean
import com.zt.ztmaintenance.Beans.ApplyCompanyInfoBean
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.MyInfoBean
import com.zt.ztmaintenance.Beans.SipInfo
import com.zt.ztmaintenance.api.AppInfoApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class MyInfoFrgViewModel  : ViewModel() {
    private val repository = AppInfoApi()

    val  myInfo = MutableLiveData<MyInfoBean>()
    val  sipInfo = MutableLiveData<SipInfo>()
    val  appUpdateInfo = MutableLiveData<APPUpdateInfoBean>()
    /**
     * Each page that loadApplyCompanyInfo loads replaces this list completely, so earlier pages
     * are not appended.
     */
    val  applyCompanyInfoList = MutableLiveData<List<ApplyCompanyInfoBean>>()

    private val errorInfo = MutableLiveData<ErrorInfoBean>()

    fun loadMyInfo() {
        repository.getMyInfo(object :ErrorObserver<MyInfoBean>(){

            override fun onNext(t: MyInfoBean) {
                super.onNext(t)
                myInfo.value = t
            }
        })
    }

    fun loadSipInfo(sip_config_id:String) {
        // The configuration id is passed to getSipConfig unchanged, and the SipInfo that comes
        // back overwrites any earlier value.
        repository.getSipConfig(sip_config_id,object :ErrorObserver<SipInfo>(){

            override fun onNext(t: SipInfo) {
                super.onNext(t)
                sipInfo.value = t
            }
        })
    }

    fun checkAppUpdate() {
        repository.getAppUpdateInfo(object :ErrorObserver<APPUpdateInfoBean>(){

            override fun onNext(t: APPUpdateInfoBean) {
                super.onNext(t)
                appUpdateInfo.value = t
            }
        })
    }

    fun loadApplyCompanyInfo(pageNum:Int,pageSize:Int) {
        repository.getApplyCompanyList(pageNum,pageSize,object :ErrorObserver<List<ApplyCompanyInfoBean>>(){

            override fun onNext(t: List<ApplyCompanyInfoBean>) {
                super.onNext(t)
                applyCompanyInfoList.value = t
            }
        })
    }
}
