/*
 * Decodes the JSON body of a multi-file upload into a list of strings; ImageUploadApi.uploadImages
 * passes the shared instance to HttpManager.sendParts.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

internal class MultiUploadParser : Function<String, List<String>?> {

    companion object {
        val instance: MultiUploadParser = MultiUploadParser()
    }

    override fun apply(t: String): List<String>? {
        return parse(t)
    }

    fun parse(json : String) : List<String>? {
        val gson = MyApplication.getInstance().gson
        // The TypeToken subclass keeps the String element type available at runtime.
        return gson.fromJson(json, object : TypeToken<List<String>>() {
        }.type)
    }
}
