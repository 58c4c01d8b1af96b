/*
 * Base class for request callbacks. Subclasses supply the parameters and optional headers, files
 * and cache settings, and OkGo parses each body into the subclass's type argument. A token-invalid
 * response goes to handleError, and if the user was logged in it also logs out and opens the login
 * page. All other responses go to handleSuccess, and network or parse failures go to handleError.
 */
package com.briteren.curatoshare.network;

import android.content.Intent;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import unnamed.UserPrefs;

/**
 * 所有请求的回调基类：子类给出参数和请求头，响应体按子类声明的类型（ResponseBean<...>）解析，
 * 在主线程交给 handleSuccess；网络或解析失败交给 handleError。
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {
    /** 服务端告知 token 失效时的 code */
    public static final String TOKEN_INVALID = "warn.token.invalid";

    public abstract Map<String, String> getParams();

    /**
     * A null return for headers, files or the cache key, or 0 for cache time, means the subclass
     * adds none.
     */
    public Map<String, String> getHeaders() {
        return null;
    }

    public Map<String, File> getFileParams() {
        return null;
    }

    public String getCacheKey() {
        return null;
    }

    public long getCacheSaveTime() {
        return 0;
    }

    public abstract void handleSuccess(Response<T> response);

    public abstract void handleError(Response<T> response, String msg);

    @Override
    public T convertResponse(okhttp3.Response response) throws Throwable {
        // Reads T from this class's direct generic superclass. A subclass must therefore extend
        // JsonCallback with a concrete type argument, as in new JsonCallback<ResponseBean<X>>()
        // {}; otherwise the cast to ParameterizedType fails.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // The body can be read only once, and here all of it is passed to Gson.
        return Convert.fromJson(response.body().string(), type);
    }

    @Override
    public void onSuccess(Response<T> response) {
        T body = response.body();
        // 没有有效登录（token 失效或未登录）的请求不算成功，交给 handleError；已登录时清除登录信息并打开登录页
        if (body instanceof ResponseBean && TOKEN_INVALID.equals(((ResponseBean) body).code)) {
            // The logout and the jump to the login page happen only once: after logout, later
            // token-invalid responses just report the error.
            if (UserPrefs.getInstance().isLoggedIn()) {
                UserPrefs.getInstance().logout();
                Intent intent = new Intent(InitApp.appContext, LoginActivity.class);
                // NEW_TASK is needed because the activity is started from the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isTokenInvalid", true);
                InitApp.appContext.startActivity(intent);
            }
            handleError(response, ((ResponseBean) body).msg);
            return;
        }
        handleSuccess(response);
    }

    @Override
    public void onError(Response<T> response) {
        Throwable e = response.getException();
        // When there is no exception, the message passed to handleError is null.
        handleError(response, e == null ? null : e.getMessage());
    }
}
