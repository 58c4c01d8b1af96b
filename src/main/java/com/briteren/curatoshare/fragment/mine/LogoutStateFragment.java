/*
 * First step of account cancellation: a screen with cancel and next buttons. Next opens
 * LogoutReasonActivity and passes this fragment's own arguments on, so flags such as isRevokeAgain
 * reach the reason screen. Cancel and the toolbar back icon both call exitAfterLogout on the host,
 * which must be a LogoutStateActivity or the cast fails. A "logout_handler" bus event finishes the
 * host activity.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.mine.LogoutReasonActivity;
import com.briteren.curatoshare.activity.mine.LogoutStateActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.widget.view.ButtonOne;

import org.greenrobot.eventbus.Subscribe;

import unnamed.BasePresenter;

public class LogoutStateFragment extends BaseFragment implements View.OnClickListener {

    private Button cancelButton;
    private ButtonOne nextButton;

    /**
     * Both calls use views assigned in initView, so initView has to run first.
     */
    @Override
    public void initComponents(Context context) {
        initBackIcon();
        initListeners();
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_logout_state;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void initView(View rootView) {
        // Uses the same view ids as the reason screen's buttons, but taken from
        // fragment_logout_state.
        cancelButton = rootView.findViewById(R.id.reason_cancel_btn);
        nextButton = rootView.findViewById(R.id.reason_confirm_btn);
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    private void initListeners() {
        cancelButton.setOnClickListener(this);
        nextButton.setOnCpassClickListener(view -> onNextClick(view));
    }

    private void onNextClick(View view) {
        Bundle bundle = new Bundle();
        // Without arguments an empty bundle is sent, so the next screen reads its default values.
        if (null != getArguments()){
            bundle = getArguments();
        }
        openActivityWithExtras(LogoutReasonActivity.class, bundle);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel button registers this listener, so the id check is the only branch
        // needed.
        if (v.getId() == R.id.reason_cancel_btn)
            ((LogoutStateActivity) activity).exitAfterLogout();
    }

    private void initBackIcon() {
        setBackIcon(R.string.logout_success_title, view -> onBackClick(view));
    }

    private void onBackClick(View view) {
        ((LogoutStateActivity) activity).exitAfterLogout();
    }

    @Subscribe
    public void onLogoutStatus(String status) {
        // Strings other than "logout_handler" are ignored.
        if (status.equals("logout_handler")) {
            activity.finish();
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

}
