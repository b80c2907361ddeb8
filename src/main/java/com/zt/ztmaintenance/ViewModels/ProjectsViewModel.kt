/*
 * Connects ElevatorApi requests to UI observers: each load method starts one request and gives it
 * a new anonymous observer whose onNext writes the response into a matching MutableLiveData, which
 * screens read through the getter methods. The loaders share no state, so they can be called in
 * any order, and when requests overlap the response that arrives last becomes the value. Failures
 * take one of three routes: most loaders leave them to the observer base class, three copy a
 * non-empty error body into errorMessageLiveData, and two wrap the error in an ErrorInfoBean on
 * errorInfoLiveData.
 */
package com.zt.ztmaintenance.ViewModels

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.httplibrary.ApiException
import com.zt.httplibrary.Response.CustomBean
import com.zt.httplibrary.subscriber.ErrorHandlingObserver
import com.zt.ztmaintenance.Beans.ElevatorFaultNumBean
import com.zt.ztmaintenance.Beans.ElevatorInfoBean
import com.zt.ztmaintenance.Beans.ElevatorProjectBean
import com.zt.ztmaintenance.Beans.ElevatorRegisterInfoBean
import com.zt.ztmaintenance.Beans.ElevatorStatisticsBean
import com.zt.ztmaintenance.Beans.EquipmentBindBean
import com.zt.ztmaintenance.Beans.EquipmentThresholdBean
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.Beans.FaultsAndEventsInfoBean
import com.zt.ztmaintenance.Beans.ProjectBean
import com.zt.ztmaintenance.Beans.ProjectInfoBean
import com.zt.ztmaintenance.Beans.ReplaceInfoBean
import com.zt.ztmaintenance.Beans.SelectAddressBean
import com.zt.ztmaintenance.Beans.SiteWhereMeasurementBean
import com.zt.ztmaintenance.Beans.TeamBean
import com.zt.ztmaintenance.Beans.UserInfoBean
import com.zt.ztmaintenance.api.ElevatorApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class ProjectsViewModel : ViewModel() {
    /**
     * One ElevatorApi instance is created with the ViewModel and serves every load method below;
     * each call passes its own new observer, so several requests can be in flight at once.
     */
    private val projectRepository = ElevatorApi()

    /**
     * Each stream here holds the latest successful response of one loader; it stays null until
     * that loader's first onNext, and a failed request leaves the previous value in place.
     */
    private val projectsLiveData = MutableLiveData<List<ProjectBean>>()
    private val selectAddressesLiveData = MutableLiveData<List<SelectAddressBean>>()
    private val elevatorInfoLiveData = MutableLiveData<ElevatorInfoBean>()
    private val equipmentBindLiveData = MutableLiveData<EquipmentBindBean>()
    private val equipmentThresholdLiveData = MutableLiveData<EquipmentThresholdBean>()
    private val elevatorStatisticsLiveData = MutableLiveData<ElevatorStatisticsBean>()
    /**
     * Shared by loadEquipmentThreshold, loadElevatorStatistics and loadMeasurement, so an observer
     * cannot tell which of the three failed; only non-empty error bodies reach it.
     */
    private val errorMessageLiveData = MutableLiveData<String>()
    private val teamsLiveData = MutableLiveData<List<TeamBean>>()
    private val usersLiveData = MutableLiveData<List<UserInfoBean>>()
    private val elevatorProjectsLiveData = MutableLiveData<List<ElevatorProjectBean>>()
    private val customLiveData = MutableLiveData<CustomBean>()
    private val projectInfoLiveData = MutableLiveData<ProjectInfoBean>()
    private val faultsAndEventsLiveData = MutableLiveData<FaultsAndEventsInfoBean>()
    private val configResultLiveData = MutableLiveData<String>()
    /**
     * Written on failure by loadDeviceConfig and loadToken only; the other loaders never post to
     * it.
     */
    private val errorInfoLiveData = MutableLiveData<ErrorInfoBean>()
    private val elevatorRegisterInfoLiveData = MutableLiveData<ElevatorRegisterInfoBean>()
    private val replaceInfoLiveData = MutableLiveData<List<ReplaceInfoBean>>()
    private val faultNumbersLiveData = MutableLiveData<List<ElevatorFaultNumBean.DataBean>>()
    private val deviceConfigLiveData = MutableLiveData<String>()
    private val measurementLiveData = MutableLiveData<SiteWhereMeasurementBean>()
    private val configErrorInfoLiveData = MutableLiveData<ErrorInfoBean>()
    private val tokenLiveData = MutableLiveData<String>()

    private var elevatorCodes: ArrayList<String> = arrayListOf()

    /**
     * The getters return the MutableLiveData objects themselves, so any holder can also set
     * values, and observers of the same stream will then see those values.
     */
    fun getProjectsLiveData(): MutableLiveData<List<ProjectBean>> = projectsLiveData
    fun getElevatorInfoLiveData(): MutableLiveData<ElevatorInfoBean> = elevatorInfoLiveData
    fun getEquipmentBindLiveData(): MutableLiveData<EquipmentBindBean> = equipmentBindLiveData
    fun getEquipmentThresholdLiveData(): MutableLiveData<EquipmentThresholdBean> =
        equipmentThresholdLiveData

    fun getElevatorStatisticsLiveData(): MutableLiveData<ElevatorStatisticsBean> =
        elevatorStatisticsLiveData

    fun getElevatorProjectsLiveData(): MutableLiveData<List<ElevatorProjectBean>> =
        elevatorProjectsLiveData

    fun getCustomLiveData(): MutableLiveData<CustomBean> = customLiveData
    fun getProjectInfoLiveData(): MutableLiveData<ProjectInfoBean> = projectInfoLiveData
    fun getTeamsLiveData(): MutableLiveData<List<TeamBean>> = teamsLiveData
    fun getUsersLiveData(): MutableLiveData<List<UserInfoBean>> = usersLiveData
    fun getConfigResultLiveData(): MutableLiveData<String> = configResultLiveData
    fun getErrorInfoLiveData(): MutableLiveData<ErrorInfoBean> = errorInfoLiveData
    fun getErrorMessageLiveData(): MutableLiveData<String> = errorMessageLiveData

    /**
     * headerMap and reqMap are passed unchanged to fetchProjects; this ViewModel adds no headers
     * or parameters of its own.
     */
    fun loadProjects(headerMap: Map<String, String>, reqMap: Map<String, Any>) {
        projectRepository.fetchProjects(headerMap, reqMap, object : ErrorHandlingObserver<List<ProjectBean>>() {
            override fun onNext(response: List<ProjectBean>) {
                super.onNext(response)
                // LiveData.setValue must run on the main thread, so this relies on the observer
                // delivering onNext there; the same holds for every onNext assignment in this
                // class.
                projectsLiveData.value = response
            }
        })
    }

    /**
     * The equipment code goes straight to the API with no empty or format check, so an empty code
     * is sent as it is.
     */
    fun loadElevatorInfo(elev_equipment_code: String) {
        projectRepository.fetchElevatorInfo(elev_equipment_code,object : ErrorHandlingObserver<ElevatorInfoBean>(){
            override fun onNext(response:ElevatorInfoBean) {
                super.onNext(response)
                elevatorInfoLiveData.value = response
            }
        })
    }

    fun loadEquipmentBind(elev_equipment_code: String) {
        projectRepository.fetchEquipmentBind(elev_equipment_code,object : ErrorHandlingObserver<EquipmentBindBean>(){
            override fun onNext(response:EquipmentBindBean) {
                super.onNext(response)
                equipmentBindLiveData.value = response
            }
        })
    }

    fun loadEquipmentThreshold(elev_equipment_code: String){
        projectRepository.fetchEquipmentThreshold(elev_equipment_code,object : ErrorHandlingObserver<EquipmentThresholdBean>(){
            override fun onNext(response:EquipmentThresholdBean) {
                super.onNext(response)
                equipmentThresholdLiveData.value = response
            }

            // The message is posted before the base handler runs. TextUtils.isEmpty is true for
            // null or zero length, so a null apiE or a null or empty errBody posts nothing, while
            // a body of "timeout" is posted as the text "timeout".
            override fun handleApiException(apiE: ApiException?) {
                val errBody = apiE?.errBody
                if (!TextUtils.isEmpty(errBody)) {
                    errorMessageLiveData.value = errBody
                }
                super.handleApiException(apiE)
            }

        })
    }
    /**
     * Same pattern as loadProjects: both maps are forwarded unchanged and the list is posted as
     * returned, including an empty list.
     */
    fun loadElevatorProjects(headerMap: Map<String, String>, reqMap: Map<String, Any>) {
        projectRepository.fetchElevatorProjects(headerMap, reqMap, object : ErrorHandlingObserver<List<ElevatorProjectBean>>() {
            override fun onNext(response: List<ElevatorProjectBean>) {
                super.onNext(response)
                elevatorProjectsLiveData.value = response
            }
        })
    }

    /**
     * The CustomBean response comes from the shared http library and is posted without any checks.
     */
    fun loadCustom(headerMap: Map<String, String>, reqMap: Map<String, Any>){
        projectRepository.fetchCustomInfoProject(headerMap,reqMap,object :ErrorHandlingObserver<CustomBean>(){
            override fun onNext(t: CustomBean) {
                super.onNext(t)
                customLiveData.value = t
            }
        })
    }

    fun loadProjectInfo(elev_equipment_code: String){
        projectRepository.fetchProjectInfo(elev_equipment_code,object :ErrorHandlingObserver<ProjectInfoBean>(){
            override fun onNext(t: ProjectInfoBean) {
                super.onNext(t)
                projectInfoLiveData.value = t
            }
        })
    }

    /**
     * Every call sends the fixed arguments 0 and 100; callers cannot pass other values.
     */
    fun loadTeams() {
        projectRepository.fetchTeams(0, 100, object : ErrorHandlingObserver<List<TeamBean>>() {
            override fun onNext(response: List<TeamBean>) {
                super.onNext(response)
                teamsLiveData.value = response
            }
        })
    }

    /**
     * Uses the same fixed 0 and 100 as loadTeams, plus team_id, which is passed through without
     * checks.
     */
    fun loadUsers(team_id: String) {
        projectRepository.fetchTeamUsers(0, 100, team_id, object : ErrorHandlingObserver<List<UserInfoBean>>() {
            override fun onNext(response: List<UserInfoBean>) {
                super.onNext(response)
                usersLiveData.value = response
            }
        })
    }

    /**
     * 获取电梯注册信息
     */

    fun getElevatorRegisterInfoLiveData(): MutableLiveData<ElevatorRegisterInfoBean> {
        return elevatorRegisterInfoLiveData
    }

    fun loadElevatorRegisterInfo(elev_equipment_code: String) {
        // Uses ErrorObserver instead of ErrorHandlingObserver and overrides no error handler, so
        // nothing is posted to this ViewModel's error streams when the request fails.
        projectRepository.fetchElevatorRegisterInfo(elev_equipment_code,object :ErrorObserver<ElevatorRegisterInfoBean>(){
            override fun onNext(response: ElevatorRegisterInfoBean) {
                super.onNext(response)
                elevatorRegisterInfoLiveData.value = response
            }
        })
    }

    fun getReplaceInfoLiveData(): MutableLiveData<List<ReplaceInfoBean>> {
        return replaceInfoLiveData
    }

    /**
     * reqMap is the only input; unlike loadProjects, no header map is taken here.
     */
    fun loadReplaceInfos(reqMap: Map<String, Any>) {
        projectRepository.fetchReplaceInfos(reqMap, object : ErrorObserver<List<ReplaceInfoBean>>() {
            override fun onNext(response: List<ReplaceInfoBean>) {
                super.onNext(response)
                replaceInfoLiveData.value = response
            }
        })
    }

    /**
     * Sends reqMap to fetchElevatorDetail and posts the returned string unchanged to
     * configResultLiveData.
     */
    fun loadConfigResult(reqMap: Map<String, Any>) {
        projectRepository.fetchElevatorDetail(reqMap, object : ErrorObserver<String>() {
            override fun onNext(t: String) {
                super.onNext(t)
                configResultLiveData.value = t
            }
        })
    }

    /**
     * lowerCode is passed to fetchDeviceStatistics; errors are handled as in
     * loadEquipmentThreshold, posting a non-empty body to the shared errorMessageLiveData before
     * the base handler runs.
     */
    fun loadElevatorStatistics(lowerCode: String) {
        projectRepository.fetchDeviceStatistics(lowerCode, object : ErrorHandlingObserver<ElevatorStatisticsBean>() {
            override fun onNext(response: ElevatorStatisticsBean) {
                super.onNext(response)
                elevatorStatisticsLiveData.value = response
            }

            override fun handleApiException(apiE: ApiException?) {
                val errBody = apiE?.errBody
                if (!TextUtils.isEmpty(errBody)) {
                    errorMessageLiveData.value = errBody
                }
                super.handleApiException(apiE)
            }

        })
    }

    /**
     * 故障次数
     */
    fun getFaultNumbersLiveData(): MutableLiveData<List<ElevatorFaultNumBean.DataBean>> {
        return faultNumbersLiveData
    }

    /**
     * elevEquipmentCode and reqMap go to fetchFaultNums; the response is the DataBean list itself,
     * not a wrapping ElevatorFaultNumBean.
     */
    fun loadFaultNumbers(elevEquipmentCode: String, reqMap: Map<String, Any>) {
        projectRepository.fetchFaultNums(
            elevEquipmentCode,
            reqMap,
            object : ErrorHandlingObserver<List<ElevatorFaultNumBean.DataBean>>() {
                override fun onNext(response: List<ElevatorFaultNumBean.DataBean>) {
                    super.onNext(response)
                    faultNumbersLiveData.value = response
                }

                // Nothing from the error reaches errorMessageLiveData here; the exception is only
                // handed on to the base handler.
                override fun handleApiException(apiE: ApiException?) {
                    TextUtils.isEmpty(apiE?.errBody)
                    super.handleApiException(apiE)
                }
            })
    }

    /**
     * Uses ErrorObserver as its base, yet like the two ErrorHandlingObserver loaders above it
     * copies a non-empty error body into errorMessageLiveData before the base handler runs.
     */
    fun loadMeasurement(lowerCode: String, reqMap: Map<String, Any>) {
        projectRepository.fetchMeasurements(lowerCode, reqMap, object : ErrorObserver<SiteWhereMeasurementBean>() {
            override fun onNext(response: SiteWhereMeasurementBean) {
                super.onNext(response)
                measurementLiveData.value = response
            }

            override fun handleApiException(apiE: ApiException?) {
                val errBody = apiE?.errBody
                if (!TextUtils.isEmpty(errBody)) {
                    errorMessageLiveData.value = errBody
                }
                super.handleApiException(apiE)
            }

        })

    }



    fun getDeviceConfigLiveData(): MutableLiveData<String> {
        return deviceConfigLiveData
    }

    fun getMeasurementLiveData(): MutableLiveData<SiteWhereMeasurementBean> {
        return measurementLiveData
    }

    /**
     * deviceId is passed unchanged, and the response string is posted raw to deviceConfigLiveData
     * without parsing.
     */
    fun loadDeviceConfig(deviceId: String) {
        projectRepository.fetchDevice(deviceId, object : ErrorObserver<String>() {
            override fun onNext(t: String) {
                super.onNext(t)
                deviceConfigLiveData.value = t
            }

            // Here the base handler runs first. Then the error code and body are wrapped in an
            // ErrorInfoBean tagged "Config" and posted to errorInfoLiveData.
            override fun handleApiException(apiE: ApiException) {
                super.handleApiException(apiE)
                val errorInfoBean =
                    ErrorInfoBean("Config", apiE.getErrorCode(), apiE.getErrBody())
                errorInfoLiveData.value = errorInfoBean
            }
        })
    }

    fun getTokenLiveData(): MutableLiveData<String> {
        return tokenLiveData
    }

    /**
     * The token argument is sent to fetchAlerts along with reqMap, and it is the reply string, not
     * the token passed in, that ends up in tokenLiveData.
     */
    fun loadToken(token: String, reqMap: Map<String, Any>) {

        projectRepository.fetchAlerts(token, reqMap, object : ErrorObserver<String>() {

            override fun onNext(t: String) {
                super.onNext(t)
                tokenLiveData.value = t
            }

            // Posts to the same errorInfoLiveData with the same "Config" tag as
            // loadDeviceConfig. A failure here and a device-config failure cannot be told apart
            // from the bean alone.
            override fun handleApiException(apiE: ApiException) {
                super.handleApiException(apiE)
                val errorInfoBean =
                    ErrorInfoBean("Config", apiE.getErrorCode(), apiE.getErrBody())
                errorInfoLiveData.value = errorInfoBean
            }
        })
    }

}
