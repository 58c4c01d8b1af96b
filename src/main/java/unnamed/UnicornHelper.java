/*
 * Wraps the Unicorn customer-service SDK: it styles the chat screen, registers the user profile
 * shown to agents, and opens a consultation once the user confirms a dialog. The openConsult
 * methods lead into showConsultDialog. That method refuses while the policy state is reset;
 * otherwise, on confirmation, it pushes the current user info, then the UI options, and then opens
 * the service activity with a ConsultSource whose FAQ group depends on the app language. The
 * profile data is a JSON array of key/value field objects. logout clears the SDK's user by passing
 * null.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.MainActivity;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.bean.mine.UserInfoBean;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnreadCountChangeListener;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnicornHelper {
    /**
     * Called before each consultation this file opens, so the right-side avatar follows the
     * current login state.
     */
    public static void initOptions(Context context) {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.statusBarNotificationConfig.notificationEntrance = MainActivity.class;
        UICustomization customization = new UICustomization();
        customization.titleCenter = true;
        customization.leftAvatar = "android.resource://" + context.getPackageName() + "/" + R.drawable.ic_service;
        if (UserPrefs.getInstance().isLoggedIn()) {
            customization.rightAvatar = UserPrefs.getInstance().getIcon();
        } else {
            customization.rightAvatar = "android.resource://" + context.getPackageName() + "/" + R.drawable.icon_people;
        }
        // This assigns a colour resource id, not a resolved colour value.
        customization.buttonBackgroundColorList = R.color.app_red;
        options.uiCustomization = customization;
        Unicorn.updateOptions(options);
    }

    public static void addUnreadListener(UnreadCountChangeListener listener, boolean immediate) {
        Unicorn.addUnreadCountChangeListener(listener, immediate);
    }

    public static void logout() {
        // Null user info clears the SDK's identity; the callbacks only log the outcome.
        Unicorn.setUserInfo(null, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                Log.v("tonyMa", "logoutSuccess");
            }

            @Override
            public void onFailed(int i) {
                Log.v("tonyMa", "logoutFailed:" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.v("tonyMa", "logoutException" + throwable.toString());
            }
        });
    }

    public static void setUserInfo(UserInfoBean user, String originSpaceName, String originActionName, String originSpaceManagerName) {
        // With no user, a guest profile is built whose id comes from the device fingerprint and
        // whose phone and avatar are empty.
        if (user == null) {
            user = new UserInfoBean();
            user.id = CommonUtils.getDeviceFingerprint();

            //not log in
            user.nickname = "游客";
            user.telephone = "";
            user.headImgUrl = "";
        }

        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = user.id;

        // The display name falls back to customerCode when the nickname is null or empty.
        String name = TextUtils.isEmpty(user.nickname) ? user.customerCode : user.nickname;
        // The SDK receives the profile as a JSON array string in data, separate from userId.
        userInfo.data = buildUserInfoFields(name,
                user.telephone, user.email, user.headImgUrl, originSpaceName, originActionName, originSpaceManagerName
                ).toString();
        Unicorn.setUserInfo(userInfo, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void v) {
                Log.v("tonyMa", "setUserInfoSuccess");
            }

            @Override
            public void onFailed(int i) {
                Log.v("tonyMa", "setUserInfoFailed：" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.v("tonyMa", "setUserInfoThrowable:" + throwable.toString());
            }
        });
    }

    private static JSONArray buildUserInfoFields(String nickName, String telephone, String email, String avatar, String originSpaceName, String originActionName, String originSpaceManagerName) {
        JSONArray array = new JSONArray();
        // Name, phone, email and avatar are always added; the avatar is also passed as href.
        array.put(buildUserInfoField("real_name", nickName, false, -1, "用户名", null));
        array.put(buildUserInfoField("mobile_phone", telephone, false, -1, "手机", null));
        array.put(buildUserInfoField("email", email, false, -1, "邮箱", null));
        array.put(buildUserInfoField("avatar", avatar, false, -1, "头像", avatar));
        // The three origin fields are added only when non-empty, so openConsult, which passes
        // empty strings, sends none of them.
        if (!TextUtils.isEmpty(originSpaceName)) {
            array.put(buildUserInfoField("fieldId", originSpaceName, false, -1, "场地ID", null));
        }
        if (!TextUtils.isEmpty(originActionName)) {
            array.put(buildUserInfoField("fieldName", originActionName, false, -1, "场地名称", null));
        }
        if (!TextUtils.isEmpty(originSpaceManagerName)) {
            array.put(buildUserInfoField("storeName", originSpaceManagerName, false, -1, "空间名称", null));
        }
        if (LanguageManager.getInstance().isChinese()) {
            array.put(buildUserInfoField("lang", "中文", false, -1, "使用语言", null));
        } else {
            array.put(buildUserInfoField("lang", "英语", false, -1, "使用语言", null));
        }
        return array;
    }

    /**
     * Optional properties are written only when meaningful: hidden only when true, index only when
     * zero or more (callers pass -1 to leave it out), label and href only when non-empty.
     * org.json's put removes the key for a null value, so a null value, such as a missing email,
     * leaves the object without a value entry.
     */
    private static JSONObject buildUserInfoField(String key, Object value, boolean hidden, int index, String label, String href) {
        JSONObject j = new JSONObject();
        try {
            j.put("key", key);
            j.put("value", value);
            if (hidden) {
                j.put("hidden", true);
            }
            if (index >= 0) {
                j.put("index", index);
            }
            if (!TextUtils.isEmpty(label)) {
                j.put("label", label);
            }
            if (!TextUtils.isEmpty(href)) {
                j.put("href", href);
            }
        } catch (JSONException e) {
            // The error is printed and the partly filled object is still returned.
            e.printStackTrace();
        }
        return j;
    }

    public static void openConsult(Context context, String sourceTitle) {
        showConsultDialog(context, "", sourceTitle);
    }

    public static void openConsultWithSource(Context context, String sourceTitle, String originSpaceName, String originActionName, String originSpaceManagerName) {
        showConsultDialog(context, "", sourceTitle,originSpaceName, originActionName, originSpaceManagerName);
    }

    public static void showConsultDialog(Context context, String path, String sourceTitle) {
        showConsultDialog(context, path, sourceTitle,"","","");
    }

    public static void showConsultDialog(Context context, String path, String sourceTitle, String originSpaceName, String originActionName, String originSpaceManagerName) {
        // A reset policy state, which includes a preference never written, blocks the consultation
        // with a toast before any dialog is shown.
        if (PolicyManager.getInstance().isPolicyReset()) {
            ToastUtil.showToast(InitApp.appContext, R.string.wxc_policy_reset);
            return;
        }
        // context must be a BaseActivity; any other Context type fails at this cast.
        DialogBuilder dialogBuilder = new DialogBuilder((BaseActivity) context);
        dialogBuilder.setTitle(R.string.promote)
                .setMessage(R.string.consult_service_tip)
                .setNegativeText(R.string.cancel)
                .setPositiveText(R.string.dlg_txt_ok)
                .setOnButtonClickListener(pos -> {
                    // The dialog is dismissed for every button, and only pos 1 goes on to open the
                    // consultation.
                    dialogBuilder.dismiss();
                    if (pos == 1) {
                        // User info and options are pushed before openServiceActivity, so the chat
                        // screen opens with the profile and avatar just set.
                        setUserInfo(UserPrefs.getInstance().getUserInfo(), originSpaceName,originActionName,originSpaceManagerName);
                        initOptions(context);
                        String title = context.getString(R.string.title_customer_service);
                        ConsultSource source = new ConsultSource(path, sourceTitle, UserPrefs.getInstance().getName());
                        // The FAQ group id depends on the language, and the non-Chinese branch
                        // also sets a robot welcome message id.
                        if (LanguageManager.getInstance().isChinese()) {
                            source.faqGroupId = 1219006L;
                        } else {
                            source.faqGroupId = 2889760L;
                            source.robotWelcomeMsgId = "441";
                        }

                        //截屏反馈
                        if(sourceTitle.equals("截屏分享")){
                            // A source title equal to the literal above also routes the
                            // consultation to a fixed staff group id; sourceTitle must be non-null
                            // for that check.
                            source.groupId = 397558468L;
                        }
                        Unicorn.openServiceActivity(context, title, source);

                    }
                })
                .show();
    }
}
