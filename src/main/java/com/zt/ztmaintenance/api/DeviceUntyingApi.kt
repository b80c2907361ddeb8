/*
 * Wraps the server's "applicationUniteManage" resource for device untying requests. Each method
 * starts from a fresh RequestParams.params() map and the common headers from
 * getCommonHeaderOfParam, then hands both to the shared HttpManager, which reports the outcome to
 * the caller's observer. The list fetch uses GET with a parser object that turns the JSON reply
 * into beans. Approve and reject POST the same three ids to the same path and differ only in the
 * handle_type value.
 */
package com.zt.ztmaintenance.api

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.DeviceUntyingListBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.request.observer.ErrorObserver
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer

class DeviceUntyingApi {
    fun fetchUntyingList(
        handleType: String, startDate: String, endDate: String,
        page: Int, limit: Int,
        observer: Observer<MutableList<DeviceUntyingListBean>>
    ) {
        //请求用参数
        val map = RequestParams.params()
        map.put("page", page)
        map.put("limit", limit)
        // The date bounds are optional filters: TextUtils.isEmpty is true for both null and "", so
        // a blank start or end date leaves its key out rather than sending an empty value.
        if (!TextUtils.isEmpty(startDate)) {
            map.put("secede_time", startDate)
        }
        if (!TextUtils.isEmpty(endDate)) {
            map.put("secede_timeend", endDate)
        }
        // handle_type is added whatever its value, so the list is always filtered by it.
        map.put("handle_type", handleType)
        //请求用头信息
        val params = RequestParams.getCommonHeaderOfParam()
        //请求并解析返回值

        HttpManager.getInstance().get(
            observer, UntyingListParser,
            "applicationUniteManage", params, map
        )
    }

    fun approveUntie(
        approveId: String,  untieType: String, deviceId: String,
        observer: ErrorObserver<String>
    ) {
        val params = RequestParams.getCommonHeaderOfParam()
        //请求参数
        val map = RequestParams.params()
        map.put("untie_id", approveId)
        map.put("untie_type", untieType)
        map.put("device_id", deviceId)
        //通过
        map.put("handle_type", "1")

        HttpManager.getInstance().post(
            observer, "applicationUniteManage",
            params, map, true
        )
    }

    fun rejectUntie(
        approveId: String, untieType: String, deviceId: String,
        observer: ErrorObserver<String>
    ) {
        val params = RequestParams.getCommonHeaderOfParam()
        //请求参数
        val map = RequestParams.params()
        map.put("untie_id", approveId)
        map.put("untie_type", untieType)
        map.put("device_id", deviceId)
        //不通过
        map.put("handle_type", "2")

        HttpManager.getInstance().post(
            observer, "applicationUniteManage",
            params, map, true
        )
    }

    /**
     * A stateless singleton RxJava Function, so one instance serves every list request; apply only
     * delegates to parse.
     */
    private object UntyingListParser : io.reactivex.functions.Function<String, MutableList<DeviceUntyingListBean>> {
        override fun apply(result: String): MutableList<DeviceUntyingListBean> {
            return parse(result)
        }

        fun parse(result: String): MutableList<DeviceUntyingListBean> {
            val gson = MyApplication.getInstance().gson
            // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
            // builds DeviceUntyingListBean objects instead of untyped maps; a reply that is not a
            // JSON array makes fromJson throw.
            return gson.fromJson(result, object : TypeToken<List<DeviceUntyingListBean>>() {}.type)
        }
    }
}
