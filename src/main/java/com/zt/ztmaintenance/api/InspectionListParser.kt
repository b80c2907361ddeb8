/*
 * Parses a JSON array response into a mutable list of InspectionBean;
 * InspectionApi2.getInspections passes it to HttpManager.get as the parser for its result.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.InspectionBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

object InspectionListParser: Function<String, MutableList<InspectionBean>> {
    override fun apply(s: String): MutableList<InspectionBean> {
        return parseInspectionList(s)
    }

    private fun parseInspectionList(inspectData: String): MutableList<InspectionBean> {
        var gson = MyApplication.getInstance().getGson()
        // The TypeToken subclass keeps the List<InspectionBean> element type at runtime so Gson
        // builds typed items.
        return gson.fromJson(inspectData, object: TypeToken<List<InspectionBean>>(){}.type)
    }
}
