/*
 * Sets up networking and logging. It enables Logger output and full OkHttp body logging only when
 * the app is debuggable. It installs a shared OkHttpClient with persistent cookies into
 * OkHttpUtils, points UrlConfig at the server addresses, and initializes utilcode with default
 * toast colors.
 */
package com.zt.ztmaintenance.init

import android.content.pm.ApplicationInfo
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.ToastUtils
import com.fmt.launch.starter.c.d
import com.orhanobut.logger.Logger
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.cookie.CookieJarImpl
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore

import com.zt.httplibrary.UrlConfig
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.R
import com.zt.ztmaintenance.config.Api
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import java.util.concurrent.TimeUnit

/**
 * 网络请求相关的配置
 */
class HttpInitTask : d() {
    override fun a() {
        // FLAG_DEBUGGABLE comes from the manifest's debuggable attribute, so this is true for
        // debug builds and false for normal release builds.
        val isDebuggable = (mContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        // 所有等级的日志实现
        if (isDebuggable) Logger.addLogAdapter(AllowAllLogAdapter())
        // Full request and response bodies are logged only in debuggable builds.
        initHttpClient(isDebuggable)
        // The API and image base URLs share one server address, while the socket URL comes from a
        // separate constant.
        UrlConfig.instance.apiUrl = Api.SERVER_SITE
        UrlConfig.instance.imageUrl = Api.SERVER_SITE
        UrlConfig.instance.uploadUrl = "https://wp.example:10443/wp-json/"
        UrlConfig.instance.socketUrl = Api.ST_SERVER_SITE
        //utilcode
        Utils.init(MyApplication.getInstance())
        ToastUtils.getDefaultMaker().setBgColor(ContextCompat.getColor(mContext, R.color.blackT30))
        ToastUtils.getDefaultMaker().setTextColor(ContextCompat.getColor(mContext, R.color.white))
    }

    /**
     * Accepts every priority and tag, which replaces the default check so that all log levels
     * reach logcat.
     */
    class AllowAllLogAdapter : com.orhanobut.logger.AndroidLogAdapter() {
        override fun isLoggable(priority: Int, tag: String?): Boolean {
            return true
        }
    }


    private fun initHttpClient(isDebug: Boolean) {
        //配置日志输出 ok http综合 三方框架
        val logInterceptor = HttpLoggingInterceptor()
        // BODY logs headers and full bodies of each request and response. NONE turns logging off
        // while the interceptor stays in the chain.
        if (isDebug) {
            logInterceptor.level = HttpLoggingInterceptor.Level.BODY
        } else {
            logInterceptor.level = HttpLoggingInterceptor.Level.NONE
        }
        //配置缓存存储方式
        val cookieJar = CookieJarImpl(PersistentCookieStore(mContext))

        //创建okhttp请求对象
        val okHttpClient: OkHttpClient =
            OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .addInterceptor(logInterceptor)
                .cookieJar(cookieJar)
                .build()
        //初始化
        OkHttpUtils.initClient(okHttpClient)
    }

}
