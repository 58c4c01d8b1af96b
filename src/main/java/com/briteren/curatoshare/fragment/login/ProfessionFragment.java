/*
 * Shows a two-column grid of profession tags loaded through a ProfessionContract presenter and
 * saves the one the user picks. A "from" argument of 0 means the registration flow, which has a
 * skip button. Any other value means editing, which has a back icon and preselects the tag passed
 * as "default". The presenter answers through showProfessions, showError, onProfessionSaved and
 * showSaveError. Each of these dismisses the loading dialog and does nothing more once the
 * fragment is detached. Saving or skipping posts a String event and finishes the activity.
 */
package com.briteren.curatoshare.fragment.login;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.login.ProfessionAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.welcome.ProfessionBean;
import com.briteren.curatoshare.bean.welcome.ProfessionListBean;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.widget.view.ButtonOne;

import java.util.ArrayList;

import unnamed.CurationShareApi;
import unnamed.EventBusHelper;
import unnamed.ProfessionContract;
import unnamed.ProfessionPresenter;
import unnamed.StringUtil;
import unnamed.ToastUtil;

/**
 * 专业页面
 */
public class ProfessionFragment extends BaseFragment<ProfessionContract.Presenter> implements ProfessionContract.View2 {

    private RecyclerView recyclerView;
    private ButtonOne confirmButton;
    private ArrayList<ProfessionBean> professionList;
    private ProfessionAdapter professionAdapter;
    private int fromType = 0;           //0 为注册时的专业选择，否则为修改专业
    /**
     * Adapter position of the last tapped item; confirm hands this index to the presenter.
     */
    private int selectedIndex;
    private String defaultTag = "";     //用户已有专业标签

    public ProfessionFragment() {
        // Starts empty so initComponents can build the adapter before the load returns.
        professionList = new ArrayList<>();
    }

    @Override
    public void initView(View fmView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            fromType = bundle.getInt("from", 0);
            defaultTag = bundle.getString("default", "");
            // Without arguments neither branch runs, so fromType stays 0 but no skip button is
            // added.
            if (fromType == 0) {
                setRightButtonOnly(R.string.welcome_jump, v -> onSkipClick(v));
            } else {
                setBackIconOnly();
                getToolBar().showExtraView();
            }
        }
        recyclerView = fmView.findViewById(R.id.id_welcome_professionRecycler);
        UIUtils.SpaceItemDecoration spaceItemDecoration = new UIUtils.SpaceItemDecoration();
        spaceItemDecoration.setGridSpacing(2, 0, 0, 0, 0);
        recyclerView.addItemDecoration(spaceItemDecoration);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layoutManager);
        confirmButton = fmView.findViewById(R.id.id_welcome_professionConfirm);

    }

    private void onSkipClick(View v) {
        finishWithEvent("login_success");
    }

    @Override
    public void initComponents(Context context) {
        professionAdapter = new ProfessionAdapter(activity, professionList, recyclerView);
        recyclerView.setAdapter(professionAdapter);
        professionAdapter.setOnItemClickListener(this::onProfessionSelected);
        confirmButton.setOnCpassClickListener(v -> onConfirmClick(v));
        showLoadingDialog();
        // The load is asynchronous; showProfessions or showError dismisses the dialog shown just
        // above.
        presenter.loadProfessions(getActivity());
        // The registration source is reported only when registerWay and activityId are both
        // present and not blank.
        if ((getArguments() != null && !StringUtil.isBlankString(getArguments().getString("registerWay")))
                && !StringUtil.isBlankString(getArguments().getString("activityId"))) {
            Log.i("dick", getArguments().getString("registerWay") + "||" + getArguments().getString("activityId") + "::活动动333");
            CurationShareApi.getInstance().reportRegisterSource(
                    activity,
                    getArguments().getString("registerWay", ""),
                    getArguments().getString("activityId", ""));
        }
    }

    private void onProfessionSelected(int i) {
        this.selectedIndex = i;
        confirmButton.setEnabled(true);
    }

    private void onConfirmClick(View v) {
        showLoadingDialog();
        // selectedIndex is set only by a tap, which is also the only place the shown code enables
        // confirm.
        presenter.saveProfession(getActivity(), selectedIndex);
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_welcome_profession;
    }

    @Override
    public void setPresenter(@Nullable ProfessionContract.Presenter presenter) {
        // When null is passed, a ProfessionPresenter bound to this view is created and stored.
        if (presenter == null) {
            this.presenter = new ProfessionPresenter(this);
        }
    }


    @Override
    public void showProfessions(ProfessionListBean bean) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        this.professionList = bean.tags;
        int selectedPosition = -1;
        // The loop has no break, so if several tags share the default name the last one is
        // preselected, and -1 means none matched. For example, defaultTag "Art" against the tags
        // Music and Art gives 1.
        for (int i = 0; i < this.professionList.size(); i++) {
            if (this.professionList.get(i).tagName.equals(defaultTag)) {
                selectedPosition = i;
            }
        }
        professionAdapter.setItems(professionList, selectedPosition);
    }

    @Override
    public void showError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void onProfessionSaved() {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // With fromType 0 a save completes registration; otherwise the change is reported as a
        // profile update.
        if (fromType == 0) {
            finishWithEvent("login_success");        //注册流程
        } else {
            finishWithEvent("update_userinfo_success");
        }
    }

    @Override
    public void showSaveError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
    }

    public void finishWithEvent(String s) {
        EventBusHelper.getInstance().post(s);
        activity.finish();
    }

}
