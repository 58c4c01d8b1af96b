/*
 * Handler that forwards each message to a weakly held listener, silently dropping messages once
 * the listener has been collected.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakMessageHandler2 extends Handler {

    private WeakReference<MessageListener> listenerRef;

    /**
     * Uses Handler's no-argument constructor, so it binds to the calling thread's Looper.
     */
    public WeakMessageHandler2(MessageListener listener) {
        this.listenerRef = new WeakReference<MessageListener>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = listenerRef.get();
        if (listener != null) {
            listener.onMessage(msg);
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
