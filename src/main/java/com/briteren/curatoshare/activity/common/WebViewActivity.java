/*
 * Shows WebViewFragment for a web page. While PolicyManager reports a policy reset, only intents
 * flagged "policy" may open: any other shows a toast and finishes before a fragment exists, so
 * initComponents has nothing to add. Otherwise the fragment gets the intent's extras, or, for a
 * VIEW link with a "contentUrl=" marker, a bundle built from that link. Back steps through the
 * page history before closing, and a new intent reloads the existing fragment rather than creating
 * another.
 */
package com.briteren.curatoshare.activity.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.fragment.common.WebViewFragment;

import unnamed.PolicyManager;
import unnamed.ToastUtil;

public class WebViewActivity extends BaseActivity {
    private WebViewFragment fragment;

    @Override
    public void initView(View rootView) {
        if (PolicyManager.getInstance().isPolicyReset() && !getIntent().getBooleanExtra("policy", false)) {
            // Uses the application context because this activity finishes right after showing the
            // toast.
            ToastUtil.showToast(InitApp.appContext, R.string.serve_accept_policy);
            finish();
            return;
        }
        fragment = new WebViewFragment();
    }

    @Override
    public void initComponents(Context context) {
        // The fragment is null when initView finished the activity at the policy check.
        if (fragment == null) {
            return;
        }
        fragment.setArguments(getIntent().getExtras());
        // 外部链接打开时，取 contentUrl= 之后的部分作为网页地址
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Bundle bundle = new Bundle();
            String url = getIntent().getDataString();
            // Everything after the marker becomes the url, so later query text stays in it; for
            // example, data ending in "contentUrl=P&canShare=true" gives the url
            // "P&canShare=true".
            String[] strs = url.split("contentUrl=");
            if (strs.length > 1) {
                bundle.putString("url", strs[1]);
                Uri uri = getIntent().getData();
                if (uri != null) {
                    try {
                        // Boolean.valueOf is true only for "true", ignoring case, so a missing or
                        // other value turns sharing off and the share fields are skipped.
                        boolean canShare = Boolean.valueOf(uri.getQueryParameter("canShare"));
                        bundle.putBoolean("canShare", canShare);
                        if (canShare) {
                            bundle.putString("shareTitle", uri.getQueryParameter("shareTitle"));
                            bundle.putString("shareSubTitle", uri.getQueryParameter("shareSubtitle"));
                            bundle.putString("shareImage", uri.getQueryParameter("shareImageUrl"));
                        }
                    } catch (Exception e) {
                    }
                }
                // This bundle replaces the extras set earlier, so a marked link passes only the
                // url and share fields; a VIEW link without the marker keeps the extras.
                fragment.setArguments(bundle);
            }
        }
        addFragment(fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the fragment, which started the request.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history and closes the screen only when there is no
        // earlier page.
        if (fragment.canWebViewGoBack()) {
            fragment.webViewGoBack();
        } else {
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            // The new url loads first, then the new extras replace the arguments and are applied
            // to the fragment that is already shown.
            fragment.loadUrl(bundle.getString("url"));
            fragment.setArguments(bundle);
            fragment.applyArguments();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common;
    }
}
