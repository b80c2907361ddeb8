/*
 * Decodes the JSON body of a single-file upload into a list of strings, for
 * ImageUploadApi.uploadImageFile.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

internal class SingleUploadParser : Function<String, List<String>?> {

    companion object {
        val instance: SingleUploadParser = SingleUploadParser()
    }

    override fun apply(t: String): List<String>? {
        return parse(t)
    }

    fun parse(json : String) : List<String>? {
        val gson = MyApplication.getInstance().gson
        // An empty body yields null, and malformed JSON throws from Gson.
        return gson.fromJson(json, object : TypeToken<List<String>>() {
        }.type)
    }
}
