/*
 * Eager singleton that init installs as the process-wide default uncaught-exception handler,
 * remembering the previous one. For any non-null throwable it prints the stack trace on a fresh
 * looper thread, waits three seconds and exits the process; the remembered handler runs only for a
 * null throwable.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    @SuppressLint("StaticFieldLeak")
    private static CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context appContext;

    private Map<String, String> extras = new HashMap<>();

    private CrashHandler() {}

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        appContext = context;
        // Captured before being replaced; calling init a second time would capture this handler
        // itself.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (!handleException(throwable) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        } else {
            try {
                // The pause gives the printing thread time to run before System.exit stops the
                // process.
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            System.exit(0);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    private boolean handleException(final Throwable throwable) {
        if (throwable == null) return false;
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                throwable.printStackTrace();
                Looper.loop();
            }
        }.start();
        return true;
    }

}
