/*
 * Declares the app's Retrofit endpoints. Each method takes the full request path through @Url, the
 * headers as a map, and either query values, a JSON body or multipart parts. Each returns an
 * unexecuted Call that HttpManager runs.
 */
package com.zt.httplibrary;

import com.zt.httplibrary.Response.ResponseResult;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The HTTP calls behind HttpManager. Paths are relative to the base URL, or absolute.
 */
interface ApiService {
    @GET
    Call<ResponseBody> get(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> params);

    @POST
    Call<ResponseBody> post(@Url String url, @HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @POST
    Call<ResponseBody> postQuery(@Url String url, @HeaderMap Map<String, String> headers, @QueryMap Map<String, Object> params);

    /**
     * Unlike the other calls, the Retrofit converter turns this reply body into a ResponseResult
     * instead of leaving it as raw bytes.
     */
    @POST
    Call<ResponseResult> postForResult(@Url String url, @HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @PUT
    Call<ResponseBody> put(@Url String url, @HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    @PATCH
    Call<ResponseBody> patch(@Url String url, @HeaderMap Map<String, String> headers, @Body Map<String, Object> body);

    /**
     * Each map entry becomes its own part. Retrofit leaves out a null file part, so a caller can
     * send only the mapped parts.
     */
    @Multipart
    @POST
    Call<ResponseBody> upload(@Url String url, @HeaderMap Map<String, String> headers, @PartMap Map<String, RequestBody> parts, @Part MultipartBody.Part file);
}
