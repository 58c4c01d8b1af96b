package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import stubserver.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, played by Robolectric: starts the backend stand-in on loopback, starts the app
 * as Android would (the manifest's Application, then its launcher activity), and plays the user's
 * steps from the file named by the system property curatoshare.steps, one a line:
 * tap <view id name or visible text> | type <view id name> <text> | back | wait <seconds> |
 * shot <file.png>. After each step it lets the main looper and the network settle, then prints the
 * current activity and the texts on screen, and any new toast. Not a test: `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class AppHost {
    private final Deque<Entry> stack = new ArrayDeque<>();
    private int toasts;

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

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("curatoshare.steps", args[0]);
        org.junit.runner.Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void backend() throws Exception {
        BackendServer.start();
    }

    @Test
    public void play() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch(launch, -1);
        settle();
        print("start");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("curatoshare.steps")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            step(line);
            settle();
            print(line);
            if (stack.isEmpty()) {
                System.out.println("(the app has closed)");
                return;
            }
        }
    }

    private void step(String line) throws Exception {
        String[] parts = line.split(" ", 3);
        String target = line.indexOf(' ') < 0 ? "" : line.substring(line.indexOf(' ') + 1);
        // A user takes about a second between two steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        switch (parts[0]) {
            case "tap":
                View view = find(target);
                if (view == null) {
                    System.out.println("! nothing to tap: " + target);
                } else {
                    tap(view);
                }
                break;
            case "type":
                View field = find(parts[1]);
                if (field instanceof EditText) {
                    ((EditText) field).setText(parts.length > 2 ? parts[2] : "");
                } else {
                    System.out.println("! no text field: " + parts[1]);
                }
                break;
            case "back":
                current().onBackPressed();
                break;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (Double.parseDouble(target) * 1000)));
                break;
            case "shot":
                shot(target);
                break;
            default:
                System.out.println("! unknown step: " + line);
        }
    }

    /** A finger's tap at the middle of the view, dispatched to its window like a real touch. */
    private static void tap(View view) {
        View root = view.getRootView();
        int[] at = new int[2];
        int[] rootAt = new int[2];
        view.getLocationOnScreen(at);
        root.getLocationOnScreen(rootAt);
        float x = at[0] - rootAt[0] + view.getWidth() / 2f;
        float y = at[1] - rootAt[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private Activity current() {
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
        stack.push(new Entry(Robolectric.buildActivity(type, intent).setup(), intent, requestCode));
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
    private void settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long served = BackendServer.served();
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline && !stack.isEmpty()) {
            showCrashes();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity shadow = shadowOf(current());
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null) {
                launch(started.intent, started.requestCode);
                quietSince = System.currentTimeMillis();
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
                    || served != BackendServer.served();
            served = BackendServer.served();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                return;
            }
            Thread.sleep(50);
        }
    }

    private void print(String step) {
        System.out.println("== " + step);
        if (stack.isEmpty()) {
            return;
        }
        System.out.println("[" + current().getClass().getName() + "]");
        for (View root : roots()) {
            List<String> texts = new ArrayList<>();
            texts(root, texts, true);
            for (String text : texts) {
                System.out.println("  " + text);
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            String text = ShadowToast.getTextOfLatestToast();
            if (text == null && ShadowToast.getLatestToast().getView() != null) {
                List<String> texts = new ArrayList<>();
                texts(ShadowToast.getLatestToast().getView(), texts, false);
                text = String.join(" ", texts);
            }
            System.out.println("  toast: " + text);
        }
    }

    private static void texts(View view, List<String> into, boolean shownOnly) {
        if (shownOnly ? !view.isShown() : view.getVisibility() != View.VISIBLE) {
            return;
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

    /** The windows on screen (the activity's, then pop-ups and dialogs above it), bottom first. */
    @SuppressWarnings("unchecked")
    private static List<View> roots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View view : (List<View>) views.get(instance)) {
                if (view.isShown()) {
                    shown.add(view);
                }
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A view by id name, else by visible text, looked for in the top window first. */
    private View find(String target) {
        Context context = current();
        int id = context.getResources().getIdentifier(target, "id", context.getPackageName());
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = id != 0 ? roots.get(i).findViewById(id) : null;
            if (found != null && found.isShown()) {
                return found;
            }
            found = byText(roots.get(i), target);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View byText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = byText(group.getChildAt(i), text);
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

    private void shot(String file) throws Exception {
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
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (saved " + file + ")");
    }
}
