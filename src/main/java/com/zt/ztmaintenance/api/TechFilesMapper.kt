/*
 * Parses a JSON object string into a RepositoryTechfilesBean with the shared Gson. The TypeToken
 * here gives the same type as RepositoryTechfilesBean::class.java, since nothing generic is
 * involved.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.RepositoryTechfilesBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

internal object TechFilesMapper : Function<String, RepositoryTechfilesBean>{
    override fun apply(t: String): RepositoryTechfilesBean {
        return parse(t)
    }

    fun parse(t: String): RepositoryTechfilesBean {
        return MyApplication.getInstance().gson.fromJson(t, object : TypeToken<RepositoryTechfilesBean>() {}.type)
    }

}
