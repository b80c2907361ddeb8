// Stand-in for okhttputils' GetBuilder and RequestCall: a(url) sets the url, a() builds, b(callback)
// runs the GET on the app's client and reports to the callback on the main thread.
package com.zhy.http.okhttp.builder;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class GetBuilder {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private String url;

    /** url(String) */
    public GetBuilder a(String url) {
        this.url = url;
        return this;
    }

    /** build() */
    public GetBuilder a() {
        return this;
    }

    /** execute(Callback) */
    public <T> void b(final Callback<T> callback) {
        // The library calls onBefore and onAfter around the request, checks the status through
        // validateReponse and passes the builder's id. This stub does none of these and always
        // passes id 0.
        Request request = new Request.Builder().url(url).get().build();
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code is: " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, 0);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, 0);
                        }
                    });
                } catch (Exception e) {
                    sendFail(call, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendFail(final Call call, final Exception e, final Callback<?> callback) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, 0);
            }
        });
    }
}
