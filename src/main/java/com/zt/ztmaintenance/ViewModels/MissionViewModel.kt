/*
 * Wraps MissionApi in an Android ViewModel so that each mission request ends as a LiveData update
 * that screens can observe. Each public method passes its arguments to one repository call along
 * with an anonymous ErrorObserver. On success that observer first calls the base onNext and then
 * writes the result into a shared field. Several methods write the same field: mission comes from
 * loadTask and loadMissionDetail, resultMap from both reject methods, and stringResult from the
 * receive, action and complete calls, so an observer sees whichever response arrived last. Only
 * the receive, action, complete and status calls override handleApiException, and they publish an
 * ErrorInfoBean.
 */
package com.zt.ztmaintenance.ViewModels

import android.util.ArrayMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.httplibrary.ApiException
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.TemplateDetailsBean
import com.zt.ztmaintenance.api.MissionApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class MissionViewModel  : ViewModel() {
    /**
     * One repository instance is created per ViewModel and shared by every request method, so it
     * lives as long as the ViewModel.
     */
    private val repository = MissionApi()

    val missionList = MutableLiveData<List<MissionBean>>()
    val mission = MutableLiveData<MissionBean>()
    /**
     * Each value the reject methods emit holds two keys: "reason" is the caller's text and
     * "result" is the MissionBean the server returned.
     */
    val resultMap = MutableLiveData<Map<String, Any>>()
    val stringResult = MutableLiveData<String>()
    val statusMessage = MutableLiveData<String>()
    /**
     * The first ErrorInfoBean argument labels the failing call: "receiveMission", the action
     * string from performMissionAction, or an empty label from completeMission and checkStatus.
     */
    val errorInfo = MutableLiveData<ErrorInfoBean>()
    val templateDetails = MutableLiveData<List<TemplateDetailsBean>>()

    fun loadMissions(missionType:String, headerMap: Map<String, String>, reqMap: Map<String, Any>) {
        repository.getMissionList(missionType, headerMap, reqMap, object : ErrorObserver<List<MissionBean>>(){
            override fun onNext(missions: List<MissionBean>) {
                super.onNext(missions)
                // Assigning value instead of calling postValue means this callback has to run on
                // the main thread, or LiveData throws.
                missionList.value = missions
            }
        })
    }

    fun loadTask(taskType:String, taskId:String, index:Int, want2GetFieldsIndex:List<Int>) {
        repository.getMissionFields(taskType,taskId, index, want2GetFieldsIndex,object : ErrorObserver<MissionBean>(){
            override fun onNext(task: MissionBean) {
                super.onNext(task)
                mission.value = task
            }
        })
    }

    fun loadMissionDetail(missionType:String, missionId:String, headerMap: Map<String, String>, reqMap:Map<String, Any>) {
        repository.getMission(missionType,missionId, headerMap, reqMap,object : ErrorObserver<MissionBean>(){
            override fun onNext(mission: MissionBean) {
                super.onNext(mission)
                // The qualified this is needed because the onNext parameter named mission shadows
                // the field of the same name.
                this@MissionViewModel.mission.value = mission
            }
        })
    }

    fun rejectMission(reason:String, missionType:String, missionId:String, headerMap: Map<String, String>, reqMap:Map<String, Any>) {
        // Fetches the mission with getMission and pairs the returned bean with the caller's
        // reason, so the screen gets both in one emission.
        repository.getMission(missionType, missionId,headerMap, reqMap,object : ErrorObserver<MissionBean>(){

            override fun onNext(t: MissionBean) {
                super.onNext(t)
                // A fresh ArrayMap is built on each success, so maps emitted earlier are never
                // mutated afterwards.
                val map = ArrayMap<String,Any>()
                map["reason"] = reason
                map["result"] = t
                resultMap.value = map
            }
        })
    }

    fun rejectMissionTask(reason:String, missionType:String, missionId:String, index:Int, want2GetFieldsIndex:List<Int>) {
        // This does the same as rejectMission, but the bean comes from getMissionFields, which is
        // driven by index and the field-index list.
        repository.getMissionFields(missionType, missionId, index, want2GetFieldsIndex,object : ErrorObserver<MissionBean>(){

            override fun onNext(t: MissionBean) {
                super.onNext(t)
                val map = ArrayMap<String,Any>()
                map["reason"] = reason
                map["result"] = t
                resultMap.value = map
            }
        })
    }

    fun receiveMission(missionType:String, missionId:String, headerMap: Map<String, String>, reqMap: Map<String, Any>) {
        repository.updateMission(missionType, missionId, headerMap,reqMap, object: ErrorObserver<String>(){
            override fun onNext(t: String) {
                super.onNext(t)
                stringResult.value = t
            }

            override fun handleApiException(e: ApiException?) {
                super.handleApiException(e)
                // The exception may be null, and then errorCode and errBody both become null in
                // the emitted bean.
                errorInfo.value = ErrorInfoBean("receiveMission",e?.errorCode, e?.errBody)
            }
        })
    }

    fun performMissionAction(action:String, missionType:String, missionId:String, headerMap: Map<String, String>,reqMap: Map<String, Any>){
        // On success the action itself is published instead of the response
        repository.updateMission(missionType, missionId, headerMap,reqMap, object: ErrorObserver<String>(){
            override fun onNext(t: String) {
                super.onNext(t)
                stringResult.value = action
            }

            override fun handleApiException(e: ApiException?) {
                super.handleApiException(e)
                // Tagging the error with the action string lets an observer match a failure to the
                // action that caused it, for example "accept" for performMissionAction("accept",
                // ...).
                errorInfo.value = ErrorInfoBean(action,e?.errorCode, e?.errBody)
            }
        })
    }

    fun completeMission(missionType:String,headerMap: Map<String, String>, reqMap:Map<String, Any>) {
        repository.postMission(missionType,headerMap, reqMap, object: ErrorObserver<String>(){
            override fun onNext(t: String) {
                super.onNext(t)
                stringResult.value = t
            }

            override fun handleApiException(e: ApiException?) {
                super.handleApiException(e)
                // The empty label here is the same one checkStatus uses, so an observer of
                // errorInfo cannot tell these two failures apart by label.
                errorInfo.value = ErrorInfoBean("",e?.errorCode, e?.errBody)
            }
        })
    }

    fun checkStatus() {
        repository.getStaffNum(object: ErrorObserver<String>(){
            override fun onNext(errCode: String) {
                super.onNext(errCode)
                // The string returned by getStaffNum is published as it is, without being parsed.
                statusMessage.value = errCode
            }

            override fun handleApiException(e: ApiException?) {
                super.handleApiException(e)
                errorInfo.value = ErrorInfoBean("",e?.errorCode, e?.errBody)
            }
        })
    }

    fun loadTemplateDetails(template_code:String) {
        repository.getTemplateDetails(template_code,object:ErrorObserver<List<TemplateDetailsBean>>(){
            override fun onNext(t: List<TemplateDetailsBean>) {
                super.onNext(t)
                // The list replaces any earlier template details instead of being merged with
                // them.
                templateDetails.value = t
            }
        })
    }

}
