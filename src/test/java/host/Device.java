package host;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.mozilla.javascript.ScriptableObject;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part in the host: runs the activities the app starts (a stack, with results and
 * CLEAR_TOP), lets the main looper and the network settle, and reads and touches the windows on
 * screen as a user would. Used by the start command (AppHost) and by the tests.
 */
public class Device {
    private final Deque<Entry> stack = new ArrayDeque<>();
    /** Intents for other apps (dialer, map apps, stores), which no activity here answers, in order. */
    public final List<Intent> outside = new ArrayList<>();
    private int toasts;
    private int photos;
    private ShadowActivity.PermissionsRequest answered;
    private boolean keyboard;
    private final Map<WebView, Page> pages = new WeakHashMap<>();
    /** The network client of the app that ran before (each test's app makes its own). */
    private static okhttp3.OkHttpClient lastClient;

    /**
     * Answers to requests the app of a previous test still had in flight come in on the one main
     * looper: they are let in here, to that app's screens, before this app starts.
     */
    public Device() {
        okhttp3.OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        if (lastClient != null && lastClient != client) {
            try {
                for (int i = 0; i < 100 && lastClient.dispatcher().runningCallsCount() > 0; i++) {
                    Thread.sleep(50);
                }
                shadowOf(Looper.getMainLooper()).idle();
            } catch (InterruptedException | RuntimeException leftover) {
                // that test is over and its screens are gone
            }
        }
        lastClient = client;
    }

    /** A page a web view shows: its HTML and the scope its scripts run in. */
    private static class Page {
        String url;
        String html;
        String script;
        ScriptableObject scope;
    }

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /** Starts the app from its launcher, as the home screen does. */
    public Device startApp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle();
        return this;
    }

    /** Ends the app (its screens close, top first) and starts it again from its launcher; what it stored stays. */
    public Device relaunch() throws Exception {
        while (!stack.isEmpty()) {
            stack.pop().controller.pause().stop().destroy();
        }
        return startApp();
    }

    /** Opens a screen as another app or a notification would. */
    public Device open(Intent intent) throws Exception {
        launch(intent, -1);
        settle();
        return this;
    }

    public boolean isClosed() {
        return stack.isEmpty();
    }

    public Activity current() {
        return stack.peek().controller.get();
    }

    private void launch(Intent intent, int requestCode) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (Entry entry : stack) {
                if (entry.controller.get().getClass() == type) {
                    while (current().getClass() != type) {
                        stack.pop().controller.pause().stop().destroy();
                    }
                    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                        stack.peek().controller.newIntent(intent).resume();
                        return;
                    }
                    stack.pop().controller.pause().stop().destroy();
                    break;
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.peek().controller.pause();
        }
        // A new screen starts with the keyboard down.
        RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class).hideSoftInputFromWindow(null, 0);
        stack.push(new Entry(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
    }

    /** The camera app: a plain picture (a new colour each time) into the file the app hands it, then back. */
    private void camera(ShadowActivity.IntentForResult started) throws Exception {
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.HSVToColor(new float[] {photos++ * 97 % 360, 0.4f, 0.9f}));
        try (java.io.OutputStream out = current().getContentResolver().openOutputStream(
                started.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(current()).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
    }

    /** Like logcat, shows a crash on any thread before the app's own crash handler ends the process. */
    private static void showCrashes() {
        Thread.UncaughtExceptionHandler app = Thread.getDefaultUncaughtExceptionHandler();
        if (app != null && !(app instanceof CrashPrinter)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashPrinter(app));
        }
        if (!(Thread.currentThread().getUncaughtExceptionHandler() instanceof CrashPrinter)) {
            Thread.currentThread().setUncaughtExceptionHandler(new CrashPrinter(null));
        }
    }

    private static class CrashPrinter implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler next;

        CrashPrinter(Thread.UncaughtExceptionHandler next) {
            this.next = next;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            System.out.println("! crash in " + thread.getName());
            throwable.printStackTrace(System.out);
            Thread.UncaughtExceptionHandler handler = next != null ? next : Thread.getDefaultUncaughtExceptionHandler();
            if (handler != null && handler != this) {
                handler.uncaughtException(thread, throwable);
            }
        }
    }

    /** Runs the main looper until the app and its network calls are quiet, starting and closing activities on the way. */
    public void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long served = BackendServer.served();
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline && !stack.isEmpty()) {
            showCrashes();
            if (keyboard != keyboardShown()) {
                // The keyboard came up or went away: it covers the lower two fifths of the display,
                // so the windows' visible frame ends above it, and they are laid out again.
                keyboard = !keyboard;
                ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
                int height = ShadowDisplay.getDefaultDisplay().getHeight();
                display.setHeight(keyboard ? height * 3 / 5 : height * 5 / 3);
                roots().forEach(View::requestLayout);
            }
            shadowOf(Looper.getMainLooper()).idle();
            if (browse()) {
                quietSince = System.currentTimeMillis();
                continue;
            }
            ShadowActivity shadow = shadowOf(current());
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null) {
                launch(started.intent, started.requestCode);
                quietSince = System.currentTimeMillis();
                continue;
            }
            if (started != null && android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(started.intent.getAction())) {
                camera(started);
                continue;
            }
            if (started != null) {
                outside.add(started.intent);
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                // a service the app started runs, as Android would run it
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
                continue;
            }
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
            if (asked != null && asked != answered) {
                // the system's permission dialog, where the user allows
                answered = asked;
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                // as Android's answer does, the activity may ask again afterwards
                org.robolectric.util.ReflectionHelpers.setField(current(), "mHasCurrentPermissionsRequest", false);
                current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
                continue;
            }
            if (current().isFinishing()) {
                Entry done = stack.pop();
                done.controller.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    if (done.requestCode >= 0) {
                        shadowOf(current()).receiveResult(done.intent, shadowOf(done.controller.get()).getResultCode(),
                                shadowOf(done.controller.get()).getResultIntent());
                    }
                    stack.peek().controller.restart().resume();
                }
                quietSince = System.currentTimeMillis();
                continue;
            }
            boolean busy = OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() > 0
                    || requestsInFlight() || served != BackendServer.served();
            served = BackendServer.served();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                return;
            }
            Thread.sleep(50);
        }
    }

    /**
     * A request of any of the app's OkHttp clients (OkGo's, or one NetworkClient builds for a call) is
     * in flight: OkHttp names the thread that runs a call after its URL until the callback has returned.
     */
    private static boolean requestsInFlight() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread.getName().startsWith("OkHttp http"));
    }

    /**
     * Android's web view in its plainest form: a page of the app's assets or of a server is read as
     * HTML and its scripts run (with the interfaces the app added); a "javascript:" URL runs in the
     * page. True when something was loaded or run.
     */
    private boolean browse() throws Exception {
        boolean changed = false;
        for (WebView web : webViews()) {
            String url = shadowOf(web).getLastLoadedUrl();
            Page page = pages.get(web);
            if (url == null || page == null && url.startsWith("javascript:")) {
                continue;
            }
            if (url.startsWith("javascript:")) {
                if (!url.equals(page.script)) {
                    page.script = url;
                    run(page, url.substring("javascript:".length()));
                    changed = true;
                }
            } else if (page == null || !url.equals(page.url)) {
                page = new Page();
                page.url = url;
                pages.put(web, page);
                try (java.io.InputStream in = url.startsWith("file:///android_asset/")
                        ? web.getContext().getAssets().open(url.substring("file:///android_asset/".length()))
                        : served(new java.net.URL(url))) {
                    page.html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                page.scope = scope(web);
                Matcher script = Pattern.compile("(?s)<script>(.*?)</script>").matcher(page.html);
                while (script.find()) {
                    run(page, script.group(1));
                }
                // the page's callbacks once: a device finishes no page for a later "javascript:" URL
                Matcher title = Pattern.compile("(?s)<title>(.*?)</title>").matcher(page.html);
                String named = title.find() ? title.group(1).trim() : url;
                new android.os.Handler(Looper.getMainLooper()).post(() -> loaded(web, url, named));
                changed = true;
            }
        }
        return changed;
    }

    /**
     * A page's load callbacks as a device gives them: Robolectric's performSuccessfulPageLoad, but
     * with the page's own title where that hands its URL.
     */
    private static void loaded(WebView web, String url, String title) {
        android.webkit.WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        android.webkit.WebViewClient client = web.getWebViewClient();
        if (chrome != null) {
            chrome.onProgressChanged(web, 10);
        }
        if (client != null) {
            client.onPageStarted(web, url, null);
        }
        if (chrome != null) {
            chrome.onProgressChanged(web, 40);
            chrome.onProgressChanged(web, 80);
        }
        if (client != null) {
            client.onPageCommitVisible(web, url);
        }
        if (chrome != null) {
            chrome.onReceivedTitle(web, title);
            chrome.onProgressChanged(web, 100);
        }
        if (client != null) {
            client.onPageFinished(web, url);
        }
    }

    /** A server's page, or the error page it answers with, as a web view shows it. */
    private static java.io.InputStream served(java.net.URL url) throws java.io.IOException {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection) url.openConnection();
        return http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
    }

    @SuppressWarnings("unchecked")
    private static ScriptableObject scope(WebView web) throws ReflectiveOperationException {
        org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
        try {
            ScriptableObject scope = js.initStandardObjects();
            ScriptableObject.putProperty(scope, "window", scope);
            Field field = ShadowWebView.class.getDeclaredField("javascriptInterfaces");
            field.setAccessible(true);
            ((Map<String, Object>) field.get(shadowOf(web))).forEach((name, object) ->
                    ScriptableObject.putProperty(scope, name, org.mozilla.javascript.Context.javaToJS(object, scope)));
            return scope;
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    private static void run(Page page, String script) {
        org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
        try {
            js.setOptimizationLevel(-1);
            js.evaluateString(page.scope, script, page.url, 1, null);
        } catch (RuntimeException e) {
            System.out.println("! script error in " + page.url + ": " + e.getMessage());
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    private List<WebView> webViews() {
        List<WebView> found = new ArrayList<>();
        if (!stack.isEmpty()) {
            for (View root : roots()) {
                shown(root, WebView.class, found);
            }
        }
        return found;
    }

    /** The shown views of a type below a view, in screen order. */
    private static <T extends View> List<T> shown(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view) && view.isShown()) {
            into.add(type.cast(view));
        } else if (view instanceof ViewGroup && view.isShown()) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), type, into);
            }
        }
        return into;
    }

    /** A page's visible texts, in order (head, scripts and styles left out). */
    private static List<String> pageTexts(Page page) {
        List<String> texts = new ArrayList<>();
        String body = page.html.replaceAll("(?s)<head>.*?</head>|<script>.*?</script>|<style>.*?</style>", "");
        for (String text : body.split("<[^>]*>")) {
            if (!text.trim().isEmpty()) {
                texts.add(text.trim());
            }
        }
        return texts;
    }

    /** Taps a button or link of a shown page by its text: runs its onclick, or follows its href. */
    private boolean tapPage(String target) {
        for (WebView web : webViews()) {
            Page page = pages.get(web);
            Matcher element = Pattern.compile("(?s)<(button|a)([^>]*)>([^<]*)</\\1>").matcher(page == null ? "" : page.html);
            while (element.find()) {
                if (!element.group(3).trim().equals(target)) {
                    continue;
                }
                Matcher click = Pattern.compile("onclick=\"([^\"]*)\"").matcher(element.group(2));
                Matcher href = Pattern.compile("href=\"([^\"]*)\"").matcher(element.group(2));
                if (click.find()) {
                    run(page, click.group(1));
                } else if (href.find()) {
                    String url = java.net.URI.create(page.url).resolve(href.group(1)).toString();
                    if (web.getWebViewClient() == null || !web.getWebViewClient().shouldOverrideUrlLoading(web, url)) {
                        web.loadUrl(url);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /** A user's pause: the clock moves on and what is due runs. */
    public void pause(Duration duration) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        // A screen draws frames meanwhile, which moves scrolls on (a pager's smooth scroll, say).
        if (!stack.isEmpty()) {
            frame();
        }
        settle();
    }

    /** Taps the view with this id name or visible text, scrolled on screen first as a user would; false when there is none. */
    public boolean tap(String target) throws Exception {
        View view = find(target);
        if (view == null && (tapPage(target) || tapLink(target))) {
            settle();
            return true;
        }
        if (view != null) {
            // as a user scrolls a view well into sight before touching it, clear of bars that stay on
            // top and of what floats at the bottom
            int clear = Math.max(view.getHeight(), view.getResources().getDisplayMetrics().heightPixels / 4);
            view.requestRectangleOnScreen(new android.graphics.Rect(0, -view.getHeight(), view.getWidth(), view.getHeight() + clear), true);
            shadowOf(Looper.getMainLooper()).idle();
            tap(view);
            if (view instanceof EditText) {
                keyboardFor(view);
            }
            settle();
        }
        return view != null;
    }

    /** Taps a link inside a text on screen (a clickable span) by its words. */
    private boolean tapLink(String target) {
        for (View root : roots()) {
            for (TextView text : shown(root, TextView.class, new ArrayList<>())) {
                if (!(text.getText() instanceof android.text.Spanned)) {
                    continue;
                }
                android.text.Spanned spanned = (android.text.Spanned) text.getText();
                for (android.text.style.ClickableSpan link : spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)) {
                    if (spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString().equals(target)) {
                        link.onClick(text);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Drags a finger on the view's row from three quarters of the window's width to a quarter, e.g. to open a swiped row. */
    public boolean swipe(String target) throws Exception {
        View view = find(target);
        if (view != null) {
            touch(view, -view.getRootView().getWidth() / 2f);
            settle();
        }
        return view != null;
    }

    /** Holds a finger on the view's middle past the long-press timeout, e.g. to open a row's menu. */
    public boolean press(String target) throws Exception {
        View view = find(target);
        if (view != null) {
            View root = view.getRootView();
            int[] at = new int[2];
            int[] rootAt = new int[2];
            view.getLocationOnScreen(at);
            root.getLocationOnScreen(rootAt);
            float x = at[0] - rootAt[0] + view.getWidth() / 2f;
            float y = at[1] - rootAt[1] + view.getHeight() / 2f;
            long now = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 100));
            long up = android.os.SystemClock.uptimeMillis();
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, up, android.view.MotionEvent.ACTION_UP, x, y, 0));
            settle();
        }
        return view != null;
    }

    /** A finger's tap at the middle of the view, dispatched to its window like a real touch. */
    private static void tap(View view) {
        touch(view, 0);
    }

    private static void touch(View view, float dx) {
        View root = view.getRootView();
        int[] at = new int[2];
        int[] rootAt = new int[2];
        view.getLocationOnScreen(at);
        root.getLocationOnScreen(rootAt);
        float x = dx != 0 ? root.getWidth() * 3 / 4f : at[0] - rootAt[0] + view.getWidth() / 2f;
        float y = at[1] - rootAt[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x + dx, y, 0);
        root.dispatchTouchEvent(down);
        for (int step = 1; dx != 0 && step <= 4; step++) {
            android.view.MotionEvent move = android.view.MotionEvent.obtain(now, now + step * 10,
                    android.view.MotionEvent.ACTION_MOVE, x + dx * step / 4, y, 0);
            root.dispatchTouchEvent(move);
            move.recycle();
        }
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    public boolean type(String idName, String text) throws Exception {
        View field = find(idName);
        if (!(field instanceof EditText)) {
            return false;
        }
        keyboardFor(field);
        ((EditText) field).setText(text);
        settle();
        return true;
    }

    private static boolean keyboardShown() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class)).isSoftInputVisible();
    }

    /** A text field takes the focus and the soft keyboard comes up for it. */
    private static void keyboardFor(View field) {
        field.requestFocus();
        field.getContext().getSystemService(InputMethodManager.class).showSoftInput(field, 0);
    }

    /** The camera's part: the scanning screen on top (started for zxing's SCAN) closes with the code it read, in zxing's result extras. */
    public boolean scan(String contents) throws Exception {
        if (!com.google.zxing.client.android.Intents.Scan.ACTION.equals(current().getIntent().getAction())) {
            return false;
        }
        Intent result = new Intent(com.google.zxing.client.android.Intents.Scan.ACTION);
        result.putExtra(com.google.zxing.client.android.Intents.Scan.RESULT, contents);
        result.putExtra(com.google.zxing.client.android.Intents.Scan.RESULT_FORMAT, "QR_CODE");
        current().setResult(Activity.RESULT_OK, result);
        current().finish();
        settle();
        return true;
    }

    /**
     * Hands the app's push receiver a push, as the JPush service would: a notification opened, or a
     * custom message. Android reports the app's task (its top and first screen) as running.
     */
    public void push(String kind, String json) throws Exception {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = current().getComponentName();
        task.baseActivity = stack.peekLast().controller.get().getComponentName();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.ActivityManager.class)).setTasks(List.of(task));
        boolean opened = kind.equals("opened");
        Intent push = new Intent(opened ? "cn.jpush.android.intent.NOTIFICATION_OPENED" : "cn.jpush.android.intent.MESSAGE_RECEIVED");
        push.putExtra(opened ? "cn.jpush.android.EXTRA" : "cn.jpush.android.MESSAGE", json);
        new com.briteren.curatoshare.receiver.PushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);
        settle();
    }

    /**
     * Hands the app a result from the WeChat app, as WeChat does: the response's bundle, signed the
     * way the served SDK checks, sent to the app's wxapi.WXPayEntryActivity (a payment) or
     * wxapi.WXEntryActivity (login, share).
     */
    public void wechat(BaseResp resp) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + app.getPackageName();
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", 0x27000D00);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        extras.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000D00, "com.tencent.mm"));
        String entry = resp instanceof PayResp ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
        open(new Intent().setClassName(app, app.getPackageName() + entry).putExtras(extras));
    }

    /** The back key: it closes the soft keyboard when that is up, else goes to the activity. */
    public void back() throws Exception {
        if (keyboardShown()) {
            View focus = current().getCurrentFocus();
            current().getSystemService(InputMethodManager.class)
                    .hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : null, 0);
        } else {
            current().onBackPressed();
        }
        settle();
    }

    /** The texts on screen, in screen order, window by window (pop-ups and dialogs last). */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        if (!stack.isEmpty()) {
            for (View root : roots()) {
                texts(root, texts, true);
            }
        }
        return texts;
    }

    /** The text of a toast shown since the last call, or null. */
    public String newToast() {
        if (ShadowToast.shownToastCount() <= toasts) {
            return null;
        }
        toasts = ShadowToast.shownToastCount();
        String text = ShadowToast.getTextOfLatestToast();
        if (text == null && ShadowToast.getLatestToast().getView() != null) {
            List<String> texts = new ArrayList<>();
            texts(ShadowToast.getLatestToast().getView(), texts, false);
            text = String.join(" ", texts);
        }
        return text;
    }

    private void texts(View view, List<String> into, boolean shownOnly) {
        if (shownOnly ? !view.isShown() : view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView && pages.containsKey(view)) {
            into.addAll(pageTexts(pages.get(view)));
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                into.add(text.getText().toString().replace('\n', ' '));
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                into.add("(" + text.getHint() + ")");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), into, shownOnly);
            }
        }
    }

    /** The current activity's windows on screen (its own, then pop-ups and dialogs above it), bottom first. */
    @SuppressWarnings("unchecked")
    private List<View> roots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View view : (List<View>) views.get(instance)) {
                Context context = view.getContext();
                while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
                    context = ((android.content.ContextWrapper) context).getBaseContext();
                }
                android.os.IBinder token = view.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                        ? ((android.view.WindowManager.LayoutParams) view.getLayoutParams()).token : null;
                if (view.isShown() && (view == current().getWindow().getDecorView() || context == current()
                        || token != null && token == current().getWindow().getDecorView().getWindowToken())) {
                    shown.add(view);
                }
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A view by id name, else by visible text, looked for in the top window first; "name#N" is the N-th shown view with the id (a grid's cells). */
    private View find(String target) {
        Context context = current();
        Matcher nth = Pattern.compile("(.+)#(\\d+)").matcher(target);
        if (nth.matches()) {
            List<View> all = new ArrayList<>();
            for (View root : roots()) {
                withId(root, context.getResources().getIdentifier(nth.group(1), "id", context.getPackageName()), all);
            }
            return Integer.parseInt(nth.group(2)) <= all.size() ? all.get(Integer.parseInt(nth.group(2)) - 1) : null;
        }
        int id = context.getResources().getIdentifier(target, "id", context.getPackageName());
        List<View> roots = roots();
        // A view in sight first (not one on a pager's other page), else one the user scrolls to.
        for (boolean inSight : new boolean[] {true, false}) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                View found = id != 0 ? byId(roots.get(i), id, inSight) : null;
                if (found != null) {
                    return found;
                }
                found = byText(roots.get(i), target, inSight);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean seen(View view, boolean inSight) {
        return !inSight || view.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** The first shown view with the id (hidden screens, such as other tabs, may hold the same id). */
    private static View byId(View view, int id, boolean inSight) {
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id && seen(view, inSight)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byId(((ViewGroup) view).getChildAt(i), id, inSight);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void withId(View view, int id, List<View> into) {
        if (view.isShown() && view.getId() == id) {
            into.add(view);
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            withId(((ViewGroup) view).getChildAt(i), id, into);
        }
    }

    private static View byText(View view, String text, boolean inSight) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && seen(view, inSight)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byText(group.getChildAt(i), text, inSight);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public void shot(String file) throws Exception {
        Bitmap bitmap = frame();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private Bitmap frame() {
        View decor = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Drawn by hand, view animations would stay on their first frame: show them finished.
        for (View root : roots()) {
            endAnimations(root);
        }
        canvas.drawColor(Color.WHITE);
        for (View root : roots()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }
}
