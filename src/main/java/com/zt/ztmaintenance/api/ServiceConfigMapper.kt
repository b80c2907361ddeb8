/*
 * Parses a JSON object string into one ServiceConfigBean. A plain Class is enough because the
 * target type is not generic.
 */
package com.zt.ztmaintenance.api

import com.zt.ztmaintenance.Beans.ServiceConfigBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

internal object ServiceConfigMapper : Function<String, ServiceConfigBean>{
    override fun apply(t: String): ServiceConfigBean {
        return parse(t)
    }

    fun parse(t: String): ServiceConfigBean {
        return MyApplication.getInstance().gson.fromJson(t, ServiceConfigBean::class.java)
    }

}
