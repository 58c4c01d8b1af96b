/*
 * Hosts a web page inside an embedded browser and bridges that page to native screens, sharing,
 * login, payment and map navigation. initView reads the fragment arguments, builds the browser
 * through WebHelper and loads the url; initComponents then tunes the settings, caches the WebView
 * and registers JsBridge under the name "_ANDROID". Bridge calls either open an activity directly
 * or post a coded Message to messageHandler, which shows dialogs, starts login or moves back in
 * history. Results come back through EventBus strings in backToResult and through the permission
 * callbacks, keyed by request codes 1053, 366 and 2048. Share fields, imageUrl and the cached
 * webView are state shared across all of these paths.
 */
package com.briteren.curatoshare.fragment.common;

import com.briteren.curatoshare.R;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.activity.action.BookResultActivity;
import com.briteren.curatoshare.activity.action.CouponDetailActivity;
import com.briteren.curatoshare.activity.action.PayItActivity;
import com.briteren.curatoshare.activity.common.UpdateActivity;
import com.briteren.curatoshare.activity.detail.FieldActivity;
import com.briteren.curatoshare.activity.detail.SpaceActivity;
import com.briteren.curatoshare.activity.discovery.FieldListActivity;
import com.briteren.curatoshare.activity.functions.GDGFieldListActivity;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.mine.CouponFieldActivity;
import com.briteren.curatoshare.activity.mine.benefit.BenefitManagerActivity;
import com.briteren.curatoshare.activity.mine.transfer.TransferVerifyResultActivity;
import com.briteren.curatoshare.activity.mine.transfer.VerifyAccountActivity;
import com.briteren.curatoshare.activity.shop.ExchangeActivity;
import com.briteren.curatoshare.activity.shop.PointCenterActivity;
import com.briteren.curatoshare.activity.vip.DrinkSpaceActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.ShareBean;
import com.briteren.curatoshare.bean.login.LoginBean;
import com.briteren.curatoshare.bean.mine.transfer.TransferCheckStatusBean;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;

import unnamed.ApiEndpoints;
import unnamed.BasePresenter;
import unnamed.DeviceUtils;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.PolicyManager;
import unnamed.UnicornHelper;
import unnamed.KeyboardHelper;
import unnamed.StringUtil;
import unnamed.ToastUtil;
import unnamed.UserPrefs;
import unnamed.ShareDialog;
import unnamed.OptionListPopup;
import unnamed.WebHelper;
import unnamed.WebClientHelper;
import unnamed.PermissionListener;
import unnamed.WebConfigManager;
import unnamed.WebConfig;

/**
 * Implements KeyboardListener so KeyboardHelper.attach in initView can register it;
 * onKeyBoardChange does nothing with the events.
 */
public class WebViewFragment extends BaseFragment implements KeyboardHelper.KeyboardListener {
    public static final String TAG = "WebViewFragment";
    private WebHelper helper;

    /**
     * Message.what codes for messageHandler; they are compile-time constants so the handler's
     * switch can use them as case labels, and each must stay distinct.
     */
    final int loginCode = 0;
    final int shareCode = 1;
    final int contactCode = 2;
    final int shareImageCode = 3;
    final int shareAmbassadorCode = 4;
    final int goBackCode = 5;
    final int activeLoginCode = 6;

    /**
     * Defaults used when no arguments are given: sharing allowed, an empty url and empty share
     * text, which together hide the share icon.
     */
    private Bundle args;
    private WebView webView;
    private boolean canShare = true;
    private String url = "";
    private String shareTitle = "";
    private String shareSubtitle = "";
    private String shareImage = "";

    /**
     * Set by shareImage before the storage permission request and read later when shareImageCode
     * is handled, so it always holds the most recent image asked for.
     */
    private String imageUrl = "";

    private ShareDialog shareDialog;
    private OptionListPopup contactPicker, mapPicker;

    @Override public int getContentLayoutRes() {
        return 2131493073;
    }

    @Override public void setPresenter(BasePresenter p) {

    }

    @Override public int getHeaderMode() {
        return MODE_FULL;
    }

    /**
     * Order matters: the browser environment is initialised first, then applyArguments fills url
     * and the share fields, which go(url) and the share icon depend on. shareDialog and
     * contactPicker are built here so bridge messages find them ready.
     */
    @Override public void initView(View v) {
        initX5Sdk();
        applyArguments();
        setHardwareAccelerated();
        shareDialog = new ShareDialog(getActivity());
        List<String> contactOptions = new ArrayList<>();
        contactOptions.addAll(Arrays.asList(getResources().getStringArray(2130903058)));
        contactPicker = new OptionListPopup(activity, contactOptions);
        helper = WebHelper.with(this)
                             .setWebParent((ViewGroup) v.findViewById(com.briteren.curatoshare.R.id.container), new LinearLayout.LayoutParams(-1, -1))
                             .setIndicator(-1, 2)
                             .setWebConfig(getWebConfig())
                             .setWebViewClient(webViewClient)
                             .setChromeClient(chromeClient)
                             .setPermissionListener(permissionListener)
                             .setTitleListener(titleListener)
                             .setSecurityType(WebHelper.SecurityType.strict)
                             .createWebCreator()
                             .ready()
                             .go(url);
        KeyboardHelper.attach(activity, this);
    }

    /**
     * The pre-init callback ignores both events; the call only starts environment setup, using the
     * application context so no activity is held.
     */
    private void initX5Sdk() {
        QbSdk.PreInitCallback callback = new QbSdk.PreInitCallback() {
            @Override public void onCoreInitFinished() {

            }

            @Override public void onViewInitFinished(boolean arg0) {

            }
        };
        QbSdk.initX5Environment(InitApp.appContext, callback);
    }

    /**
     * Missing keys fall back to the defaults shown, so an argument bundle without "url" loads an
     * empty address. The share icon appears only when sharing is allowed and a title was given;
     * for example canShare true with an empty shareTitle still hides it.
     */
    public void applyArguments() {
        args = getArguments();
        if (null != args) {
            canShare = args.getBoolean("canShare", true);
            url = args.getString("url", "");
            shareTitle = args.getString("shareTitle", "");
            shareSubtitle = args.getString("shareSubTitle", "");
            shareImage = args.getString("shareImage", "");
        }
        this.getToolBar().setIconBack(this::onBackClick);
        if (canShare && !TextUtils.isEmpty(shareTitle)) {
            this.getToolBar().setRightIcon(2131230908, this::onShareIconClick);
        } else {
            this.getToolBar().hideRightIcon();
        }
    }

    /**
     * Steps back through page history first and closes the hosting activity only once no history
     * is left; it reads webView, so it needs initComponents to have run.
     */
    private void onBackClick(View v) {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            activity.finish();
        }
    }

    /**
     * When the policy manager reports a reset, a toast replaces the share dialog; otherwise the
     * dialog uses the share text and url from the arguments, not the current page.
     */
    private void onShareIconClick(View v) {
        if (PolicyManager.getInstance().isPolicyReset()) {
            ToastUtil.showToast(InitApp.appContext, 2131821906);
            return;
        }
        shareDialog.setupShare(shareTitle, shareSubtitle, url, shareImage);
        shareDialog.show();
    }

    /**
     * Uses helper, so it must run after initView has built it. The user agent string is fixed and
     * replaces the default one; pages that sniff the agent see it on every device.
     */
    @Override public void initComponents(Context appContext) {
        helper.getWebCreator().getWebView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        helper.getWebSettings()
                 .getWebView()
                 .setUserAgentString("Mozilla/5.0 (Linux; Android 7.0; HUAWEI NXT-AL10 Build/HUAWEINXT-AL10; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/64.0.3282.137 Mobile Safari/537.36 MPBank/6.1.1 Android/7.0 AID/DtGBER+8hpLnX4sBfLJ+lPd1sMM= SID/Jqk3usiscuLpacJq3XpDjhO2hps= APPTag/1.0(N;1234) WVAndroid");
        // 2: no cache
        helper.getWebSettings().getWebView().setCacheMode(2);
        helper.getWebSettings().getWebView().setAppCacheEnabled(false);
        helper.getWebSettings().getWebView().setJavaScriptEnabled(true);
        // Caching the view here is what onBackClick, isOwnPage and the bridge methods read; until
        // this line runs, webView is null.
        webView = helper.getWebCreator().getWebView();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        addJsInterface();
    }

    /** Whether the page shown is one of the app's own servers (ApiEndpoints' hosts). */
    private boolean isOwnPage() {
        String page = String.valueOf(webView.getUrl());
        // String.valueOf turns a null url into the text "null", which matches neither prefix, so
        // no page yet counts as foreign. The trailing "/" keeps a longer host that merely begins
        // with the same text from matching.
        return page.startsWith(ApiEndpoints.apiHost + "/") || page.startsWith(ApiEndpoints.serviceHost + "/");
    }

    /**
     * Lets the host activity ask whether a back press should go to page history instead of closing
     * the screen.
     */
    public boolean canWebViewGoBack() {
        return webView.canGoBack();
    }

    public void webViewGoBack() {
        webView.goBack();
    }

    private void addJsInterface() {
        // JavaScript reaches every public @JavascriptInterface method of JsBridge through this
        // name, for example window._ANDROID.getToken("x").
        helper.getJsInterfaces().addJavascriptInterface("_ANDROID", new JsBridge());
    }

    /**
     * Methods called from page script; UI work that must run on the fragment's thread goes through
     * messageHandler or webView.post, while the navigation methods call openActivity directly.
     */
    public class JsBridge {
        /**
         * Any type below 1 hides the share icon. For 1 or more the icon is shown, but if sharing
         * is disabled or there is no share title, a second hide is queued with the same 100 ms
         * delay after the show, so the icon ends hidden.
         */
        @JavascriptInterface public void showShare(int type) {
            if (type < 1) {
                messageHandler.postDelayed(() -> getOwner().getToolBar().hideRightIcon(), 100L);
            } else {
                messageHandler.postDelayed(() -> getOwner().getToolBar().showRightIcon(), 100L);
                if (!canShare || TextUtils.isEmpty(shareTitle)) {
                    messageHandler.postDelayed(() -> getOwner().getToolBar().hideRightIcon(), 100L);
                }
            }
        }

        /**
         * fieldKind must be a decimal integer string: null throws from requireNonNull and text
         * such as "abc" throws NumberFormatException before any screen opens.
         */
        @JavascriptInterface public void fieldClick(String fieldId, String fieldKind) {
            Bundle bundle = new Bundle();
            bundle.putString("id", fieldId);
            bundle.putInt("rentType", Integer.valueOf(Objects.requireNonNull(fieldKind)));
            openActivityWithExtras(FieldActivity.class, bundle);
        }

        /**
         * Opens the space detail screen with the id passed straight through under "id".
         */
        @JavascriptInterface public void storeClick(String storeId) {
            Bundle bundle = new Bundle();
            bundle.putString("id", storeId);
            openActivityWithExtras(SpaceActivity.class, bundle);
        }

        /**
         * A logged-out user gets an empty token but the stored phone is still sent.
         */
        @JavascriptInterface public void getToken(String action) {
            // Only a page of the app's own servers gets the session; the page is read on the main thread.
            webView.post(() -> {
                if (isOwnPage()) {
                    helper.getJsAccessor().callJs("window.functionForApp.sendToken", UserPrefs.getInstance().isLoggedIn() ? UserPrefs.getInstance().getToken() : "", UserPrefs.getInstance().getPhone());
                }
            });
        }

        /**
         * Turns a JSON array of objects with fieldType and rentType into a comma-separated type
         * list for the field list screen. A blank string or an empty array opens the list with no
         * "multiFieldType" extra.
         */
        @JavascriptInterface public void viewMoreField(String typeList) {
            Bundle bundle = new Bundle();
            if (!StringUtil.isBlankString(typeList)) {
                StringBuilder stringBuilder = new StringBuilder();
                // Each element must be an object with both numeric keys; a missing key or
                // malformed JSON throws out of the bridge call.
                JsonArray array = new JsonParser().parse(typeList).getAsJsonArray();
                if (array.size() > 0) {
                    for (int i = 0; i < array.size(); i++) {
                        JsonObject object = array.get(i).getAsJsonObject();
                        int fieldType = object.get("fieldType").getAsInt();
                        int rentType = object.get("rentType").getAsInt();
                        // Type 7 is remapped by rent type: rentType 20 gives 3, anything else
                        // gives 6. For example
                        // [{"fieldType":7,"rentType":20},{"fieldType":2,"rentType":5}] builds
                        // "3,2".
                        if (fieldType == 7) {
                            if (rentType == 20) {
                                fieldType = 3;
                            } else {
                                fieldType = 6;
                            }
                        }
                        // Commas go only between items, so one element yields just its number,
                        // such as "4".
                        if (i < array.size() - 1) {
                            stringBuilder.append(fieldType);
                            stringBuilder.append(",");
                        } else {
                            stringBuilder.append(fieldType);
                        }
                    }
                    bundle.putString("multiFieldType", stringBuilder.toString());
                }
            }
            openActivityWithExtras(FieldListActivity.class, bundle);
        }

        /**
         * Splits the comma list into the "id" array; "a,b" gives [a, b] and an empty string gives
         * one empty entry. "type" is fixed at 0.
         */
        @JavascriptInterface public void useCoupon(String type) {
            Bundle bundle = new Bundle();
            String[] stringArray = type.split(",");
            ArrayList<String> s = new ArrayList<>();
            Collections.addAll(s, stringArray);
            bundle.putStringArrayList("id", s);
            bundle.putInt("type", 0);
            openActivityWithExtras(GDGFieldListActivity.class, bundle);
        }

        /**
         * The target url is not used; only loginCode is posted, so login opens on the handler's
         * thread with the slide-up animation.
         */
        @JavascriptInterface public void toLogin(String targetUrl) {
            messageHandler.sendEmptyMessage(loginCode);
        }

        /**
         * registerWay and activityId travel in a LoginBean as the message object and become extras
         * for the login screen.
         */
        @JavascriptInterface public void activeLogin(String registerWay, String activityId) {
            LoginBean bean = new LoginBean();
            bean.registerWay = registerWay;
            bean.activityId = activityId;
            Message message = new Message();
            message.what = activeLoginCode;
            message.obj = bean;
            messageHandler.sendMessage(message);
        }

        /**
         * Packs the share data into a ShareBean; empty title or url are replaced later in the
         * handler with the page's own title and url.
         */
        @JavascriptInterface public void toShare(String shareUrl, String title, String subtitle, String iconUrl) {
            ShareBean bean = new ShareBean();
            bean.shareUrl = shareUrl;
            bean.title = title;
            bean.subtitle = subtitle;
            bean.iconUrl = iconUrl;
            Message message = new Message();
            message.what = shareCode;
            message.obj = bean;
            messageHandler.sendMessage(message);
        }

        /**
         * The phone number is not used; the handler shows the contact options list instead.
         */
        @JavascriptInterface public void toContactService(String phoneNumber) {
            messageHandler.sendEmptyMessage(contactCode);
        }

        /**
         * Personal users go to the benefit manager with type 2; everyone else goes to the coupon
         * field list. successUrl is not read.
         */
        @JavascriptInterface public void toCoupon(String successUrl) {
            if (UserPrefs.getInstance().isPersonal()) {
                Bundle b = new Bundle();
                b.putInt("type", 2);
                openActivityWithExtras(BenefitManagerActivity.class, b);
            } else {
                openActivity(CouponFieldActivity.class);
            }
        }

        @JavascriptInterface public void toMemberEquities(String s1) {
            openActivity(UpdateActivity.class);
        }

        /**
         * Answers through window.functionForApp.sendVersion with the version read from the device
         * utilities, whatever action is passed.
         */
        @JavascriptInterface public void getVersion(String action) {
            helper.getJsAccessor().callJs("window.functionForApp.sendVersion", DeviceUtils.getAppVersion(activity));
        }

        /**
         * imageUrl is stored before the request so the share cover can read it once code 1053 is
         * granted in onPermissionGranted.
         */
        @JavascriptInterface public void shareImage(String url) {
            imageUrl = url;
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1053);
        }

        /**
         * Scene 20 is ignored. A cost of exactly 0 skips payment and opens the booking result,
         * with "from" 10 for scene 30 and 8 otherwise; any other cost opens the payment screen.
         * For example scene 30, cost 0 gives BookResultActivity with from=10.
         */
        @JavascriptInterface public void toPay(int scene, String orderId, double cost, int time) {
            if (scene == 20) return;
            Bundle bundle = new Bundle();
            if (cost == 0) {
                bundle.putString("id", orderId);
                if (scene == 30) {
                    bundle.putInt("from", 10);
                } else {
                    bundle.putInt("from", 8);
                }
                openActivityWithExtras(BookResultActivity.class, bundle);
            } else {
                bundle.putInt("scenario", scene);
                bundle.putString("id", orderId);
                bundle.putDouble("price", cost);
                bundle.putInt("time", time);
                openActivityWithExtras(PayItActivity.class, bundle);
            }
        }

        @JavascriptInterface public void toExchange(String id) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            openActivityWithExtras(ExchangeActivity.class, bundle);
        }

        @JavascriptInterface public void toTask(String s) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", 1);
            openActivityWithExtras(PointCenterActivity.class, bundle);
        }

        /**
         * Coordinates come in as lat then lng and pass straight to the map chooser.
         */
        @JavascriptInterface public void showRoute(String name, double lat, double lng) {
            showRouteDialog(name, lat, lng);
        }

        @JavascriptInterface public void useDrink(String id) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            openActivityWithExtras(DrinkSpaceActivity.class, bundle);
        }

        /**
         * Forwards the coupon id and its type unchanged to the coupon detail screen.
         */
        @JavascriptInterface public void couponDetail(String id, int type) {
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putInt("type", type);
            openActivityWithExtras(CouponDetailActivity.class, bundle);
        }

        /**
         * Same packing as toShare plus descString; the handler shares it as a link card and asks
         * for storage permission through code 2048.
         */
        @JavascriptInterface public void toShareAmbassador(String shareUrl, String title, String subtitle, String iconUrl, String descString) {
            ShareBean bean = new ShareBean();
            bean.shareUrl = shareUrl;
            bean.title = title;
            bean.subtitle = subtitle;
            bean.iconUrl = iconUrl;
            bean.descString = descString;
            Message message = new Message();
            message.what = shareAmbassadorCode;
            message.obj = bean;
            messageHandler.sendMessage(message);
        }

        @JavascriptInterface public void toCreditStore(String s) {
            openActivity(PointCenterActivity.class);
        }

        /**
         * Goes back one page in the handler only when history exists; unlike onBackClick it never
         * closes the activity.
         */
        @JavascriptInterface public void goBack(String s) {
            messageHandler.sendEmptyMessage(goBackCode);
        }

        /**
         * Asks the server for the transfer verification status before choosing a screen.
         */
        @JavascriptInterface public void toWithdraw(String s) {
            CurationShareApi.getInstance().fetchTransferStatus(activity, new CurationShareApi.TransferCheckCallback() {
                @Override public void onGetCheckStatusSuccess(TransferCheckStatusBean bean) {
                    String status = bean.checkStatus;
                    // "EMPTY" and "PASSED" both lead to account verification; any other status
                    // shows the result screen with that status and the failure reason.
                    if (status.equals("EMPTY") || status.equals("PASSED")) {
                        openActivity(VerifyAccountActivity.class);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("status", status);
                        bundle.putString("reason", bean.failedReason);
                        openActivityWithExtras(TransferVerifyResultActivity.class, bundle);
                    }
                }

                // Dismisses the loading dialog first, then skips the toast if the fragment has
                // been detached, since activity may no longer be usable.
                @Override public void onFail(String msg) {
                    dismissLoadingDialog();
                    if (!isAdded()) {
                        return;
                    }
                    ToastUtil.showToast(activity, msg);
                }
            });
        }

        /**
         * Gives lambdas inside the bridge a direct handle on the enclosing fragment for toolbar
         * calls.
         */
        private WebViewFragment getOwner() {
            return WebViewFragment.this;
        }
    }

    @Override public void onKeyBoardChange(boolean visible) {

    }

    @Override public View getTopInsetView() {
        return null;
    }

    /**
     * Logs each permission request from the page and returns false for all of them.
     */
    protected PermissionListener permissionListener = WebViewFragment::logPermissionAction;

    /**
     * Keeps the toolbar title in step with the page; an empty title leaves the previous one in
     * place.
     */
    protected WebClientHelper.TitleListener titleListener = new WebClientHelper.TitleListener() {
        @Override public void onReceivedTitle(WebView view, String title) {
            Log.v("info", "url:" + view.getUrl());
            if (TextUtils.isEmpty(title)) return;
            getToolBar().setTitle(title);
        }
    };

    protected WebChromeClient chromeClient = new WebChromeClient() {
        @Override public void onProgressChanged(WebView webView, int i) {
        }
    };

    /**
     * Returning false lets the browser load every link itself; the other callbacks only log page
     * progress.
     */
    protected WebViewClient webViewClient = new WebViewClient() {
        @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "mWebViewClient shouldOverrideUrlLoading:" + url);
            return false;
        }

        @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i(TAG, "url:" + url + " onPageStarted  target:");
            Log.e("LEO", "url:" + url + " onPageStarted  target:");
        }

        @Override public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            Log.e("LEO", "url:" + url + " onPageCommitVisible  target:");
        }

        @Override public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.e("LEO", "url:" + url + " onPageFinished  target:");
        }
    };

    /**
     * Forwards results to WebHelper as well, so results of file pickers or other requests started
     * by the page reach the browser.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        helper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The browser configuration comes from a shared settings singleton rather than per-fragment
     * values.
     */
    public WebConfig getWebConfig() {
        return WebConfigManager.getInstance().getSettings();
    }

    /**
     * The chooser is built once and reused; its four entries are formatted from the same template,
     * and their order must match the cases 0 to 3 in launchNavigation.
     */
    private void showRouteDialog(final String destination, final double lat, final double lng) {
        if (null == mapPicker) {
            List<String> routeOptions = new ArrayList<>();
            routeOptions.add(String.format(getString(2131821475), getString(2131821470)));
            routeOptions.add(String.format(getString(2131821475), getString(2131821482)));
            routeOptions.add(String.format(getString(2131821475), getString(2131821463)));
            routeOptions.add(String.format(getString(2131821475), getString(2131821469)));
            mapPicker = new OptionListPopup(activity, routeOptions);
        }
        // The click listener is replaced on every call so it captures the latest destination and
        // coordinates, not those of the first route shown.
        mapPicker.setOnOptionClickListener(option -> launchNavigation(lat, lng, destination, option)).show();
    }

    /**
     * Each option checks whether its navigation app's package is installed. If not, a toast names
     * the app and a market listing for that package opens; if it is, an app-specific route URI
     * with the destination is sent to that package.
     */
    private void launchNavigation(double lat, double lng, String destination, int which) {
        mapPicker.dismiss();
        switch (which) {
            case 0:
                if (!CommonUtils.isPackageInstalled(activity, "com.google.android.apps.maps")) {
                    //未安装
                    ToastUtil.showToast(activity, String.format(getString(2131821476), getString(2131821470)));
                    //market为路径，id为包名
                    //显示手机上所有的market商店
                    Uri uri = Uri.parse("market://details?id=com.google.android.apps.maps");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } else {
                    try {
                        // Builds a plain "q=lat,lng" navigation query; the destination name is not
                        // part of this URI.
                        StringBuffer stringBuilder = new StringBuffer("google.navigation:").append("q=").append(lat).append(",").append(lng);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuilder.toString()));
                        intent.setPackage("com.google.android.apps.maps");
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Log.e("intent", e.getMessage());
                    }
                }
                break;
            case 1:
                if (!CommonUtils.isPackageInstalled(activity, "com.tencent.map")) {
                    //未安装
                    ToastUtil.showToast(activity, String.format(getString(2131821476), getString(2131821482)));
                    //market为路径，id为包名
                    //显示手机上所有的market商店
                    Uri uri = Uri.parse("market://details?id=com.tencent.map");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } else {
                    try {
                        StringBuffer stringBuilder = new StringBuffer("qqmap://map/routeplan?type=drive&from=");
                        // The destination name is URI-encoded so spaces or symbols cannot break
                        // the query string.
                        stringBuilder.append("&to=").append(Uri.encode(destination)).append("&tocoord=").append(lat).append(",").append(lng).append("&policy=2").append("&referer=trydriver");
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuilder.toString()));
                        intent.setPackage("com.tencent.map");
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Log.e("intent", e.getMessage());
                    }
                }
                break;
            case 2:
                if (!CommonUtils.isPackageInstalled(activity, "com.baidu.BaiduMap")) {
                    //未安装
                    ToastUtil.showToast(activity, String.format(getString(2131821476), getString(2131821463)));
                    //market为路径，id为包名
                    //显示手机上所有的market商店
                    Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } else {
                    try {
                        // This option converts the coordinates from the COMMON type before
                        // building the route, while the other options pass lat and lng unchanged.
                        CoordinateConverter converter = new CoordinateConverter();
                        converter.from(CoordinateConverter.CoordType.COMMON);
                        converter.coord(new LatLng(lat, lng));
                        LatLng latLng = converter.convert();
                        // Intent.getIntent parses an intent: URI and can throw URISyntaxException,
                        // which is logged and leaves no app started.
                        Intent intent = Intent.getIntent("intent://map/direction?" + "destination=latlng:" + latLng.latitude + "," + latLng.longitude + "|name:" + Uri.encode(destination) + "&mode=driving&region=广州&src=CPASS#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                        intent.setPackage("com.baidu.BaiduMap");
                        activity.startActivity(intent);
                    } catch (URISyntaxException e) {
                        Log.e("intent", e.getMessage());
                    }
                }
                break;
            case 3:
                if (!CommonUtils.isPackageInstalled(activity, "com.autonavi.minimap")) {
                    //未安装
                    ToastUtil.showToast(activity, String.format(getString(2131821476), getString(2131821469)));
                    //market为路径，id为包名
                    //显示手机上所有的market商店
                    Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } else {
                    try {
                        StringBuffer stringBuilder = new StringBuffer("androidamap://route?sourceApplication=").append("amap");
                        stringBuilder.append("&dlat=").append(lat).append("&dlon=").append(lng).append("&dname=").append(Uri.encode(destination)).append("&dev=").append(0).append("&t=").append(0);
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(stringBuilder.toString()));
                        intent.setPackage("com.autonavi.minimap");
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Logs the request and returns false; the permission array prints as an object reference, not
     * its contents.
     */
    private static boolean logPermissionAction(String url, String[] permission, String action) {
        Log.i(TAG, "url:" + url + "  permission:" + permission + " action:" + action);
        return false;
    }

    /**
     * The browser is resumed before the fragment's own resume and paused before the fragment's own
     * pause, so page timers and media follow the fragment state.
     */
    @Override public void onResume() {
        helper.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override public void onPause() {
        helper.getWebLifeCycle().onPause();
        super.onPause();
    }

    /**
     * Browser lifecycle teardown runs first, then any open share dialog is dismissed and dropped
     * so it cannot outlive the view.
     */
    @Override public void onDestroyView() {
        helper.getWebLifeCycle().onDestroy();
        super.onDestroyView();
        if (null != shareDialog && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        shareDialog = null;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Created on the thread that constructs the fragment, so bridge calls routed through it run
     * their UI work on that thread.
     */
    private Handler messageHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Login opens with a bottom slide animation; activeLoginCode uses the same
                // animation with extra arguments.
                case loginCode:
                    LoginActivity.startLogin(activity);
                    activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
                    break;
                case shareCode: {
                    // A policy reset stops sharing entirely with a toast, same as the toolbar
                    // icon.
                    if (PolicyManager.getInstance().isPolicyReset()) {
                        ToastUtil.showToast(InitApp.appContext, 2131821906);
                        return;
                    }
                    ShareBean b = (ShareBean) msg.obj;
                    // Empty title or share url from the page fall back to the WebView's current
                    // title and url; subtitle and icon are passed as given.
                    shareDialog.setupShare(TextUtils.isEmpty(b.title) ? webView.getTitle() : b.title, b.subtitle, TextUtils.isEmpty(b.shareUrl) ? webView.getUrl() : b.shareUrl, b.iconUrl);
                    shareDialog.show();
                }
                break;
                case contactCode:
                    // The listener is set before each show; option indexes follow the string array
                    // loaded in initView.
                    contactPicker.setOnOptionClickListener(this::onContactOptionSelected).show();
                    break;
                case shareImageCode:
                    // Shares the stored imageUrl as a cover image with a loading dialog while it
                    // loads.
                    shareDialog.setLoadingDialog(getLoadingDialog(true)).setCoverShare(imageUrl).show();
                    break;
                case shareAmbassadorCode: {
                    ShareBean b = (ShareBean) msg.obj;
                    // The dialog receives a permission callback, so the link share can ask for
                    // storage access and resume through code 2048.
                    shareDialog
                            .setLinkShare(b.shareUrl, b.title, b.subtitle, b.iconUrl, b.descString)
                            .setPermissionCallback(this::requestStoragePermission)
                            .setLoadingDialog(getLoadingDialog(true)).show();
                }
                break;
                case goBackCode:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                    break;
                case activeLoginCode: {
                    LoginBean b = (LoginBean) msg.obj;
                    Bundle bundle = new Bundle();
                    bundle.putString("registerWay", b.registerWay);
                    bundle.putString("activityId", b.activityId);
                    LoginActivity.startLoginWithArgs(activity, bundle);
                    activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
                }
                break;
            }
        }

        // Option 0 opens the consult dialog with the current page url; option 1 needs CALL_PHONE
        // first and dials through code 366 once granted.
        private void onContactOptionSelected(int option) {
            contactPicker.dismiss();
            switch (option) {
                case 0:
                    UnicornHelper.showConsultDialog(activity, webView.getUrl(), "WVAndroid");
                    break;
                case 1:
                    requestPermission(Manifest.permission.CALL_PHONE, 366);
                    break;
                default:
                    break;
            }
        }

        // Request code 2048 is matched in onPermissionGranted, which calls executeShare on the
        // same dialog.
        private void requestStoragePermission() {
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 2048);
        }
    };


    /**
     * Turns on EventBus registration so backToResult receives string events.
     */
    @Override public boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe public void backToResult(String backStatus) {
        switch (backStatus) {
            case "pay_success":
            case "pay_cancel":
            case "resule_share":
                if (PolicyManager.getInstance().isPolicyReset()) {
                    ToastUtil.showToast(InitApp.appContext, 2131821906);
                    return;
                }
                // History is rewound to the first page, so after payment the user lands on the
                // page the fragment opened with.
                while (webView.canGoBack()) {
                    webView.goBack();
                }
                // "resule_share" also reopens the share dialog with the argument share text and
                // url once history is rewound.
                if (backStatus.equals("resule_share")) {
                    shareDialog.setupShare(shareTitle, shareSubtitle, url, shareImage);
                    shareDialog.show();
                }
                break;
            case "success":
                activity.finish();
                break;
            case "login_success":
            case "login_fail":
            case "login_cancel":
                // All three login outcomes report back through loginRelust, but only to a page on
                // the app's own servers.
                if (isOwnPage()) {
                    helper.getJsAccessor().callJs("window.functionForApp.loginRelust", UserPrefs.getInstance().isLoggedIn() ? UserPrefs.getInstance().getToken() : "", UserPrefs.getInstance().getPhone());
                }
                break;
            default:
                break;
        }
        // A url event clears history back to the first page and then loads the given address in
        // its place.
        if (backStatus.startsWith("http://") || backStatus.startsWith("https://")) {
            while (webView.canGoBack()) {
                webView.goBack();
            }
            webView.loadUrl(backStatus);
        }
    }

    /**
     * Request codes map to the actions that asked for them: 1053 shares the stored image, 366
     * calls the hotline and 2048 runs the pending share.
     */
    @Override public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1053:
                messageHandler.sendEmptyMessage(shareImageCode);
                break;
            case 366:
                CommonUtils.callHotline(activity);
                break;
            case 2048:
                shareDialog.executeShare();
                break;
            default:
                break;
        }
    }

    /**
     * Only the image share request shows a message when refused; the other requests fail without
     * feedback.
     */
    @Override public void onPermissionDenied(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1053:
                ToastUtil.showToast(activity, getString(2131821807));
                break;
            default:
                break;
        }
    }

    /**
     * Each teardown step is guarded by one catch of Throwable, and super.onDestroy sits in finally
     * so the fragment finishes destroying even if the browser throws. webView is nulled so later
     * calls see it is gone.
     */
    @Override public void onDestroy() {
        try {
            if (webView != null) {
                webView.stopLoading();
                webView.removeAllViewsInLayout();
                webView.removeAllViews();
                webView.setWebViewClient(null);
                CookieSyncManager.getInstance().stopSync();
                webView.destroy();
                webView = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

    /**
     * Parses the SDK level from its string form and sets the window's hardware acceleration flag
     * on Honeycomb and later; any parse or window error is silently ignored.
     */
    private void setHardwareAccelerated() {
        try {
            int SDK_VERSION = Integer.parseInt(Build.VERSION.SDK);
            if (SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
    }
}
