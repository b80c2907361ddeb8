/*
 * Issues HTTP GET requests through the shared HttpManager for three kinds of list: contacts, a
 * company's staff, and missions. Each request pairs an endpoint path and a query map with one of
 * the private mapper objects. The mapper turns the raw response string into a typed list, which is
 * handed to the caller's RxJava Observer. All calls reuse the common header parameters captured
 * when the repository is constructed.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.httplibrary.HttpManager
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztlibrary.network.DeviceUtils
import com.zt.ztmaintenance.Beans.AddressBookCompany
import com.zt.ztmaintenance.Beans.UserInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.functions.Function
import io.reactivex.Observer

class MaintStaffRepository {

    /**
     * Read once when the repository is built, so every later request sends these same header
     * values even if their source changes afterwards.
     */
    private val baseParams = RequestParams.getCommonHeaderOfParam()

    fun fetchCompanies(maint_company_id: String, reqMap: Map<String, Any>, observer: Observer<List<AddressBookCompany>>) {
        val permissionId = SharePreUtils.getPermissionId()
        // If no permission id is stored, or it matches no branch below, no request is made and the
        // observer never receives any event.
        if (permissionId == null) return
        // The user's permission id decides which endpoint lists the contacts
        when (permissionId) {
            "2001", "2002" -> {
                HttpManager.getInstance().get(observer, ElevSecurityUserMapper, "elevsecurityuser", baseParams, reqMap)
            }
            "3001" -> {
                HttpManager.getInstance().get(observer, SupervisoryPersonnelMapper, "supervisorypersonnel", baseParams, reqMap)
            }
            "1001", "1002", "1003" -> {
                HttpManager.getInstance().get(observer, MaintCompanyStaffMapper, "maintstaff/maint_company_id", baseParams, reqMap)
            }
        }
    }

    /**
     * Page, limit, company and team ids are sent as query values unchanged; no range or blank
     * check happens here.
     */
    fun fetchStaff(companyId: String, teamId: String, page: Int, limit: Int, observer: Observer<List<UserInfoBean>>) {
        val map = RequestParams.params().apply {
            put("page", page)
            put("limit", limit)
            put("maint_company_id", companyId)
            put("team_id", teamId)
        }
        HttpManager.getInstance().get(observer, MaintStaffListMapper, "maintstaff", baseParams, map)
    }

    fun fetchMissions(missionType: String, page: Int, limit: Int, observer: Observer<List<MissionBean>>) {
        val map = RequestParams.params().apply {
            put("page", page)
            put("limit", limit)
            put("task_status", "1,2,4,9")
            put("sort", "-task_time")
            // The requested field list is built by DeviceUtils.toHexString from the listed codes
            // rather than written as a literal.
            put("fileds", DeviceUtils.toHexString(0, listOf(1, 2, 3, 4, 6, 14)))
        }
        // missionType becomes the last path segment, so each mission type is fetched from its own
        // endpoint under tasks.
        HttpManager.getInstance().get(observer, MissionListMapper, "tasks/$missionType", baseParams, map)
    }

    /**
     * Each mapper parses the response body string with the application's shared Gson; the
     * anonymous TypeToken subclass keeps the generic list element type, which a plain class
     * literal would lose to erasure.
     */
    private object MaintCompanyStaffMapper : Function<String, List<AddressBookCompany>> {
        override fun apply(t: String) = MyApplication.getInstance().gson?.fromJson<List<AddressBookCompany>>(t, object : TypeToken<List<AddressBookCompany>>() {}.type)
    }

    private object ElevSecurityUserMapper : Function<String, List<AddressBookCompany>> {
        override fun apply(t: String) = MyApplication.getInstance().gson?.fromJson<List<AddressBookCompany>>(t, object : TypeToken<List<AddressBookCompany>>() {}.type)
    }

    private object SupervisoryPersonnelMapper : Function<String, List<AddressBookCompany>> {
        override fun apply(t: String) = MyApplication.getInstance().gson?.fromJson<List<AddressBookCompany>>(t, object : TypeToken<List<AddressBookCompany>>() {}.type)
    }

    private object MissionListMapper : Function<String, List<MissionBean>> {
        override fun apply(t: String): List<MissionBean> = MyApplication.getInstance().gson.fromJson<List<MissionBean>>(t, object : TypeToken<List<MissionBean>>() {}.type)
    }

    private object MaintStaffListMapper : Function<String, List<UserInfoBean>> {
        override fun apply(t: String): List<UserInfoBean> = MyApplication.getInstance().gson.fromJson<List<UserInfoBean>>(t, object : TypeToken<List<UserInfoBean>>() {}.type)
    }
}
