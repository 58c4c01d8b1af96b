/*
 * Holds one shared instance whose getSettings hands out a fresh WebConfig on each call.
 */
package unnamed;

/**
 * 应用内网页的默认设置
 */
public class WebConfigManager {
    private static final WebConfigManager instance = new WebConfigManager();

    public static WebConfigManager getInstance() {
        return instance;
    }

    /** 每个 web view 用一份新的设置 */
    public WebConfig getSettings() {
        return new WebConfig();
    }
}
