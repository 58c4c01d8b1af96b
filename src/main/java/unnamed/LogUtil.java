/*
 * Static logging helpers; both take a tag and text and have empty bodies.
 */
package unnamed;

public class LogUtil {

    public static void logInfo(String tag, String text) {
    }

    public static void logError(String tag, String text) {
    }
}
