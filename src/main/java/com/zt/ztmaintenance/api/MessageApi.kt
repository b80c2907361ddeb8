/*
 * Requests one page of messages and turns the JSON reply into a list of MessageInfoBean.
 * getMessages puts the index and page number into a fresh parameter map and takes the common
 * headers. It then hands MessageListParser to the HttpManager singleton's postMapped, so the raw
 * response string is mapped to beans before it reaches the observer.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.MessageInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer
import io.reactivex.functions.Function

class MessageApi {
    fun getMessages(index: Int, pageNum: Int, observer: Observer<List<MessageInfoBean>>) {
        val params = RequestParams.params()
        params["index"] = index
        params["pageNum"] = pageNum
        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance().postMapped(observer, MessageListParser, "login", headers, params)
    }

    object MessageListParser : Function<String, List<MessageInfoBean>> {
        override fun apply(o: String): List<MessageInfoBean> {
            return parse(o)
        }

        private fun parse(s: String): List<MessageInfoBean> {
            val application = MyApplication.getInstance()
            // The anonymous TypeToken subclass keeps the List element type at runtime; without it
            // Gson cannot see MessageInfoBean and would not build beans for the elements.
            return application.gson.fromJson<List<MessageInfoBean>>(s, object : TypeToken<List<MessageInfoBean>>() {

            }.type)
        }
    }
}
