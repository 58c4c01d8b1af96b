/*
 * Shows a popup with a title, a message, two link buttons and a refuse button, built on
 * BasePopupWindow. The superclass constructor builds the content through createContentView.
 * bindViews then finds the views in that content and wires the clicks. The two link buttons open
 * the agreement or privacy URL stored by setLinks. The refuse button resets privacy and policy
 * state, logs the user out if logged in, and dismisses the popup. The other setters return this
 * for chaining, and the listener, loading dialog and version strings they store are read back
 * through the getters.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.briteren.curatoshare.R;

import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.ButtonTwo;

public class ConfirmPopup extends BasePopupWindow {
    /**
     * Set only in createContentView, and every view lookup in bindViews and getAnimTargetView goes
     * through it.
     */
    private View rootView;
    private TextView titleView;     //标题
    private TextView messageView;   //内容
    private TextView firstButton;   //第一个按钮
    private TextView secondButton;  //第二个按钮
    private ButtonOne buttonOne;
    private ButtonTwo buttonTwo;
    private MessagePopup listener;
    private String agreementUrl;//协议链接
    private String agreementVersion;
    private String privacyUrl;//隐私链接
    private String privacyVersion;
    private MessageDialog progressDialog; // 提交同意时显示的加载框

    public ConfirmPopup(Activity context) {
        super(context);
        // rootView is assigned only in createContentView, so this relies on the superclass constructor
        // having inflated it already; otherwise findViewById throws a NullPointerException.
        bindViews();
    }

    @Override
    protected Animation createEnterAnimation() {
        return createAlphaAnimation();
    }

    @Override
    public View createContentView() {
        // Inflated with no parent view. The returned view becomes the popup content and is kept so
        // later lookups can search it.
        rootView = LayoutInflater.from(activity).inflate(2131493320, null);
        return rootView;
    }

    @Override
    public View getAnimTargetView() {
        // Looked up on every call instead of being cached in a field.
        return rootView.findViewById(2131298342);
    }

    @Override
    protected View createDismissView() {
        // Returns no dismiss view, unlike the other popups here that return a view from their
        // layout. Closing happens through the refuse button or through setDismissable.
        return null;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.title);
        messageView = (TextView) rootView.findViewById(2131296760);
        firstButton = rootView.findViewById(2131296391);
        // Method references bind the handlers to this instance, so they read the URLs current at
        // tap time.
        firstButton.setOnClickListener(this::onFirstClick);
        secondButton = rootView.findViewById(2131298360);
        secondButton.setOnClickListener(this::onSecondClick);
        buttonOne = rootView.findViewById(2131296390);
        buttonTwo = rootView.findViewById(2131296793);
        // The refuse action is attached through ButtonTwo's own listener setter rather than
        // setOnClickListener.
        buttonTwo.setOnCpassClickListener(this::onRefuseClick);
    }

    private void onFirstClick(View view) {
        // A tap that ClickGuard reports as a rapid repeat on the same view is dropped, so the link
        // is not opened twice.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        openAgreementUrl();
    }

    private void onSecondClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        openPrivacyUrl();
    }

    private void onRefuseClick(View view) {
        // Unlike the two link buttons, this path has no rapid-click guard.
        clearSessionAndClose();
    }

    /**
     * 弹窗允许点击背景关闭
     */
    public ConfirmPopup setBackgroundEnabled(boolean isEnabled) {
        setDismissable(isEnabled);
        return this;
    }

    /**
     * 隐私规则链接
     */
    public ConfirmPopup setLinks(String agreementUrl, String agreementVersion, String privacyUrl, String privacyVersion) {
        this.agreementUrl = agreementUrl;
        this.agreementVersion = agreementVersion;
        this.privacyUrl = privacyUrl;
        this.privacyVersion = privacyVersion;
        return this;
    }

    /**
     * 按状态切换标题、内容和第一个按钮的显示
     */
    public ConfirmPopup setStatus(int status) {
        // Only status 0 shows the first button. Any other value, for example 1 or -1, takes the
        // else branch, swaps in the alternate title and message, and hides the first button.
        if (status == 0) {
            titleView.setText(2131821904);
            messageView.setText(2131821894);
            firstButton.setVisibility(View.VISIBLE);
        } else {
            titleView.setText(2131821905);
            messageView.setText(2131821896);
            firstButton.setVisibility(View.GONE);
        }
        return this;
    }

    public ConfirmPopup setListener(MessagePopup listener) {
        this.listener = listener;
        return this;
    }

    public MessagePopup getListener() {
        return listener;
    }

    public ConfirmPopup setLoadingDialog(MessageDialog progressDialog) {
        this.progressDialog = progressDialog;
        return this;
    }

    public MessageDialog getProgressDialog() {
        return progressDialog;
    }

    public ButtonOne getButtonOne() {
        return buttonOne;
    }

    public String getAgreementVersion() {
        return agreementVersion;
    }

    public String getPrivacyVersion() {
        return privacyVersion;
    }

    /**
     * 查看协议
     */
    private void openAgreementUrl() {
        // agreementUrl stays null until setLinks is called, and it is passed to openPolicyUrl as
        // is.
        UrlRouter.getInstance().openPolicyUrl(activity, agreementUrl);
    }

    /**
     * 查看隐私
     */
    private void openPrivacyUrl() {
        UrlRouter.getInstance().openPolicyUrl(activity, privacyUrl);
    }

    /**
     * 重置状态，已登录则退出登录，然后关闭弹窗
     */
    private void clearSessionAndClose() {
        // Privacy is refused and the policy is reset before the login check, whether or not a user
        // is logged in.
        AppSdkInitializer.getInstance().refusePrivacy();
        PolicyManager.getInstance().resetPolicy();
        if (UserPrefs.getInstance().isLoggedIn()) {
            UserPrefs.getInstance().logout();
            // The toast appears only when a logout actually happened. dismiss below runs in both
            // cases.
            ToastUtil.showToast(activity, 2131821898);
        }
        dismiss();
    }

}
