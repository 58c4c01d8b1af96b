/*
 * Fetches the promotional activity that is currently running and decides whether its entrance may
 * be shown. checkActivity stores a listener and starts the request. The response callback keeps
 * the entrance link, info title and share texts only when the server time falls inside the
 * activity window, then reports canShow to the listener. The getters read those stored values,
 * which stay empty strings until a response passes the window check and keep the last passing
 * values after that.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.briteren.curatoshare.bean.common.Activity181212ResultBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前可以参与的活动的管理类
 *
 */
public class ActivityPromoManager {
    /**
     * Created on the first getInstance call and shared; reset drops it, so the next getInstance
     * builds one with empty fields.
     */
    private static ActivityPromoManager instance;
    /**
     * Each checkActivity call replaces this, so a response that arrives later reports to whichever
     * listener was stored last.
     */
    private VisibilityListener listener;

    private String entranceLink = "";
    private String infoTitle = "";
    public String shareTitle = "";
    public String shareSubTitle = "";
    public String shareImageUrl = "";

    public static ActivityPromoManager getInstance() {
        if (instance == null) {
            instance = new ActivityPromoManager();
        }
        return instance;
    }

    public void checkActivity(Context context, VisibilityListener listener) {
        this.listener = listener;

        fetchActivityInfo(context);
    }

    public String getEntranceLink() {
        return entranceLink;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareSubTitle() {
        return shareSubTitle;
    }

    public String getShareImageUrl() {
        return shareImageUrl;
    }

    private void fetchActivityInfo(Context context) {
        NetworkClient.get(context, ApiEndpoints.nowActivityShareUrl, new JsonCallback<ResponseBean<Activity181212ResultBean>>() {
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
            public void handleSuccess(Response<ResponseBean<Activity181212ResultBean>> response) {
                ResponseBean<Activity181212ResultBean> bean = response.body();
                Activity181212ResultBean info = bean.info;

                // Needs a status of exactly "true" and a non-null info; otherwise the listener
                // gets false along with the previously stored link.
                if (bean.status.equals("true") && info != null) {
                    // Server time must be strictly after the start and strictly before the end,
                    // all three parsed as "yyyy-MM-dd HH:mm:ss" in Asia/Shanghai. For example,
                    // 12:00:00 with a start of 10:00:00 and an end of 18:00:00 shows the entrance,
                    // while a server time equal to the start does not. An empty server time hides
                    // it.
                    if (!TextUtils.isEmpty(info.serverTime)
                            &&
                            DateUtils.parseDate(info.serverTime, "yyyy-MM-dd HH:mm:ss", "Asia/Shanghai")
                                    > DateUtils.parseDate(info.activityStartTime, "yyyy-MM-dd HH:mm:ss", "Asia/Shanghai")
                            && DateUtils.parseDate(info.serverTime, "yyyy-MM-dd HH:mm:ss", "Asia/Shanghai")
                            < DateUtils.parseDate(info.activityEndTime, "yyyy-MM-dd HH:mm:ss", "Asia/Shanghai")
                            ) {
                        entranceLink = info.activityEntranceLink;
                        infoTitle = info.infoTitle;
                        shareTitle = info.shareMainTitle;
                        shareSubTitle = info.shareSubTitle;
                        shareImageUrl = info.shareImgUrl;

                        if (listener != null) {
                            listener.canShow(true, entranceLink);
                        }
                    } else {
                        if (listener != null) {
                            listener.canShow(false, entranceLink);
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.canShow(false, entranceLink);
                    }
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Activity181212ResultBean>> response, String msg) {
                // A request failure reports false with the link left from the last in-window
                // response, or the initial empty string.
                if (listener != null) {
                    listener.canShow(false, entranceLink);
                }
            }
        });
    }

    public void reset() {
        instance = null;
    }

    public interface VisibilityListener {
        void canShow(boolean canShow, String content);
    }

}
