/*
 * Keeps the user's identities as a personal entry built from UserPrefs plus enterprise entries
 * loaded from the server, and reorders them so the one whose id equals the saved enterprise id
 * comes first. loadIdentities fills the enterprise list and identity count, switchEnterprise posts
 * the chosen id and then saves it and reloads, and logout only reports the server result. Each
 * network method stores its callback in a field that the response handlers read when the response
 * arrives, so a newer call replaces the callback a pending older call will report to. Every read
 * of the list rebuilds it from the stored enterprises and current prefs.
 */
package unnamed;

import android.content.Context;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.mine.identity.EnterpriseBean;
import com.briteren.curatoshare.bean.mine.identity.IdentityBean;
import com.briteren.curatoshare.bean.mine.identity.IdentityIncludes;
import com.briteren.curatoshare.bean.mine.identity.IdentityModel;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 身份切换管理器
 */
public class IdentityManager {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static IdentityManager instance;

    /**
     * Enterprise identities from the last successful load; set to null when the server returned
     * none.
     */
    private ArrayList<IdentityBean> identities;
    /**
     * Reused by every build: it is cleared and refilled each time, so a list returned earlier
     * changes on the next call.
     */
    private ArrayList<IdentityBean> identityList;
    /**
     * Read at response time, so the latest loadIdentities caller receives any pending load result;
     * the one-argument overload sets it to null.
     */
    private LoadCallback loadCallback;
    private SwitchCallback switchCallback;
    private IdentityCallback logoutCallback;
    /**
     * Id from the latest switch request, read by both getParams and handleSuccess.
     */
    private String pendingEnterpriseId;

    public static IdentityManager getInstance() {
        if (instance == null) {
            instance = new IdentityManager();
        }
        return instance;
    }

    public void setIdentities(ArrayList<IdentityBean> identities) {
        this.identities = identities;
    }

    private ArrayList<IdentityBean> getIdentities() {
        // An empty list lets buildIdentityList add no enterprises without a null check.
        if (identities == null) return new ArrayList<>();
        return identities;
    }

    private ArrayList<IdentityBean> buildIdentityList() {
        if (identityList == null) identityList = new ArrayList<>();
        identityList.clear();

        // 1. 个人身份
        IdentityBean personal = new IdentityBean();
        personal.model = new IdentityModel();
        // The personal entry always gets status 10, which getCurrentStatus returns while personal
        // is selected.
        personal.model.status = 10;
        personal.model.name = UserPrefs.getInstance().getNick();
        personal.includes = new IdentityIncludes();
        personal.includes.Enterprise = new EnterpriseBean();
        // "personal" is the id matched against the saved enterprise id and the one
        // switchEnterprise sends without an enterpriseId parameter.
        personal.includes.Enterprise.id = "personal";
        personal.includes.Enterprise.logoImgUrl = UserPrefs.getInstance().getIcon();
        personal.includes.Enterprise.name = InitApp.appContext.getString(R.string.Personal);
        identityList.add(personal);

        // 2. 企业身份
        identityList.addAll(getIdentities());

        // 3. 当前选中的身份排到第一
        IdentityBean selectedObj = null;
        // Walking backwards keeps remove(i) from shifting entries not yet visited. Every match is
        // removed but only the last one found, the lowest index, is put back. Example: [personal,
        // A, B] with saved id A gives [A, personal, B].
        for (int i = identityList.size() - 1; i >= 0; i--) {
            if (identityList.get(i).includes.Enterprise.id.equals(UserPrefs.getInstance().getEnterprise())) {
                selectedObj = identityList.get(i);
                identityList.remove(i);
            }
        }
        // With no match the order stays personal first, then enterprises as loaded.
        if (selectedObj != null) identityList.add(0, selectedObj);

        return identityList;
    }

    public ArrayList<IdentityBean> getIdentityList() {
        return buildIdentityList();
    }

    public int getCurrentStatus() {
        String enterpriseId = UserPrefs.getInstance().getEnterprise();
        ArrayList<IdentityBean> list = getIdentityList();
        for (IdentityBean identity : list) {
            if (identity.includes.Enterprise.id.equals(enterpriseId)) {
                return identity.model.status;
            }
        }
        return -1;
    }

    /**
     * The enterprise beans in the list are the same objects as in identities, so a renamed
     * enterprise keeps its name, while the personal entry is rebuilt from UserPrefs on every build
     * and loses it.
     */
    public void setCurrentName(String name) {
        String enterpriseId = UserPrefs.getInstance().getEnterprise();
        ArrayList<IdentityBean> list = getIdentityList();
        for (IdentityBean identity : list) {
            if (identity.includes.Enterprise.id.equals(enterpriseId)) {
                identity.model.name = name;
                return;
            }
        }
    }

    // ==================== 网络操作 ====================

    public interface LoadCallback {
        /**
         * count includes the personal entry.
         */
        void onLoaded(int count, ArrayList<IdentityBean> identityList);
        void onLoadFailed(String msg);
    }

    public void loadIdentities(Context context) { loadIdentities(context, null); }

    public void loadIdentities(Context context, LoadCallback callback) {
        this.loadCallback = callback;
        NetworkClient.get(context, ApiEndpoints.enterpriseIdentityUrl, new JsonCallback<ResponseBean<ArrayList<IdentityBean>>>() {
            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ArrayList<IdentityBean>>> response) {
                ResponseBean<ArrayList<IdentityBean>> r = response.body();
                ArrayList<IdentityBean> info = r.info;
                if (r.status.equals("true")) {
                    if (info != null && info.size() > 0) {
                        // Two enterprises give a count of 3.
                        int count = info.size() + 1;  // +1 for personal
                        UserPrefs.getInstance().setIdentityCount(count);
                        setIdentities(info);
                        if (loadCallback != null) loadCallback.onLoaded(count, info);
                    } else {
                        // With no enterprises the push tag is removed, the count drops to 1 and
                        // onLoaded may receive a null list.
                        JPushTagManager.getInstance().removeTag("enterprise");
                        UserPrefs.getInstance().setIdentityCount(1);
                        setIdentities(null);
                        if (loadCallback != null) loadCallback.onLoaded(1, info);
                    }
                } else {
                    // A false status leaves the stored identities and count unchanged.
                    if (loadCallback != null) loadCallback.onLoadFailed(r.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ArrayList<IdentityBean>>> response, String errorMsg) {
                if (loadCallback != null) loadCallback.onLoadFailed(errorMsg);
            }
        });
    }

    public IdentityBean findIdentity(String enterpriseId) {
        ArrayList<IdentityBean> list = getIdentityList();
        for (IdentityBean identity : list) {
            if (identity.includes.Enterprise.id.equals(enterpriseId)) {
                return identity;
            }
        }
        // Returns null when no identity has that id; "personal" finds the built personal entry.
        return null;
    }

    public interface SwitchCallback {
        void onSelected(String enterpriseId);
        void onSwitchFailed(String msg);
    }

    public void switchEnterprise(Context context, String enterpriseId, SwitchCallback callback) {
        this.switchCallback = callback;
        this.pendingEnterpriseId = enterpriseId;

        NetworkClient.execute(context, ApiEndpoints.enterpriseChangeIdentityUrl, new JsonCallback<ResponseBean<Object>>() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                String enterpriseId = pendingEnterpriseId;
                // For the personal identity the request is sent with no parameters.
                if (!enterpriseId.equals("personal")) {
                    params.put("enterpriseId", enterpriseId);
                }
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> r = response.body();
                // Without a callback even a successful switch is ignored and the saved enterprise
                // id is not updated.
                if (switchCallback == null) return;
                if (r.status.equals("true")) {
                    // The reload is asynchronous and clears loadCallback; the enterprise id is
                    // saved before onSelected so listeners reading UserPrefs see the new value.
                    loadIdentities(InitApp.appContext);
                    UserPrefs.getInstance().setEnterprise(pendingEnterpriseId);
                    switchCallback.onSelected(pendingEnterpriseId);
                } else {
                    // These three codes also refresh the identity list before reporting failure.
                    if (r.code.equals("4014") || r.code.equals("4015") || r.code.equals("4016")) {
                        loadIdentities(InitApp.appContext);
                    }
                    switchCallback.onSwitchFailed(r.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String errorMsg) {
                if (switchCallback == null) return;
                switchCallback.onSwitchFailed(errorMsg);
            }
        });
    }

    public interface IdentityCallback {
        void onSuccess();
        void onError(String msg);
    }

    /**
     * Reports the server result only; no stored identities or prefs are cleared here.
     */
    public void logout(Context context, IdentityCallback callback) {
        this.logoutCallback = callback;
        NetworkClient.get(context, ApiEndpoints.logoutUrl, new JsonCallback<ResponseBean<Object>>() {
            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> r = response.body();
                if (r.status.equals("true")) {
                    if (logoutCallback != null) logoutCallback.onSuccess();
                } else {
                    if (logoutCallback != null) logoutCallback.onError(r.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String errorMsg) {
                if (logoutCallback != null) logoutCallback.onError(errorMsg);
            }
        });
    }

    // ==================== reloadApp ====================

    public void scheduleReload() {
        // Runs reloadApp on InitApp.handler after 100 ms.
        InitApp.handler.postDelayed(() -> reloadApp(), 100);
    }

    private static void reloadApp() {
        new IdentityChoicePage(ActivityHolder.getTopActivity()).show();
    }
}
