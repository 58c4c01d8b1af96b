/*
 * Last screen of account cancellation. It sets the toolbar title and wires the done button to
 * exitAfterLogout on the host LogoutSuccessActivity.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.view.View;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.mine.LogoutSuccessActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.widget.view.ButtonOne;

import unnamed.BasePresenter;

public class LogoutSuccessFragment extends BaseFragment {

    private ButtonOne doneButton;

    @Override
    public void initComponents(Context context) {
        // doneButton is assigned in initView, so that method must run before this one.
        initTitle();
        initListeners();
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_logout_success;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void initView(View rootView) {
        doneButton = rootView.findViewById(R.id.done_btn);
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    /**
     * The cast throws ClassCastException if this fragment is hosted by any other activity.
     */
    private void onDoneClick(View view) {
        ((LogoutSuccessActivity) activity).exitAfterLogout();
    }

    private void initListeners() {
        // The done button uses the same setOnCpassClickListener hook as the confirm buttons on the
        // earlier cancellation screens.
        doneButton.setOnCpassClickListener(this::onDoneClick);
    }

    private void initTitle() {
        setToolbarTitle(R.string.logout_success_title);
    }

}
