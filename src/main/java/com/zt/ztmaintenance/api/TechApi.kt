/*
 * Requests technical reference data using headers and bodies built by the caller. techdata goes
 * out as a PATCH whose raw string reaches the observer. techfiles and errorcode use postMapped
 * with TechFilesMapper and ErrorCodeMapper, so their observers receive a parsed files bean or a
 * list of error-code entities.
 */
package com.zt.ztmaintenance.api

import com.zt.httplibrary.HttpManager
import com.zt.ztmaintenance.Beans.RepositoryTechfilesBean
import com.zt.ztmaintenance.db.entity.RepositoryErrorCodeDb
import io.reactivex.Observer

class TechApi {
    fun fetchTechData(
        headerMap: Map<String, String>,
        reqMap: Map<String, Any>,
        observer: Observer<String>
    ) {
        HttpManager.getInstance()
            .patch(observer, "techdata", headerMap, reqMap, true)
    }

    fun fetchTechFiles(
        headerMap: Map<String, String>,
        reqMap: Map<String, Any>,
        observer: Observer<RepositoryTechfilesBean>
    ) {
        HttpManager.getInstance()
            .postMapped(observer, TechFilesMapper, "techfiles", headerMap, reqMap)
    }

    fun fetchErrorCodes(
        headerMap: Map<String, String>,
        reqMap: Map<String, Any>,
        observer: Observer<List<RepositoryErrorCodeDb>>
    ) {
        HttpManager.getInstance()
            .postMapped(observer, ErrorCodeMapper, "errorcode", headerMap, reqMap)
    }
}
