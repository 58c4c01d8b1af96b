/*
 * Runs the account cancellation page, where a terms check box must be selected before the logout
 * button is enabled. Format placeholders in the title and hint texts become clickable links: one
 * opens customer consultation, and the other has the presenter load a URL that onInfoLoaded opens.
 * Pressing the button fetches the ambassador status. A positive withdrawable amount brings up a
 * warning dialog that must be confirmed; otherwise LogoutStateActivity opens directly with this
 * fragment's arguments. A "logout_handler" event bus message closes the host activity.
 */
package com.briteren.curatoshare.fragment.mine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.mine.LogoutStateActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.AmbassadorStatusBean;
import com.briteren.curatoshare.network.JsonCallback;
import com.briteren.curatoshare.network.NetworkClient;
import com.briteren.curatoshare.network.ResponseBean;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

import unnamed.ApiEndpoints;
import unnamed.CommonUtils;
import unnamed.DialogBuilder;
import unnamed.LanguageManager;
import unnamed.RefundContract2;
import unnamed.RefundPresenter;
import unnamed.ToastUtil;
import unnamed.UnicornHelper;
import unnamed.UrlRouter;

/**
 * 注销账号
 */
public class LogoutAccountFragment extends BaseFragment<RefundContract2.Presenter>
        implements View.OnClickListener, RefundContract2.View2 {

    private TextView hintView;
    private ImageView checkBox;
    private ButtonOne logoutButton;
    private TextView titleView;

    /**
     * Set by each fetchAmbassadorStatus call and read when its request succeeds; a later call
     * replaces the earlier value.
     */
    private SuccessCallback callback;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_logout_account;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.title_text);
        hintView = view.findViewById(R.id.hint_check_3);
        checkBox = view.findViewById(R.id.check_box);
        logoutButton = view.findViewById(R.id.btn_bottom);

        // Kept disabled until the check box is selected.
        logoutButton.setEnabled(false);
    }

    @Override
    public void initComponents(Context paramContext) {
        // Needs the views found in initView. Sets the title, then the two links, then the
        // button state and listeners.
        showLoadingState();
        initServiceLink();
        setupAgreementText();
        updateLogoutButton();
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    // 链接
    private void initServiceLink() {
        ClickableLinkSpan linkSpan = new ClickableLinkSpan();
        // Applies the link colour and removes underlining on titleView's own paint, not only on
        // the link range.
        linkSpan.updateDrawState(titleView.getPaint());
        linkSpan.setListener(btn -> onConsultClick(btn));
        String titleString = titleView.getText().toString();
        String hintRegister = activity.getString(R.string.login_to_service);
        // The layout text is used as a format string, and the link text must appear in the result;
        // otherwise indexOf returns -1 and setSpan rejects the negative start. Example: if the
        // link starts at 12 with length 4, the colour span covers 0 to 12 and the link covers 12
        // to 16.
        String titleContent = String.format(titleString, hintRegister);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(titleContent);
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_27)),
                0, titleContent.indexOf(hintRegister),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(linkSpan, titleContent.indexOf(hintRegister),
                titleContent.indexOf(hintRegister) + hintRegister.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        titleView.setText(stringBuilder);
        // Without LinkMovementMethod, touches on the TextView would not reach the ClickableSpan.
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onConsultClick(View view) {
        UnicornHelper.openConsult(getContext(), "注销");
    }
    
    private void setupAgreementText() {
        ClickableLinkSpan linkSpan = new ClickableLinkSpan();
        // Uses titleView's paint here too, even though the text belongs to hintView.
        linkSpan.updateDrawState(titleView.getPaint());
        linkSpan.setListener(btn -> onAgreementClick(btn));
        String titleString = hintView.getText().toString();
        String hintRegister = activity.getString(R.string.cancellation_agreement);
        String titleContent = String.format(titleString, hintRegister);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(titleContent);
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray_8)),
                0, titleContent.indexOf(hintRegister),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(linkSpan, titleContent.indexOf(hintRegister),
                titleContent.indexOf(hintRegister) + hintRegister.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        hintView.setText(stringBuilder);
        hintView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void onAgreementClick(View view) {
        // The loaded URL arrives in onInfoLoaded, and a failure arrives in showError as a toast.
        presenter.loadInfo(getContext());
    }

    @SuppressLint("StringFormatInvalid")
    private void updateLogoutButton() {
        // The button mirrors whatever selected state the check box has at start.
        if (checkBox.isSelected()) {
            logoutButton.setEnabled(true);
        } else {
            logoutButton.setEnabled(false);
        }

        logoutButton.setOnCpassClickListener(btn -> onLogoutClick(btn));
        checkBox.setOnClickListener(this);
    }

    private void onLogoutClick(View view) {
        requestAmbassadorStatus();
    }

    @Override
    public void onInfoLoaded(String info) {
        UrlRouter.getInstance().openUrlNoShare(activity, info);
    }

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void setPresenter(RefundContract2.Presenter paramPresenter) {
        // Creates a RefundPresenter only when given null; a non-null argument is not stored.
        if (paramPresenter == null) {
            presenter = new RefundPresenter(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.check_box) {
            // Each tap flips the selected state and sets the button's enabled state to match.
            if (checkBox.isSelected()) {
                checkBox.setSelected(false);

                logoutButton.setEnabled(false);
            } else {
                checkBox.setSelected(true);

                logoutButton.setEnabled(true);
            }
        }
    }

    private void requestAmbassadorStatus() {
        fetchAmbassadorStatus(activity, bean -> onAmbassadorStatus(bean));
    }

    private void onAmbassadorStatus(AmbassadorStatusBean response) {
        // Fragment arguments, or null when there are none, are forwarded unchanged to
        // LogoutStateActivity on every path.
        Bundle bundle = null;
        if (getArguments() != null) {
            bundle = getArguments();
        }
        // A null response opens the state page directly without any amount check.
        if (response != null) {

            // 缺少cashSummary
            if (response.cashSummary == null) {
                openActivityWithExtras(LogoutStateActivity.class, bundle);
                return;
            }
            // 可提金额
            double money = response.cashSummary.amountWithdrawable;
            // Example: an amount of 12.5 shows the dialog with the amount formatted to at most two
            // decimals, while 0 or less skips the dialog. The dialog is 330 wide for Chinese and
            // 450 otherwise.
            if (money > 0) {
                DialogBuilder dialogBuilder = new DialogBuilder(activity);
                dialogBuilder.setNegativeText(activity.getString(R.string.logout_get_info_btn_no))
                        .setPositiveText(activity.getString(R.string.agent_remand_cash_btn_lf))
                        .setWidth(LanguageManager.getInstance().isChinese() ? 330 : 450)
                        .setTitle(String.format(activity.getString(R.string.agent_logout_money_hint),
                                CommonUtils.formatUpToTwoDecimals(money)));
                dialogBuilder.show();
                // bundle is reassigned above, so the lambda needs this effectively final copy.
                Bundle finalBundle = bundle;
                // Registered after show; it only runs on a later button press.
                dialogBuilder.setOnButtonClickListener(option -> handleDialogChoice(dialogBuilder, finalBundle, option));
            } else {
                openActivityWithExtras(LogoutStateActivity.class, bundle);
            }
        } else {
            openActivityWithExtras(LogoutStateActivity.class, bundle);
        }
    }

    private void handleDialogChoice(DialogBuilder dialogBuilder, Bundle bundle, int option) {
        // Option 0 only dismisses, option 1 opens the state page and then dismisses, and other
        // values do nothing.
        switch (option) {
            case 0: {
                // 暂不处置
                dialogBuilder.dismiss();
                break;
            }
            case 1: {
                openActivityWithExtras(LogoutStateActivity.class, bundle);
                dialogBuilder.dismiss();
                break;
            }
        }
    }

    private void fetchAmbassadorStatus(Context context, SuccessCallback netListener) {
        this.callback = netListener;
        NetworkClient.get(context, ApiEndpoints.ambassadorAgentInfoUrl,
                new JsonCallback<ResponseBean<AmbassadorStatusBean>>() {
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
                        // Sends no query parameters.
                        return new HashMap<>();
                    }

                    @Override
                    public void handleSuccess(Response<ResponseBean<AmbassadorStatusBean>> response) {
                        // info is passed on even when null, and onAmbassadorStatus handles null by
                        // opening the state page directly.
                        AmbassadorStatusBean result = response.body().info;
                        callback.onSuccess(result);
                    }

                    // On error no page opens; the error message is shown.
                    @Override
                    public void handleError(Response<ResponseBean<AmbassadorStatusBean>> response, String errorInfo) {
                        ToastUtil.showToast(activity, errorInfo);
                    }
                });
    }

    /**
     * A non-static inner class, so updateDrawState can read the fragment's resources; clicks go to
     * the listener given through setListener.
     */
    public class ClickableLinkSpan extends ClickableSpan {
        private View.OnClickListener listener;

        @Override
        public void updateDrawState(@NonNull TextPaint textPaint) {
            textPaint.setColor(getResources().getColor(R.color.purple_b034db));
            // 无下划线
            textPaint.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            // setListener must be called first; both link builders set it before attaching the
            // span.
            listener.onClick(widget);
        }


        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Only sets the header's back title.
     */
    private void showLoadingState() {
        setBackTitleRes(R.string.logout_title);
    }

    @Subscribe
    public void onLogoutStatus(String message) {
        if (message.equals("logout_handler")) {
            activity.finish();
        }
    }

    @Override
    public void showFailure(String message) {
    }

    @Override
    public void onReasonSubmitted() {
    }

    /**
     * Lets fetchAmbassadorStatus hand the parsed status back to its caller.
     */
    interface SuccessCallback {
        void onSuccess(AmbassadorStatusBean result);
    }
}
