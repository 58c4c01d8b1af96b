/*
 * Shows the in-review state of account verification with a single button. Both the toolbar back
 * action and that button call finishAuthentication on the host activity, so the fragment can only
 * be hosted by TransferVerifyResultActivity.
 */
package com.briteren.curatoshare.fragment.mine.transfer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.mine.transfer.TransferVerifyResultActivity;
import com.briteren.curatoshare.base.BaseFragment;

import unnamed.BasePresenter;

public class TransferInReviewFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    @Override
    public void initComponents(Context context) {

    }

    @Override
    public void initView(View view) {
        rootView = view;
        initBackIcon();
        initListeners();
    }

    private void initBackIcon() {
        setBackIcon(R.string.title_activity_authentication_procedure, v -> finishAuthentication());
        getToolBar().applyDefaultStyle();
    }

    private void initListeners() {
        // The button is found by a raw resource id, and onClick compares against the same number,
        // so both must change together.
        TextView confirmButton = rootView.findViewById(2131297730);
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
        return R.layout.fragment_transfer_in_review;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == 2131297730) {
            finishAuthentication();
        }
    }

    /**
     * The cast throws ClassCastException under any other host activity.
     */
    private void finishAuthentication() {
        ((TransferVerifyResultActivity) activity).finishAuthentication();
    }

}
