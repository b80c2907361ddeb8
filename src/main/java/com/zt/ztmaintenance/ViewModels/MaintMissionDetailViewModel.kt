/*
 * Submits a task evaluation through TaskEvaluationApi and publishes the server's reply string in
 * taskResult for the screen to observe.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.TemplateDetailsBean
import com.zt.ztmaintenance.Beans.WaitAcceptMissionBean
import com.zt.ztmaintenance.api.TaskEvaluationApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class MaintMissionDetailViewModel : ViewModel() {

    private val repository = TaskEvaluationApi()
    private val taskProcessList = MutableLiveData<List<WaitAcceptMissionBean.TaskProcess>>()

    private val templateDetails = MutableLiveData<List<TemplateDetailsBean>>()
    private val errorInfo = MutableLiveData<ErrorInfoBean>()
    val taskResult = MutableLiveData<String>()

    fun submitEvaluation(
        taskType: String,
        taskId: String,
        staffOneInfo: MissionBean.EvaluationInfoBean
    ) {
        // taskType and taskId identify the task being rated, and staffOneInfo carries the
        // evaluation itself; all three are forwarded as given along with an ErrorObserver.
        repository.submitEvaluation(taskType, taskId, staffOneInfo, object : ErrorObserver<String>() {
            override fun onNext(response: String) {
                super.onNext(response)
                // taskResult keeps only the latest reply, so a second submission overwrites the
                // first.
                taskResult.value = response
            }
        })
    }

}
