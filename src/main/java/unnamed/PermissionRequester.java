/*
 * Holds a fragment, a request code and a permission list, and passes them to the fragment's
 * requestPermissions call.
 */
package unnamed;

import android.util.Log;

import com.briteren.curatoshare.base.BaseFragment;

public class PermissionRequester {
    public int requestCode = 1;
    private BaseFragment fragment;
    private String[] permissions;
    public int pendingCount = 0;
    public PermissionRequester(BaseFragment fragment, int requestCode) {

        this.requestCode = requestCode;
        this.fragment = fragment;
        Log.i("lucas", "权限初始化：" + this.requestCode);
    }

    public void setPermissions(String[] arPermissions) {
        permissions = arPermissions;
        Log.i("lucas", "arPermissions长度：：" + permissions.length);
    }
    public void requestPermissions() {
        Log.i("lucas","初始化权限时的字符串22:"+permissions.length);
        // setPermissions must run first; an empty array makes this call do nothing.
        if(permissions.length != 0) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

}
