/*
 * Issues device-related GET requests whose path carries the caller's code or id, passing the raw
 * String body to the observer.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer
import java.util.HashMap

class DeviceApi {

    fun bindDevice(elevEquipmentCode : String, observer: Observer<String>) {
        val reqMap = RequestParams.params()
        val headers = RequestParams.getCommonHeaderOfParam()
        // An equipment code of "E01" requests info/E01/bind with an empty parameter map and the
        // common headers.
        HttpManager.getInstance().get(observer, "info/${elevEquipmentCode}/bind", headers, reqMap, true)
    }

    fun getCameraByCode(accessToken : String, deviceToken : String, observer: Observer<String>) {
        val reqMap = RequestParams.params()
        // Only this request goes out with an empty header map instead of the common headers.
        val headers = HashMap<String, String>()
        HttpManager.getInstance().get(observer, "camera/getByCode/${deviceToken}", headers, reqMap, true)
    }

    fun fetchTimestamp(sipId : String, observer: Observer<String>) {
        val reqMap = RequestParams.params()
        val headers = RequestParams.getCommonHeaderOfParam()
        // Differs from getTimeStamp only in the path, timestamp/{sipId} rather than
        // getTimeStamp/{sipId}.
        HttpManager.getInstance().get(observer, "timestamp/${sipId}", headers, reqMap, true)
    }

    fun getTimeStamp(sipId : String, observer : Observer<String>) {
        val reqMap = RequestParams.params()
        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance().get(observer, "getTimeStamp/${sipId}", headers, reqMap, true)
    }
}
