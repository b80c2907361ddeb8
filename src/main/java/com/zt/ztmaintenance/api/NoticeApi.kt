/*
 * Wraps the public notice endpoints: a POST to create a notice, a PUT to publicnotice/{id}, and a
 * GET whose body AnnouncementListParser decodes; callers supply headers and request map.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.AnnouncementBean
import io.reactivex.Observer

class NoticeApi {

    fun publishNotice(headers : Map<String, String>,
                      reqMap : Map<String, Any>,
                      observer : Observer<String>) {
        HttpManager.getInstance().post(observer, "publicnotice", headers, reqMap, true)
    }

    fun getNoticeById(public_notice_id: String,
                      headers: Map<String, String>,
                      reqMap : Map<String, Any>,
                      observer: Observer<String>) {
        // Despite the name, the given map goes out with PUT; an id of "7" targets publicnotice/7
        // and the body reaches the observer as a raw String.
        HttpManager.getInstance().put(observer,"publicnotice/${public_notice_id}", headers, reqMap, true)
    }

    fun getNotices(headers : Map<String, String>,
                   reqMap : Map<String, Any>,
                   observer : Observer<List<AnnouncementBean>>) {
        // Only the list call uses a parser; the others hand back the raw body.
        HttpManager.getInstance().get(observer, AnnouncementListParser.instance, "publicnotice", headers, reqMap)
    }
}
