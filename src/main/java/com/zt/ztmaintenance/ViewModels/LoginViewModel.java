/*
 * Holds the LiveData a login screen observes and starts each user request through one UserApi.
 * Each public action passes an ErrorObserver whose onNext posts its result to that action's own
 * LiveData. login, tokenLogin and getPermission also turn failures into an ErrorInfoBean, tagged
 * with the action's name, and post it to apiError or netError. tokenLogin and getPermission also
 * post every error's message to errorMessage. sendCode, resetPassword and changePassword leave
 * failures to ErrorObserver's default toasts and logs. Every post uses setValue, which LiveData
 * allows only on the main thread, so the observers must be called there.
 */
package com.zt.ztmaintenance.ViewModels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zt.httplibrary.ApiException;
import com.zt.httplibrary.Response.ResponseResult;
import com.zt.ztmaintenance.Beans.ErrorInfoBean;
import com.zt.ztmaintenance.api.UserApi;
import com.zt.ztmaintenance.request.observer.ErrorObserver;

import retrofit2.Response;

public class LoginViewModel extends ViewModel {

    /**
     * Keeps the whole Retrofit Response, so observers can read the status and headers as well as
     * the body.
     */
    private MutableLiveData<Response<ResponseResult>> loginResult = new MutableLiveData<Response<ResponseResult>>();
    private MutableLiveData<String> updateResult = new MutableLiveData<String>();
    private MutableLiveData<String> codeResult = new MutableLiveData<String>();
    private MutableLiveData<String> resetResult = new MutableLiveData<String>();
    private MutableLiveData<String> permissionResult = new MutableLiveData<String>();
    private MutableLiveData<Response<ResponseResult>> tokenLoginResponse = new MutableLiveData<Response<ResponseResult>>();
    /**
     * Shared by three actions; the first ErrorInfoBean argument says which call failed.
     */
    private MutableLiveData<ErrorInfoBean> apiError = new MutableLiveData<ErrorInfoBean>();
    /**
     * Filled with an empty code and body, since these failures have no server reply.
     */
    private MutableLiveData<ErrorInfoBean> netError = new MutableLiveData<ErrorInfoBean>();
    /**
     * Gets e.getMessage(), which can be null.
     */
    private MutableLiveData<String> errorMessage = new MutableLiveData<String>();

    /**
     * Created once in the constructor and used for every request.
     */
    private UserApi repository;

    /**
     * The getters return the MutableLiveData itself, so an observer can also set values on it.
     */
    public MutableLiveData<Response<ResponseResult>> getLoginResult() {
        return loginResult;
    }

    public MutableLiveData<String> getCodeResult() {
        return codeResult;
    }

    public MutableLiveData<String> getResetResult() {
        return resetResult;
    }

    public MutableLiveData<String> getUpdateResult() {
        return updateResult;
    }

    public MutableLiveData<String> getPermissionResult() {
        return permissionResult;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public MutableLiveData<Response<ResponseResult>> getTokenLoginResponse() {
        return tokenLoginResponse;
    }

    public MutableLiveData<ErrorInfoBean> getApiError() {
        return apiError;
    }

    public MutableLiveData<ErrorInfoBean> getNetError() {
        return netError;
    }

    public LoginViewModel() {
        repository = new UserApi();
    }


    /**
     * 登录
     */
    public void login(String name, String pwd) {
        repository.login(name, pwd, new ErrorObserver<Response<ResponseResult>>() {
            @Override
            public void onNext(Response<ResponseResult> responseResultResponse) {
                super.onNext(responseResultResponse);
                loginResult.setValue(responseResultResponse);
            }

            @Override
            public void handleApiException(ApiException apiResponseException) {
                super.handleApiException(apiResponseException);
                ErrorInfoBean errorInfoBean = new ErrorInfoBean("login", apiResponseException.getErrorCode(), apiResponseException.getErrBody());
                apiError.setValue(errorInfoBean);
            }

            @Override
            public void handleNetError(Throwable throwable) {
                super.handleNetError(throwable);
                ErrorInfoBean errorInfoBean = new ErrorInfoBean("login", "", "");
                netError.setValue(errorInfoBean);
            }

            @Override
            public void onError(Throwable e) {
                // Runs after super.onError, so every login failure ends with a netError value.
                // This includes an ApiException that super.onError already sent to apiError.
                // Timeouts and socket errors set netError twice, because super.onError calls the
                // overridden handleNetError first.
                super.onError(e);
                ErrorInfoBean errorInfoBean = new ErrorInfoBean("login", "", "");
                netError.setValue(errorInfoBean);
            }
        });
    }

    /**
     * 发送验证码
     */
    public void sendCode(final String mobilePhone, final String template) {
        // Only success is handled; the result string goes to codeResult.
        repository.sendSmsCode(mobilePhone, template, new ErrorObserver<String>() {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                codeResult.setValue(s);
            }
        });
    }

    /**
     * 重置密码
     */
    public void resetPassword(final String mobilePhone, final String smsCode, final String newPwd) {
        // Calls UserApi.changePassword with the phone number, SMS code and new password; the reply
        // goes to resetResult.
        repository.changePassword(mobilePhone, smsCode, newPwd, new ErrorObserver<String>() {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                resetResult.setValue(s);
            }
        });
    }

    /**
     * 更改密码
     */
    public void changePassword(final String pwd, final String repwd, final String smsCode, final String token) {
        // Goes through UserApi.register with both passwords, the SMS code and the token; the reply
        // goes to updateResult.
        repository.register(pwd, repwd, smsCode, token, new ErrorObserver<String>() {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                updateResult.setValue(s);
            }
        });
    }

    /**
     * token登录
     */
    public void tokenLogin() {
        // Takes no credentials, so how the user is identified is left to UserApi.
        repository.loginWithHeaders(new ErrorObserver<Response<ResponseResult>>() {
            @Override
            public void onNext(Response<ResponseResult> responseResultResponse) {
                super.onNext(responseResultResponse);
                tokenLoginResponse.setValue(responseResultResponse);
            }

            @Override
            public void handleApiException(ApiException apiResponseException) {
                super.handleApiException(apiResponseException);
                ErrorInfoBean errorInfoBean = new ErrorInfoBean("tokenLogin", apiResponseException.getErrorCode(), apiResponseException.getErrBody());
                apiError.setValue(errorInfoBean);
            }

            @Override
            public void handleNetError(Throwable throwable) {
                super.handleNetError(throwable);
                ErrorInfoBean errorInfoBean = new ErrorInfoBean("tokenLogin", "", "");
                netError.setValue(errorInfoBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Set after super.onError for every error type, including ones already posted to
                // apiError or netError.
                errorMessage.setValue(e.getMessage());
            }
        });
    }

    /**
     * 以空用户名刷新权限 {@link #getPermission(String)}
     */
    public void autoLogin() {
        getPermission("");
    }

    /**
     * 获取权限
     */
    public void getPermission(final String userName) {
        repository.getRights(userName, new ErrorObserver<String>() {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                permissionResult.setValue(s);
            }

            @Override
            public void handleApiException(ApiException apiResponseException) {
                super.handleApiException(apiResponseException);
                ErrorInfoBean errorInfoBean = new ErrorInfoBean("getPermission", apiResponseException.getErrorCode(), apiResponseException.getErrBody());
                apiError.setValue(errorInfoBean);
            }

            @Override
            public void handleNetError(Throwable throwable) {
                super.handleNetError(throwable);
                ErrorInfoBean errorInfoBean = new ErrorInfoBean("getPermission", "", "");
                netError.setValue(errorInfoBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // As in tokenLogin, the message is posted after whatever super.onError already
                // routed.
                errorMessage.setValue(e.getMessage());
            }
        });


    }

}
