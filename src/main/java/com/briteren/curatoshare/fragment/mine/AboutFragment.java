/*
 * Shows the app version and four tappable rows: user agreement, hotline, feedback and privacy
 * policy. The two policy rows fetch a URL from CurationShareApi the first time they are tapped,
 * keep it in a field, and open it through UrlRouter; later taps reuse the stored URL. The hotline
 * row only asks for the CALL_PHONE permission, and the grant callback places the call. The
 * feedback row needs a login: a logged-out user is sent to login, and the EventBus handler opens
 * feedback once a "login_success" message arrives.
 */
package com.briteren.curatoshare.fragment.mine;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.LoginActivity;
import com.briteren.curatoshare.activity.mine.FeedbackActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.PolicyBean;

import org.greenrobot.eventbus.Subscribe;

import unnamed.BasePresenter;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;
import unnamed.DeviceUtils;
import unnamed.ToastUtil;
import unnamed.UrlRouter;
import unnamed.UserPrefs;

public class AboutFragment extends BaseFragment implements View.OnClickListener {
    private TextView versionText;
    private View userAgreementView, phoneView, feedbackView, privacyView;
    /**
     * These policy URLs stay empty until a fetch succeeds. While a field is empty, every tap on
     * its row fetches again, so a failed fetch is simply retried on the next tap.
     */
    private String userAgreementUrl, privacyPolicyUrl;

    /**
     * Only looks up the views. initComponents uses these fields, so this must run first.
     */
    @Override
    public void initView(View view) {
        setBackTitleRes(R.string.about_us);
        versionText = view.findViewById(R.id.about_version);
        userAgreementView = view.findViewById(R.id.about_agreement);
        phoneView = view.findViewById(R.id.about_phone);
        feedbackView = view.findViewById(R.id.about_feedback);
        privacyView = view.findViewById(R.id.about_privacy);
    }

    @Override
    public void initComponents(Context context) {
        // The version string from DeviceUtils is inserted into the about_version_format resource
        // by String.format.
        versionText.setText(String.format(getString(R.string.about_version_format), DeviceUtils.getAppVersion(context)));
        userAgreementView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        privacyView.setOnClickListener(this);
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_about;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as rapid repeats on this view are ignored, so a double tap
        // does not start duplicate fetches or screens.
        if (ClickGuard.isRapidClickOnView(v)) return;

        switch (v.getId()) {
            //用户协议
            case R.id.about_agreement:
                if (TextUtils.isEmpty(userAgreementUrl)) {
                    // The key string tells fetchPolicy which policy to return. On success the URL
                    // is cached and opened at once. On error only a toast is shown and the field
                    // stays empty.
                    CurationShareApi.getInstance().fetchPolicy(getActivity(), "fwxy", new CurationShareApi.PolicyCallback() {

                        @Override
                        public void onLoaded(PolicyBean data) {
                            userAgreementUrl = data.url;
                            UrlRouter.getInstance().openUrl(getActivity(), userAgreementUrl);
                        }

                        @Override
                        public void onError(String errMsg) {
                            ToastUtil.showToast(activity, errMsg);
                        }
                    });
                } else {
                    UrlRouter.getInstance().openUrl(getActivity(), userAgreementUrl);
                }
                break;
            //热线
            case R.id.about_phone:
                Log.i("tester", "点击了关于我们的电话");
                // The hotline is not dialled here. Request code 366 must match the case in
                // onPermissionGranted, which makes the call once the permission is granted.
                requestPermission(Manifest.permission.CALL_PHONE, 366);
                break;
            //意见反馈
            case R.id.about_feedback:
                // Feedback requires a login. Without one, the login screen opens with a custom
                // transition, and goHandler later opens feedback when the bus delivers
                // "login_success".
                if(UserPrefs.getInstance().isLoggedIn()){
                    openActivity(FeedbackActivity.class);
                }else{
                    LoginActivity.startLogin(activity);
                    activity.overridePendingTransition(R.anim.activity_enter, R.anim.activity_bottom_slient);
                }
                break;
            //隐私政策
            case R.id.about_privacy:
                if (TextUtils.isEmpty(privacyPolicyUrl)) {
                    // Follows the same fetch, cache and open flow as the agreement row, using its
                    // own key and cache field.
                    CurationShareApi.getInstance().fetchPolicy(getActivity(), "yszc", new CurationShareApi.PolicyCallback() {
                        @Override
                        public void onLoaded(PolicyBean data) {
                            privacyPolicyUrl = data.url;
                            UrlRouter.getInstance().openUrl(getActivity(), privacyPolicyUrl);
                        }

                        @Override
                        public void onError(String errMsg) {
                            ToastUtil.showToast(activity, errMsg);
                        }
                    });
                } else {
                    UrlRouter.getInstance().openUrl(getActivity(), privacyPolicyUrl);
                }
                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, @NonNull String[] ps, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 366:
                // Only request code 366 is handled; grants for any other code do nothing here.
                CommonUtils.callHotline(activity);
                break;
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        // Returning true opts this fragment into bus events, which goHandler depends on.
        return true;
    }

    /**
     * Any "login_success" string on the bus opens feedback, whichever screen started the login;
     * other strings are ignored.
     */
    @Subscribe
    public void goHandler(String msg){
        if(msg.equals("login_success")){
            openActivity(FeedbackActivity.class);
        }
    }
}
