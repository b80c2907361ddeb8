/*
 * Handles the account calls: login, SMS code request, password change, registration, a login that
 * sends only the common headers, and the rights lookup. Passwords go through PasswordEncoder
 * before they are sent, either inside the Basic Authorization header for login or as a parameter
 * for change and register. Both login methods use postForResponse, so their observers get the
 * whole Retrofit Response. The other calls deliver a String.
 */
package com.zt.ztmaintenance.api

import android.text.TextUtils
import android.util.Base64
import com.zt.httplibrary.HttpManager
import com.zt.httplibrary.Response.ResponseResult
import com.zt.ztlibrary.network.PasswordEncoder
import com.zt.ztmaintenance.request.RequestParams
import com.zt.ztmaintenance.request.observer.ErrorObserver
import io.reactivex.Observer
import retrofit2.Response

class UserApi {
    fun login(username: String, psw: String, observer: Observer<Response<ResponseResult>>) {
        val params = RequestParams.params()
        // The map from getCommonHeader2 is written to below, so it must be mutable.
        val headers = RequestParams.getCommonHeader2()
        // Basic authentication with the encoded password
        val temp = "$username:${PasswordEncoder.encode(psw)}"
        // Base64.NO_WRAP keeps the output on one line, so the header value
        // has no line break.
        headers["Authorization"] = "Basic ${Base64.encodeToString(temp.toByteArray(), Base64.NO_WRAP).trim()}"
        // For username u and encoded password E, the header becomes "Basic dTpF", the Base64 of
        // "u:E". Receiving the whole Response lets the caller read status and headers, not just
        // the body.
        HttpManager.getInstance().postForResponse(observer, "user/login", headers, params, true)
    }

    fun sendSmsCode(phone: String, type: String, observer: ErrorObserver<String>) {
        val params = RequestParams.params()
        params["userPhone"] = phone
        params["type"] = type
        val headers = RequestParams.getCommonHeaderOfParam()
        // The phone number and the type value are sent as query parameters.
        HttpManager.getInstance().get(observer, "sys/getPhoneSmsCode", headers, params, true)
    }

    fun changePassword(phoneString: String, codeString: String, passString: String, observer: Observer<String>) {
        val params = RequestParams.params()
        params["maintStaffPhonenum"] = phoneString
        params["maintStaffAppPassword"] = PasswordEncoder.encode(passString)
        params["verifyCode"] = codeString
        val headers = RequestParams.getCommonHeaderOfParam()
        // The new password is encoded before sending and travels with the phone number and the
        // verification code.
        HttpManager.getInstance().put(observer, "maintstaff/changepassword", headers, params, true)
    }

    fun register(userName: String, phoneString: String, codeString: String, passString: String, observer: Observer<String>) {
        val params = RequestParams.params()
        params["maintStaffName"] = userName
        params["maintStaffPhonenum"] = phoneString
        params["maintStaffAppPassword"] = PasswordEncoder.encode(passString)
        params["smsCode"] = codeString
        val headers = RequestParams.getCommonHeaderOfParam()
        // Registration sends the name, phone number, encoded password and SMS code in one POST.
        HttpManager.getInstance().post(observer, "maintstaff/register", headers, params, true)
    }

    fun loginWithHeaders(observer: Observer<Response<ResponseResult>>) {
        val params = RequestParams.params()
        val headers = RequestParams.getCommonHeaderOfParam()
        // Posts to the same login path with empty params, and this method adds no Authorization
        // value, so only the common headers go with it.
        HttpManager.getInstance().postForResponse(observer, "user/login", headers, params, true)
    }

    fun getRights(userId: String, observer: Observer<String>) {
        val params = RequestParams.params()
        val header = RequestParams.getCommonHeaderOfParam()
        // TextUtils.isEmpty is true for both null and an empty string, so an empty id leaves out
        // the user_id key entirely instead of sending a blank value.
        if (!TextUtils.isEmpty(userId)) {
            params["user_id"] = userId
        }
        HttpManager.getInstance().get(observer, "rights/app", header, params, true)
    }
}
