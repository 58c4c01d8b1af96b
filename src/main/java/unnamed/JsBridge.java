/*
 * Forwards two JavaScript calls, data and cancel, to the settable callback. When no callback is
 * set, each call is dropped.
 */
package unnamed;

import android.webkit.JavascriptInterface;

public class JsBridge {

    public WebDataCallback callback;

    @JavascriptInterface
    public void getData(String data) {
        if (callback != null)
            callback.onDataReceived(data);
    }

    @JavascriptInterface
    public void onCancel(int typeId) {
        if (callback != null)
            callback.onCancel(typeId);
    }
}
