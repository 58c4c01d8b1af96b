/*
 * Only onSuccess and onError ever reach the callback. Okgo's onStart, onFinish and cache callbacks
 * are never called here.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Stand-in for okgo's request builders (GET, POST, PUT): builds the okhttp request from the
 * headers and parameters, sends it through OkGo's client with its retry count, converts the body
 * on okhttp's thread and calls the callback back on the main thread (not for a cancelled call).
 */
public class Request<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String method;
    private final String url;
    private Object tag;
    private final HttpHeaders headers = new HttpHeaders();
    private HttpParams params = new HttpParams();

    public Request(String method, String url) {
        this.method = method;
        this.url = url;
        headers.putAll(OkGo.getInstance().getCommonHeaders());
    }

    public Request<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** No cache is kept: every caller of the app asks with no cache key. */
    public Request<T> cacheKey(String cacheKey) {
        return this;
    }

    public Request<T> cacheMode(CacheMode cacheMode) {
        return this;
    }

    public Request<T> cacheTime(long cacheTime) {
        return this;
    }

    public Request<T> headers(HttpHeaders headers) {
        this.headers.putAll(headers);
        return this;
    }

    /**
     * Replaces any parameters set before, where okgo adds the given ones to those it already
     * holds.
     */
    public Request<T> params(HttpParams params) {
        this.params = params;
        return this;
    }

    public void execute(final AbsCallback<T> callback) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if ("GET".equals(method)) {
            HttpUrl.Builder query = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.urlParams.entrySet()) {
                query.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(query.build()).get();
        } else {
            builder.url(url).method(method, body());
        }
        send(OkGo.getInstance().getOkHttpClient().newCall(builder.build()), OkGo.getInstance().getRetryCount(), callback);
    }

    private RequestBody body() {
        if (params.fileParams.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.urlParams.entrySet()) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.urlParams.entrySet()) {
            multipart.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
        }
        // Every file is sent as application/octet-stream, where okgo guesses the media type from
        // the file name.
        for (Map.Entry<String, File> file : params.fileParams.entrySet()) {
            multipart.addFormDataPart(file.getKey(), file.getValue().getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
        }
        return multipart.build();
    }

    private void send(final Call call, final int retries, final AbsCallback<T> callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call failed, IOException e) {
                if (failed.isCanceled()) {
                    return; // as okgo, no retry and no error for a call that was cancelled
                }
                if (retries > 0) {
                    send(failed.clone(), retries - 1, callback);
                } else {
                    deliver(callback, new Response<T>(null, e));
                }
            }

            @Override
            public void onResponse(Call done, okhttp3.Response raw) {
                try {
                    if (!raw.isSuccessful()) {
                        throw new IOException("HTTP " + raw.code() + " " + raw.message());
                    }
                    deliver(callback, new Response<T>(callback.convertResponse(raw), null));
                } catch (Throwable t) {
                    if (!done.isCanceled()) { // its body cut off by the cancel: no error either
                        deliver(callback, new Response<T>(null, t));
                    }
                } finally {
                    raw.close();
                }
            }
        });
    }

    private void deliver(final AbsCallback<T> callback, final Response<T> response) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (response.isSuccessful()) {
                    callback.onSuccess(response);
                } else {
                    callback.onError(response);
                }
            }
        });
    }
}
