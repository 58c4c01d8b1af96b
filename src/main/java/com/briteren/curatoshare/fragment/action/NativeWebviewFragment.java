/*
 * Hosts a WebView that loads the address given in the "url" argument, keeps link navigation inside
 * the view and copies each finished page's title into the toolbar. The toolbar back icon goes back
 * through the WebView history first and finishes the activity once there is nothing left to go
 * back to. initView must have run before the back icon is pressed, since onBackClick reads webView
 * without a null check.
 */
package com.briteren.curatoshare.fragment.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseFragment;

import unnamed.BasePresenter;

public class NativeWebviewFragment extends BaseFragment {
    private WebView webView;

    @Override
    public void initComponents(Context activity) {
        getToolBar().setIconBack((v) -> onBackClick(v));
    }


    private void onBackClick(View v) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(View root) {
        webView = root.findViewById(R.id.webview);

        // JavaScript and DOM storage are turned on, and caching is turned off so that each load
        // fetches the page again.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);//开启Local storage API
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 7.0; HUAWEI NXT-AL10 Build/HUAWEINXT-AL10; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/64.0.3282.137 Mobile Safari/537.36 MPBank/6.1.1 Android/7.0 AID/YOUR_AID_HERE SID/YOUR_SID_HERE APPTag/1.0(N;1234) WVAndroid");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);//关闭缓存机制

        Bundle bundle = getArguments();
        // Without arguments nothing is loaded, and the view stays blank.
        if (bundle != null) {
            String url = bundle.getString("url");
            Log.i("dick", "link扩扩扩扩：" + url);
            webView.loadUrl(url);//网络链接
        }

        //当页面开始加载跟结束后的生命周期
        webView.setWebViewClient(new WebViewClient() {

            /**
             * 内部跳转链接直接在当前webView加载
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the address here and returning true keeps the link inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

            /**
             * 当页面加载完成的时候回调
             */

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String title = view.getTitle();
                // Empty titles are skipped, so the toolbar keeps its previous title.
                if (!TextUtils.isEmpty(title)) {
                    getToolBar().setTitle(title);
                }
            }
        });

    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.native_webview_layout;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }
}
