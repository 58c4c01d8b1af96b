/*
 * Builds and runs an in-app web page for a fragment. The Builder collects the parent, the progress
 * bar's look, settings, clients, listeners and security mode. createWebCreator then constructs the
 * WebHelper, whose constructor at once creates the web view and bar inside the parent and fills in
 * defaults for missing settings or client. ready() must come before go(): it binds the settings,
 * applies the strict file limits and installs both clients. The inner helpers for JS objects, JS
 * calls and lifecycle all work on the same created web view, and activity results must be passed
 * on for file choosing to finish.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * 应用内网页：建 X5 web view（顶上带进度条）放进给定的父布局，装上设置、client 和 JS 接口，跟着页面的生命周期走
 * 用法：WebHelper.with(fragment).setWebParent(..)...createWebCreator().ready().go(url)
 */
public class WebHelper {
    private static final String TAG = "WebHelper";

    public enum SecurityType {
        normal,
        // 禁止读本地文件，JS 接口只认 @JavascriptInterface 方法
        strict
    }

    public static Builder with(Fragment fragment) {
        return new Builder(fragment);
    }

    public static class Builder {
        private final Fragment fragment;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        /**
         * -1 means keep the bar's default tint; as an ARGB int it is also opaque white, so that
         * colour gets the default too.
         */
        private int indicatorColor = -1;
        private int indicatorHeight = 2;
        private WebConfig webConfig;
        private WebViewClient webViewClient;
        private WebChromeClient chromeClient;
        private PermissionListener permissionListener;
        private WebClientHelper.TitleListener titleListener;
        private SecurityType securityType = SecurityType.normal;

        Builder(Fragment fragment) {
            this.fragment = fragment;
        }

        public Builder setWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /** color 为 -1 时用默认颜色；height 单位 dp */
        public Builder setIndicator(int color, int height) {
            this.indicatorColor = color;
            this.indicatorHeight = height;
            return this;
        }

        public Builder setWebConfig(WebConfig webConfig) {
            this.webConfig = webConfig;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setChromeClient(WebChromeClient chromeClient) {
            this.chromeClient = chromeClient;
            return this;
        }

        public Builder setPermissionListener(PermissionListener permissionListener) {
            this.permissionListener = permissionListener;
            return this;
        }

        public Builder setTitleListener(WebClientHelper.TitleListener titleListener) {
            this.titleListener = titleListener;
            return this;
        }

        public Builder setSecurityType(SecurityType securityType) {
            this.securityType = securityType;
            return this;
        }

        public WebHelper createWebCreator() {
            // The constructor adds views to the parent immediately, so setWebParent must already
            // have been called.
            return new WebHelper(this);
        }
    }

    /** 建 web view 和进度条，放进父布局 */
    public static class WebCreator {
        private final WebView webView;
        private final ProgressBar indicator;

        WebCreator(Context context, ViewGroup parent, ViewGroup.LayoutParams layoutParams, int color, int height) {
            FrameLayout frame = new FrameLayout(context);
            webView = new WebView(context);
            // -1 is MATCH_PARENT, so the web view fills the frame; the bar, added second, is drawn
            // over its top edge.
            frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
            indicator = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            if (color != -1) {
                indicator.setProgressTintList(ColorStateList.valueOf(color));
            }
            // dp become pixels with rounding: the default 2 dp at density 2.75 gives 5.5 + 0.5 = 6
            // px.
            int px = (int) (height * context.getResources().getDisplayMetrics().density + 0.5f);
            frame.addView(indicator, new FrameLayout.LayoutParams(-1, px, Gravity.TOP));
            // The frame, not the web view, is the parent's child, which is why onDestroy removes
            // the web view's parent.
            parent.addView(frame, layoutParams);
        }

        public WebView getWebView() {
            return webView;
        }
    }

    public class JsInterfaces {
        public void addJavascriptInterface(String name, Object object) {
            // In strict mode an object is added only if at least one public method, inherited ones
            // included, carries @JavascriptInterface; otherwise it is logged and skipped.
            if (securityType == SecurityType.strict && !hasJsMethod(object)) {
                Log.w(TAG, name + " has no @JavascriptInterface method, not added");
                return;
            }
            creator.getWebView().addJavascriptInterface(object, name);
        }

        private boolean hasJsMethod(Object object) {
            for (Method m : object.getClass().getMethods()) {
                if (m.isAnnotationPresent(JavascriptInterface.class)) {
                    return true;
                }
            }
            return false;
        }
    }

    public class JsAccessor {
        /** 调页面的 JS 函数，参数按字符串传；可在任意线程调用 */
        public void callJs(String function, String... params) {
            StringBuilder js = new StringBuilder(function).append('(');
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    js.append(',');
                }
                // Each argument becomes a JSON string literal and null becomes empty, so
                // callJs("show", "a\"b", null) runs show("a\"b","").
                js.append(JSONObject.quote(params[i] == null ? "" : params[i]));
            }
            js.append(')');
            WebView webView = creator.getWebView();
            // Posting moves evaluation onto the web view's UI thread, which is what lets callers
            // use any thread; the JS return value is discarded.
            webView.post(() -> webView.evaluateJavascript(js.toString(), null));
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            creator.getWebView().onResume();
        }

        public void onPause() {
            creator.getWebView().onPause();
        }

        public void onDestroy() {
            WebView webView = creator.getWebView();
            webView.stopLoading();
            ViewGroup frame = (ViewGroup) webView.getParent();
            // The whole frame, bar included, is removed only while it is still attached to a
            // parent; the web view is destroyed either way.
            if (frame != null && frame.getParent() instanceof ViewGroup) {
                ((ViewGroup) frame.getParent()).removeView(frame);
            }
            webView.destroy();
        }
    }

    private final WebCreator creator;
    private final WebConfig webConfig;
    private final WebViewClient webViewClient;
    private final WebClientHelper chromeHelper;
    private final SecurityType securityType;

    private WebHelper(Builder b) {
        // requireActivity throws if the fragment is not attached, so the helper can only be built
        // while it is.
        Context context = b.fragment.requireActivity();
        creator = new WebCreator(context, b.parent, b.layoutParams, b.indicatorColor, b.indicatorHeight);
        // Defaults are filled here, so ready() never binds a null config or installs a null
        // client.
        webConfig = b.webConfig != null ? b.webConfig : WebConfigManager.getInstance().getSettings();
        webViewClient = b.webViewClient != null ? b.webViewClient : new WebViewClient();
        // The helper gets the bar created just above, so the creator has to be built first.
        chromeHelper = new WebClientHelper(b.fragment, b.chromeClient, b.titleListener, b.permissionListener, creator.indicator);
        securityType = b.securityType;
    }

    /** 装上设置和 client */
    public WebHelper ready() {
        WebView webView = creator.getWebView();
        // bind must run before the strict block, because getWebView returns settings only after
        // binding.
        webConfig.bind(webView);
        if (securityType == SecurityType.strict) {
            webConfig.getWebView().setAllowFileAccess(false);
            webConfig.getWebView().setAllowFileAccessFromFileURLs(false);
        }
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeHelper);
        return this;
    }

    public WebHelper go(String url) {
        // Null or empty URLs are skipped instead of being loaded.
        if (!TextUtils.isEmpty(url)) {
            creator.getWebView().loadUrl(url);
        }
        return this;
    }

    public WebCreator getWebCreator() {
        return creator;
    }

    public WebConfig getWebSettings() {
        return webConfig;
    }

    public JsInterfaces getJsInterfaces() {
        // Each getter builds a new inner object with no state of its own; all of them reach the
        // same web view through creator.
        return new JsInterfaces();
    }

    public JsAccessor getJsAccessor() {
        return new JsAccessor();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    /** 网页选文件的结果 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The hosting fragment must forward its results here; only the file request code is acted
        // on.
        chromeHelper.onActivityResult(requestCode, resultCode, data);
    }
}
