/*
 * Shows a failed verification together with the reason passed in the "reason" argument. The retry
 * button opens VerifyAccountActivity, while the toolbar back action hands off to the host
 * TransferVerifyResultActivity to finish the flow.
 */
package com.briteren.curatoshare.fragment.mine.transfer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.mine.transfer.TransferVerifyResultActivity;
import com.briteren.curatoshare.activity.mine.transfer.VerifyAccountActivity;
import com.briteren.curatoshare.base.BaseFragment;

import unnamed.BasePresenter;

public class TransferNotPassFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    @Override
    public void initComponents(Context context) {

    }

    @Override
    public void initView(View view) {
        rootView = view;
        bindReason();
        initBackIcon();
    }

    private void initBackIcon() {
      setBackIcon(R.string.str_authentication_failed_title, view -> {
        finishAuthentication();
      });
        getToolBar().applyDefaultStyle();
    }

    /**
     * Requires arguments to be set, or getArguments().getString throws NullPointerException; a
     * missing "reason" key gives null, which String.format prints as "null" in the failure
     * description.
     */
    private void bindReason() {
        // This raw id is the same number that onClick checks.
        TextView confirmButton = rootView.findViewById(2131296388);
        TextView textView = rootView.findViewById(R.id.failedReason);
        assert getArguments() != null;
        textView.setText(String.format(activity.getString(R.string.str_scc_messkey_failed_des), getArguments().getString("reason")));
        confirmButton.setOnClickListener(this);
    }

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
        return R.layout.fragment_transfer_not_pass;
    }

    /**
     * Opens verification again without finishing this screen, so it stays on the back stack.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == 2131296388) {
            openActivity(VerifyAccountActivity.class);
        }
    }

    /**
     * The cast throws ClassCastException under any other host activity.
     */
    private void finishAuthentication() {
        ((TransferVerifyResultActivity) activity).finishAuthentication();
    }

}
