/*
 * A record to display, exposing its timestamp and its owning PageView context.
 */
package unnamed;

/**
 * 一条待显示的记录：时间戳与所在的上下文
 */
public interface DisplayItem {

    long getTimestamp();

    PageView getContext();
}
