/*
 * Parses a JSON array response into a mutable list of CompanyInfoBean; CompanyApi.searchCompanies
 * passes it to HttpManager.get as the parser for the search result.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.CompanyInfoBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

object CompanyListParser: Function<String, MutableList<CompanyInfoBean>> {
    override fun apply(s: String): MutableList<CompanyInfoBean> {
        return parseCompanyList(s)
    }

    private fun parseCompanyList(inspectData: String): MutableList<CompanyInfoBean> {
        var gson = MyApplication.getInstance().getGson()
        // The TypeToken subclass keeps the List<CompanyInfoBean> element type at runtime so Gson
        // builds typed items, not maps.
        return gson.fromJson(inspectData, object: TypeToken<List<CompanyInfoBean>>(){}.type)
    }
}
