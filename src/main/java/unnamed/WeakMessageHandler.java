/*
 * A Handler on a given looper that passes each message to a listener held only through a weak
 * reference.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 持有监听器弱引用的Handler
 */
class WeakMessageHandler extends Handler {

    private WeakReference<MessageListener> listener;

    public interface MessageListener {
        void onMessage(Message msg);
    }

    /**
     * {@link MessageListener}对象的弱引用将被内部保存. 在上述对象被回收之后,
     * 那么{@link MessageListener#onMessage(Message)}回调将不会被执行.
     */
    public WeakMessageHandler(Looper looper, MessageListener listener) {
        super(looper);
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the listener has been collected, get returns null and the message is dropped
        // silently.
        MessageListener listener = this.listener.get();
        if (listener != null) {
            listener.onMessage(msg);
        }
    }
}
