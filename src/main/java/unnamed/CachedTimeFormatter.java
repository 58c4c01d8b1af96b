package unnamed;

/**
 * Formats an item as the offset of its timestamp from its context's start time, as plain digits.
 */
public class CachedTimeFormatter extends ItemTextAdapter {
    long lastTimestamp = -1;
    String cachedText = null;
    @Override
    public String format(DisplayItem item) {
        long js = item.getTimestamp();
        synchronized (this) {
            // only rebuild the text when the timestamp changes
            if(js != lastTimestamp) {
                lastTimestamp = js;
                // Timestamp 1500 with start time 1000 gives "500".
                cachedText = Long.toString(js - item.getContext().getStartTime());
            }
            return cachedText;
        }
    }
}
