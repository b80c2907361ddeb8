/*
 * Turns a JSON array response into a mutable list of ApplyCompanyInfoBean;
 * CompanyApi.getPersonnelApprovals hands it to HttpManager.get as the parser for that request.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.ztmaintenance.Beans.ApplyCompanyInfoBean
import com.zt.ztmaintenance.MyApplication
import io.reactivex.functions.Function

object ApplyCompanyListParser: Function<String, MutableList<ApplyCompanyInfoBean>> {
    override fun apply(s: String): MutableList<ApplyCompanyInfoBean> {
        return parseApplyCompanyList(s)
    }

    private fun parseApplyCompanyList(inspectData: String): MutableList<ApplyCompanyInfoBean> {
        var gson = MyApplication.getInstance().getGson()
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds ApplyCompanyInfoBean items instead of plain maps.
        return gson.fromJson(inspectData, object: TypeToken<List<ApplyCompanyInfoBean>>(){}.type)
    }
}
