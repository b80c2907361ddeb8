/*
 * Base RxJava observer that logs each emitted item and sorts errors by exception type into two
 * overridable hooks. Socket timeouts, socket errors and any unrecognised throwable go to
 * handleNetworkError, ApiException goes to handleApiException, and JSON syntax errors are only
 * logged. Subclasses override the hooks to react, and the defaults only log.
 */
package com.zt.httplibrary.subscriber;

import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;
import com.zt.httplibrary.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketException;
import java.net.SocketTimeoutException;

/** 错误统一处理
 */

public class ErrorHandlingObserver<T> implements Observer<T> {
    private static final String TAG = ErrorHandlingObserver.class.getSimpleName();

    /**
     * No Disposable is kept, so this observer offers no way to cancel the subscription.
     */
    @Override
    public void onSubscribe(Disposable d) {}

    @Override
    public void onNext(T t) {
        Logger.t(TAG).d("onNext》"+t);
    }
    @Override
    public void onError(Throwable e) {
        try {
            if((e instanceof SocketTimeoutException)) {
                Logger.t(TAG).d("SocketTimeoutException 网络中断，请检查您的网络状态>"+e.getMessage());
                handleNetworkError(e);
                e.printStackTrace();
            }else if (e instanceof SocketException) {
                Logger.t(TAG).d("SocketException 网络中断，请检查您的网络状态>"+e.getMessage());
                handleNetworkError(e);
                e.printStackTrace();
            } else if (e instanceof ApiException) {
                String code = ((ApiException) e).getErrorCode();
                Logger.t(TAG).d("错误码为》"+code);
                handleApiException((ApiException) e);
            }else if(e instanceof JsonSyntaxException) {
                Logger.t(TAG).d("解析数据出现问题："+e.getMessage());
            }else {
                e.printStackTrace();
                handleNetworkError(e);
                Logger.t(TAG).d("网络请求发生了没有处理异常 网络中断，请检查您的网络状态>"+e.getMessage());
            }
        }catch (Exception e1 ) {
            // Exceptions thrown by an overridden hook are caught and printed here, so they never
            // escape onError.
            e1.printStackTrace();
        }
    }

    @Override
    public void onComplete() {

    }

    /**
     * 子类转换异常在这里处理
     */
    public void handleApiException(ApiException ex) {
        Logger.t(TAG).d("父类onHandledError调用》"+ex.getErrorCode()+" "+ex.getErrBody());
    }

    /**
     * 处理网络异常
     */
    public void handleNetworkError(Throwable ex) {
        // Checking for null keeps the log call itself from throwing when no throwable is passed.
        Logger.t(TAG).d("onHandledNetError》"+(ex==null ? "null" :ex.getMessage() ));
    }
}
