/*
 * Wraps three complaint and task endpoints; unlike the other API classes, callers build and pass
 * in the headers and request map themselves.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.ComplaintInfoBean
import io.reactivex.Observer

class ComplaintApi {

    fun getTaskRecords(
            type: String,
            headers: Map<String, String>,
            reqMap: Map<String, Any>,
            observer: Observer<List<MissionBean>>) {
        // The type goes straight into the path: for type "done" the URL becomes tasks/record/done,
        // and MissionListParser turns the body into MissionBean items.
        HttpManager.getInstance().get(observer, MissionListParser.instance, "tasks/record/$type", headers, reqMap)
    }

    fun getComplaints(
            headers : Map<String, String>,
            reqMap : Map<String, Any>,
            observer : Observer<List<ComplaintInfoBean>>) {
        val complaintsUrl = "complaints"
        HttpManager.getInstance().get(observer, ComplaintListParser.instance, complaintsUrl, headers, reqMap)
    }

    fun getComplaintById(
            complain_id: String,
            headers: Map<String, String>,
            reqMap: Map<String, Any>,
            observer : Observer<String>) {
        // Sends the given map with PUT to complaints/{id}, and the observer gets the unparsed
        // body; an id of "42" targets complaints/42.
        HttpManager.getInstance().put(observer, "complaints/${complain_id}", headers, reqMap, true)
    }
}
