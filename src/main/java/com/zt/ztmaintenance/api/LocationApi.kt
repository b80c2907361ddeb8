/*
 * Posts the current position and reads another user's position, both at maintstaff/position. The
 * two calls differ only in verb and parameters: the POST sends coordinates and an address and
 * gives the observer the raw string, while the GET sends user_id and has UserLocationParser turn
 * the body into one UserLocationBean.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.UserLocationBean
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer

class LocationApi {
    /**
     * 上报当前位置
     */
    fun reportPosition(
        longitude: String,
        latitude: String,
        currentAddress: String,
        observer: Observer<String>
    ) {
        val params = RequestParams.params()
        params.put("longitude", longitude)
        params.put("latitude", latitude)
        // Coordinates stay strings as the caller supplies them; nothing here converts or checks
        // them.
        params.put("address", currentAddress)

        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance().post(observer, "maintstaff/position", headers, params, true)
    }

    /**
     * 获取指定用户的位置
     */
    fun getUserPosition(
        userId: String,
        observer: Observer<UserLocationBean>
    ) {
        val params = RequestParams.params()
        params.put("user_id", userId)

        val headers = RequestParams.getCommonHeaderOfParam()
        // Same path as reportPosition, but a GET, so user_id goes into the query.
        HttpManager.getInstance().get(
            observer,
            UserLocationParser,
            "maintstaff/position",
            headers,
            params
        )
    }
}
