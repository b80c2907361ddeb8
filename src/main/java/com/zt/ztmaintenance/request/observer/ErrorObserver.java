/*
 * Base RxJava Observer that turns request errors into toasts and log lines, meant to be subclassed
 * per request. onSubscribe, onNext and onComplete do nothing. onError closes the loading dialog,
 * then picks a branch by exception type. Socket errors, ApiException and unmatched types are
 * handed on to handleNetError or handleApiException, which subclasses override. The dispatch sits
 * inside a try, so a fault in a hook ends in a long toast instead of an exception.
 */
package com.zt.ztmaintenance.request.observer;

import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;
import com.zt.httplibrary.ApiException;
import com.zt.ztmaintenance.Utils.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 异常处理类
 *
 * @param <T>
 */
public class ErrorObserver<T> implements Observer<T> {
    private static final String TAG = ErrorObserver.class.getSimpleName();

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        try {
            // Dismissed first, whatever the error type.
            CommonUtils.dismissLoadingProgress();
            // SocketTimeoutException is not a SocketException, so it needs its own branch to reach
            // handleNetError.
            if (e instanceof SocketTimeoutException) {
                ToastUtils.showShort("网络连接超时，请检查网络!");
                Logger.t(TAG).d("SocketTimeoutException 网络中断，请检查您的网络状态>" + e.getMessage());
                handleNetError(e);
                e.printStackTrace();
            } else if (e instanceof ConnectException) {
                ToastUtils.showShort("网络连接失败，请检查网络!");
                Logger.t(TAG).d("ConnectException 网络中断，请检查您的网络状态>" + e.getMessage());

            } else if (e instanceof SocketException) {
                Logger.t(TAG).d("SocketException 网络中断，请检查您的网络状态>" + e.getMessage());

                handleNetError(e);
                e.printStackTrace();

            } else if (e instanceof ApiException) {
                String errType = ((ApiException) e).getErrorCode();
                Logger.t(TAG).d("错误码为》" + errType);
                handleApiException((ApiException) e);


            } else if (e instanceof JsonSyntaxException) {
                ToastUtils.showShort("服务器返回数据出现问题!");
                Logger.t(TAG).d("解析数据出现问题：" + e.getMessage());

            } else if (e instanceof HttpException) {
                Logger.t(TAG).d("网络请求返回异常(非200返回码)" + e.getMessage());

                ToastUtils.showShort("网络请求异常...");

            } else if (e instanceof IllegalStateException) {
                ToastUtils.showShort("无效状态异常!");
            } else if (e instanceof FileNotFoundException) {

                ToastUtils.showShort("文件上传异常!");
                Logger.t(TAG).d("文件上传异常" + e.getMessage());

            } else if (e instanceof UnknownHostException) {
                ToastUtils.showShort("网络不可用,请检查网络!");
                Logger.t(TAG).d("请检查网络" + e.getMessage());


            } else {
                e.printStackTrace();
                handleNetError(e);
                ToastUtils.showShort("请求异常,请联系开发人员!");
                Logger.t(TAG).d("网络请求发生了没有处理异常 网络中断，请检查您的网络状态>" + e.getMessage());

            }

        } catch (Exception e1) {
            e1.printStackTrace();
            ToastUtils.showLong("QA 妹子去找开发人员，错误处理回调中发生了问题》" + e1.getMessage());
        }

    }

    @Override
    public void onComplete() {

    }

    /**
     * 统一处理apifailure
     */
    public void handleApiException(ApiException apiResponseException) {
        Logger.t(TAG).d("父类onHandledError调用》" + apiResponseException.getErrorCode() + " " + apiResponseException.getErrBody());
        CommonUtils.dismissLoadingProgress();
        String errMessage = apiResponseException.getErrBody();
        if (!TextUtils.isEmpty(errMessage)) {
            ToastUtils.showShort(errMessage);
        }
    }

    /**
     * 统一处理网络错误
     */
    public void handleNetError(Throwable throwable) {
        Logger.t(TAG).d("onHandledNetError》" + (throwable == null ? "null" : throwable.getMessage()));
    }

}
