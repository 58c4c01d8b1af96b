/*
 * Lets the user pick one of five cancellation reasons, or type a free-text one, and submit it
 * through the presenter. Clicking a reason row updates selectedIndex and selectedReason, toggles
 * the row icons and enables the confirm button. The free-text box is shown only for the fifth row.
 * Confirm sends either the typed text or the chosen row's label, together with isRevokeAgain. The
 * view-contract callback onReasonSubmitted then logs out of the identity service and local prefs
 * and opens the success screen, while a "logout_handler" bus event finishes the host activity.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.mine.LogoutReasonActivity;
import com.briteren.curatoshare.activity.mine.LogoutSuccessActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.widget.view.ButtonOne;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import unnamed.IdentityManager;
import unnamed.KeyboardHelper;
import unnamed.RefundContract2;
import unnamed.RefundPresenter;
import unnamed.StringUtil;
import unnamed.UserPrefs;
import unnamed.ToastUtil;

public class LogoutReasonFragment extends BaseFragment<RefundContract2.Presenter> implements View.OnClickListener,
        RefundContract2.View2, KeyboardHelper.KeyboardListener {

    private LinearLayout reasonList;
    private TextView countText;
    private Button cancelButton;
    private ButtonOne confirmButton;
    private RelativeLayout otherReasonLayout;
    private EditText reasonInput;
    /**
     * True when the arguments mark this as a repeated request; it is passed with every submission.
     */
    private boolean isRevokeAgain;
    /**
     * Reason rows in index order 0 to 4; each row's tag equals its index, and onClick compares
     * against that tag.
     */
    private List<RelativeLayout> reasonItems = new ArrayList<>();
    /**
     * Label of the chosen row; it stays empty until a row is clicked.
     */
    private String selectedReason = "";
    /**
     * -1 means no row has been chosen yet; 4 is the row that reveals the free-text box.
     */
    private int selectedIndex = -1;

    @Override
    public void showError(String msg) {
        ToastUtil.showToast(getContext(), msg);
    }

    /**
     * reasonList and the buttons are only assigned in initView, so initView must have run
     * before this method.
     */
    @Override
    public void initComponents(Context context) {
        if (getArguments() != null) {
            // Without arguments the flag keeps its default of false.
            isRevokeAgain = getArguments().getBoolean("isRevokeAgain",false);
        }
        initBackIcon();
        initReasonItems();
        initListeners();
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_logout_reason;
    }

    @Override
    public void onKeyBoardChange(boolean isShowKeyBoard) {

    }

    @Override
    public void initView(View rootView) {
        reasonList = rootView.findViewById(R.id.re_reason_linearlayout);
        otherReasonLayout = rootView.findViewById(R.id.logoutreason5);
        otherReasonLayout.setVisibility(View.GONE);
        countText = rootView.findViewById(R.id.txtview_count);
        reasonInput = rootView.findViewById(R.id.edit_reason);
        cancelButton = rootView.findViewById(R.id.reason_cancel_btn);
        confirmButton = rootView.findViewById(R.id.reason_confirm_btn);
        // Confirm stays disabled until onClick selects a row.
        confirmButton.setEnabled(false);
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    private void initReasonItems() {
        // Builds the ids re_reason_btn0 to re_reason_btn4 by name, so the layout must define all
        // five or btn is null here.
        for (int i = 0; i < 5; i++) {
            int rId = activity.getResources().getIdentifier("re_reason_btn" + i, "id", activity.getPackageName());
            RelativeLayout btn = reasonList.findViewById(rId);
            btn.setTag(i);
            btn.setOnClickListener(this);
            reasonItems.add(btn);
        }
    }

    private void initBackIcon() {
        setBackIcon(R.string.logout_success_title, view -> onBackClick(view));
    }

    private void onBackClick(View view) {
        ((LogoutReasonActivity) activity).exitAfterLogout();
    }

    /**
     * Shows the loading dialog, ends the session on the server and here, and opens the success screen only if the
     * refresh succeeds. On error it closes the dialog and shows the returned error code.
     */
    @Override
    public void onReasonSubmitted() {
        showLoadingDialog();
        IdentityManager.getInstance().logout(getActivity(), new IdentityManager.IdentityCallback() {
            @Override
            public void onSuccess() {
                dismissLoadingDialog();
                // Local prefs are cleared only after the identity logout succeeds, so on error the
                // user stays signed in locally.
                UserPrefs.getInstance().logout();
                openActivity(LogoutSuccessActivity.class);

            }

            @Override
            public void onError(String code) {
                dismissLoadingDialog();
                ToastUtil.showToast(getContext(), code);
            }
        });
    }

    @Override
    public void showFailure(String errorMsg) {
        dismissLoadingDialog();
        ToastUtil.showToast(getContext(), errorMsg);
    }

    @Override
    public void setPresenter(RefundContract2.Presenter presenter) {
        // A presenter is created here only when null is passed in.
        if (null == presenter) {
            this.presenter = new RefundPresenter(this);
        }
    }

    private void initListeners() {
        confirmButton.setOnCpassClickListener(view -> onConfirmClick(view));
        cancelButton.setOnClickListener(this);
        reasonInput.addTextChangedListener(inputWatcher);
    }

    private void onConfirmClick(View view) {
        // Logs only selectedReason, which can differ from what is sent when row 4 has typed text.
        Log.i("devuser","原因："+selectedReason);
        // The typed text is used only when row 4 is selected and the text is not blank. For
        // example, row 4 with only spaces sends row 4's own label, and text left in the box after
        // switching to row 2 is ignored.
        if(!StringUtil.isBlankString(reasonInput.getText().toString()) && selectedIndex == 4){
            presenter.submitReason(getContext(), reasonInput.getText().toString(), isRevokeAgain);
        }else{
            presenter.submitReason(getContext(), selectedReason, isRevokeAgain);
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel button shares this listener with the reason rows, so its id is checked first.
        // Every other view arriving here is a reason row with an Integer tag.
        if (v.getId() == R.id.reason_cancel_btn) {
            ((LogoutReasonActivity) activity).exitAfterLogout();
        } else {
            // Every row's icon is cleared and only the clicked row's icon is set again, so one
            // icon at most is selected. Icon and label ids are built by name as reason_btnN and
            // reasonN for each row.
            for (int i = 0; i < reasonItems.size(); i++) {
                RelativeLayout btn = reasonItems.get(i);
                int iconId = activity.getResources().getIdentifier("reason_btn" + i, "id", activity.getPackageName());
                int txtId = activity.getResources().getIdentifier("reason" + i, "id", activity.getPackageName());
                ImageView icon = btn.findViewById(iconId);
                TextView reason = btn.findViewById(txtId);
                icon.setSelected(false);

                if (i == (int) v.getTag()) {
                    selectedIndex = i;
                    icon.setSelected(true);
                    selectedReason = reason.getText().toString();
                    confirmButton.setEnabled(true);
                    if(selectedIndex == 4){
                        otherReasonLayout.setVisibility(View.VISIBLE);
                    }else{
                        otherReasonLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }



    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows how many of 500 characters remain; for example, 120 typed characters shows
            // 380.
            countText.setText(String.valueOf(500 - reasonInput.getText().length()));
            // Typing alone never enables confirm; this only reapplies the state set by choosing a
            // row.
            if (selectedIndex >= 0) confirmButton.setEnabled(true);
            else confirmButton.setEnabled(false);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Subscribe
    public void onLogoutStatus(String status) {
        // Any other string posted on the bus is ignored.
        if (status.equals("logout_handler")) {
            activity.finish();
        }
    }

    @Override
    public void onInfoLoaded(String info) {
        // noop
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }
}
