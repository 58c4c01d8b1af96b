/*
 * A chrome client for one web view that drives a top progress bar, passes on titles, answers
 * geolocation prompts and runs file choosing. Progress and title events go first to the bar or the
 * title listener, then to an optional page-supplied client. File choosing happens in two steps:
 * onShowFileChooser launches a picker through the fragment and keeps the page's callback in one
 * field, and the fragment's result must then reach onActivityResult to hand the files back. An
 * optional permission listener can veto location and file requests by URL.
 */
package unnamed;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * WebHelper 装上的 chrome client：走进度条、报标题、问权限、选文件；
 * 进度和标题再转给页面自己的 chrome client
 */
public class WebClientHelper extends WebChromeClient {
    /**
     * This code ties the fragment's activity result back to the pending chooser; onActivityResult
     * ignores any other code.
     */
    static final int REQUEST_FILE = 596;

    public interface TitleListener {
        void onReceivedTitle(WebView view, String title);
    }

    private final Fragment fragment;
    private final WebChromeClient client;
    private final TitleListener titleListener;
    private final PermissionListener permissionListener;
    private final ProgressBar indicator;
    private ValueCallback<Uri[]> fileCallback;

    WebClientHelper(Fragment fragment, WebChromeClient client, TitleListener titleListener,
                    PermissionListener permissionListener, ProgressBar indicator) {
        this.fragment = fragment;
        this.client = client;
        this.titleListener = titleListener;
        this.permissionListener = permissionListener;
        this.indicator = indicator;
    }

    @Override public void onProgressChanged(WebView view, int progress) {
        indicator.setProgress(progress);
        // The bar hides once progress reaches 100 and shows again for any lower value, such as 40
        // on the next load.
        indicator.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        if (client != null) {
            client.onProgressChanged(view, progress);
        }
    }

    @Override public void onReceivedTitle(WebView view, String title) {
        if (titleListener != null) {
            titleListener.onReceivedTitle(view, title);
        }
        if (client != null) {
            client.onReceivedTitle(view, title);
        }
    }

    private boolean intercepted(String url, String permission, String action) {
        // With no listener nothing is intercepted; the single permission is wrapped in an array to
        // fit the listener's signature.
        return permissionListener != null && permissionListener.intercept(url, new String[]{permission}, action);
    }

    @Override public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        // 应用本身有定位权限且没被拦下才给网页
        boolean allow = !intercepted(origin, permission, "location")
                && ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
        // The final false means the answer is not retained for the origin, so later requests are
        // decided again.
        callback.invoke(origin, allow, false);
    }

    @Override public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A chooser still pending is answered with null before the new one replaces it, so its
        // callback is not left without a reply.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
            fileCallback = null;
        }
        if (intercepted(view.getUrl(), Manifest.permission.READ_EXTERNAL_STORAGE, "uploadFile")) {
            callback.onReceiveValue(null);
            return true;
        }
        try {
            fragment.startActivityForResult(params.createIntent(), REQUEST_FILE);
        } catch (ActivityNotFoundException e) {
            callback.onReceiveValue(null);
            return true;
        }
        // The callback is stored only once the picker has launched; both earlier exits have
        // already replied null and returned true as handled.
        fileCallback = callback;
        return true;
    }

    /** 选好的文件交回网页 */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_FILE || fileCallback == null) {
            return;
        }
        fileCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        fileCallback = null;
    }
}
