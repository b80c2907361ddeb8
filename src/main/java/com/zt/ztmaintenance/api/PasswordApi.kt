/*
 * Changes the maintenance staff password with a POST to "maintstaff/updatepassword", sending the
 * common headers and reporting the reply to the observer as a String.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztlibrary.network.PasswordEncoder
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer

class PasswordApi {

    //修改密码
    fun updatePassword(
        maintStaffPhonenum: String, oldPwd: String, newPwd: String,
        observer: Observer<String>
    ) {
        val map = RequestParams.params()
        // Both old and new passwords go through PasswordEncoder before being sent; the phone
        // number is sent as given.
        map.put("oldmaintStaffAppPassword", PasswordEncoder.encode(oldPwd))
        map.put("maintStaffAppPassword", PasswordEncoder.encode(newPwd))
        map.put("maintStaffPhonenum", maintStaffPhonenum)

        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance().post(
            observer, "maintstaff/updatepassword",
            headers, map, true
        )
    }
}
