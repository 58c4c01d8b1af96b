/*
 * Shows a pending withdrawal for confirmation and lets the user bind a WeChat account before
 * confirming it. initComponents reads the withdrawal code from the arguments, wires the toolbar,
 * bind, submit, confirm and tooltip clicks, then starts refreshWechatInfo and loadWithdrawInfo.
 * Two pieces of state gate the confirm button: the WeChat-bound flag in UserPrefs, and the
 * withdrawId and withdrawBlocked fields filled from the withdrawal response. updateConfirmEnabled
 * runs again whenever either of these changes. A successful confirm opens BookResultActivity,
 * while a "withdraw_success" event or the toolbar back action posts "authentication_success" and
 * closes the host activity.
 */
package com.briteren.curatoshare.fragment.mine.transfer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.BookResultActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.common.PolicyBean;
import com.briteren.curatoshare.bean.mine.UserInfoBean;
import com.briteren.curatoshare.bean.mine.transfer.WithdrawBean;
import com.briteren.curatoshare.widget.view.ButtonOne;

import org.greenrobot.eventbus.Subscribe;

import unnamed.ArrowTooltip;
import unnamed.BasePresenter;
import unnamed.ClickGuard;
import unnamed.CurationShareApi;
import unnamed.EventBusHelper;
import unnamed.CommonUtils;
import unnamed.ToastUtil;
import unnamed.UrlRouter;
import unnamed.UserPrefs;
import unnamed.WechatLoginManager;

public class TransferConfirmFragment extends BaseFragment {

    private TextView finishWithSuccess, withdrawAmountValue, totalAmountText, amountText, taxText, warningText;
    private ImageView leftImage, rightImage, avatarImage, defaultAvatarImage;
    private TextView nicknameText;
    private View warningLayout, wechatBindView, userInfoLayout;
    private Button submitButton;
    private ButtonOne confirmButton;

    private ArrowTooltip leftTooltip, rightTooltip;

    /**
     * withdrawCode comes from the "code" argument and keys the withdrawal lookup, withdrawId stays
     * null until that lookup succeeds, and policyUrl holds the last instructions link fetched from
     * the toolbar button.
     */
    private String withdrawCode, withdrawId, policyUrl;
    /**
     * True when the withdrawal response marks it as blocking, which keeps confirm disabled even
     * for a bound account.
     */
    private boolean withdrawBlocked;

    @Override
    public void initView(View rootView) {
        // Binds every view field. initComponents attaches listeners to these fields, so this has
        // to run first.
        finishWithSuccess = rootView.findViewById(R.id.finishWithSuccess);
        withdrawAmountValue = rootView.findViewById(R.id.withdrawAmountValue);
        totalAmountText = rootView.findViewById(R.id.totalAmountText);
        amountText = rootView.findViewById(R.id.amountText);
        leftImage = rootView.findViewById(R.id.leftImage);
        rightImage = rootView.findViewById(R.id.rightImage);
        taxText = rootView.findViewById(R.id.taxText);
        warningText = rootView.findViewById(R.id.warningText);
        warningLayout = rootView.findViewById(R.id.warningLayout);
        wechatBindView = rootView.findViewById(R.id.wechatBindView);
        avatarImage = rootView.findViewById(R.id.avatarImage);
        nicknameText = rootView.findViewById(R.id.nicknameText);
        nicknameText.setHint(R.string.hint_pending_veriication);
        defaultAvatarImage = rootView.findViewById(R.id.defaultAvatarImage);
        submitButton = rootView.findViewById(R.id.submitButton);
        confirmButton = rootView.findViewById(R.id.confirmButton);
        userInfoLayout = rootView.findViewById(R.id.userInfoLayout);
        // The tooltips are created once here and reused on every icon tap; the show methods still
        // check them for null before use.
        leftTooltip=new ArrowTooltip(activity);
        leftTooltip.setTextResource(R.string.withdrawal_fee_explain);
        rightTooltip=new ArrowTooltip(activity);
        rightTooltip.setTextResource(R.string.wx_auth_tips);
    }

    @Override
    public void initComponents(Context context) {
        // Without arguments withdrawCode stays null and is passed to fetchWithdraw as it is.
        Bundle extras = getArguments();
        if (extras != null) {
            withdrawCode = extras.getString("code");
        }

        setBackIcon(R.string.title_activity_confirm, v -> {
            finishAuthentication();
        });
        getToolBar().applyDefaultStyle();
        // Each tap fetches the policy again rather than reusing policyUrl, then opens the link
        // without a share option; a failure only shows the server message.
        getToolBar().setRightButton((R.string.transfer_application_instructions), 2131230841,v ->{
            CurationShareApi.getInstance().fetchPolicy(getActivity(), "xjjl", new CurationShareApi.PolicyCallback() {
                @Override
                public void onLoaded(PolicyBean extra) {
                    policyUrl = extra.url;
                    UrlRouter.getInstance().openUrlNoShare(activity,  policyUrl);
                }

                @Override
                public void onError(String message) {
                    ToastUtil.showToast(activity,message);
                }
            });
        });
        // Tapping the bind row does nothing once the account is already bound; otherwise the
        // loading dialog opens here and the bind callbacks in bindWechatAccount close it.
        wechatBindView.setOnClickListener(v -> {
            if (ClickGuard.isRapidClickOnView(v)) {
                return;
            }
            if (isAuthenticated()) {
                return;
            }
            showLoadingDialog();
            bindWechatAccount();
        });
        // Submit goes through checkOauthStatus, which opens its own loading dialog before binding.
        submitButton.setOnClickListener(v -> {
            if(ClickGuard.isRapidClickOnView(v)) {
                return;
            }
            checkOauthStatus();
        });
        confirmButton.setOnCpassClickListener(v -> {
            if (ClickGuard.isRapidClickOnView(v)) {
                return;
            }
            // confirm transfer
            showLoadingDialog();
            // withdrawId is set only after loadWithdrawInfo succeeds. Confirm stays disabled until then.
            CurationShareApi.getInstance().fetchActivitiesOrder(activity, withdrawId, new CurationShareApi.ActivitiesOrderCallback() {
                @Override
                public void onSuccess() {
                    dismissLoadingDialog();
                    openBookResult();
                }

                @Override
                public void onError(String message) {
                    dismissLoadingDialog();
                    ToastUtil.showToast(activity,message);
                }
            });
        });

        leftImage.setOnClickListener(v -> showLeftTooltip(context, v));

        rightImage.setOnClickListener(v -> showRightTooltip(context, v));

        // Both requests start together and their callbacks can arrive in either order, which is
        // why each path re-evaluates the confirm button.
        refreshWechatInfo();
        loadWithdrawInfo();
    }

    /**
     * Shows either the bound account's avatar and nickname or the default avatar with the pending
     * hint. The two button updates at the end run at once, before fetchUserInfo returns, since
     * they depend only on the stored bind flag and the withdrawal fields. If the user info request
     * fails, the views keep their previous state.
     */
    private void refreshWechatInfo() {
        if(isAuthenticated()) {
            CurationShareApi.getInstance().fetchUserInfo(activity, new CurationShareApi.UserInfoCallback() {
                @Override
                public void onLoaded(UserInfoBean extra) {
                    avatarImage.setVisibility(View.VISIBLE);
                    defaultAvatarImage.setVisibility(View.GONE);
                    userInfoLayout.setVisibility(View.VISIBLE);
                    nicknameText.setText(extra.wechatInfo.nickname);
                    nicknameText.setHint("");
                    CommonUtils.loadImageWithDefaultError(extra.wechatInfo.headImgUrl,avatarImage);
                }

                @Override
                public void onError(String message) {

                }
            });

        } else {
            avatarImage.setVisibility(View.GONE);
            defaultAvatarImage.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
            nicknameText.setText("");
            nicknameText.setHint(R.string.hint_pending_veriication);
        }
        updateSubmitButton();
        updateConfirmEnabled();
    }

    /**
     * The listener has to be registered before sendWechatAuth, because the authorization code
     * comes back through it. On a successful bind the flag is stored as 1 so isAuthenticated turns
     * true, and refreshWechatInfo then shows the account and may enable confirm.
     */
    private void bindWechatAccount() {
        WechatLoginManager.getInstance().setOnWechatListener(code -> {
            CurationShareApi.getInstance().bindOauthAccount(getActivity(), code, new CurationShareApi.OauthBindCallback() {
                @Override
                public void onSuccess() {
                    dismissLoadingDialog();
                    UserPrefs.getInstance().setBindWechat(1);
                    refreshWechatInfo();
                    ToastUtil.showToast(activity,R.string.tip_bind_wechat_success);
                }

                @Override
                public void onError(String message) {
                    dismissLoadingDialog();
                    ToastUtil.showToast(activity,message);
                }
            });
        });
        WechatLoginManager.getInstance().sendWechatAuth();
    }

    private void checkOauthStatus() {
        showLoadingDialog();
        // The loading dialog stays open into bindWechatAccount and is closed by the bind callbacks.
        // Only an error here closes it directly.
        CurationShareApi.getInstance().fetchOauthStatus(activity, new CurationShareApi.OauthStatusCallback() {
            @Override
            public void onSuccess() {
                bindWechatAccount();
            }

            @Override
            public void onError(String message) {
                dismissLoadingDialog();
                ToastUtil.showToast(activity,message);
            }
        });
    }

    /**
     * Submit is visible only while the account is bound.
     */
    private void updateSubmitButton() {
        if (isAuthenticated()) {
            submitButton.setVisibility(View.VISIBLE);
        } else {
            submitButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the amount rows and picks at most one amount warning, checked in order: a single
     * amount of 5000 or more, then today's total of 5000 or more, then the cumulative total above
     * 800. Example: amount 600 with withdrawnToday 4500 gives totalAmount 5100, so the one-day
     * warning shows and the 800 check is never reached.
     */
    private void loadWithdrawInfo() {
        CurationShareApi.getInstance().fetchWithdraw(activity, withdrawCode, new CurationShareApi.WithdrawCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onLoaded(WithdrawBean extra) {
                dismissLoadingDialog();
                withdrawId = extra.id;
                withdrawBlocked = extra.blocking;
                updateConfirmEnabled();
                finishWithSuccess.setText(formatAmount(extra.withdrawAmount));
                double totalAmount = extra.withdrawnToday + extra.amount;
                // The total row uses withdrawnBefore plus the current amount, whereas totalAmount
                // above uses today's figure.
                totalAmountText.setText(formatAmount(extra.withdrawnBefore + extra.amount));
                amountText.setText(formatAmount(extra.amount));
                // The tax is shown with a leading minus as a deduction.
                taxText.setText("-" + formatAmount(extra.tax));
                withdrawAmountValue.setText(formatAmount(extra.withdrawAmount));
                if (extra.amount >= 5000) {
                    showWarning(R.string.warn_amount_greater_than_5000);
                } else if (totalAmount >= 5000 ) {
                    showWarning(R.string.warn_amount_greater_than_5000_within_one_day);
                } else if (extra.withdrawnBefore + extra.amount > 800) {
                    showWarning(R.string.reminder_ten_withdraw_these_taxes);
                }
                // Both messages write to warningText, so the blocking message replaces any amount
                // warning set just above.
                if (extra.blocking) {
                    showWarning(R.string.unabled_to_confirm);
                }
            }

            @Override
            public void onError(String message) {
                dismissLoadingDialog();
                ToastUtil.showToast(activity,message);
            }
        });
    }

    /**
     * Confirm needs all three: a bound WeChat account, a loaded withdrawId and no blocking flag.
     */
    private void updateConfirmEnabled() {
        if (isAuthenticated() && withdrawId != null && !withdrawBlocked) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    private boolean isAuthenticated() {
        return UserPrefs.getInstance().isBindWechat();
    }

    /**
     * BookResultActivity receives "from" set to 60.
     */
    private void openBookResult() {
        Bundle extras = new Bundle();
        extras.putInt("from", 60);
        openActivityWithExtras(BookResultActivity.class, extras);
    }

    /**
     * The "authentication_success" post reaches subscribers such as VerifyAccountFragment, which
     * finishes its own activity, before this activity finishes.
     */
    public void finishAuthentication() {
        EventBusHelper.getInstance().post("authentication_success");
        activity.finish();
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Receives every String event; only "withdraw_success" acts.
     */
    @Subscribe
    public void getBackResult(String message) {
        if (message.equals("withdraw_success")) {
            finishAuthentication();
        }
    }

    /**
     * Amounts render as the format_price prefix followed by the CommonUtils.formatTwoDecimals
     * output.
     */
    private String formatAmount(double amount) {
        return getString(R.string.format_price) + CommonUtils.formatTwoDecimals(amount);
    }

    /**
     * The tooltip opens above its icon, shifted by the icon_32 dimension in pixels.
     */
    private void showLeftTooltip(Context context, View view) {
        if (leftTooltip != null) {
            leftTooltip.showAboveWithOffset(leftImage, context.getResources().getDimensionPixelSize(R.dimen.icon_32));
        }
    }

    private void showRightTooltip(Context context, View view) {
        if (rightTooltip != null) {
            rightTooltip.showAboveWithOffset(rightImage, context.getResources().getDimensionPixelSize(R.dimen.icon_32));
        }
    }

    /**
     * Makes the warning block visible; nothing in this class hides it again.
     */
    private void showWarning(int message) {
        warningText.setText(message);
        warningLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Full header mode, no top inset view and no presenter.
     */
    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void setPresenter(BasePresenter basePresenter) {

    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_confirm_transfer;
    }
}
