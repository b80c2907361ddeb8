/*
 * Sends elevator, project, team and device-monitoring requests through the shared HttpManager and
 * hands each result to the caller's RxJava Observer. Most methods get back a JSON string, which
 * one of the private parser objects turns into typed beans with the application's Gson instance
 * before the Observer sees it. The rest receive the raw response string, or pass a CustomBean
 * through unchanged. Requests use one of three header sets: the common headers stored at
 * construction, a header map the caller supplies, or the sitewhere headers from RequestParams.
 * Each method issues exactly one request and keeps no state between calls beyond the stored
 * headers.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.httplibrary.HttpManager
import com.zt.httplibrary.Response.CustomBean
import com.zt.ztmaintenance.Beans.ElevatorFaultNumBean
import com.zt.ztmaintenance.Beans.ElevatorInfoBean
import com.zt.ztmaintenance.Beans.ElevatorProjectBean
import com.zt.ztmaintenance.Beans.ElevatorRegisterInfoBean
import com.zt.ztmaintenance.Beans.ElevatorStatisticsBean
import com.zt.ztmaintenance.Beans.EquipmentBindBean
import com.zt.ztmaintenance.Beans.EquipmentThresholdBean
import com.zt.ztmaintenance.Beans.MyInfoBean
import com.zt.ztmaintenance.Beans.ProjectBean
import com.zt.ztmaintenance.Beans.ProjectInfoBean
import com.zt.ztmaintenance.Beans.ReplaceInfoBean
import com.zt.ztmaintenance.Beans.SiteWhereMeasurementBean
import com.zt.ztmaintenance.Beans.TeamBean
import com.zt.ztmaintenance.Beans.UserInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer
import io.reactivex.functions.Function

class ElevatorApi {
    /**
     * Read once in init and sent by every method here that neither takes a header map from the
     * caller nor calls a sitewhere endpoint.
     */
    private val headers: Map<String, String>


    /**
     * The anonymous TypeToken subclass keeps the List element type that JVM erasure would drop.
     * Without it Gson would fill the list with generic maps instead of ElevatorProjectBean
     * objects.
     */
    private object ElevatorProjectListParser : Function<String, List<ElevatorProjectBean>> {
        private fun parse(s: String): List<ElevatorProjectBean> {
            return MyApplication.getInstance().gson.fromJson<List<ElevatorProjectBean>>(s, object : TypeToken<List<ElevatorProjectBean>>() {}.type)
        }

        override fun apply(s: String): List<ElevatorProjectBean> {
            return parse(s)
        }
    }

    /**
     * The input is already a CustomBean, so nothing is parsed here. It exists only to fill the
     * converter argument of HttpManager.post for fetchCustomInfoProject.
     */
    private object CustomBeanIdentity : Function<CustomBean, CustomBean> {
        private fun identity(t: CustomBean): CustomBean {
            return t
        }

        override fun apply(customBean: CustomBean): CustomBean {
            return identity(customBean)
        }
    }

    private object ProjectListParser : Function<String, List<ProjectBean>> {
        private fun parse(s: String): List<ProjectBean> {
            return MyApplication.getInstance().gson.fromJson<List<ProjectBean>>(s, object : TypeToken<List<ProjectBean>>() {}.type)
        }

        override fun apply(s: String): List<ProjectBean> {
            return parse(s)
        }
    }

    /**
     * A single bean needs no TypeToken: the plain Class is enough because no generic type argument
     * has to survive erasure.
     */
    private object ElevatorInfoParser : Function<String, ElevatorInfoBean> {
        private fun parse(s: String): ElevatorInfoBean {
            return MyApplication.getInstance().gson.fromJson<ElevatorInfoBean>(s, ElevatorInfoBean::class.java)
        }

        override fun apply(s: String): ElevatorInfoBean {
            return parse(s)
        }
    }

    private object EquipmentThresholdParser : Function<String, EquipmentThresholdBean> {
        private fun parse(s: String): EquipmentThresholdBean {
            return MyApplication.getInstance().gson.fromJson<EquipmentThresholdBean>(s, EquipmentThresholdBean::class.java)
        }

        override fun apply(s: String): EquipmentThresholdBean {
            return parse(s)
        }
    }

    /**
     * Parses straight into the nested DataBean element type, so the string this receives must be a
     * JSON array of those elements, not the enclosing ElevatorFaultNumBean object.
     */
    private object ElevatorFaultNumListParser : Function<String, List<ElevatorFaultNumBean.DataBean>> {
        private fun parse(s: String): List<ElevatorFaultNumBean.DataBean> {
            return MyApplication.getInstance().gson.fromJson<List<ElevatorFaultNumBean.DataBean>>(s, object : TypeToken<List<ElevatorFaultNumBean.DataBean>>() {}.type)
        }

        override fun apply(s: String): List<ElevatorFaultNumBean.DataBean> {
            return parse(s)
        }
    }

    private object EquipmentBindParser : Function<String, EquipmentBindBean> {
        private fun parse(s: String): EquipmentBindBean {
            return MyApplication.getInstance().gson.fromJson<EquipmentBindBean>(s, EquipmentBindBean::class.java)
        }

        override fun apply(s: String): EquipmentBindBean {
            return parse(s)
        }
    }

    private object ProjectInfoParser : Function<String, ProjectInfoBean> {
        private fun parse(s: String): ProjectInfoBean {
            return MyApplication.getInstance().gson.fromJson<ProjectInfoBean>(s, ProjectInfoBean::class.java)
        }

        override fun apply(s: String): ProjectInfoBean {
            return parse(s)
        }
    }


    /**
     * Same TypeToken pattern as the other list parsers. Here the result type is inferred from the
     * declared return type rather than passed as an explicit type argument.
     */
    private object TeamListParser : Function<String, List<TeamBean>> {
        private fun parse(s: String): List<TeamBean> {
            val application = MyApplication.getInstance()
            return application.gson.fromJson(s, object : TypeToken<List<TeamBean>>() {

            }.type)
        }

        override fun apply(s: String): List<TeamBean> {
            return parse(s)
        }
    }

    private object UserListParser : Function<String, List<UserInfoBean>> {
        private fun parse(s: String): List<UserInfoBean> {
            return MyApplication.getInstance().gson.fromJson<List<UserInfoBean>>(s, object : TypeToken<List<UserInfoBean>>() {}.type)
        }

        override fun apply(s: String): List<UserInfoBean> {
            return parse(s)
        }
    }


    private object ReplaceInfoListParser : Function<String, List<ReplaceInfoBean>> {
        private fun parse(s: String): List<ReplaceInfoBean> {
            val application = MyApplication.getInstance()
            return application.gson.fromJson(s, object : TypeToken<List<ReplaceInfoBean>>() {

            }.type)
        }

        override fun apply(s: String): List<ReplaceInfoBean> {
            return parse(s)
        }
    }

    /**
     * Parses one ElevatorRegisterInfoBean by Class. fetchElevatorRegisterInfo is the only caller.
     */
    private object ElevatorRegisterInfoParser : Function<String, ElevatorRegisterInfoBean> {
        private fun parse(s: String): ElevatorRegisterInfoBean {
            val application = MyApplication.getInstance()
            return application.gson.fromJson(s, ElevatorRegisterInfoBean::class.java)
        }

        override fun apply(s: String): ElevatorRegisterInfoBean {
            return parse(s)
        }
    }

    private object ElevatorStatisticsParser : Function<String, ElevatorStatisticsBean> {

        private fun parse(s: String): ElevatorStatisticsBean {
            return MyApplication.getInstance().gson.fromJson<ElevatorStatisticsBean>(s, ElevatorStatisticsBean::class.java)
        }

        override fun apply(s: String): ElevatorStatisticsBean {
            return parse(s)
        }
    }

    private object SiteWhereMeasurementParser : Function<String, SiteWhereMeasurementBean> {
        private fun parse(s: String): SiteWhereMeasurementBean {
            return MyApplication.getInstance().gson.fromJson<SiteWhereMeasurementBean>(s, SiteWhereMeasurementBean::class.java)
        }

        override fun apply(s: String): SiteWhereMeasurementBean {
            return parse(s)
        }
    }


    /**
     * Runs on construction, so headers is set before any fetch method can use it.
     */
    init {
        headers = RequestParams.getCommonHeaderOfParam()
    }

    /**
     * Uses the header map the caller passes in, not the stored headers. Both maps go to
     * HttpManager unchanged.
     */
    fun fetchProjects(headerMap: Map<String, String>, reqMap: Map<String, Any>, observer: Observer<List<ProjectBean>>) {

        HttpManager.getInstance().get(observer, ElevatorApi.ProjectListParser, "projectinfo/project", headerMap, reqMap)
    }

    /**
     * The equipment code goes into the path as-is, e.g. code "E100" requests "info/E100". Only the
     * default RequestParams.params() map is sent as parameters.
     */
    fun fetchElevatorInfo(elev_equipment_code: String, observer: Observer<ElevatorInfoBean>) {
        val map = RequestParams.params()
        HttpManager.getInstance().get(observer, ElevatorApi.ElevatorInfoParser, "info/$elev_equipment_code", headers, map)
    }

    fun fetchEquipmentBind(elev_equipment_code: String, observer: Observer<EquipmentBindBean>) {
        val map = RequestParams.params()
        HttpManager.getInstance().get(observer, ElevatorApi.EquipmentBindParser, "info/$elev_equipment_code/bind", headers, map)
    }

    fun fetchEquipmentThreshold(elev_equipment_code: String, observer: Observer<EquipmentThresholdBean>) {
        val map = RequestParams.params()
        HttpManager.getInstance().get(observer, ElevatorApi.EquipmentThresholdParser, "info/$elev_equipment_code/threshold", headers, map)
    }

    fun fetchElevatorProjects(headerMap: Map<String, String>, reqMap: Map<String, Any>, observer: Observer<List<ElevatorProjectBean>>) {
        // The query string is fixed in the path (tree_model=false, region_level=5). HttpManager
        // receives the caller's reqMap alongside it.
        HttpManager.getInstance().get(observer, ElevatorProjectListParser, "regions/units?tree_model=false&region_level=5", headerMap, reqMap)
    }


    /**
     * A POST request, unlike most methods here. The result reaches the Observer as a CustomBean
     * through the identity converter.
     */
    fun fetchCustomInfoProject(headerMap: Map<String, String>, reqMap: Map<String, Any>, observer: Observer<CustomBean>) {
        HttpManager.getInstance().post(observer, CustomBeanIdentity, "info/infoProject", headerMap, reqMap)
    }

    fun fetchProjectInfo(elev_equipment_code: String, observer: Observer<ProjectInfoBean>) {
        val map = RequestParams.params()
        HttpManager.getInstance().get(observer, ElevatorApi.ProjectInfoParser, "info//$elev_equipment_code/project", headers, map)
    }

    /**
     * Paging values go in as strings, e.g. page=2, limit=20 gives "page"="2" and "limit"="20".
     */
    fun fetchTeams(page: Int, limit: Int, observer: Observer<List<TeamBean>>) {
        val map = RequestParams.params()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        // The saved user info is stored as JSON. When nothing is saved, Gson returns null for a
        // null input string, so the request carries only the paging values.
        val bean = MyApplication.getInstance().gson.fromJson(SharePreUtils.getUserInfoBean(), MyInfoBean::class.java)
        if (bean != null) {
            // Filters the team list to the signed-in user's maintenance company and team name.
            map["maint_company_id"] = bean.maint_company_id
            map["team_name"] = bean.team_name
        }
        HttpManager.getInstance().get(observer, ElevatorApi.TeamListParser, "team/", headers, map)
    }

    /**
     * Sends the team id as a path segment and the paging values as parameters, then parses the
     * reply into a list of users.
     */
    fun fetchTeamUsers(page: Int, limit: Int, team_id: String, observer: Observer<List<UserInfoBean>>) {
        val map = RequestParams.params()
        map["page"] = page.toString()
        map["limit"] = limit.toString()
        HttpManager.getInstance().get(observer, ElevatorApi.UserListParser, "team//teamsaff/$team_id", headers, map)
    }

    fun fetchElevatorRegisterInfo(elev_equipment_code: String, observer: Observer<ElevatorRegisterInfoBean>) {
        val map = RequestParams.params()
        HttpManager.getInstance().get(observer, ElevatorApi.ElevatorRegisterInfoParser, "info/inforegister/$elev_equipment_code", headers, map)
    }

    fun fetchReplaceInfos(reqMap: Map<String, Any>, observer: Observer<List<ReplaceInfoBean>>) {
        // The caller's map is sent as request parameters with the stored headers.
        HttpManager.getInstance().get(observer, ElevatorApi.ReplaceInfoListParser, "elevpart/replace", headers, reqMap)

    }

    fun fetchElevatorDetail(reqMap: Map<String, Any>, observer: Observer<String>) {
        // The path is taken from the "elev_id" entry of reqMap. If that key is absent, string
        // concatenation produces "info/null". The Observer gets the raw response string because no
        // parser is supplied.
        HttpManager.getInstance().post(observer, "info/" + reqMap["elev_id"], headers, reqMap, true)
    }

    /**
     * The device code is used as the last path segment, e.g. "X7" requests "devices/X7", and the
     * reply becomes one ElevatorStatisticsBean.
     */
    fun fetchDeviceStatistics(lowerCode: String, observer: Observer<ElevatorStatisticsBean>) {
        val map = RequestParams.params()
        HttpManager.getInstance().get(observer, ElevatorApi.ElevatorStatisticsParser, "devices/$lowerCode", headers, map)
    }

    fun fetchFaultNums(elevEquipmentCode: String, reqMap: Map<String, Any>, observer: Observer<List<ElevatorFaultNumBean.DataBean>>) {
        // The equipment code sits in the path and the caller's reqMap supplies the rest. The reply
        // is parsed directly as a list of DataBean entries.
        HttpManager.getInstance()
                .get(observer, ElevatorApi.ElevatorFaultNumListParser, "/statistic/fault/num/$elevEquipmentCode", headers, reqMap)
    }

    fun fetchMeasurements(lowerCode: String, reqMap: Map<String, Any>, observer: Observer<SiteWhereMeasurementBean>) {
        // sitewhereParams() fills the header argument, so this call sends the sitewhere headers
        // instead of the stored common headers.
        val map = RequestParams.sitewhereParams()
        HttpManager.getInstance().get(observer, ElevatorApi.SiteWhereMeasurementParser, "/sitewhere/api/assignments/$lowerCode/measurements", map, reqMap)
    }


    fun fetchDevice(deviceId: String, observer: Observer<String>) {
        // reqMap is the default parameter set and map the sitewhere headers, matching the argument
        // order HttpManager.get uses in the other methods. The device JSON reaches the Observer
        // unparsed.
        val reqMap = RequestParams.params()
        val map = RequestParams.sitewhereParams()
        HttpManager.getInstance().get(observer, "/sitewhere/api/devices/$deviceId", map, reqMap, true)
    }


    fun fetchAlerts(token: String, reqMap: Map<String, Any>, observer: Observer<String>) {
        // The token picks the assignment whose alerts are requested. As with fetchDevice, the
        // result stays a raw string.
        val map = RequestParams.sitewhereParams()
        HttpManager.getInstance().get(observer, "/sitewhere/api/assignments/$token/alerts", map, reqMap, true)
    }
}
