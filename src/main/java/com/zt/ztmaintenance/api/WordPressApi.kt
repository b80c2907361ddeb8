/*
 * Reads content from a WordPress site's REST routes (wp/v2) and the bbPress forum routes
 * (bbp-api/v1). No request calls RequestParams, so these send neither the common headers nor its
 * default params, only a local ArrayMap. Every reply reaches the observer as a raw String with no
 * parser.
 */
package com.zt.ztmaintenance.api

import androidx.collection.ArrayMap
import com.zt.httplibrary.HttpManager
import io.reactivex.Observer

class WordPressApi {

    fun fetchCategories(observer: Observer<String>) {
        val map = ArrayMap<String, Any>()
        // parent "0" asks WordPress for top-level categories only, up to 100, ordered by id.
        map.put("page", "1")
        map.put("per_page", "100")
        map.put("parent", "0")
        map.put("orderby", "id")
        HttpManager.getInstance().get(observer, "wp/v2/categories", map, true)
    }

    fun fetchChildCategories(categories: String, observer: Observer<String>) {
        val map = ArrayMap<String, Any>()
        map.put("page", "1")
        map.put("per_page", "20")
        // The given category id becomes the parent filter, returning at most 20 of its direct
        // children.
        map.put("parent", categories)
        map.put("orderby", "id")
        HttpManager.getInstance().get(observer, "wp/v2/categories", map, true)
    }

    fun fetchPosts(page: Int, perPage: Int, categories: String, observer: Observer<String>) {
        val map = ArrayMap<String, Any>()
        map.put("page", page)
        map.put("per_page", perPage)
        // categories is passed as a string, so the caller may give one id or the comma-separated
        // form the route accepts.
        map.put("categories", categories)
        HttpManager.getInstance().get(observer, "wp/v2/posts", map, true)
    }

    fun fetchForums(observer: Observer<String>) {
        val map = ArrayMap<String, Any>()
        map.put("page", "1")
        map.put("per_page", "100")
        map.put("parent", "0")
        map.put("orderby", "id")
        HttpManager.getInstance().get(observer, "bbp-api/v1/forums", map, true)
    }

    fun fetchForumTopics(page: Int, perPage: Int, forumsId: String, observer: Observer<String>) {
        val map = ArrayMap<String, Any>()
        // Paging goes in the query while the forum id is part of the path; there is no ordering
        // key here.
        map.put("page", page)
        map.put("per_page", perPage)
        HttpManager.getInstance().get(
            observer, "bbp-api/v1/forums/" + forumsId, map,
            true
        )
    }

    /**
     * The empty map means the media item is chosen by the id in the path alone.
     */
    fun fetchMedia(id: Int, observer: Observer<String>) {
        val map = ArrayMap<String, Any>()
        HttpManager.getInstance().get(
            observer, "wp/v2/media/" + id, map,
            true
        )
    }
}
