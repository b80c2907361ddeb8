/*
 * Fetches pages of maintenance staff for a company and team, and filters an in-memory list of task
 * handlers by name off the main thread. The common headers are read once in the constructor and
 * reused on every getStaffList call rather than fetched per request. StaffListParser turns the
 * staff reply into UserInfoBean objects with the application's Gson. StaffNameFilter supplies the
 * per-item test for the filtering chain.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.httplibrary.HttpManager
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.UserInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.schedulers.Schedulers

class StaffApi {
    private val headers: Map<String, String>

    init {
        headers = RequestParams.getCommonHeaderOfParam()
    }

    fun getStaffList(companyId: String, teamId: String, page: Int, limit: Int, observer: Observer<List<UserInfoBean>>) {
        val params = RequestParams.params()
        params["page"] = page
        params["limit"] = limit
        params["maint_company_id"] = companyId
        params["team_id"] = teamId
        // The page and limit values are sent as given, together with the company and team ids.
        HttpManager.getInstance().get(observer, StaffListParser, "maintstaff", headers, params)
    }

    object StaffListParser : Function<String, List<UserInfoBean>> {
        override fun apply(o: String): List<UserInfoBean> {
            return parse(o)
        }

        private fun parse(s: String): List<UserInfoBean> {
            val application = MyApplication.getInstance()
            return application.gson.fromJson<List<UserInfoBean>>(s, object : TypeToken<List<UserInfoBean>>() {

            }.type)
        }
    }

    fun filterStaffByName(searchKey: String, list: List<MissionBean.MaintHandlerInfoBean>, consumer: Consumer<List<MissionBean.MaintHandlerInfoBean>>) {
        // filter keeps the matching handlers, and toList gathers them into one list, so the
        // consumer gets a single emission; an empty input list yields one empty list. subscribeOn
        // moves the iteration to the io scheduler, and observeOn delivers the result on the
        // Android main thread.
        io.reactivex.Observable.fromIterable(list)
                .filter(StaffNameFilter(searchKey))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable().subscribe(consumer)
    }

    class StaffNameFilter(private val searchKey: String) : Predicate<MissionBean.MaintHandlerInfoBean> {
        override fun test(it: MissionBean.MaintHandlerInfoBean): Boolean {
            // Case-sensitive substring match: key "ab" matches "xaby" but not "xAby", and an empty
            // key matches every handler.
            return it.maint_staff_name.contains(searchKey)
        }
    }
}
