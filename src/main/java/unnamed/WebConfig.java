package unnamed;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 一个 web view 的设置：绑定时装上默认项，之后由 getWebView() 取它的 WebSettings 再改
 */
public class WebConfig {
    private WebSettings settings;

    void bind(WebView webView) {
        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setDefaultTextEncodingName("utf-8");
    }

    /** 绑定的 web view 的 WebSettings（ready() 之后才有） */
    public WebSettings getWebView() {
        return settings;
    }
}
