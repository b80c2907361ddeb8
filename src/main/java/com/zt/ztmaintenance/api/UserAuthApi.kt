/*
 * Sends profile and authentication updates for the current user. For photo and signature updates,
 * the permission id stored in SharePreUtils selects both the endpoint and the body key. Submitting
 * authentication passes the caller's maps straight through. The authentication lookup is a GET
 * whose response the private parser turns into a MechanicAuthenticationBean.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.MechanicAuthenticationBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.functions.Function
import io.reactivex.Observer

class UserAuthApi {

    /**
     * Built once per UserAuthApi instance and reused by updateHeadPhoto and getAuthentication.
     * updateSignature asks for a new header map on each call, and submitAuthentication uses the
     * caller's map.
     */
    private val commonHeaders = RequestParams.getCommonHeaderOfParam()

    /**
     * 更新头像
     */
    fun updateHeadPhoto(userId: String, headerImgUrl: String, observer: Observer<String>) {
        val map = RequestParams.params()
        // The permission id picks the path and the body key. For example, "2001" posts
        // securityPhotoUrl to elevsecurityuser/{userId}. An id that matches no branch sends
        // nothing, and the observer is never called.
        when (SharePreUtils.getPermissionId()) {
            "1001", "1002", "1003" -> {
                map["maintStaffPhotoUrl"] = headerImgUrl
                HttpManager.getInstance()
                    .post(observer, "maintstaff/${userId}", commonHeaders, map, true)
            }
            "2001", "2002" -> {
                map["securityPhotoUrl"] = headerImgUrl
                HttpManager.getInstance()
                    .post(observer, "elevsecurityuser/${userId}", commonHeaders, map, true)
            }
            "3001" -> {
                map["supervisoryPersonnelPhotoUrl"] = headerImgUrl
                // This endpoint's path carries no id, unlike the other two branches, so the user
                // id travels in the body.
                map["supervisoryPersonnelId"] = userId
                HttpManager.getInstance()
                    .post(observer, "supervisorypersonnel", commonHeaders, map, true)
            }
        }
    }

    /**
     * 更新签名
     */
    fun updateSignature(
        userId: String,
        signatureUrl: String,
        observer: Observer<String>,
    ) {
        val map = RequestParams.getCommonHeaderOfParam()
        val map2 = RequestParams.params()
        // Here "3001" shares the maintenance-staff endpoint, which differs from updateHeadPhoto.
        // Ids other than the five listed send no request.
        when (SharePreUtils.getPermissionId()) {
            "1001", "1002", "1003", "3001" -> {
                map2["staff_sign"] = signatureUrl
                HttpManager.getInstance().post(observer, "maintstaff/${userId}", map, map2, true)
            }
            "2001", "2002" -> {
                map2["securityCertificateUrl"] = signatureUrl
                HttpManager.getInstance().post(observer, "elevsecurityuser/${userId}", map, map2, true)
            }
        }
    }

    /**
     * 提交认证信息
     */
    fun submitAuthentication(
        reqMap: Map<String, Any>,
        headerMap: Map<String, String>,
        observer: Observer<String>,
    ) {
        HttpManager.getInstance()
            .post(observer, "authentication/authenticationstaff", headerMap, reqMap, true)
    }

    /**
     * 获取认证信息
     */
    fun getAuthentication(maintstaffid: String, observer: Observer<MechanicAuthenticationBean>) {
        val map = RequestParams.params()
        // The staff id goes into the path, and the query map stays as params() built it.
        HttpManager.getInstance().get(observer, MechanicAuthParser, "authentication/$maintstaffid", commonHeaders, map)
    }

    private object MechanicAuthParser : Function<String, MechanicAuthenticationBean> {
        override fun apply(s: String): MechanicAuthenticationBean {
            return MyApplication.getInstance().gson.fromJson(s, MechanicAuthenticationBean::class.java)
        }
    }

}
