/*
 * Gives every caller the single shared default EventBus instance.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;

/**
 * 全局事件总线（EventBus 默认实例）
 */
public class EventBusHelper {

    public static EventBus getInstance() {
        return EventBus.getDefault();
    }
}
