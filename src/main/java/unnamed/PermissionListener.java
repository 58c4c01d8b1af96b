/*
 * Receives the page url, the requested permissions and an action name.
 */
package unnamed;

/**
 * 网页申请权限（定位、选文件）时先问一声，返回 true 表示拦下不给
 */
public interface PermissionListener {
    boolean intercept(String url, String[] permissions, String action);
}
