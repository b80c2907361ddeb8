/*
 * Reads community content through WordPressApi: categories, news posts, a post's media image,
 * forums and forum topics. Each request returns the raw body as a String. onNext turns that string
 * into beans with the application's shared Gson, using a TypeToken subclass when the result is a
 * generic list. Results go to one LiveData per kind, and both category loaders share
 * categoriesLiveData. Only the media request turns HTTP failures into WPErrorInfoBean.
 */
package com.zt.ztmaintenance.ViewModels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.orhanobut.logger.Logger
import com.zt.ztmaintenance.Beans.CircleCategoriesBean
import com.zt.ztmaintenance.Beans.CircleMaintCommunionBean
import com.zt.ztmaintenance.Beans.CircleNewsBean
import com.zt.ztmaintenance.Beans.CircleNewsImageBean
import com.zt.ztmaintenance.Beans.CommunionTopicBean
import com.zt.ztmaintenance.Beans.WPErrorInfoBean
import com.zt.ztmaintenance.MyApplication
import com.zt.ztmaintenance.api.WordPressApi
import com.zt.ztmaintenance.request.observer.ErrorObserver

import retrofit2.HttpException

class CircleViewModel : ViewModel() {
    private val tag = "CircleViewModel"

    private var categories: ArrayList<CircleCategoriesBean> = ArrayList()

    private val repository = WordPressApi()

    private val categoriesLiveData = MutableLiveData<MutableList<CircleCategoriesBean>>()
    val circleCategories: MutableLiveData<MutableList<CircleCategoriesBean>>
        get() = categoriesLiveData
    private val newsLiveData = MutableLiveData<MutableList<CircleNewsBean>>()
    val circleNews: MutableLiveData<MutableList<CircleNewsBean>>
        get() = newsLiveData
    private val newsImageLiveData = MutableLiveData<CircleNewsImageBean>()
    val circleNewsImage: MutableLiveData<CircleNewsImageBean>
        get() = newsImageLiveData
    private val communionLiveData = MutableLiveData<MutableList<CircleMaintCommunionBean>>()
    val circleCommunion: MutableLiveData<MutableList<CircleMaintCommunionBean>>
        get() = communionLiveData
    private val topicsLiveData = MutableLiveData<MutableList<CommunionTopicBean>>()
    val communionTopics2: MutableLiveData<MutableList<CommunionTopicBean>>
        get() = topicsLiveData
    private val errorLiveData = MutableLiveData<WPErrorInfoBean>()
    val error: MutableLiveData<WPErrorInfoBean>
        get() = errorLiveData

    /**
     * The TypeToken subclass keeps the List<CircleCategoriesBean> type at runtime, so Gson builds
     * beans rather than maps; malformed JSON makes fromJson throw inside onNext.
     */
    fun loadCategories() {
        repository.fetchCategories(object : ErrorObserver<String>() {
            override fun onNext(t: String) {
                super.onNext(t)
                val token = CategoriesTypeToken()
                val list: MutableList<CircleCategoriesBean> = MyApplication.getInstance().gson.fromJson(t, token.type)
                categoriesLiveData.value = list
            }
        })
    }

    /**
     * The parameter shadows the categories field. The child list goes to categoriesLiveData and
     * replaces any full list loaded before, so observers cannot tell the two apart.
     */
    fun loadFilteredCategories(categories: String) {
        repository.fetchChildCategories(categories, object : ErrorObserver<String>() {
            override fun onNext(t: String) {
                super.onNext(t)
                val token = FilteredCategoriesTypeToken()
                val list: MutableList<CircleCategoriesBean> = MyApplication.getInstance().gson.fromJson(t, token.type)
                categoriesLiveData.value = list
            }
        })
    }

    /**
     * page, perPage and categories go straight to fetchPosts; each reply replaces the whole news
     * list rather than adding to it.
     */
    fun loadNews(page: Int, perPage: Int, categories: String) {
        repository.fetchPosts(page, perPage, categories, object : ErrorObserver<String>() {
            override fun onNext(t: String) {
                super.onNext(t)
                val token = NewsTypeToken()
                val list: MutableList<CircleNewsBean> = MyApplication.getInstance().gson.fromJson(t, token.type)
                newsLiveData.value = list
            }
        })
    }

    /**
     * The media reply is a single JSON object, so it is parsed with the bean class directly and
     * needs no TypeToken.
     */
    fun loadNewsImage(mediaId: Int) {
        repository.fetchMedia(mediaId, object : ErrorObserver<String>() {
            override fun onNext(t: String) {
                super.onNext(t)
                val list = MyApplication.getInstance().gson.fromJson(t, CircleNewsImageBean::class.java)
                newsImageLiveData.value = list
            }
            // super.onError runs first. Only HttpException failures are then turned into
            // WPErrorInfoBean for the error LiveData; other throwables stop after the base
            // handling.
            override fun onError(e: Throwable) {
                super.onError(e)
                // Only HTTP errors carry an error body to parse
                if (e !is HttpException) return
                // Both non-null assertions throw if the response or its error body is missing;
                // string() reads the body, which can be consumed only once.
                val errorBody = e.response()!!.errorBody()!!
                val error = errorBody.string().toString()
                val errorInfo = MyApplication.getInstance().gson.fromJson(error, WPErrorInfoBean::class.java)
                errorLiveData.value = errorInfo
            }
        })
    }

    /**
     * Parses the forum list and logs its size before publishing it on circleCommunion.
     */
    fun loadCommunions() {
        repository.fetchForums(object : ErrorObserver<String>() {
            override fun onNext(t: String) {
                super.onNext(t)
                val token = CommunionTypeToken()
                val list: MutableList<CircleMaintCommunionBean> = MyApplication.getInstance().gson.fromJson(t, token.type)
                Logger.e("------onNext=" + list.size)
                communionLiveData.value = list
            }
        })
    }

    /**
     * The topics reply is one CircleMaintCommunionBean object, not a list; only its topics field
     * is published, on communionTopics2.
     */
    fun loadCommunionTopics(page: Int, perPage: Int, forumsId: String) {
        repository.fetchForumTopics(page, perPage, forumsId, object : ErrorObserver<String>() {
            override fun onNext(t: String) {
                super.onNext(t)
                Logger.t(tag).d("------获取维保交流分类下各个模块帖子=" + t)
                val bean: CircleMaintCommunionBean = MyApplication.getInstance().gson.fromJson(t, CircleMaintCommunionBean::class.java)
                topicsLiveData.value = bean.topics
            }
        })
    }
}
