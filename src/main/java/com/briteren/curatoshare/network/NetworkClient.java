/*
 * Sends signed HTTP requests to the app's server in two ways: through OkGo with a JsonCallback
 * (execute, get, put), or through a new OkHttp client with a raw Callback (image code, invoice
 * detail, upload, json). Each path stamps the same header set: token, app version, time zone,
 * language, client type, a millisecond timestamp and a random UUID nonce. The signature header is
 * createSign over the sorted parameters plus the configured app key, that same timestamp and that
 * same nonce, so both are generated once per request and reused. Calls are asynchronous, and
 * results arrive only through the callback passed in.
 */
package com.briteren.curatoshare.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.briteren.curatoshare.InitApp;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

import unnamed.DeviceUtils;
import unnamed.LanguageManager;
import unnamed.ServerConfig;
import unnamed.TimeZoneManager;
import unnamed.UserPrefs;

/**
 * Holds no state; each static method builds and dispatches one request, reading header values from
 * singletons at call time.
 */
public class NetworkClient {
    /**
     * Posts form parameters and optional files with OkGo; extra headers, parameters, files and
     * cache settings all come from the callback, which also receives the response.
     */
    public static <T> void execute(Context context, String url, JsonCallback<T> callback) {
        HttpHeaders headers = new HttpHeaders();
        // Callback headers go in first, so the fixed headers put below take their place when a
        // name is shared.
        Map<String, String> callbackHeaders = callback.getHeaders();
        if (callbackHeaders != null) {
            Iterator iter = callbackHeaders.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                headers.put((String) entry.getKey(), (String) entry.getValue());
            }
        }
        // The token is read from UserPrefs on every call, so a token refreshed between calls is
        // used by the next request.
        headers.put("token", UserPrefs.getInstance().getToken());
        // The version header has the form "android:v" plus the app version, e.g. "android:v1.2".
        headers.put("version", "android:v" + DeviceUtils.getAppVersion(context));
        headers.put("timeZone", TimeZoneManager.getInstance().getDefaultTimeZoneId());
        headers.put("lang", LanguageManager.getInstance().getLanguageTag(context));
        headers.put("clientType", "android");
        // Timestamp and nonce are kept in locals because createSign must hash exactly the values
        // sent in the headers.
        long timestamp = System.currentTimeMillis();
        headers.put("timestamp", String.valueOf(timestamp));
        String nonceStr = UUID.randomUUID().toString();
        headers.put("nonceStr", nonceStr);
        if (addMockInfo()) {
            headers.put("mockSkipToken", "test");
            headers.put("mockCustomerId", UserPrefs.getInstance().getId());
        }

        HttpParams params = new HttpParams();
        Map paramsMap = callback.getParams();
        // This query string feeds only the log line below; the request carries the parameters
        // through HttpParams. Values here are not encoded and a trailing "&" remains, e.g.
        // "u?a=1&".
        StringBuffer stringBuffer = new StringBuffer(url);
        stringBuffer.append("?");
        // A null map becomes an empty one, so the signature still covers secret, timestamp and
        // nonce.
        if (paramsMap == null) {
            paramsMap = new HashMap<String, String>();
        } else {
            for (Object key : paramsMap.keySet()) {
                // Keys and values are cast to String, so a non-String entry fails here with
                // ClassCastException.
                params.put((String) key, (String) paramsMap.get(key));
                stringBuffer.append((String) key);
                stringBuffer.append("=");
                stringBuffer.append((String) paramsMap.get(key));
                stringBuffer.append("&");
            }
        }
        // The TreeMap copy orders parameters by ascending key, which is the order createSign
        // concatenates them in; any other order would change the hash.
        headers.put("signature", createSign(new TreeMap<String, String>(paramsMap), timestamp, nonceStr));
        Log.v("url", stringBuffer.toString());

        // Files are added after signing, so they never enter the signature.
        Map<String, File> fileParams = callback.getFileParams();
        if (fileParams != null) {
            for (String key : fileParams.keySet()) {
                params.put(key, fileParams.get(key));
            }
        }
        // A non-empty cache key switches to REQUEST_FAILED_READ_CACHE, which serves the cached
        // body only when the network request fails; null or "" keeps NO_CACHE.
        CacheMode cacheMode = CacheMode.NO_CACHE;
        String cacheKey = callback.getCacheKey();
        if (!TextUtils.isEmpty(cacheKey)) {
            cacheMode = CacheMode.REQUEST_FAILED_READ_CACHE;
        }
        long cacheTime = callback.getCacheSaveTime();
        // A save time of 0 is turned into a cache entry that never expires.
        if (cacheTime == 0) {
            cacheTime = CacheEntity.CACHE_NEVER_EXPIRE;
        }
        // Tagging with the context lets OkGo cancel every request made for that context by its
        // tag.
        OkGo.<T>post(url).tag(context)
                .cacheKey(cacheKey == null ? "" : cacheKey)
                .cacheMode(cacheMode)
                .cacheTime(cacheTime)
                .headers(headers)
                .params(params)
                .execute(callback);
    }

    /**
     * Sends a GET with its parameters in the URL through a new OkHttp client per call; the
     * Callback is invoked on an OkHttp worker thread, not the main thread.
     */
    public static void getSecurityImageCode(Context context, String url, Map<String, String> paramsMap, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.header("token", UserPrefs.getInstance().getToken());
        requestBuilder.header("version", "android:v" + DeviceUtils.getAppVersion(context));
        requestBuilder.header("timeZone", TimeZoneManager.getInstance().getDefaultTimeZoneId());
        requestBuilder.header("lang", LanguageManager.getInstance().getLanguageTag(context));
        requestBuilder.header("clientType", "android");
        long timestamp = System.currentTimeMillis();
        requestBuilder.header("timestamp", String.valueOf(timestamp));
        String nonceStr = UUID.randomUUID().toString();
        requestBuilder.header("nonceStr", nonceStr);

        if (NetworkClient.addMockInfo()) {
            requestBuilder.header("mockSkipToken", "test");
            requestBuilder.header("mockCustomerId", UserPrefs.getInstance().getId());
        }

        // Unlike the OkGo paths, this string becomes the real URL. Values are form-encoded but
        // keys are not, e.g. {q="a b"} gives "url?q=a+b&".
        StringBuffer stringBuffer = new StringBuffer(url);
        stringBuffer.append("?");
        if (paramsMap == null) {
            paramsMap = new HashMap<String, String>();
        } else {
            for (Object key : paramsMap.keySet()) {
                stringBuffer.append((String) key);
                stringBuffer.append("=");
                stringBuffer.append(encodeQueryValue(paramsMap.get(key)));
                stringBuffer.append("&");
            }
        }
        // The signature covers the raw values, not the encoded forms written into the URL.
        requestBuilder.header("signature", createSign(new TreeMap<String, String>(paramsMap), timestamp, nonceStr));

        requestBuilder.url(stringBuffer.toString()).get();
        Request request = requestBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Builds the same request shape as getSecurityImageCode: signed headers, an encoded query
     * string, GET, and asynchronous enqueue.
     */
    public static void getInvoiceDetail(Context context, String url, Map<String, String> paramsMap, Callback callback) {
        OkHttpClient client = new OkHttpClient();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.header("token", UserPrefs.getInstance().getToken());
        requestBuilder.header("version", "android:v" + DeviceUtils.getAppVersion(context));
        requestBuilder.header("timeZone", TimeZoneManager.getInstance().getDefaultTimeZoneId());
        requestBuilder.header("lang", LanguageManager.getInstance().getLanguageTag(context));
        requestBuilder.header("clientType", "android");
        long timestamp = System.currentTimeMillis();
        requestBuilder.header("timestamp", String.valueOf(timestamp));
        String nonceStr = UUID.randomUUID().toString();
        requestBuilder.header("nonceStr", nonceStr);

        if (NetworkClient.addMockInfo()) {
            requestBuilder.header("mockSkipToken", "test");
            requestBuilder.header("mockCustomerId", UserPrefs.getInstance().getId());
        }

        StringBuffer stringBuffer = new StringBuffer(url);
        stringBuffer.append("?");
        if (paramsMap == null) {
            paramsMap = new HashMap<String, String>();
        } else {
            for (Object key : paramsMap.keySet()) {
                stringBuffer.append((String) key);
                stringBuffer.append("=");
                stringBuffer.append(encodeQueryValue(paramsMap.get(key)));
                stringBuffer.append("&");
            }
        }
        requestBuilder.header("signature", createSign(new TreeMap<String, String>(paramsMap), timestamp, nonceStr));

        requestBuilder.url(stringBuffer.toString()).get();
        Request request = requestBuilder.build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * 上传文件
     *
     * @param url      地址
     * @param filePath 文件集合
     * @param callBack 上传回调
     */
    public static <T> void upload(String url, List<File> filePath, Callback callBack) {
        // Each upload creates its own client, so it shares no connection pool with the other
        // methods.
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(getRequest(url, filePath));
        call.enqueue(callBack);
    }

    private static Request getRequest(String url, List<File> filePath) {
        Request.Builder builder = new Request.Builder();
        // Context-dependent headers use the application context held by InitApp, since this path
        // receives no Context.
        builder.addHeader("token", UserPrefs.getInstance().getToken());
        builder.addHeader("version", "android:v" + DeviceUtils.getAppVersion(InitApp.appContext));
        builder.addHeader("timeZone", TimeZoneManager.getInstance().getDefaultTimeZoneId());
        builder.addHeader("lang", LanguageManager.getInstance().getLanguageTag(InitApp.appContext));
        builder.addHeader("clientType", "android");
        long timestamp = System.currentTimeMillis();
        builder.addHeader("timestamp", String.valueOf(timestamp));
        String nonceStr = UUID.randomUUID().toString();
        builder.addHeader("nonceStr", nonceStr);
        // The map stays empty, so the signature covers only secret, timestamp and nonce; file
        // contents are not signed.
        TreeMap<String, String> map = new TreeMap<>();
        builder.addHeader("signature", createSign(map, timestamp, nonceStr));

        if (NetworkClient.addMockInfo()) {
            builder.addHeader("mockSkipToken", "test");
            builder.addHeader("mockCustomerId", UserPrefs.getInstance().getId());
        }
        // Recomputing with the same map, timestamp and nonce gives the same value as the signature
        // header.
        Log.i("imgupload", "上传图片header:" + createSign(map, timestamp, nonceStr));
        return builder.url(url).post(getRequestBody(filePath)).build();
    }

    /**
     * 创建请求体
     *
     * @param filePath 文件集合
     */
    private static RequestBody getRequestBody(List<File> filePath) {
        // Every file goes in under the same part name "imgs" with its own file name. An empty list
        // makes build() throw IllegalStateException, because a multipart body needs at least one
        // part.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        for (int i = 0; i < filePath.size(); i++) {
            builder.addFormDataPart("imgs", filePath.get(i).getName(), RequestBody.create(MediaType.parse("multipart/form-data"), filePath.get(i)));
        }
        return builder.build();
    }

    /**
     * 以json的形式传参
     *
     * @param url          地址
     * @param method       类型，post或put
     * @param requestParam 数据
     * @param callBack     回调
     */
    public static <T> void json(String url, String method, JSONObject requestParam, Callback callBack) {
        // The body is the JSON object's text, sent with the same signed headers as the other
        // paths.
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(getJsonRequest(url, method, requestParam));
        call.enqueue(callBack);
    }

    private static Request getJsonRequest(String url, String method, JSONObject requestParam) {
        Request.Builder builder = new Request.Builder();
        builder.addHeader("token", UserPrefs.getInstance().getToken());
        builder.addHeader("version", "android:v" + DeviceUtils.getAppVersion(InitApp.appContext));
        builder.addHeader("timeZone", TimeZoneManager.getInstance().getDefaultTimeZoneId());
        builder.addHeader("lang", LanguageManager.getInstance().getLanguageTag(InitApp.appContext));
        builder.addHeader("clientType", "android");
        long timestamp = System.currentTimeMillis();
        builder.addHeader("timestamp", String.valueOf(timestamp));
        String nonceStr = UUID.randomUUID().toString();
        builder.addHeader("nonceStr", nonceStr);

        // As with uploads, the body is not signed; only secret, timestamp and nonce feed the hash.
        TreeMap<String, String> map = new TreeMap<>();
        builder.addHeader("signature", createSign(map, timestamp, nonceStr));

        if (NetworkClient.addMockInfo()) {
            builder.addHeader("mockSkipToken", "test");
            builder.addHeader("mockCustomerId", UserPrefs.getInstance().getId());
        }
        Request request;
        // Method matching is exact and case-sensitive: "POST" or "get" falls to the default
        // branch, which sets no URL or body, and a null method throws NullPointerException from
        // the switch.
        switch (method) {
            case "post":
                request = builder.url(url)
                        .post(getJsonRequestBody(requestParam)).build();
                break;
            case "put":
                request = builder.url(url)
                        .put(getJsonRequestBody(requestParam)).build();
                break;
            default:
                request = builder.build();
                break;
        }
        return request;
    }

    private static RequestBody getJsonRequestBody(JSONObject requestParam) {
        // String.valueOf turns a null JSONObject into the body text "null" instead of failing.
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), String.valueOf(requestParam));
    }

    /**
     * Uses the same headers, signing and cache rules as execute, sent as an OkGo GET. Version and
     * language are read with the application context, while the context argument serves only as
     * the cancel tag.
     */
    public static <T> void get(Context context, String url, JsonCallback<T> callback) {
        HttpHeaders headers = new HttpHeaders();
        Map<String, String> callbackHeaders = callback.getHeaders();
        if (callbackHeaders != null) {
            Iterator iter = callbackHeaders.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                headers.put((String) entry.getKey(), (String) entry.getValue());
            }
        }
        headers.put("token", UserPrefs.getInstance().getToken());
        headers.put("version", "android:v" + DeviceUtils.getAppVersion(InitApp.appContext));
        headers.put("timeZone", TimeZoneManager.getInstance().getDefaultTimeZoneId());
        headers.put("lang", LanguageManager.getInstance().getLanguageTag(InitApp.appContext));
        headers.put("clientType", "android");
        //当前时间
        long currentTimeMillis = System.currentTimeMillis();
        headers.put("timestamp", String.valueOf(currentTimeMillis));

        String nonceStr = UUID.randomUUID().toString();
        headers.put("nonceStr", nonceStr);

        if (addMockInfo()) {
            headers.put("mockSkipToken", "test");
            headers.put("mockCustomerId", UserPrefs.getInstance().getId());
        }

        HttpParams params = new HttpParams();
        Map paramsMap = callback.getParams();
        StringBuffer stringBuffer = new StringBuffer(url);
        stringBuffer.append("?");
        if (paramsMap == null) {
            paramsMap = new HashMap<String, String>();
        } else {
            for (Object key : paramsMap.keySet()) {
                params.put((String) key, (String) paramsMap.get(key));
                stringBuffer.append((String) key);
                stringBuffer.append("=");
                stringBuffer.append((String) paramsMap.get(key));
                stringBuffer.append("&");
            }
        }
        // The signature takes the same local timestamp sent in the header above.
        headers.put("signature", createSign(new TreeMap<String, String>(paramsMap), currentTimeMillis, nonceStr));
        Log.v("url", stringBuffer.toString());

        Map<String, File> fileParams = callback.getFileParams();
        if (fileParams != null) {
            for (String key : fileParams.keySet()) {
                params.put(key, fileParams.get(key));
            }
        }

        CacheMode cacheMode = CacheMode.NO_CACHE;
        String cacheKey = callback.getCacheKey();
        if (!TextUtils.isEmpty(cacheKey)) {
            cacheMode = CacheMode.REQUEST_FAILED_READ_CACHE;
        }
        long cacheTime = callback.getCacheSaveTime();
        if (cacheTime == 0) {
            cacheTime = CacheEntity.CACHE_NEVER_EXPIRE;
        }

        OkGo.<T>get(url).tag(context)
                .cacheKey(cacheKey == null ? "" : cacheKey)
                .cacheMode(cacheMode)
                .cacheTime(cacheTime)
                .headers(headers)
                .params(params)
                .execute(callback);
    }

    /**
     * Follows the same flow as execute, with the context used for headers and as the tag, sent as
     * an OkGo PUT.
     */
    public static <T> void put(Context context, String url, JsonCallback<T> callback) {
        HttpHeaders headers = new HttpHeaders();
        Map<String, String> callbackHeaders = callback.getHeaders();
        if (callbackHeaders != null) {
            Iterator iter = callbackHeaders.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                headers.put((String) entry.getKey(), (String) entry.getValue());
            }
        }
        headers.put("token", UserPrefs.getInstance().getToken());
        headers.put("version", "android:v" + DeviceUtils.getAppVersion(context));
        headers.put("timeZone", TimeZoneManager.getInstance().getDefaultTimeZoneId());
        headers.put("lang", LanguageManager.getInstance().getLanguageTag(context));
        headers.put("clientType", "android");
        long timestamp = System.currentTimeMillis();
        headers.put("timestamp", String.valueOf(timestamp));
        String nonceStr = UUID.randomUUID().toString();
        headers.put("nonceStr", nonceStr);
        if (addMockInfo()) {
            headers.put("mockSkipToken", "test");
            headers.put("mockCustomerId", UserPrefs.getInstance().getId());
        }

        HttpParams params = new HttpParams();
        Map paramsMap = callback.getParams();
        StringBuffer stringBuffer = new StringBuffer(url);
        stringBuffer.append("?");
        if (paramsMap == null) {
            paramsMap = new HashMap<String, String>();
        } else {
            for (Object key : paramsMap.keySet()) {
                params.put((String) key, (String) paramsMap.get(key));
                stringBuffer.append((String) key);
                stringBuffer.append("=");
                stringBuffer.append((String) paramsMap.get(key));
                stringBuffer.append("&");
            }
        }
        headers.put("signature", createSign(new TreeMap<String, String>(paramsMap), timestamp, nonceStr));
        Log.v("url", stringBuffer.toString());

        Map<String, File> fileParams = callback.getFileParams();
        if (fileParams != null) {
            for (String key : fileParams.keySet()) {
                params.put(key, fileParams.get(key));
            }
        }

        CacheMode cacheMode = CacheMode.NO_CACHE;
        String cacheKey = callback.getCacheKey();
        if (!TextUtils.isEmpty(cacheKey)) {
            cacheMode = CacheMode.REQUEST_FAILED_READ_CACHE;
        }
        long cacheTime = callback.getCacheSaveTime();
        if (cacheTime == 0) {
            cacheTime = CacheEntity.CACHE_NEVER_EXPIRE;
        }
        OkGo.<T>put(url).tag(context)
                .cacheKey(cacheKey == null ? "" : cacheKey)
                .cacheMode(cacheMode)
                .cacheTime(cacheTime)
                .headers(headers)
                .params(params)
                .execute(callback);
    }

    /**
     * 签名算法
     *
     * @param paramsMap 参数
     * @param timestamp 时间戳
     * @param nonceStr  随机串
     */
    private static String createSign(SortedMap<String, String> paramsMap, long timestamp, String nonceStr) {
        // Builds "key=value&" pairs in the map's ascending key order, skipping null or empty
        // values, then appends the secret, timestamp and nonce. Example: {b="2", a="1", c=""} with
        // timestamp 1000 and nonce n gives "a=1&b=2&secret=K&timestamp=1000&nonceStr=n", whose MD5
        // hex is then upper-cased.
        StringBuilder sb = new StringBuilder();
        Set entrise = paramsMap.entrySet();
        Iterator iterator = entrise.iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            String key = (String) entry.getKey();
            String val = (String) entry.getValue();
            // Because empty values are left out, sending c="" signs the same as omitting c.
            if (val != null && !"".equals(val)) {
                sb.append(key + "=" + val + "&");
            }
        }
        sb.append("secret=").append(ServerConfig.getInstance().getAppKey())
                .append("&timestamp=").append(timestamp)
                .append("&nonceStr=").append(nonceStr);
        // Upper-casing yields 32 hex characters with A–F; if hashing fails, getMD5 returns "" and
        // the signature header is empty.
        return getMD5(sb.toString()).toUpperCase();
    }

    /**
     * Hashes the UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
     * characters, or "" if MD5 or UTF-8 is unavailable.
     */
    private static String getMD5(String val) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(val.getBytes("UTF-8"));
            byte[] digest = md5.digest();//摘要
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                //int转为Hex进行存储
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    sb.append("0");
                    sb.append(Integer.toHexString(0xFF & digest[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private static boolean addMockInfo() {
        return false;
    }

    /**
     * Form-encodes a value with UTF-8, so a space becomes "+" and "&" becomes "%26". Null is
     * returned as null, which StringBuffer then appends as "null".
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
