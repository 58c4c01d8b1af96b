/*
 * Hosts a captcha page in a WebView with wide viewport, overview scaling, no cache and JavaScript
 * enabled. A JsBridge object is exposed to page scripts as "jsBridge". The WebViewClient keeps
 * navigation inside the view, and sameOrigin limits it to the current origin.
 */
package com.briteren.curatoshare.fragment.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseFragment;

import unnamed.BasePresenter;
import unnamed.JsBridge;

public class CaptchaWebviewFragment extends BaseFragment {
    @Override
    public int getContentLayoutRes() {
        return R.layout.activity_webview_captcha;
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(View contentView) {

        WebView webView = contentView.findViewById(R.id.captchaWebView);
        WebSettings s = webView.getSettings();
        s.setUseWideViewPort(true);
        s.setLoadWithOverviewMode(true);
        // LOAD_NO_CACHE makes every load fetch fresh content rather than a cached captcha.
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the URL here keeps links from opening in an
                // external browser. Links to another origin are not followed.
                if (sameOrigin(view.getUrl(), url)) {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        s.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(), "jsBridge");

    }

    @Override
    public void initComponents(Context context) {

    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    public static boolean sameOrigin(String current, String target) {
        if (current == null || target == null) {
            return false;
        }
        Uri a = Uri.parse(current);
        Uri b = Uri.parse(target);
        return TextUtils.equals(a.getScheme(), b.getScheme())
                && TextUtils.equals(a.getHost(), b.getHost())
                && a.getPort() == b.getPort();
    }

}
