/*
 * Debounces queries: each scheduleQuery stores the latest text and restarts a delay of
 * delayMillis. When the delay ends, DispatchTask sends message 1 through a WeakMessageHandler,
 * whose onMessage hands the stored query to the callback on the looper's thread.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;

/**
 * 发送延迟一段时间的查询请求.
 */
public class DelayedQueryDispatcher implements WeakMessageHandler.MessageListener {

    private DelayedQueryDispatcher.QueryListener callback;

    private String query;
    private int delayMillis = 500;// 延迟毫秒数
    private WeakMessageHandler handler;
    private DelayedQueryDispatcher.DispatchTask pendingTask =
            new DelayedQueryDispatcher.DispatchTask();

    private class DispatchTask implements Runnable {

        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    }

    public interface QueryListener {
        void onQuery(String query);
    }

    public DelayedQueryDispatcher(Looper looper) {
        handler = new WeakMessageHandler(looper, this);
    }

    /**
     * 添加查询请求, 一定时间间隔内重复的请求, 只会执行最新的一次.
     */
    public void scheduleQuery(String query) {
        // With the 500 ms default, calls at 0, 200 and 400 ms cancel each other and give one
        // onQuery at 900 ms with the third query.
        this.query = query;
        if (this.pendingTask != null) {
            handler.removeCallbacks(this.pendingTask);
        }
        handler.postDelayed(this.pendingTask, delayMillis);
    }

    public void setCallback(DelayedQueryDispatcher.QueryListener callback) {
        this.callback = callback;
    }

    @Override
    public void onMessage(Message msg) {
        if (callback != null) {
            callback.onQuery(query);
        }
    }
}
