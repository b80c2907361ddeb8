/*
 * Loads announcements and sends two kinds of notice requests through NoticeApi, exposing the
 * results as LiveData. submitReport and submitNoticeReport both write their string replies into
 * the same reportResult. An observer therefore sees whichever reply arrived last and cannot tell
 * the two apart from the value alone. API errors from submitReport become an ErrorInfoBean that
 * carries the error code and body.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zt.httplibrary.ApiException
import com.zt.ztmaintenance.Beans.AnnouncementBean
import com.zt.ztmaintenance.Beans.ErrorInfoBean
import com.zt.ztmaintenance.api.NoticeApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

class AnnouncementReportViewModel : ViewModel() {
    fun getAnnouncements(): MutableLiveData<List<AnnouncementBean>> {
        return announcements
    }

    fun getReportResult(): MutableLiveData<String> {
        return reportResult
    }

    private var images: ArrayList<String> = ArrayList()

    private val repository: NoticeApi = NoticeApi()
    private val announcements: MutableLiveData<List<AnnouncementBean>> = MutableLiveData()
    private val reportResult = MutableLiveData<String>()
    private val error = MutableLiveData<ErrorInfoBean>()


    fun submitReport(headerMap: Map<String, String>, reqMap: Map<String, Any>) {
        repository.publishNotice(headerMap, reqMap,
                object : ErrorObserver<String>() {
                    override fun onNext(response: String) {
                        super.onNext(response)
                        reportResult.value = response
                    }

                    override fun handleApiException(e: ApiException?) {
                        super.handleApiException(e)
                        // e is nullable, so the code and body both become null when no
                        // ApiException is supplied.
                        error.value = ErrorInfoBean("", e?.errorCode, e?.errBody)
                    }
                })
    }

    /**
     * Passes public_notice_id to getNoticeById and stores the string reply in reportResult, the
     * same LiveData that submitReport fills.
     */
    fun submitNoticeReport(public_notice_id: String, headerMap: Map<String, String>, reqMap: Map<String, Any>) {
        repository.getNoticeById(public_notice_id, headerMap, reqMap,
                object : ErrorObserver<String>() {
                    override fun onNext(response: String) {
                        super.onNext(response)
                        reportResult.value = response
                    }
                })
    }

    /**
     * Each successful reply replaces the whole announcement list.
     */
    fun loadAnnouncements(headerMap: Map<String, String>, reqMap: Map<String, Any>) {
        repository.getNotices(headerMap, reqMap, object : ErrorObserver<List<AnnouncementBean>>() {
            override fun onNext(response: List<AnnouncementBean>) {
                super.onNext(response)
                announcements.value = response
            }
        })
    }


}
