/*
 * Checks whether the ambassador feature is usable, and it is enabled only for users with Chinese
 * language and a personal identity. checkAmbassador loads the share info and stores its URL and
 * active flag, reporting onReady when both are usable; openAmbassador then opens that URL without
 * sharing. checkAmbassadorStatus loads the user's sign-up status into a shared status field and
 * decides whether the pop shows. openAmbassador with clickedInfoDialog uses that status to store a
 * per-user flag that hides the pop from then on.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.common.AmbassadorBean;
import com.briteren.curatoshare.bean.common.AmbassadorStatusBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 大使
 *
 */
public class AmbassadorManager {
    private static AmbassadorManager instance;
    private AmbassadorListener listener;

    // Fields
    private String ambassadorUrl;
    /**
     * Stays false until a true-status response sets it; while it is false, openAmbassador shows a
     * tip toast instead of opening.
     */
    private boolean active = false;

    public static AmbassadorManager getInstance() {
        if (instance == null) {
            instance = new AmbassadorManager();
        }
        return instance;
    }

    public boolean isAmbassadorEnabled() {
        return LanguageManager.getInstance().isChinese() && UserPrefs.getInstance().isPersonal();
    }

    /**
     * The listener must be non-null: it is called without a check, including right away when the
     * feature is disabled.
     */
    public void checkAmbassador(Context context, AmbassadorListener listener) {
        this.listener = listener;

        if (!isAmbassadorEnabled()) {
            this.listener.onUnavailable();
            return;
        }

        //Initiates API call
        NetworkClient.get(context, ApiEndpoints.ambassadorShareInfoUrl, new JsonCallback<ResponseBean<AmbassadorBean>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<AmbassadorBean>> response) {
                ResponseBean<AmbassadorBean> bean = response.body();
                AmbassadorBean info = bean.info;
                // A non-true status or a missing info leaves the URL and flag from an earlier
                // response, so the decision below uses the last loaded values.
                if (bean.status.equals("true") && info != null) {
                    ambassadorUrl = info.url;
                    active = info.active;
                }
                if (!TextUtils.isEmpty(ambassadorUrl) && active) {
                    AmbassadorManager.this.listener.onReady();
                } else {
                    AmbassadorManager.this.listener.onUnavailable();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<AmbassadorBean>> response, String msg) {
                AmbassadorManager.this.listener.onUnavailable();
            }
        });
    }

    public boolean isAmbassadorReady() {
        // Re-evaluates the language and identity gate at call time, so loaded values don't count
        // once the gate fails.
        return isAmbassadorEnabled() && !TextUtils.isEmpty(ambassadorUrl) && active;
    }

    public void openAmbassador(Activity activity) {
        openAmbassador(activity, false);
    }

    public void openAmbassador(Activity activity, boolean clickedInfoDialog) {
        if (!active) {
            // tip
            ToastUtil.showToast(activity, R.string.single_price_ad_activity_tip);
            return;
        }

        // Clean the shared preferences
        if (clickedInfoDialog) {
            // Only when the user came through the info dialog is the pop switched off for this
            // user.
            clearPopShown();
        }

        UrlRouter.getInstance().openUrlNoShare(activity, ambassadorUrl);
    }

    // Fields
    private String lastUserId = "";
    /**
     * Holds 1 after the server reports sign-up and 0 otherwise; only 1 lets the pop show or be
     * switched off.
     */
    private int status = 0;

    private AmbassadorStatusListener statusListener;

    public interface AmbassadorStatusListener {
        void onShowPop();

        void onStatusLoaded(AmbassadorStatusBean data);

        void onHidePop();

        void onInactive();
    }

    public void checkAmbassadorStatus(Context context, AmbassadorStatusListener listener) {
        this.statusListener = listener;

        if (!isAmbassadorEnabled()) {
            this.statusListener.onHidePop();
            return;
        }

        //Initiates API call
        NetworkClient.get(context, ApiEndpoints.ambassadorAgentInfoUrl, new JsonCallback<ResponseBean<AmbassadorStatusBean>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<AmbassadorStatusBean>> response) {
                ResponseBean<AmbassadorStatusBean> bean = response.body();
                AmbassadorStatusBean info = bean.info;

                if (bean.status.equals("true") && info != null) {
                    // Any status other than 1 is stored as 0 and reported through onInactive;
                    // every path records the current user id.
                    if (info.status == 1) {
                        // 已报名
                        lastUserId = UserPrefs.getInstance().getId();
                        status = info.status;

                        statusListener.onStatusLoaded(info);
                    } else {
                        lastUserId = UserPrefs.getInstance().getId();
                        status = 0; // 未报名

                        statusListener.onInactive();
                    }
                } else {
                    lastUserId = UserPrefs.getInstance().getId();
                    status = 0;

                    statusListener.onInactive();
                }

                // The key appends the user id, so id "42" gives "show_ambassador_pop42". An absent
                // key reads as true, so the pop is allowed until clearPopShown writes false.
                if (!SharedPrefsHelper.getBoolean(InitApp.appContext, "show_ambassador_pop" + UserPrefs.getInstance().getId(), true)) {
                    statusListener.onHidePop();
                    return;
                }

                // 是否是上一个用户
                if (lastUserId.equals(UserPrefs.getInstance().getId()) && status == 1) {
                    statusListener.onShowPop(); // 弹窗
                    return;
                }

                // While the flag is still true, the pop shows only for status 1; a status-0 user
                // gets onHidePop after onInactive.
                if (status == 1) {
                    statusListener.onShowPop(); // 已报名
                } else {
                    statusListener.onHidePop();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<AmbassadorStatusBean>> response, String msg) {
                // A request failure calls only onHidePop and leaves status and lastUserId as they
                // were.
                statusListener.onHidePop();
            }
        });
    }

    // 清除弹窗状态
    private void clearPopShown() {
        if (status == 1) {
            SharedPrefsHelper.putBoolean(InitApp.appContext, "show_ambassador_pop" + UserPrefs.getInstance().getId(), false);
        }
    }

    public interface AmbassadorListener {
        void onReady();

        void onUnavailable();
    }
}
