package com.zt.httplibrary;

import com.zt.httplibrary.Response.CustomBean;
import com.zt.httplibrary.Response.ResponseResult;
import com.zt.httplibrary.converter.FastJsonConverterFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Runs every server call off the main thread and delivers the result (or the error) to the
 * caller's Observer on the main thread. A reply outside 2xx becomes an ApiException with the
 * status code and the reply body; WordPress replies keep Retrofit's HttpException.
 */
public class HttpManager {
    private static HttpManager instance;
    private static final MediaType TEXT = MediaType.parse("text/plain");
    private static final Function<String, String> RAW = new Function<String, String>() {
        @Override
        public String apply(String s) {
            return s;
        }
    };

    private final OkHttpClient client;
    private ApiService service;

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    private HttpManager() {
        // The app's client (HttpInitTask sets its timeouts and logging).
        client = OkHttpUtils.getInstance().getOkHttpClient();
        setBaseUrl(UrlConfig.Companion.getInstance().getApiUrl());
    }

    /**
     * Points every later call at another API root.
     */
    public void setBaseUrl(String url) {
        service = new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(FastJsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /** GET with params as the query; the reply text goes through parser. */
    public <T> void get(Observer<T> observer, Function<String, ? extends T> parser, String url,
                        Map<String, String> headers, Map<String, Object> params) {
        call(observer, parser, service.get(url, headers, params));
    }

    /** GET with params as the query; delivers the reply text. */
    public void get(Observer<String> observer, String url, Map<String, String> headers,
                    Map<String, Object> params, boolean raw) {
        get(observer, RAW, url, headers, params);
    }

    /** GET on the WordPress REST root (UrlConfig uploadUrl), without headers. */
    public void get(Observer<String> observer, String url, Map<String, Object> params, boolean raw) {
        final Call<ResponseBody> call = service.get(UrlConfig.Companion.getInstance().getUploadUrl() + url,
                new HashMap<String, String>(), params);
        deliver(observer, new Callable<String>() {
            @Override
            public String call() throws Exception {
                Response<ResponseBody> response = call.execute();
                if (!response.isSuccessful()) {
                    throw new HttpException(response);
                }
                return response.body() == null ? "" : response.body().string();
            }
        });
    }

    /** POST with params as the JSON body; delivers the reply text. */
    public void post(Observer<String> observer, String url, Map<String, String> headers,
                     Map<String, Object> params, boolean raw) {
        call(observer, RAW, service.post(url, headers, params));
    }

    /** POST with params as the JSON body; the reply text goes through parser. */
    public <T> void postMapped(Observer<T> observer, Function<String, ? extends T> parser, String url,
                               Map<String, String> headers, Map<String, Object> params) {
        call(observer, parser, service.post(url, headers, params));
    }

    /**
     * POST with params as the query; the reply comes as a CustomBean that also names the
     * request (path and query), so that parallel replies can be told apart.
     */
    public <T> void post(Observer<T> observer, final Function<CustomBean, ? extends T> mapper, String url,
                         Map<String, String> headers, Map<String, Object> params) {
        final Call<ResponseBody> call = service.postQuery(url, headers, params);
        deliver(observer, new Callable<T>() {
            @Override
            public T call() throws Exception {
                String body = execute(call);
                okhttp3.HttpUrl requestUrl = call.request().url();
                String query = requestUrl.encodedQuery();
                String name = requestUrl.encodedPath() + (query == null ? "" : "?" + query);
                return mapper.apply(new CustomBean(name, body));
            }
        });
    }

    /** POST with params as the JSON body; delivers Retrofit's whole Response (status, headers). */
    public void postForResponse(Observer<Response<ResponseResult>> observer, String url,
                                Map<String, String> headers, Map<String, Object> params, boolean raw) {
        final Call<ResponseResult> call = service.postForResult(url, headers, params);
        deliver(observer, new Callable<Response<ResponseResult>>() {
            @Override
            public Response<ResponseResult> call() throws Exception {
                Response<ResponseResult> response = call.execute();
                if (!response.isSuccessful()) {
                    throw apiException(response);
                }
                return response;
            }
        });
    }

    /** PUT with params as the JSON body; delivers the reply text. */
    public void put(Observer<String> observer, String url, Map<String, String> headers,
                    Map<String, Object> params, boolean raw) {
        call(observer, RAW, service.put(url, headers, params));
    }

    /** PATCH with params as the JSON body; delivers the reply text. */
    public void patch(Observer<String> observer, String url, Map<String, String> headers,
                      Map<String, Object> params, boolean raw) {
        call(observer, RAW, service.patch(url, headers, params));
    }

    /**
     * Multipart POST of one file part; params go as headers and as text parts.
     */
    public <T> void uploadPart(Observer<T> observer, Function<String, ? extends T> parser, String url,
                               Map<String, String> params, MultipartBody.Part file) {
        call(observer, parser, service.upload(url, params, textParts(params, new HashMap<String, RequestBody>()), file));
    }

    /**
     * Multipart POST of several file parts (keyed file0..n); params go as headers and as text parts.
     */
    public <T> void sendParts(Observer<T> observer, Function<String, ? extends T> parser, String url,
                              Map<String, String> params, Map<String, RequestBody> files) {
        call(observer, parser, service.upload(url, params, textParts(params, new HashMap<>(files)), null));
    }

    private static Map<String, RequestBody> textParts(Map<String, String> params, Map<String, RequestBody> parts) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            parts.put(entry.getKey(), RequestBody.create(TEXT, entry.getValue()));
        }
        return parts;
    }

    private <T> void call(Observer<T> observer, final Function<String, ? extends T> parser, final Call<ResponseBody> call) {
        deliver(observer, new Callable<T>() {
            @Override
            public T call() throws Exception {
                return parser.apply(execute(call));
            }
        });
    }

    private static String execute(Call<ResponseBody> call) throws Exception {
        Response<ResponseBody> response = call.execute();
        if (!response.isSuccessful()) {
            throw apiException(response);
        }
        return response.body() == null ? "" : response.body().string();
    }

    private static ApiException apiException(Response<?> response) throws Exception {
        ResponseBody errorBody = response.errorBody();
        return new ApiException(String.valueOf(response.code()), errorBody == null ? "" : errorBody.string());
    }

    private static <T> void deliver(Observer<T> observer, Callable<? extends T> work) {
        Observable.<T>fromCallable(work)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
