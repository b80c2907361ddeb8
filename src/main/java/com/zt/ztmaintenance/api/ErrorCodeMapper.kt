/*
 * Converts a JSON array string into a mutable list of error-code database entities using the
 * application-wide Gson. apply delegates to parse, so Rx chains and direct calls convert the same
 * way.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.db.entity.RepositoryErrorCodeDb
import io.reactivex.functions.Function

internal object ErrorCodeMapper : Function<String, MutableList<RepositoryErrorCodeDb>>{
    override fun apply(t: String): MutableList<RepositoryErrorCodeDb> {
        return parse(t)
    }

    fun parse(t: String): MutableList<RepositoryErrorCodeDb> {
        return MyApplication.getInstance().gson.fromJson(t, object : TypeToken<List<RepositoryErrorCodeDb>>() {}.type)
    }

}
