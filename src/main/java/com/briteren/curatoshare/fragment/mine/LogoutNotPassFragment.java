/*
 * Shows why an account cancellation request was refused and lets the user start a new one.
 * initView keeps the root view, then bindReason fills the reason text from the fragment arguments
 * and wires the button. Pressing the button finishes the host activity and opens
 * LogoutAccountActivity with a flag marking the request as a repeat.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.mine.LogoutAccountActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.widget.view.ButtonOne;

import unnamed.BasePresenter;

public class LogoutNotPassFragment extends BaseFragment{

    /**
     * Kept from initView so that bindReason can look up the child views.
     */
    private View rootView;

    @Override
    public void initComponents(Context context) {

    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_logout_not_pass;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    /**
     * rootView must be assigned before the calls below, because bindReason reads
     * its views from it.
     */
    @Override
    public void initView(View view) {
        rootView = view;
        bindReason();
        initTitle();
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    private void initTitle() {
        setBackTitleRes(R.string.logout_cancel);
    }


    private void bindReason() {
        ButtonOne btnCpass = rootView.findViewById(R.id.notpass_cancel_btn);
        TextView reasonsTxt = rootView.findViewById(R.id.notpass_reason);
        assert getArguments() != null;
        // A missing "reason" key gives an empty string, so the text then shows only the fixed
        // failure message.
        String reason = getArguments().getString("reason","");
        reasonsTxt.setText(activity.getString(R.string.logout_fail_msg)+reason);
        btnCpass.setOnCpassClickListener(view -> onRevokeClick(view));

    }

    private void onRevokeClick(View view) {
        activity.finish();
        // LogoutReasonFragment reads this same "isRevokeAgain" key and sends it with the submitted
        // reason.
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRevokeAgain",true);
        openActivityWithExtras(LogoutAccountActivity.class,bundle);
    }

}
