/*
 * Wraps four GET endpoints of the server behind callback-style methods. Each method builds a
 * parameter map from RequestParams.params(), adds its own query values, takes the shared header
 * map, and passes both to HttpManager with a parser object. The parser turns the raw response
 * string into a bean through the application's Gson instance, and the caller's Observer receives
 * the result. No state is kept between calls, so the methods can be called in any order and on a
 * fresh instance.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.orhanobut.logger.Logger
import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.APPUpdateInfoBean
import com.zt.ztmaintenance.Beans.ApplyCompanyInfoBean
import com.zt.ztmaintenance.Beans.MyInfoBean
import com.zt.ztmaintenance.Beans.SipInfo
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.Utils.SharePreUtils
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.functions.Function
import io.reactivex.Observer

/**
 * App信息相关接口
 */
class AppInfoApi {

    /**
     * 个人信息
     */
    fun getMyInfo(observer: Observer<MyInfoBean>) {
        val map = RequestParams.params()
        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance().get(observer, MyInfoParser, "maintstaff/my", headers, map)
    }

    /**
     * 获取SIP系统配置
     */
    fun getSipConfig(sip_config_id: String, observer: Observer<SipInfo>) {
        val map = RequestParams.params()
        map["sip_config_id"] = sip_config_id
        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance().get(observer, SipInfoParser, "serviceconfig", headers, map)
    }

    /**
     * 获取App更新信息
     */
    fun getAppUpdateInfo(observer: Observer<APPUpdateInfoBean>) {
        val map = RequestParams.params()
        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance().get(observer, AppUpdateParser, "softwareUpdate", headers, map)
    }

    /**
     * 获取待审核列表
     */
    fun getApplyCompanyList(
        page: Int,
        limit: Int,
        observer: Observer<List<ApplyCompanyInfoBean>>,
    ) {
        val map = RequestParams.params()
        map["page"] = page
        map["limit"] = limit
        // The user id is read from stored preferences at call time, so the list is tied to
        // whatever id is stored when the request is made.
        map["application_user_id"] = SharePreUtils.getUserId()
        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance()
            .get(observer, ApplyCompanyListParser, "approval/personnels", headers, map)
    }

    private object MyInfoParser : Function<String, MyInfoBean> {
        override fun apply(s: String): MyInfoBean? {
            // Because of the ?. call, the parser returns null instead of throwing when the
            // application's gson is null; the other single-bean parsers below work the same way.
            return MyApplication.getInstance().gson?.fromJson(s, MyInfoBean::class.java)
        }
    }

    private object SipInfoParser : Function<String, SipInfo> {
        override fun apply(s: String): SipInfo? {
            return MyApplication.getInstance().gson?.fromJson(s, SipInfo::class.java)
        }
    }

    private object AppUpdateParser : Function<String, APPUpdateInfoBean> {
        override fun apply(s: String): APPUpdateInfoBean? {
            return MyApplication.getInstance().gson?.fromJson(s, APPUpdateInfoBean::class.java)
        }
    }

    private object ApplyCompanyListParser : Function<String, List<ApplyCompanyInfoBean>> {
        override fun apply(s: String): List<ApplyCompanyInfoBean> {
            // The raw response body is logged under this tag before parsing.
            Logger.t("返回结果").d("s->$s")
            // A TypeToken is needed here because a plain class literal cannot carry the element
            // type of a generic List. Without it, Gson would not know to build
            // ApplyCompanyInfoBean elements. Unlike the other parsers, gson is read without ?.
            // here.
            return MyApplication.getInstance().gson.fromJson(
                s,
                object : TypeToken<List<ApplyCompanyInfoBean>>() {}.type
            )
        }
    }

}
