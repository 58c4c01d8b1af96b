/*
 * Client-side wrappers for the app's server endpoints. Most public methods take the caller's
 * inputs and build a map of string parameters in getParams. They send that map to a URL from
 * ApiEndpoints and turn the reply's status, info, code and msg into calls on a small callback
 * interface declared near the method. Some replies also change local state: collectFieldWithView
 * shows toasts, recordRuleAction and fetchCreditBalance write to UserPrefs, and reportPage stores
 * a device id through SharedPrefsHelper. requestCouponShares chains into fetchCouponShare, feeding
 * the code string from its reply into the second request, and several methods take no callback and
 * drop the reply entirely.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.action.PayInfoBean;
import com.briteren.curatoshare.bean.action.PayVerifyBean;
import com.briteren.curatoshare.bean.common.ActivitiesBannerBean;
import com.briteren.curatoshare.bean.common.BookingCopywritingBean;
import com.briteren.curatoshare.bean.common.CouponPopItem;
import com.briteren.curatoshare.bean.common.PolicyBean;
import com.briteren.curatoshare.bean.detail.FieldV1Bean;
import com.briteren.curatoshare.bean.discovery.IndexConfigBean;
import com.briteren.curatoshare.bean.login.SocialBean;
import com.briteren.curatoshare.bean.member.MemberVipPayBean;
import com.briteren.curatoshare.bean.member.PackageListBean;
import com.briteren.curatoshare.bean.member.PackageShareBean;
import com.briteren.curatoshare.bean.mine.ActivitiesOrderListBean;
import com.briteren.curatoshare.bean.mine.ActivityOrderUnreadBean;
import com.briteren.curatoshare.bean.mine.InvoiceListItemBean;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListItemBean;
import com.briteren.curatoshare.bean.mine.UserInfoBean;
import com.briteren.curatoshare.bean.mine.benefit.SendCouponShareBean;
import com.briteren.curatoshare.bean.mine.revoke.RevokeInfoBean;
import com.briteren.curatoshare.bean.mine.transfer.TransferCheckStatusBean;
import com.briteren.curatoshare.bean.mine.transfer.WithdrawBean;
import com.briteren.curatoshare.bean.shop.CreditMsgBean;
import com.briteren.curatoshare.bean.vip.VipEffectiveBean;
import com.briteren.curatoshare.network.Convert;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.briteren.curatoshare.ui.common.LikeView;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance sends every request through NetworkClient, using an anonymous JsonCallback
 * per call. A reply counts as successful only when its status field is the string "true". Many
 * methods keep their callback in an instance field rather than capturing it. A later call of the
 * same kind replaces that field, so a reply still pending from an earlier call goes to the newer
 * callback. The methods that capture the callback parameter directly (collectFieldWithView,
 * fetchPayInfo, checkPlatformStatus, fetchVipPayInfo, fetchVipEffective, fetchVipOrderText) keep
 * each call's reply with its own caller.
 */
public class CurationShareApi {
    /**
     * Created on the first getInstance call and then reused, so all the callback fields below are
     * shared by every caller that goes through getInstance. Being public and non-final, the field
     * can also be read or replaced directly, bypassing getInstance.
     */
    public static CurationShareApi instance;
    /**
     * Selector value for fetchInvoiceImage: a type equal to this picks invoiceDetailByOrderUrl and
     * sends orderId plus orderType, e.g. type 1 with orderId "A1" and orderType 3 sends
     * orderId="A1", orderType="3". It is a mutable public static, so changing it changes which
     * type values fetchInvoiceImage treats as order lookups.
     */
    public static int TYPE_ORDER = 1;
    /**
     * Selector value for fetchInvoiceImage's parameters: a type equal to this sends only
     * id=invoiceId. The URL choice there tests only TYPE_ORDER, so this type falls through to
     * invoiceDetailUrl.
     */
    public static int TYPE_ID = 2;

    /**
     * Lazy creation with a plain null check: the first call builds the object and later calls
     * return that same one.
     */
    public static CurationShareApi getInstance() {
        if (instance == null) {
            instance = new CurationShareApi();
        }
        return instance;
    }

    /**
     * Both methods receive whatever LikeView was passed to collectFieldWithView, which is null
     * when the request came through collectField; implementations must cope with a null view.
     */
    public interface LikeCallback {
        void onCollectSuccess(LikeView v);
        void onCollectFailure(LikeView v);
    }

    /**
     * Convenience form with no view, so the LikeCallback methods will be handed null.
     */
    public void collectField(Context context, String fieldId, int rentType, int isCollection, LikeCallback callback) {
        collectFieldWithView(context, fieldId, rentType, isCollection, null, callback);
    }

    public void collectFieldWithView(
            Context context,
            String fieldId,
            int rentType,
            int isCollection,
            LikeView likeView,
            LikeCallback callback)
    {
        // Each reply hands the view passed to its own call back to its own callback; collectField
        // itself passes null.
        NetworkClient.execute(context, ApiEndpoints.setCollectionUrl, new JsonCallback<ResponseBean<Object>>() {
            // These two overrides only return the JsonCallback defaults, leaving caching and
            // headers as the base class decides; the same pass-through pair recurs in most
            // requests below.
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
                // Every value goes in as a string, so ints are converted with String.valueOf, e.g.
                // rentType 2 and isCollection 1 become "2" and "1".
                Map<String, String> params = new HashMap<>();
                params.put("fieldId", fieldId);
                params.put("rentType", String.valueOf(rentType));
                params.put("isCollection", String.valueOf(isCollection));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean data = response.body();
                if (data.status.equals("true")) {
                    // The toast text depends on the requested action, not the reply: isCollection
                    // 1 shows booking_collected, and any other value, such as 0, shows
                    // booking_uncollected. The toast is shown before the callback runs.
                    ToastUtil.showToast(InitApp.appContext, InitApp.appContext.getString(
                            isCollection == 1 ?
                                R.string.booking_collected :
                                R.string.booking_uncollected
                            ));
                    if (callback != null) {
                        callback.onCollectSuccess(likeView);
                    }
                } else {
                    // On a non-"true" status the server's own msg is toasted, then the caller
                    // hears about the failure with the same view it passed in.
                    ToastUtil.showToast(InitApp.appContext, data.msg);
                    if (callback != null) {
                        callback.onCollectFailure(likeView);
                    }
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String errorMsg) {
                // Transport or parse failures toast the errorMsg JsonCallback supplies and report
                // failure exactly like a rejected reply, so the callback cannot tell the two
                // apart.
                ToastUtil.showToast(InitApp.appContext, errorMsg);
                if (callback != null) {
                    callback.onCollectFailure(likeView);
                }
            }
        });
    }

    /**
     * onError carries a code and a message; for server rejections the code is the reply's code,
     * and for transport failures sendSmsCode passes the fixed code "0".
     */
    public interface CodeSendCallback {
        void onSuccess();
        void onError(String code, String msg);
    }

    /**
     * Read only inside sendSmsCode's handlers, and reassigned on every sendSmsCode call.
     */
    private CodeSendCallback codeSendCallback;

    /**
     * Sends the account (username) and its country code; the result reaches the caller only
     * through codeSendCallback, and only when that field is non-null at reply time.
     */
    public void sendSmsCode(Context context, String username, String countryIsoCode, CodeSendCallback callback) {
        codeSendCallback = callback;
        NetworkClient.execute(context, ApiEndpoints.validateTelOrEmailUrl, new JsonCallback<ResponseBean<Object>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("countryIsoCode", countryIsoCode);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean data = response.body();
                if (data.status.equals("true")) {
                    if (codeSendCallback != null) {
                        codeSendCallback.onSuccess();
                    }
                } else {
                    if (codeSendCallback != null) {
                        codeSendCallback.onError(data.code, data.msg);
                    }
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String errorMsg) {
                if (codeSendCallback != null) {
                    // No server reply is available here, so the fixed code "0" stands in as the
                    // code argument, paired with the errorMsg from JsonCallback.
                    codeSendCallback.onError("0", errorMsg);
                }
            }
        });
    }

    /**
     * Works from the application context, so any Context can be passed. It returns false in three
     * cases: no ConnectivityManager, no active network, or an active network that reports itself
     * unavailable; true only when all checks pass.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable();
    }

    /**
     * Three outcomes: a successful reply reports registered or unregistered, and everything else,
     * server rejection or transport failure, goes to onError with a message.
     */
    public interface RegisterCheckCallback {
        void onRegistered();
        void onUnregistered();
        void onError(String msg);
    }

    /**
     * Reassigned by each checkRegisterStatus call and read by its reply handlers.
     */
    private RegisterCheckCallback registerCheckCallback;

    /**
     * Sends username, countryIsoCode and oauth2Type (as a string) through NetworkClient.get and
     * classifies the account from the SocialBean in the reply.
     */
    public void checkRegisterStatus(Context context, String username, String countryIsoCode, int oauth2Type, RegisterCheckCallback callback) {
        registerCheckCallback = callback;
        NetworkClient.get(context, ApiEndpoints.isBindByOtherOauth2Url, new JsonCallback<ResponseBean<SocialBean>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("countryIsoCode", countryIsoCode);
                params.put("oauth2Type", String.valueOf(oauth2Type));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<SocialBean>> response) {
                ResponseBean<SocialBean> data = response.body();
                SocialBean info = data.info;
                // A "true" status is not enough: a missing info object also lands in onError with
                // the server's msg.
                if (data.status.equals("true") && info != null) {
                    if (registerCheckCallback != null) {
                        // Only isRegister equal to 1 counts as registered; 0, 2 or any other
                        // number goes to onUnregistered.
                        if (info.isRegister == 1) {
                            registerCheckCallback.onRegistered();
                        } else {
                            registerCheckCallback.onUnregistered();
                        }
                    }
                } else {
                    if (registerCheckCallback != null) {
                        registerCheckCallback.onError(data.msg);
                    }
                }
            }

            @Override
            public void handleError(Response<ResponseBean<SocialBean>> response, String errorMsg) {
                if (registerCheckCallback != null) {
                    registerCheckCallback.onError(errorMsg);
                }
            }
        });
    }

    /**
     * Shared shape for single-result requests: onLoaded gets the parsed info, onError a message
     * from either the server or the transport layer.
     */
    public interface GenericCallback<T> {
        void onLoaded(T data);
        void onError(String msg);
    }

    /**
     * Captures callback directly and calls it without a null check, so a non-null callback is
     * required. Sends packageId and amount (as a string, e.g. 3 becomes "3"); success needs both a
     * "true" status and a non-null MemberVipPayBean.
     */
    public void fetchVipPayInfo(Context context, String packageId, int amount, GenericCallback<MemberVipPayBean> callback) {
        NetworkClient.get(context, ApiEndpoints.memberOrderConfirmUrl, new JsonCallback<ResponseBean<MemberVipPayBean>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("packageId", packageId);
                params.put("amount", String.valueOf(amount));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<MemberVipPayBean>> response) {
                ResponseBean<MemberVipPayBean> data = response.body();
                MemberVipPayBean info = data.info;
                if (data.status.equals("true") && info != null) {
                    callback.onLoaded(info);
                } else {
                    callback.onError(data.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<MemberVipPayBean>> response, String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    /**
     * onLoaded receives a FieldV1Bean only after fetchFieldInfo has checked that its modelVo is
     * present.
     */
    public interface FieldCallback {
        void onLoaded(FieldV1Bean data);
        void onError(String msg);
    }

    /**
     * Reassigned by each fetchFieldInfo call; the reply handlers read it when the reply arrives.
     */
    private FieldCallback fieldCallback;

    /**
     * Requests one field by fieldId and hands the whole FieldV1Bean on; callers may rely on
     * info.modelVo being non-null in onLoaded.
     */
    public void fetchFieldInfo(Context context, String fieldId, FieldCallback callback) {
        fieldCallback = callback;
        NetworkClient.get(context, ApiEndpoints.platformFieldDetailUrl, new JsonCallback<ResponseBean<FieldV1Bean>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("fieldId", fieldId);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<FieldV1Bean>> response) {
                ResponseBean<FieldV1Bean> data = response.body();
                FieldV1Bean info = data.info;
                // Three conditions must all hold: status "true", info present and info.modelVo
                // present. A "true" reply whose info lacks modelVo is reported through onError
                // with whatever msg the server sent.
                if (data.status.equals("true") && info != null && info.modelVo != null) {
                    if (fieldCallback != null) {
                        fieldCallback.onLoaded(info);
                    }
                } else {
                    if (fieldCallback != null) {
                        fieldCallback.onError(data.msg);
                    }
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FieldV1Bean>> response, String errorMsg) {
                if (fieldCallback != null) {
                    fieldCallback.onError(errorMsg);
                }
            }
        });
    }

    /**
     * payChannel is filled from the payType argument of the fetchPayInfo call that produced this
     * reply, not from anything in the reply.
     */
    public interface PayInfoCallback {
        void onSuccess(PayInfoBean info, int payChannel);
        void onError(String msg);
    }

    public void fetchPayInfo(Context context, String orderId, int payType, int orderType, PayInfoCallback callback) {
        // This call's own callback gets this call's payType parameter back, the same value
        // getParams sends, so overlapping calls each keep their own.
        NetworkClient.execute(context, ApiEndpoints.payInfoUrl, new JsonCallback<ResponseBean<PayInfoBean>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("orderId", orderId);
                params.put("payType", String.valueOf(payType));
                // The orderType argument is sent under the key "scenario", not "orderType";
                // verifyPayment, by contrast, uses the key "orderType".
                params.put("scenario", String.valueOf(orderType));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<PayInfoBean>> response) {
                ResponseBean<PayInfoBean> data = response.body();
                PayInfoBean info = data.info;
                if (data.status.equals("true") && info != null) {
                    callback.onSuccess(info, payType);
                } else {
                    callback.onError(data.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<PayInfoBean>> response, String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    public interface PlatformStatusCallback {
        void onStatus(int platformId, String platformRuleId);
        void onError(String msg);
    }

    /**
     * Uses InitApp.appContext for the request instead of a caller-supplied Context, so it can be
     * called without one.
     */
    public void checkPlatformStatus(int platformId, String fieldId, PlatformStatusCallback callback) {
        // Each reply reports this call's own parameters to this call's own callback.
        NetworkClient.get(InitApp.appContext, ApiEndpoints.fieldPropertiesDetailUrl,
                new JsonCallback<ResponseBean<FieldV1Bean>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("fieldId", fieldId);
                // The properties parameter is a one-element list, "calcPlatformStatus", serialized
                // with Convert.toJson into a single string value.
                List<String> properties = new ArrayList<>();
                properties.add("calcPlatformStatus");
                params.put("properties", Convert.toJson(properties));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<FieldV1Bean>> response) {
                ResponseBean<FieldV1Bean> data = response.body();
                FieldV1Bean info = data.info;
                // The whole chain info, modelVo and model must be present; a gap anywhere is
                // treated like a rejected reply.
                if (data.status.equals("true") && info != null && info.modelVo != null && info.modelVo.model != null) {
                    // Only calcPlatformStatus equal to 1 passes; any other value, e.g. 0, reports
                    // the generic request_failed_retry string rather than the server's msg.
                    if (info.modelVo.model.calcPlatformStatus == 1) {
                        if (callback != null) {
                            // The values passed on are this call's own parameters.
                            callback.onStatus(platformId, fieldId);
                        }
                    } else {
                        if (callback != null) {
                            callback.onError(InitApp.appContext.getString(R.string.request_failed_retry));
                        }
                    }
                } else {
                    if (callback != null) {
                        // Server rejections and missing data share the same localized
                        // request_failed_retry message, so callers never see data.msg from this
                        // request.
                        callback.onError(InitApp.appContext.getString(R.string.request_failed_retry));
                    }
                }
            }

            @Override
            public void handleError(Response<ResponseBean<FieldV1Bean>> response, String errorMsg) {
                if (callback != null) {
                    // The transport errorMsg is discarded in favour of the localized network_error
                    // string.
                    callback.onError(InitApp.appContext.getString(R.string.network_error));
                }
            }
        });
    }

    /**
     * Fire-and-forget: there is no callback, and failures are ignored. The only effect of a reply
     * is the local mission marker written for ruleId "6".
     */
    public void recordRuleAction(String ruleId, String platformOrderId) {
        NetworkClient.execute(InitApp.appContext,
                ApiEndpoints.taskCompleteUrl, new JsonCallback<ResponseBean<Object>>() {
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
                        Map<String, String> params = new HashMap<>();
                        params.put("ruleId", ruleId);
                        // platformOrderId is sent only when StringUtil.isBlankString says it is
                        // not blank; otherwise the request carries ruleId alone.
                        if (!StringUtil.isBlankString(platformOrderId)) {
                            params.put("platformOrderId", platformOrderId);
                        }
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<Object>> response) {
                        ResponseBean data = response.body();
                        // ruleId is compared with equals, so it must be non-null; only a
                        // successful reply for rule "6" records anything locally.
                        if (data.status.equals("true") && ruleId.equals("6")) {
                            // The key is today's date as eight digits (yyyyMMdd, computed in the
                            // Asia/Shanghai zone) followed by the user id, e.g. id "42" gives
                            // those eight digits then "42". It therefore changes once per day per
                            // user.
                            String dayKey = DateUtils.formatNow("yyyyMMdd", "Asia/Shanghai") + UserPrefs.getInstance().getId();
                            UserPrefs.getInstance().setLastLoginMission(dayKey);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<Object>> response, String errorMsg) {
                        // ignore
                    }
                });
    }

    /**
     * Splits failures by origin: onCodeError gets the reply's code and msg when the server
     * answered but not with a usable result, and onError gets only the transport message.
     */
    public interface VipEffectiveCallback {
        void onLoaded(VipEffectiveBean info);
        void onError(String msg);
        void onCodeError(String code, String msg);
    }

    /**
     * Captures callback directly and calls it without a null check. A "true" status with a null
     * VipEffectiveBean is reported through onCodeError, carrying the reply's code and msg.
     */
    public void fetchVipEffective(Context context, String memberOrderId, VipEffectiveCallback callback) {
        NetworkClient.get(context, ApiEndpoints.checkOrderPayStatusUrl, new JsonCallback<ResponseBean<VipEffectiveBean>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("memberOrderId", memberOrderId);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<VipEffectiveBean>> response) {
                ResponseBean<VipEffectiveBean> data = response.body();
                VipEffectiveBean info = data.info;
                if (data.status.equals("true") && info != null) {
                    callback.onLoaded(info);
                } else {
                    callback.onCodeError(data.code, data.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<VipEffectiveBean>> response, String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    /**
     * onLoaded receives a plain string from the reply's info field.
     */
    public interface TextCallback {
        void onLoaded(String info);
        void onError(String msg);
    }

    /**
     * Captures callback directly with no null check; sends memberOrderId and needs a "true" status
     * plus a non-null info string. An empty string still counts as loaded.
     */
    public void fetchVipOrderText(Context context, String memberOrderId, TextCallback callback) {
        NetworkClient.get(context, ApiEndpoints.memberOrderCancelUrl, new JsonCallback<ResponseBean<String>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("memberOrderId", memberOrderId);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<String>> response) {
                ResponseBean<String> data = response.body();
                String info = data.info;
                if (data.status.equals("true") && info != null) {
                    callback.onLoaded(info);
                } else {
                    callback.onError(data.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<String>> response, String errorMsg) {
                callback.onError(errorMsg);
            }
        });
    }

    /**
     * Result-less outcome: onSuccess carries no data, onError a server or transport message.
     */
    public interface ActionCallback {
        void onSuccess();
        void onError(String msg);
    }

    /**
     * Reassigned by each requestOrderAction call.
     */
    private ActionCallback actionCallback;

    /**
     * Sends orderId to cancelWifiRemindUrl; only the reply status matters, since the body type is
     * Object and nothing from it is forwarded.
     */
    public void requestOrderAction(Context context, String orderId, ActionCallback callback) {
        actionCallback = callback;
        NetworkClient.execute(context, ApiEndpoints.cancelWifiRemindUrl, new JsonCallback<ResponseBean<Object>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("orderId", orderId);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> data = response.body();
                // The field is checked before the status is read, so a caller that has nulled out
                // its interest gets nothing.
                if (actionCallback == null) {
                    return;
                }
                if (data.status.equals("true")) {
                    actionCallback.onSuccess();
                } else {
                    actionCallback.onError(data.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String errorMsg) {
                if (actionCallback != null) {
                    actionCallback.onError(errorMsg);
                }
            }
        });
    }

    /**
     * Has no error method: fetchUnreadOrderCount reports every failure as a count of 0.
     */
    public interface CountCallback {
        void onSuccess(int count);
    }

    /**
     * Stores the callback in unreadCountCallback, which is declared further down with
     * orderCallback; Java lets methods use a field declared later in the class.
     */
    public void fetchUnreadOrderCount(Context context, CountCallback callback) {
        unreadCountCallback = callback;
        NetworkClient.get(context, ApiEndpoints.exhibitionOrderUnreadUrl, new JsonCallback<ResponseBean<ActivityOrderUnreadBean>>() {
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
                // No query parameters: the count is for whoever the session belongs to.
                return new HashMap<>();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ActivityOrderUnreadBean>> response) {
                ResponseBean<ActivityOrderUnreadBean> data = response.body();
                if (unreadCountCallback == null) {
                    return;
                }
                ActivityOrderUnreadBean info = data.info;
                if (data.status.equals("true") && info != null) {
                    // Forwards orderCountAll from the unread summary; other fields of
                    // ActivityOrderUnreadBean are not used here.
                    unreadCountCallback.onSuccess(info.orderCountAll);
                } else {
                    // Rejected replies and replies without info both look like zero unread orders
                    // to the caller.
                    unreadCountCallback.onSuccess(0);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ActivityOrderUnreadBean>> response, String errorMsg) {
                // Transport failures also map to 0, so the UI simply shows no unread badge; unlike
                // handleSuccess, this path calls the field without a null check.
                unreadCountCallback.onSuccess(0);
            }
        });
    }

    /**
     * onExpired is chosen only for the reply code "expired.order"; every other failure goes to
     * onError.
     */
    public interface OrderCallback {
        void onLoaded(String info);
        void onError(String msg);
        void onExpired();
    }

    /**
     * unreadCountCallback belongs to fetchUnreadOrderCount. orderCallback is shared by
     * fetchOrderUrl and fetchOrderUrlWithPhone, so a call to either method replaces the callback a
     * pending reply of the other will reach.
     */
    private CountCallback unreadCountCallback;
    private OrderCallback orderCallback;

    /**
     * platformType 0 selects phoneNoAUrl; any other value, e.g. 1, selects visitPhoneNoAUrl. The
     * order id is sent under the key "id".
     */
    public void fetchOrderUrl(Context context, int platformType, String orderId, OrderCallback callback) {
        orderCallback = callback;
        NetworkClient.get(context, platformType == 0 ? ApiEndpoints.phoneNoAUrl : ApiEndpoints.visitPhoneNoAUrl, new JsonCallback<ResponseBean<String>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("id", orderId);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<String>> response) {
                ResponseBean<String> data = response.body();
                String info = data.info;
                // TextUtils.isEmpty is true for null and "", so a "true" status with an empty info
                // string still takes the failure branch.
                if (data.status.equals("true") && !TextUtils.isEmpty(info)) {
                    orderCallback.onLoaded(info);
                } else {
                    // The constant is the receiver of equals, so a null code simply fails the
                    // match and falls to onError.
                    if ("expired.order".equals(data.code)) {
                        orderCallback.onExpired();
                    } else {
                        orderCallback.onError(data.msg);
                    }
                }
            }

            @Override
            public void handleError(Response<ResponseBean<String>> response, String errorMsg) {
                orderCallback.onError(errorMsg);
            }
        });
    }

    /**
     * Same reply handling as fetchOrderUrl, but with the phone pair of URLs: platformType 0 uses
     * protectionNoUrl and any other value visitProtectionNoUrl. phoneNo is sent as phoneNoA next
     * to id.
     */
    public void fetchOrderUrlWithPhone(Context context, int platformType, String orderId, String phoneNo, OrderCallback callback) {
        orderCallback = callback;
        NetworkClient.execute(context, platformType == 0 ? ApiEndpoints.protectionNoUrl : ApiEndpoints.visitProtectionNoUrl,
                new JsonCallback<ResponseBean<String>>() {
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
                        Map<String, String> params = new HashMap<>();
                        params.put("id", orderId);
                        params.put("phoneNoA", phoneNo);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<String>> response) {
                        ResponseBean<String> data = response.body();
                        String info = data.info;
                        if (data.status.equals("true") && !TextUtils.isEmpty(info)) {
                            orderCallback.onLoaded(info);
                        } else {
                            if ("expired.order".equals(data.code)) {
                                orderCallback.onExpired();
                            } else {
                                orderCallback.onError(data.msg);
                            }
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<String>> response, String errorMsg) {
                        orderCallback.onError(errorMsg);
                    }
                });
    }

    /**
     * onLoaded receives the list of strings from the reply; fetchPhotoList never calls it with an
     * empty list.
     */
    public interface UploadCallback {
        void onLoaded(List<String> urls);
        void onError(String msg);
    }


    /**
     * Reassigned on every uploadImages call.
     */
    private UploadCallback uploadCallback;

    /**
     * Sends the given strings to translateUrl as indexed parameters and expects a list of strings
     * back.
     */
    public void uploadImages(Context context, List<String> files, UploadCallback callback) {
        uploadCallback = callback;
        NetworkClient.execute(context, ApiEndpoints.translateUrl, new JsonCallback<ResponseBean<List<String>>>() {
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
                Map<String, String> params = new HashMap<>();
                // Each entry gets its own indexed key, e.g. two files give srcList[0] and
                // srcList[1]. Because indices are unique, duplicate file strings are all sent; an
                // empty list sends only the "to" value.
                for (int i = 0; i < files.size(); i++) {
                    params.put("srcList[" + i + "]", files.get(i));
                }
                // The target tag comes from LanguageManager at the moment getParams runs, not when
                // uploadImages was called.
                params.put("to", LanguageManager.getInstance().getLanguageTag(InitApp.appContext));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<List<String>>> response) {
                ResponseBean<List<String>> data = response.body();
                if (uploadCallback == null) {
                    return;
                }
                List<String> info = data.info;
                // An empty result list counts as failure even under a "true" status, and is
                // reported with the server's msg.
                if (data.status.equals("true") && info != null && info.size() > 0) {
                    uploadCallback.onLoaded(info);
                } else {
                    uploadCallback.onError(data.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<List<String>>> response, String errorMsg) {
                // Unlike handleSuccess, this path calls uploadCallback without a null check.
                uploadCallback.onError(errorMsg);
            }
        });
    }

    public interface PolicyCallback {
        void onLoaded(PolicyBean info);
        void onError(String msg);
    }

    /**
     * Reassigned by each fetchPolicy call; handleSuccess returns early when it is null.
     */
    private PolicyCallback policyCallback;

    /**
     * Looks up one policy document by its code string; success needs a "true" status and a
     * non-null PolicyBean.
     */
    public void fetchPolicy(Context context, String code, PolicyCallback callback) {
        policyCallback = callback;
        NetworkClient.get(context, ApiEndpoints.protocolUrl, new JsonCallback<ResponseBean<PolicyBean>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("code", code);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<PolicyBean>> response) {
                ResponseBean<PolicyBean> data = response.body();
                if (policyCallback == null) {
                    return;
                }
                PolicyBean info = data.info;
                if (data.status.equals("true") && info != null) {
                    policyCallback.onLoaded(info);
                } else {
                    policyCallback.onError(data.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<PolicyBean>> response, String errorMsg) {
                policyCallback.onError(errorMsg);
            }
        });
    }

    /**
     * Fire-and-forget: both handlers are empty, so neither success nor failure reaches the caller.
     * customerId is read from UserPrefs when the parameters are built.
     */
    public void reportEquity(int equityType) {
        NetworkClient.get(InitApp.appContext, ApiEndpoints.resetPackageUnreadUrl, new JsonCallback<ResponseBean<String>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("customerId", UserPrefs.getInstance().getId());
                params.put("equityType", String.valueOf(equityType));
                return params;
            }

            @Override
            public void handleError(Response<ResponseBean<String>> response, String errorMsg) {

            }

            @Override
            public void handleSuccess(Response<ResponseBean<String>> response) {

            }
        });
    }

    /**
     * Separates server answers from transport failures: onCodeError gets only the reply's code (no
     * msg), onNetworkError the transport message.
     */
    public interface PayVerifyCallback {
        void onSuccess(PayVerifyBean info);
        void onCodeError(String code);
        void onNetworkError(String msg);
    }

    private PayVerifyCallback payVerifyCallback;

    /**
     * Sends orderId and orderType as strings to payVerifyUrl.
     */
    public void verifyPayment(Context context, String orderId, int orderType, PayVerifyCallback callback) {
        payVerifyCallback = callback;
        NetworkClient.execute(context, ApiEndpoints.payVerifyUrl, new JsonCallback<ResponseBean<PayVerifyBean>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("orderId", orderId);
                params.put("orderType", String.valueOf(orderType));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<PayVerifyBean>> response) {
                ResponseBean<PayVerifyBean> data = response.body();
                PayVerifyBean info = data.info;
                if (data.status.equals("true")) {
                    // Only the status is checked, so onSuccess may receive a null PayVerifyBean.
                    payVerifyCallback.onSuccess(info);
                } else {
                    payVerifyCallback.onCodeError(data.code);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<PayVerifyBean>> response, String errorMsg) {
                payVerifyCallback.onNetworkError(errorMsg);
            }
        });
    }

    public interface QueryCallback {
        void onLoaded(String info);
        void onError(String msg);
        void onNetworkError(String msg);
    }

    /**
     * Reassigned by each fetchQueryResult call.
     */
    private QueryCallback queryCallback;

    /**
     * Takes no parameters; the three callback methods distinguish a loaded string, a server
     * rejection and a transport failure.
     */
    public void fetchQueryResult(Context context, QueryCallback callback) {
        queryCallback = callback;
        NetworkClient.get(context, ApiEndpoints.memberInstructionsUrl, new JsonCallback<ResponseBean<String>>() {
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
            public void handleSuccess(Response<ResponseBean<String>> response) {
                ResponseBean<String> data = response.body();
                String info = data.info;
                if (data.status.equals("true")) {
                    // The info string is forwarded unchecked, so onLoaded may get null or an empty
                    // string when the status is "true".
                    queryCallback.onLoaded(info);
                } else {
                    queryCallback.onError(data.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<String>> response, String errorMsg) {
                queryCallback.onNetworkError(errorMsg);
            }
        });
    }

    /**
     * Has only a success method: fetchCreditBalance never reports failures.
     */
    public interface CreditCallback {
        void onSuccess(CreditMsgBean info);
    }

    private CreditCallback creditCallback;

    /**
     * Requests the credit summary without parameters and mirrors the credit value into UserPrefs
     * before notifying.
     */
    public void fetchCreditBalance(Context context, CreditCallback callback) {
        creditCallback = callback;
        NetworkClient.get(context, ApiEndpoints.customerCreditMsgUrl, new JsonCallback<ResponseBean<CreditMsgBean>>() {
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
            public void handleSuccess(Response<ResponseBean<CreditMsgBean>> response) {
                ResponseBean<CreditMsgBean> data = response.body();
                if (creditCallback == null) {
                    return;
                }
                CreditMsgBean info = data.info;
                if (data.status.equals("true") && info != null) {
                    // The local copy in UserPrefs is updated before the callback runs, through an
                    // explicit cast to long, so the callback can read the fresh value from
                    // UserPrefs.
                    UserPrefs.getInstance().setCredit((long) info.credit);
                    creditCallback.onSuccess(info);
                }
            }

            // Empty on purpose of the code's flow: transport failures, like rejected replies,
            // leave the callback uncalled and the stored credit unchanged.
            @Override
            public void handleError(Response<ResponseBean<CreditMsgBean>> response, String errorMsg) {

            }
        });
    }

    public interface PointCallback {
        void showPoint(boolean visible);
    }

    private PointCallback pointCallback;

    /**
     * When nobody is logged in the method returns at once, without sending a request or replacing
     * pointCallback.
     */
    public void fetchPointStatus(Context context, PointCallback callback) {
        if (!UserPrefs.getInstance().isLoggedIn()) {
            return;
        }
        pointCallback = callback;
        NetworkClient.get(context, ApiEndpoints.waitReceiveCreditUrl, new JsonCallback<ResponseBean<Integer>>() {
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
            public void handleSuccess(Response<ResponseBean<Integer>> response) {
                ResponseBean<Integer> data = response.body();
                if (pointCallback == null) {
                    return;
                }
                // A reply with status other than "true" or a null info produces no call, so the
                // dot keeps whatever state it already had.
                if (data.status.equals("true") && data.info != null) {
                    int isValid = data.info;
                    // 返回1代表有红点，0代表无红点
                    pointCallback.showPoint(isValid == 1);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Integer>> response, String errorMsg) {

            }
        });
    }

    /**
     * onLoaded delivers the share details from the second step of a transfer; onError can come
     * from either step.
     */
    public interface CouponShareCallback {
        void onLoaded(SendCouponShareBean info);
        void onError(String msg);
    }

    /**
     * Shared by requestCouponShares and fetchCouponShare, and handed from the first to the second
     * when a transfer code arrives.
     */
    private CouponShareCallback couponShareCallback;

    /**
     * 单个优惠券转赠
     */
    public void requestCouponShareSingle(Context context, Integer couponId, CouponShareCallback callback)  {
        List<Integer> couponIds = new ArrayList<>();
        couponIds.add(couponId);
        requestCouponShares(context, couponIds, callback);
    }

    /**
     * 多个优惠券转赠
     * @param context context
     * @param couponIds coupons. new ArrayList<Integer>
     * @param callback callback
     */
    public void requestCouponShares(Context context, List<Integer> couponIds, CouponShareCallback callback) {
        // Two-step flow: this request turns the ids into a transfer code, and handleSuccess then
        // passes that code to fetchCouponShare. The final onLoaded or onError therefore arrives
        // only after the second reply.
        couponShareCallback = callback;
        NetworkClient.execute(context, ApiEndpoints.couponTransferUrl, new JsonCallback<ResponseBean<String>>() {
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
                Map<String, String> params = new HashMap<>();
                try {
                    // The ids become one JSON array string, e.g. ids 3 and 7 give "[3,7]", sent as
                    // the single parameter "ids".
                    JSONArray ids = new JSONArray();
                    for (int i = 0; i < couponIds.size(); i++) {
                        ids.put(couponIds.get(i));
                    }
                    // If anything in the try block throws, the exception is swallowed and the map
                    // goes out without "ids".
                    params.put("ids", ids.toString());
                } catch (Exception ignore) {

                }
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<String>> response) {
                ResponseBean<String> data = response.body();
                String info = data.info;
                if (data.status.equals("true") && !TextUtils.isEmpty(info)) {
                    // The non-empty info string is the code for the share lookup. The field, not
                    // this call's parameter, is passed on, so a later call's callback receives the
                    // result if the field was replaced in between.
                    fetchCouponShare(InitApp.appContext, info, couponShareCallback);
                } else {
                    if (couponShareCallback != null) {
                        couponShareCallback.onError(data.msg);
                    }
                }
            }

            @Override
            public void handleError(Response<ResponseBean<String>> response, String errorMsg) {
                if (couponShareCallback != null) {
                    couponShareCallback.onError(errorMsg);
                }
            }
        });
    }

    /**
     * Looks up share details for a code and reassigns couponShareCallback; it has no getCacheKey
     * or getHeaders overrides, so the JsonCallback defaults apply just as in the other requests.
     */
    public void fetchCouponShare(Context context, String code, CouponShareCallback callback) {
        couponShareCallback = callback;
        NetworkClient.get(context, ApiEndpoints.couponTransferShareInfoUrl, new JsonCallback<ResponseBean<SendCouponShareBean>>() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("code", code);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<SendCouponShareBean>> response) {
                ResponseBean<SendCouponShareBean> data = response.body();
                SendCouponShareBean info = data.info;
                // Success needs a "true" status and a non-null SendCouponShareBean; each path
                // checks the field for null first.
                if (data.status.equals("true") && info != null) {
                    if (couponShareCallback != null) {
                        couponShareCallback.onLoaded(info);
                    }
                } else {
                    if (couponShareCallback != null) {
                        couponShareCallback.onError(data.msg);
                    }
                }
            }

            @Override
            public void handleError(Response<ResponseBean<SendCouponShareBean>> response, String errorMsg) {
                if (couponShareCallback != null) {
                    couponShareCallback.onError(errorMsg);
                }
            }
        });
    }

    /**
     * Fire-and-forget: reports the message box id and ignores both outcomes.
     */
    public void markMessageRead(String messageBoxId) {
        NetworkClient.execute(InitApp.appContext,
                ApiEndpoints.readMessageUrl, new JsonCallback<ResponseBean<Object>>() {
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
                        Map<String, String> params = new HashMap<>();
                        params.put("messageBoxId", messageBoxId);
                        return params;
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<Object>> response) {

                    }

                    @Override
                    public void handleError(Response<ResponseBean<Object>> response, String errorMsg) {

                    }
                });
    }

    /**
     * onResult's flag comes from the package counts in checkPackageAvailability; onError's single
     * string is the reply code for server rejections but the transport message for network
     * failures.
     */
    public interface PackageListCallback {
        void onResult(boolean available);
        void onError(String code);
    }

    /**
     * Reassigned by each checkPackageAvailability call and read without a null check.
     */
    private PackageListCallback packageListCallback;

    public void checkPackageAvailability(Context context, PackageListCallback callback) {
        packageListCallback = callback;
        NetworkClient.get(context, ApiEndpoints.memberPackageCountUrl, new JsonCallback<ResponseBean<PackageListBean>>() {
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
            public void handleSuccess(Response<ResponseBean<PackageListBean>> response) {
                ResponseBean<PackageListBean> data = response.body();
                PackageListBean info = data.info;
                if (data.status.equals("true") && info != null) {
                    // false only when there are time packages and no month packages: (time 3,
                    // month 0) gives false, while (3, 1) and (0, 0) both give true.
                    if (info.timePackageSize > 0 && info.monthPackageSize <= 0) {
                        // 仅时段卡
                        packageListCallback.onResult(false);
                    } else {
                        packageListCallback.onResult(true);
                    }
                } else {
                    packageListCallback.onError(data.code);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<PackageListBean>> response, String errorMsg) {
                packageListCallback.onError(errorMsg);
            }
        });
    }

    public interface UnreadCountCallback{
        void onCount(int count);
        void onError(String msg);
    }

    /**
     * Reassigned by each fetchTimePackageCount call.
     */
    private UnreadCountCallback countCallback;
    /**
     * Requests a single integer count from invoiceStockUrl without parameters.
     */
    public void fetchTimePackageCount(Context context, UnreadCountCallback callback){
        countCallback = callback;
        NetworkClient.get(context, ApiEndpoints.invoiceStockUrl, new JsonCallback<ResponseBean<Integer>>() {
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
            public void handleSuccess(Response<ResponseBean<Integer>> response) {
                ResponseBean<Integer> data = response.body();
                // The null check on info comes before the status check: a null info gives
                // onCount(0) whatever the status, while a non-null info with status "false" gives
                // onError with the server msg.
                if (data.info != null) {
                    int count = data.info;
                    if (data.status.equals("true")) {
                        countCallback.onCount(count);
                    } else {
                        countCallback.onError(data.msg);
                    }
                } else {
                    countCallback.onCount(0);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Integer>> response, String errorMsg) {
                countCallback.onError(errorMsg);
            }
        });
    }

    public interface InvoiceCallback {
        void onUrl(String url);
        void onError(String code, String msg);
    }

    /**
     * Reassigned by each fetchInvoiceImage call.
     */
    private InvoiceCallback invoiceCallback;

    /**
     * The URL and the parameters are chosen by separate tests. TYPE_ORDER gets the by-order URL
     * with orderId and orderType, TYPE_ID gets invoiceDetailUrl with id, and any other value, e.g.
     * 3, gets invoiceDetailUrl with an empty parameter map.
     */
    public void fetchInvoiceImage(Context context, int type, String invoiceId, String orderId, int orderType, InvoiceCallback callback){
        invoiceCallback = callback;
        String url;
        if(type == TYPE_ORDER){
            url = ApiEndpoints.invoiceDetailByOrderUrl;
        }else{
            url = ApiEndpoints.invoiceDetailUrl;
        }
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<InvoiceListItemBean>>() {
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
                Map<String, String> params = new HashMap<>();
                if (type == TYPE_ID) {
                    params.put("id", invoiceId);
                } else if (type == TYPE_ORDER) {
                    params.put("orderId", orderId);
                    params.put("orderType", String.valueOf(orderType));
                }
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<InvoiceListItemBean>> response) {
                ResponseBean<InvoiceListItemBean> data = response.body();
                InvoiceListItemBean info = data.info;
                // A blank pngFileUrl counts as failure even under a "true" status, and the reply's
                // code and msg go to onError.
                if (data.status.equals("true") && info != null && !StringUtil.isBlankString(info.pngFileUrl)) {
                    invoiceCallback.onUrl(info.pngFileUrl);
                } else {
                    invoiceCallback.onError(data.code, data.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<InvoiceListItemBean>> response, String errorMsg) {
                // Transport failures have no server code, so an empty string is passed as the
                // code.
                invoiceCallback.onError("", errorMsg);
            }
        });
    }

    public interface InvoiceTitleCallback {
        void onLoaded(InvoiceTitleListItemBean info);
        void onError(String msg);
    }

    /**
     * Reassigned by each fetchInvoiceTitle call.
     */
    private InvoiceTitleCallback invoiceTitleCallback;

    /**
     * Fetches one invoice title by id; success needs a "true" status and a non-null item.
     */
    public void fetchInvoiceTitle(Context context, String id, InvoiceTitleCallback callback) {
        String url = ApiEndpoints.invoiceTitleDetailUrl;
        invoiceTitleCallback = callback;
        NetworkClient.get(context, url, new JsonCallback<ResponseBean<InvoiceTitleListItemBean>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<InvoiceTitleListItemBean>> response) {
                ResponseBean<InvoiceTitleListItemBean> data = response.body();
                InvoiceTitleListItemBean info = data.info;
                if (data.status.equals("true") && info != null) {
                    invoiceTitleCallback.onLoaded(info);
                } else {
                    invoiceTitleCallback.onError(data.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<InvoiceTitleListItemBean>> response, String errorMsg) {
                invoiceTitleCallback.onError(errorMsg);
            }
        });
    }

    public interface WithdrawCallback {
        void onLoaded(WithdrawBean withdrawBean);
        void onError(String msg);
    }

    /**
     * Reassigned by each fetchWithdraw call.
     */
    private WithdrawCallback withdrawCallback;

    /**
     * The code parameter is sent only when non-empty, so null or "" produces a request with no
     * parameters.
     */
    public void fetchWithdraw(Context context, String code, WithdrawCallback callback) {
        withdrawCallback = callback;
        NetworkClient.execute(context, ApiEndpoints.cashPreWithdrawUrl, new JsonCallback<ResponseBean<WithdrawBean>>() {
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
                Map<String, String> params = new HashMap<>();
                if(!TextUtils.isEmpty(code)){
                    params.put("code", code);
                }
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<WithdrawBean>> response) {
                ResponseBean<WithdrawBean> data = response.body();
                WithdrawBean info = data.info;
                // Only the status is checked, so onLoaded can receive a null WithdrawBean.
                if (data.status.equals("true")) {
                    withdrawCallback.onLoaded(info);
                } else {
                    // For server rejections onError receives the reply's code, not its msg, while
                    // transport failures pass the message text; both arrive through the same
                    // parameter.
                    withdrawCallback.onError(data.code);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<WithdrawBean>> response, String errorMsg) {
                withdrawCallback.onError(errorMsg);
            }
        });
    }

    public interface ActivitiesOrderCallback{
        void onSuccess();
        void onError(String code);
    }

    /**
     * Reassigned by each fetchActivitiesOrder call.
     */
    private ActivitiesOrderCallback activitiesOrderCallback;

    /**
     * Sends orderId to cashWithdrawUrl. The reply is typed as ActivitiesOrderListBean, but only
     * its status is used, and onError gets the reply code on rejection.
     */
    public void fetchActivitiesOrder(Context context, String orderId, ActivitiesOrderCallback callback){
        activitiesOrderCallback = callback;
        NetworkClient.get(context, ApiEndpoints.cashWithdrawUrl, new JsonCallback<ResponseBean<ActivitiesOrderListBean>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("orderId", orderId);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ActivitiesOrderListBean>> response) {
                ResponseBean<ActivitiesOrderListBean> data = response.body();
                if (data.status.equals("true")) {
                    activitiesOrderCallback.onSuccess();
                } else {
                    activitiesOrderCallback.onError(data.code);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<ActivitiesOrderListBean>> response, String errorMsg) {
                activitiesOrderCallback.onError(errorMsg);
            }
        });
    }

    public interface BooleanFlagCallback{
        void onResult(boolean isCertificate);
        void onError(String msg);
    }

    /**
     * Reassigned by each fetchBooleanFlag call.
     */
    private BooleanFlagCallback booleanFlagCallback;

    /**
     * Requests a single Boolean without parameters.
     */
    public void fetchBooleanFlag(Context context, BooleanFlagCallback callback){
        booleanFlagCallback = callback;
        NetworkClient.get(context, ApiEndpoints.isCertificateUrl, new JsonCallback<ResponseBean<Boolean>>() {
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
            public void handleSuccess(Response<ResponseBean<Boolean>> response) {
                ResponseBean<Boolean> data = response.body();
                Boolean is = data.info;
                if(data.status.equals("true")){
                    // The Boolean from info is unboxed into onResult's primitive boolean
                    // parameter.
                    booleanFlagCallback.onResult(is);
                }else{
                    booleanFlagCallback.onError(data.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Boolean>> response, String errorMsg) {
                booleanFlagCallback.onError(errorMsg);
            }
        });
    }

    public interface UserInfoCallback{
        void onLoaded(UserInfoBean userInfoBean);
        void onError(String msg);
    }

    /**
     * Reassigned by each fetchUserInfo call.
     */
    private UserInfoCallback userInfoCallback;

    /**
     * Requests the current customer's info without parameters; on a "true" status onLoaded gets
     * info as-is, which may be null.
     */
    public void fetchUserInfo(Context context, UserInfoCallback callback){
        userInfoCallback = callback;
        NetworkClient.get(context, ApiEndpoints.customerInfoUrl,
                new JsonCallback<ResponseBean<UserInfoBean>>() {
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
                    public void handleSuccess(Response<ResponseBean<UserInfoBean>> response) {
                        ResponseBean<UserInfoBean> data = response.body();
                        UserInfoBean userInfoBean = data.info;
                        if (data.status.equals("true")) {
                            userInfoCallback.onLoaded(userInfoBean);
                        } else {
                            userInfoCallback.onError(data.msg);
                        }
                    }

                    @Override
                    public void handleError(Response<ResponseBean<UserInfoBean>> response, String errorMsg) {
                        userInfoCallback.onError(errorMsg);
                    }
                });
    }

    public interface OauthBindCallback {
        void onSuccess();
        void onError(String msg);
    }

    /**
     * Reassigned by each bindOauthAccount call.
     */
    private OauthBindCallback oauthBindCallback;

    /**
     * Always sends oauth2Type "1", and adds the code only when it is non-empty.
     */
    public void bindOauthAccount(Context context, String code, OauthBindCallback callback) {
        oauthBindCallback = callback;
        NetworkClient.execute(context, ApiEndpoints.bindOauth2Url, new JsonCallback<ResponseBean<Object>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("oauth2Type", String.valueOf(1));
                if (!TextUtils.isEmpty(code)) {
                    params.put("code", code);
                }
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> data = response.body();
                if (data.status.equals("true")) {
                    oauthBindCallback.onSuccess();
                } else {
                    oauthBindCallback.onError(data.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String errorMsg) {
                oauthBindCallback.onError(errorMsg);
            }
        });
    }

    public interface OauthStatusCallback {
        void onSuccess();
        void onError(String msg);
    }

    /**
     * Reassigned by each fetchOauthStatus call.
     */
    private OauthStatusCallback oauthStatusCallback;

    /**
     * Sends only oauth2Type "1" to unbindOauth2Url; onSuccess carries no data.
     */
    public void fetchOauthStatus(Context context, OauthStatusCallback callback) {
        oauthStatusCallback = callback;
        NetworkClient.execute(context, ApiEndpoints.unbindOauth2Url,
                new JsonCallback<ResponseBean<Object>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("oauth2Type", String.valueOf(1));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<Object>> response) {
                ResponseBean<Object> data = response.body();
                if (data.status.equals("true")) {
                    oauthStatusCallback.onSuccess();
                } else {
                    oauthStatusCallback.onError(data.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<Object>> response, String errorMsg) {
                oauthStatusCallback.onError(errorMsg);
            }
        });
    }

    public interface TransferCheckCallback {
        void onGetCheckStatusSuccess(TransferCheckStatusBean transferCheckInfo);
        void onFail(String msg);
    }

    /**
     * Reassigned by each fetchTransferStatus call.
     */
    private TransferCheckCallback transferCheckCallback;

    /**
     * No status check: whatever info the reply holds, possibly null, goes straight to
     * onGetCheckStatusSuccess. onFail is used only for transport failures.
     */
    public void fetchTransferStatus(Context context, TransferCheckCallback callback) {
        transferCheckCallback = callback;
        NetworkClient.get(context, ApiEndpoints.checkStatusUrl, new JsonCallback<ResponseBean<TransferCheckStatusBean>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<TransferCheckStatusBean>> response) {
                TransferCheckStatusBean info = response.body().info;
                transferCheckCallback.onGetCheckStatusSuccess(info);
            }

            @Override
            public void handleError(Response<ResponseBean<TransferCheckStatusBean>> response, String errorMsg) {
                transferCheckCallback.onFail(errorMsg);
            }

            @Override
            public Map<String, String> getParams() {
                // Returns null rather than an empty map, unlike most requests in this class.
                return null;
            }
        });
    }

    public interface BookingCopywritingCallback {
        void onLoaded(BookingCopywritingBean bookingCopywritingBean);
    }

    /**
     * Reassigned by each fetchBookingCopywriting call.
     */
    private BookingCopywritingCallback bookingCallback;

    /**
     * page and pos go out as effectivePage and effectivePosition. Both outcomes call onLoaded: the
     * reply's info unchecked on success, or null on failure, so callers must treat null as no
     * copy.
     */
    public void fetchBookingCopywriting(Context context, int fieldType, int rentType, int page, int pos, BookingCopywritingCallback callback) {
        bookingCallback = callback;
        NetworkClient.get(context, ApiEndpoints.pageCopywritingUrl, new JsonCallback<ResponseBean<BookingCopywritingBean>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("fieldType", String.valueOf(fieldType));
                params.put("rentType", String.valueOf(rentType));
                params.put("effectivePage", String.valueOf(page));
                params.put("effectivePosition", String.valueOf(pos));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<BookingCopywritingBean>> response) {
                BookingCopywritingBean info = response.body().info;
                bookingCallback.onLoaded(info);
            }

            @Override
            public void handleError(Response<ResponseBean<BookingCopywritingBean>> response, String errorMsg) {
                bookingCallback.onLoaded(null);
            }
        });
    }

    public interface RevokeInfoCallback {
        void onLoaded(RevokeInfoBean revokeInfoBean);
        void onError(String msg);
    }

    /**
     * Reassigned by each fetchRevokeInfo call.
     */
    private RevokeInfoCallback revokeCallback;

    /**
     * Parameterless request. Success hands info on without checking status, and transport failures
     * reach onError.
     */
    public void fetchRevokeInfo(Context context, RevokeInfoCallback callback) {
        revokeCallback = callback;
        NetworkClient.get(context, ApiEndpoints.revokeInfoUrl, new JsonCallback<ResponseBean<RevokeInfoBean>>() {
            @Override
            public String getCacheKey() {
                return super.getCacheKey();
            }

            @Override
            public Map<String, String> getHeaders() {
                return super.getHeaders();
            }

            @Override
            public void handleSuccess(Response<ResponseBean<RevokeInfoBean>> response) {
                RevokeInfoBean info = response.body().info;
                revokeCallback.onLoaded(info);
            }

            @Override
            public void handleError(Response<ResponseBean<RevokeInfoBean>> response, String errorMsg) {
                revokeCallback.onError(errorMsg);
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }
        });
    }

    public interface BannerCallback {
        void onLoaded(ArrayList<ActivitiesBannerBean> activitiesBannerBeanList);
        void onError(String msg);
    }

    /**
     * Reassigned by each fetchActivityBanners call.
     */
    private BannerCallback bannerCallback;

    /**
     * Success hands the banner list on without checking status, so onLoaded may receive null or an
     * empty list.
     */
    public void fetchActivityBanners(Context context, int position, BannerCallback callback) {
        bannerCallback = callback;
        NetworkClient.get(context, ApiEndpoints.popupNoticeListUrl, new JsonCallback<ResponseBean<ArrayList<ActivitiesBannerBean>>>() {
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
                Map<String, String> params = new HashMap<>();
                // port is fixed at "10", while regionId is read from CityLocationManager when
                // getParams runs, so a region change before sending is picked up.
                params.put("port", "10");
                params.put("position", String.valueOf(position));
                params.put("regionId", String.valueOf(CityLocationManager.getInstance().getRegionId()));
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<ArrayList<ActivitiesBannerBean>>> response) {
                ArrayList<ActivitiesBannerBean> info = response.body().info;
                bannerCallback.onLoaded(info);
            }

            @Override
            public void handleError(Response<ResponseBean<ArrayList<ActivitiesBannerBean>>> response, String errorMsg) {
                bannerCallback.onError(errorMsg);
            }
        });
    }

    /**
     * Fire-and-forget report of a popup action; nownessType is sent as the operation value,
     * alongside the current regionId.
     */
    public void markPopupNotice(Context context, int popupNoticeId, String nownessType) {
        NetworkClient.execute(context, ApiEndpoints.popupNoticeClickUrl, new JsonCallback<ResponseBean<String>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("activityPopupNoticeId", String.valueOf(popupNoticeId));
                params.put("regionId", String.valueOf(CityLocationManager.getInstance().getRegionId()));
                params.put("operation", nownessType);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<String>> response) {

            }

            @Override
            public void handleError(Response<ResponseBean<String>> response, String errormsg) {

            }
        });
    }

    /**
     * Fire-and-forget. Blank values are left out, so passing both blank sends an empty parameter
     * map.
     */
    public void reportRegisterSource(Context context, String registerWay, String activityId) {
        NetworkClient.execute(context, ApiEndpoints.bindActivityUrl, new JsonCallback<ResponseBean<String>>() {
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
                Map<String, String> params = new HashMap<>();
                if (!StringUtil.isBlankString(registerWay)) {
                    params.put("registerWay", registerWay);
                }
                if (!StringUtil.isBlankString(activityId)) {
                    params.put("activityId", activityId);
                }
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<String>> response) {

            }

            @Override
            public void handleError(Response<ResponseBean<String>> response, String errormsg) {

            }
        });
    }

    public interface IndexConfigCallback {
        void onLoaded(IndexConfigBean.IndexConfig config);
        void onEmpty();
    }

    /**
     * Reassigned by each fetchIndexConfig call.
     */
    private IndexConfigCallback indexConfigCallback;

    /**
     * The reply wraps the real configuration as a JSON string in info.config, which is parsed a
     * second time here.
     */
    public void fetchIndexConfig(Context context, IndexConfigCallback callback) {
        indexConfigCallback = callback;
        NetworkClient.get(context, ApiEndpoints.homepageConfigUrl, new JsonCallback<ResponseBean<IndexConfigBean>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("clientType", "0");
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<IndexConfigBean>> response) {
                ResponseBean<IndexConfigBean> data = response.body();
                IndexConfigBean info = data.info;
                if (data.status.equals("true") && info != null) {
                    String config = info.config;
                    Gson gson = new Gson();
                    // A fresh Gson parses config into IndexConfig; Gson returns null for a null
                    // string, so onLoaded can get null. Malformed JSON makes fromJson throw
                    // JsonSyntaxException inside handleSuccess before any callback.
                    IndexConfigBean.IndexConfig indexConfig = gson.fromJson(config, IndexConfigBean.IndexConfig.class);
                    indexConfigCallback.onLoaded(indexConfig);
                } else {
                    // Rejected replies, missing info and transport failures all collapse into
                    // onEmpty, with no message passed on.
                    indexConfigCallback.onEmpty();
                }
            }

            @Override
            public void handleError(Response<ResponseBean<IndexConfigBean>> response, String errorMsg) {
                indexConfigCallback.onEmpty();
            }
        });
    }

    public interface PackageShareCallback {
        void onLoaded(PackageShareBean info);
        void onEmpty();
    }

    /**
     * Reassigned by each fetchPackageShare call.
     */
    private PackageShareCallback packageShareCallback;

    /**
     * A non-"true" reply is routed through this callback's own handleError, so it ends in onEmpty
     * and data.msg is dropped. getParams returns null.
     */
    public void fetchPackageShare(Context context, PackageShareCallback callback) {
        packageShareCallback = callback;
        NetworkClient.get(context, ApiEndpoints.memberPackagesShareUrl, new JsonCallback<ResponseBean<PackageShareBean>>() {
            @Override
            public void handleSuccess(Response<ResponseBean<PackageShareBean>> response) {
                ResponseBean<PackageShareBean> data = response.body();
                PackageShareBean info = data.info;
                if (data.status.equals("true")) {
                    // Only the status is checked, so onLoaded may receive a null PackageShareBean.
                    packageShareCallback.onLoaded(info);
                } else {
                    handleError(response, data.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<PackageShareBean>> response, String errorMsg) {
                packageShareCallback.onEmpty();
            }

            @Override
            public Map<String, String> getParams() {
                return null;
            }
        });
    }

    public interface PackageShareDetailCallback {
        void onLoaded(PackageShareBean info);
        void onEmpty();
    }

    /**
     * Reassigned by each fetchPackageShareDetail call.
     */
    private PackageShareDetailCallback packageShareDetailCallback;

    /**
     * Same flow as fetchPackageShare, but for one package, with packageId as the only parameter.
     */
    public void fetchPackageShareDetail(Context context, String packageId, PackageShareDetailCallback callback) {
        packageShareDetailCallback = callback;
        NetworkClient.get(context, ApiEndpoints.memberPackageDetailShareUrl, new JsonCallback<ResponseBean<PackageShareBean>>() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("packageId", packageId);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<PackageShareBean>> response) {
                ResponseBean<PackageShareBean> data = response.body();
                PackageShareBean info = data.info;
                if (data.status.equals("true")) {
                    packageShareDetailCallback.onLoaded(info);
                } else {
                    handleError(response, data.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<PackageShareBean>> response, String errorMsg) {
                packageShareDetailCallback.onEmpty();
            }
        });
    }

    public interface CouponRedeemCallback {
        void onRedeemSuccess(CouponPopItem item);
        void onRedeemFailure(String msg);
    }

    /**
     * Reassigned by each redeemCoupon call.
     */
    private CouponRedeemCallback couponRedeemCallback;

    /**
     * Sends the redeem code. A "true" status passes info on unchecked, so onRedeemSuccess may get
     * null, and both kinds of failure pass a message.
     */
    public void redeemCoupon(Context context, String redeemCode, CouponRedeemCallback callback) {
        couponRedeemCallback = callback;
        NetworkClient.execute(context, ApiEndpoints.redeemCodeReceiveUrl, new JsonCallback<ResponseBean<CouponPopItem>>() {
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
                Map<String, String> params = new HashMap<>();
                params.put("redeemCode", redeemCode);
                return params;
            }

            @Override
            public void handleSuccess(Response<ResponseBean<CouponPopItem>> response) {
                ResponseBean<CouponPopItem> data = response.body();
                CouponPopItem info = data.info;
                if (data.status.equals("true")) {
                    couponRedeemCallback.onRedeemSuccess(info);
                } else {
                    couponRedeemCallback.onRedeemFailure(data.msg);
                }
            }

            @Override
            public void handleError(Response<ResponseBean<CouponPopItem>> response, String errorMsg) {
                couponRedeemCallback.onRedeemFailure(errorMsg);
            }
        });
    }

    public void reportPage(Context context, String market) {
        // On first use, store a device id made of the current time and a six-digit random number
        if (StringUtil.isBlankString(SharedPrefsHelper.getString(context, "uuid"))) {
            String uuid;
            long time = new Date().getTime();
            int random;
            // Math.random() lies in [0, 1); scaled by 900000 and shifted by 100000 it lies in
            // [100000, 1000000), and flooring gives 100000 to 999999, e.g. 0.25 gives 325000.
            random = (int) Math.floor(Math.random() * (999999 - 100000 + 1) + 100000);
            // The id is the millisecond time's digits followed by the six random digits, joined as
            // a string with no separator.
            uuid = time + "" + random;
            Log.i("dick", time + "|" + random + "|" + uuid);
            SharedPrefsHelper.putString(context, "uuid", uuid);
        }

        // The id is read back from storage instead of using the local variable, so the first call
        // and every later call send the same stored value.
        postPageView(context, SharedPrefsHelper.getString(context, "uuid"), market);
    }

    /**
     * Builds a JSON body rather than a parameter map: uuid is hashed with CommonUtils.md5 before
     * sending, and market goes in as page.
     */
    public void postPageView(Context context, String uuid, String market) {
        String url = ApiEndpoints.pageViewTrackingUrl;
        JSONObject params = new JSONObject();
        try {
            params.put("uuid", CommonUtils.md5(uuid));
            params.put("page", market);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The okhttp callbacks only close the reply, so the request is fire-and-forget: neither a
        // failure nor the server's reply reaches any caller.
        NetworkClient.json(url, "post", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // Closing the response releases its body.
                response.close();
            }
        });
    }
}
