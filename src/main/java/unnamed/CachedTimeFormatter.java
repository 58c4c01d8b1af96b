/*
 * Formats an item's timestamp as its offset from its context's start time, e.g. 1500 and 1000 give
 * "500", and reuses the last text while both inputs stay the same.
 */
package unnamed;

public class CachedTimeFormatter extends ItemTextAdapter {
    long lastTimestamp = -1;
    String cachedText = null;
    long lastStartTime = -1;
    @Override
    public String format(DisplayItem item) {
        long timestamp = item.getTimestamp();
        long start = item.getContext().getStartTime();
        // The lock keeps the three cached fields consistent when several threads format at once.
        synchronized (this) {
            // only rebuild the text when the timestamp or start time changes
            if(timestamp != lastTimestamp || start != lastStartTime) {
                lastTimestamp = timestamp;
                lastStartTime = start;
                cachedText = Long.toString(timestamp - start);
            }
            return cachedText;
        }
    }
}
