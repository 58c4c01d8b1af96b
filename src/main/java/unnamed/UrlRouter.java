/*
 * Opens a URL either natively or in WebViewActivity. Every public method funnels into open and
 * differs only in the extras Bundle and the Intent flags. open ignores null contexts and empty
 * URLs and tries routeNatively first. Otherwise it starts WebViewActivity with the extras plus the
 * url. The instance holds no state.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.briteren.curatoshare.activity.common.WebViewActivity;

/**
 * 打开链接：带订单号的 app 链接交给 IntentNavigator 走原生页面，其余用 WebViewActivity 打开
 */
public class UrlRouter {

    private static UrlRouter instance;

    public static UrlRouter getInstance() {
        if (instance == null) {
            instance = new UrlRouter();
        }
        return instance;
    }

    /** 打开网页，页面带标题时可分享 */
    public void openUrl(Context context, String url) {
        open(context, url, null, null);
    }

    /** 打开网页，不可分享 */
    public void openUrlNoShare(Context context, String url) {
        Bundle extras = new Bundle();
        extras.putBoolean("canShare", false);
        open(context, url, extras, null);
    }

    /** 同意前查看协议或隐私政策：不可分享，隐私状态重置时也可打开 */
    public void openPolicyUrl(Context context, String url) {
        Bundle extras = new Bundle();
        extras.putBoolean("canShare", false);
        extras.putBoolean("policy", true);
        open(context, url, extras, null);
    }

    /** 打开可分享的网页 */
    public void openShareUrl(Context context, String url, String shareTitle, String shareSubTitle, String shareImage) {
        open(context, url, shareExtras(true, shareTitle, shareSubTitle, shareImage), null);
    }

    /** 打开可分享的网页，并记一次该页面（统计页面名 pageName，标签为标题）的访问 */
    public void openShareUrlWithPage(Context context, String url, String pageName, String shareTitle,
                                     String shareSubTitle, String shareImage) {
        // The analytics event is logged before the page opens, even if open then returns early
        // because of a null context or an empty URL.
        CommonUtils.onEvent(pageName, shareTitle);
        openShareUrl(context, url, shareTitle, shareSubTitle, shareImage);
    }

    /** 打开网页，Intent 加上给定的标志 */
    public void openUrlWithFlags(Context context, String url, int[] flags) {
        open(context, url, null, flags);
    }

    /** 推送等非页面场景打开网页，是否可分享由调用方给出 */
    public void openUrlFromContext(Context context, String url, boolean canShare, String shareTitle,
                                   String shareSubTitle, String shareImage) {
        open(context, url, shareExtras(canShare, shareTitle, shareSubTitle, shareImage), null);
    }

    /**
     * canShare is stored even when false, and null share fields are still put in as keys.
     */
    private Bundle shareExtras(boolean canShare, String shareTitle, String shareSubTitle, String shareImage) {
        Bundle extras = new Bundle();
        extras.putBoolean("canShare", canShare);
        extras.putString("shareTitle", shareTitle);
        extras.putString("shareSubTitle", shareSubTitle);
        extras.putString("shareImage", shareImage);
        return extras;
    }

    private void open(Context context, String url, Bundle extras, int[] flags) {
        // A null context or an empty URL is silently ignored. When routeNatively handles the link,
        // no web page opens.
        if (context == null || TextUtils.isEmpty(url) || routeNatively(context, url)) {
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        if (extras != null) {
            // Extras go in before "url", so any "url" key in the extras is replaced by the real
            // URL.
            intent.putExtras(extras);
        }
        intent.putExtra("url", url);
        if (flags != null) {
            for (int flag : flags) {
                intent.addFlags(flag);
            }
        }
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is
        // added on top of any caller flags.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 带 outsideTradeNo 的 app 链接（订单二维码）由 IntentNavigator 打开订单确认页
     */
    private boolean routeNatively(Context context, String url) {
        // Native routing is tried only with an Activity context; any other context always goes to
        // the web page.
        if (!(context instanceof Activity)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        // isHierarchical is checked first because Uri.getQueryParameter throws on opaque URIs.
        // Opaque URIs, URIs without an authority and URIs without an outsideTradeNo query all fall
        // through to the web view. A hierarchical URI with a host and outsideTradeNo=123 goes to
        // IntentNavigator.
        if (!uri.isHierarchical() || uri.getAuthority() == null || uri.getQueryParameter("outsideTradeNo") == null) {
            return false;
        }
        // If IntentNavigator declines the URI, it still opens in the web view.
        return new IntentNavigator(context).handleOrderUri(url, false);
    }
}
