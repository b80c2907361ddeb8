/*
 * Queries spare-part data under the "elevpart" resource. Every method builds a params map, takes
 * the common headers and issues a GET through the shared HttpManager, giving it a private parser
 * object that decodes the JSON reply with the application's Gson into the list type the observer
 * expects. Two searches return replaceable parts, one by type and name and one also by category
 * id; two lookups return the part types as plain strings and the part categories as beans. The
 * calls share no state beyond the singletons they reach.
 */
package com.zt.ztmaintenance.api

import com.google.gson.reflect.TypeToken
import com.zt.httplibrary.HttpManager
import com.zt.ztlibrary.beans.MissionBean
import com.zt.ztmaintenance.Beans.PartCategoryBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.request.RequestParams
import io.reactivex.Observer

class PartApi {

    //查询更换配件列表
    fun fetchReplaceParts(
        partKinds: String, searchKey: String,
        page: Int, limit: Int,
        observer: Observer<MutableList<MissionBean.PartReplaceBean>>
    ) {
        val map = RequestParams.params()
        // Type and name are sent even when blank, so an empty search key still appears as a
        // part_name parameter.
        map.put("part_type", partKinds)
        map.put("part_name", searchKey)

        map.put("page", page)
        map.put("limit", limit)

        val headers = RequestParams.getCommonHeaderOfParam()
        // The path keeps its trailing slash, and fetchReplacePartsByCategory uses the same
        // "elevpart/" path; only the extra category key separates the two searches.
        HttpManager.getInstance().get(
            observer,
            PartReplaceParser, "elevpart/",
            headers, map
        )
    }

    /**
     * Stateless singleton Function; the TypeToken keeps the nested MissionBean.PartReplaceBean
     * element type so Gson builds those beans rather than generic maps.
     */
    private object PartReplaceParser : io.reactivex.functions.Function<String, MutableList<MissionBean.PartReplaceBean>> {
        override fun apply(result: String): MutableList<MissionBean.PartReplaceBean> {
            return parse(result)
        }

        fun parse(result: String): MutableList<MissionBean.PartReplaceBean> {
            val gson = MyApplication.getInstance().gson
            return gson.fromJson(
                result,
                object : TypeToken<List<MissionBean.PartReplaceBean>>() {

                }.type
            )
        }
    }


    // 转换配件查询
    fun fetchReplacePartsByCategory(
        partKinds: String, searchKey: String,
        partKindsId: String,
        page: Int, limit: Int,
        observer: Observer<MutableList<MissionBean.PartReplaceBean>>
    ) {
        val map = RequestParams.params()
        map.put("part_type", partKinds)
        map.put("part_name", searchKey)
        // The one field added over fetchReplaceParts; it narrows the same part search to one
        // category.
        map.put("accessories_categories_id", partKindsId)

        map.put("page", page)
        map.put("limit", limit)

        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance().get(
            observer,
            PartReplaceByCategoryParser, "elevpart/",
            headers, map
        )
    }

    /**
     * Decodes exactly as PartReplaceParser does; a change to the part bean format affects both.
     */
    private object PartReplaceByCategoryParser :
        io.reactivex.functions.Function<String, MutableList<MissionBean.PartReplaceBean>> {
        override fun apply(result: String): MutableList<MissionBean.PartReplaceBean> {
            return parse(result)
        }

        fun parse(result: String): MutableList<MissionBean.PartReplaceBean> {
            val gson = MyApplication.getInstance().gson
            return gson.fromJson(
                result,
                object : TypeToken<List<MissionBean.PartReplaceBean>>() {

                }.type
            )
        }
    }

    //获取配件大类
    fun fetchPartTypes(observer: Observer<MutableList<String>>) {
        // No query fields besides whatever RequestParams.params() itself supplies.
        val map = RequestParams.params()
        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance()
            .get(
                observer,
                PartTypeParser, "elevpart/type",
                headers, map
            )
    }

    /**
     * Expects a JSON array of strings, for example ["A","B"] gives a two-element list; an array of
     * objects would make fromJson throw.
     */
    private object PartTypeParser : io.reactivex.functions.Function<String, MutableList<String>> {
        override fun apply(result: String): MutableList<String> {
            return parse(result)
        }

        fun parse(result: String): MutableList<String> {
            val gson = MyApplication.getInstance().gson
            return gson.fromJson(
                result,
                object : TypeToken<List<String>>() {
                }.type
            )
        }
    }

    //获取配件大类
    fun fetchPartCategories(observer: Observer<MutableList<PartCategoryBean>>) {

        // Like fetchPartTypes, this sends no filters and uses the "elevpart/accessories" path.
        val map = RequestParams.params()
        val headers = RequestParams.getCommonHeaderOfParam()
        HttpManager.getInstance()
            .get(
                observer,
                PartCategoryParser, "elevpart/accessories",
                headers, map
            )
    }

    /**
     * Decodes each category into a PartCategoryBean using the same shared Gson.
     */
    private object PartCategoryParser : io.reactivex.functions.Function<String, MutableList<PartCategoryBean>> {
        override fun apply(result: String): MutableList<PartCategoryBean> {
            return parse(result)
        }

        fun parse(result: String): MutableList<PartCategoryBean> {
            val gson = MyApplication.getInstance().gson
            return gson.fromJson(
                result,
                object : TypeToken<List<PartCategoryBean>>() {

                }.type
            )
        }
    }


}
