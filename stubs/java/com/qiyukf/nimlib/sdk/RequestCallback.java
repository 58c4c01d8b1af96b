package com.qiyukf.nimlib.sdk;

/**
 * Stand-in for the Qiyu (NIM) SDK's RequestCallback (served by no registry here).
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
