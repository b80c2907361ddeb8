package com.zt.httplibrary.subscriber;

import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.f;
import com.zt.httplibrary.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketException;
import java.net.SocketTimeoutException;

/** 错误统一处理
 */

public class ErrorHandlingObserver<T> implements Observer<T> {
    private static final String TAG = ErrorHandlingObserver.class.getSimpleName();

    @Override
    public void onSubscribe(Disposable d) {}

    @Override
    public void onNext(T t) {
        f.a(TAG).a("onNext》"+t);
    }
    @Override
    public void onError(Throwable e) {
        // Any exception thrown while handling, including from subclass overrides, is caught here
        // so it never propagates out of onError.
        try {
            if((e instanceof SocketTimeoutException)) {
                f.a(TAG).a("SocketTimeoutException 网络中断，请检查您的网络状态>"+e.getMessage());
                handleNetworkError(e);
                e.printStackTrace();
            }else if (e instanceof SocketException) {
                f.a(TAG).a("SocketException 网络中断，请检查您的网络状态>"+e.getMessage());
                handleNetworkError(e);
                e.printStackTrace();
            } else if (e instanceof ApiException) {
                String code = ((ApiException) e).getErrorCode();
                f.a(TAG).a("错误码为》"+code);
                handleApiException((ApiException) e);
            }else if(e instanceof JsonSyntaxException) {
                f.a(TAG).a("解析数据出现问题："+e.getMessage());
            }else {
                e.printStackTrace();
                handleNetworkError(e);
                f.a(TAG).a("网络请求发生了没有处理异常 网络中断，请检查您的网络状态>"+e.getMessage());
            }
        }catch (Exception e1 ) {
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
        f.a(TAG).a("父类onHandledError调用》"+ex.getErrorCode()+" "+ex.getErrBody());
    }

    /**
     * 处理网络异常
     */
    public void handleNetworkError(Throwable ex) {
        f.a(TAG).a("onHandledNetError》"+(ex==null ? "null" :ex.getMessage() ));
    }
}
