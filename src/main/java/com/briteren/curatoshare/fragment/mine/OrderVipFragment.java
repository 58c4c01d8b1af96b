/*
 * Shows the VIP order list from VipOrderContract.Presenter and lets the user cancel an order after
 * a confirm dialog. loadVipOrders opens the loading dialog and asks the presenter. showVipOrders,
 * showListError, onCancelSucceeded, showCancelError and showMessage each close that dialog, then
 * do nothing more once the fragment is detached. The list reloads on each resume while not hidden,
 * each time the fragment is shown again through hide/show, and after a successful cancel.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseRecyclerViewFragment;
import com.briteren.curatoshare.bean.mine.VipOrderListBean;
import com.briteren.curatoshare.bean.mine.VipOrderListItemBean;
import com.briteren.curatoshare.utils.UIUtils;

import unnamed.DialogBuilder;
import unnamed.PopupMenu2;
import unnamed.TimeZoneManager;
import unnamed.ToastUtil;
import unnamed.VipOrderContract;
import unnamed.VipOrderListAdapter;
import unnamed.VipOrderPresenter;

public class OrderVipFragment extends BaseRecyclerViewFragment<VipOrderContract.Presenter>
        implements VipOrderContract.View2 {

    VipOrderListAdapter itemAdapter = new VipOrderListAdapter();
    private DialogBuilder menuDialog;
    /**
     * Popup for the last clicked row; popupOrderId holds the id it was built for.
     */
    private PopupMenu2 popupMenu;
    private String popupOrderId;
    /**
     * Id kept by onDelete so the confirm callback knows which order to cancel.
     */
    private String selectedOrderId;

    @Override
    public void initComponents(Context context) {
        setBaseRvNetBtnListener(this::onRetryClick);
        // Sets the empty-page image and text up front, before any load.
        showEmptyPage(R.drawable.img_empty_order, R.string.tip_empty);
    }

    private void onRetryClick(View v) {
        loadVipOrders();
    }

    @Override
    public void setPresenter(VipOrderContract.Presenter presenter) {
        // A new VipOrderPresenter bound to this fragment is created only when null is passed.
        if (presenter == null) {
            this.presenter = new VipOrderPresenter(this);
        }
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        menuDialog = new DialogBuilder(activity);
        adapter.register(VipOrderListItemBean.class, itemAdapter);
        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        int padding = getResources().getDimensionPixelSize(R.dimen.space_15);
        decoration.setFirstRowOffset(0, padding);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        itemAdapter.setOnClickListener(new VipOrderListAdapter.VipOrderListListener() {
            @Override
            public void onItemClick(View view, String id) {
                // The menu is created with the city name for the clicked id, and is reused for
                // later clicks on the same id.
                if (popupMenu == null || !TextUtils.equals(popupOrderId, id)) {
                    popupMenu = new PopupMenu2(activity, TimeZoneManager.getInstance().getCityName(id));
                    popupOrderId = id;
                }
                popupMenu.show(view);
            }

            @Override
            public void onDelete(String id) {
                selectedOrderId = id;
                menuDialog.setTitle(R.string.tip_hint)
                        .setMessage(R.string.make_sure_order)
                        .setPositiveButton(R.string.confirm)
                        .setNegativeButton(R.string.cancel)
                        .setListener(this::confirmDelete)
                        .show();
            }

            private void confirmDelete(int which) {
                // Only a which value of 1 sends cancelVipOrder; any value closes the dialog.
                if (which == 1) {
                    showLoadingDialog();
                    presenter.cancelVipOrder(getActivity(), selectedOrderId);
                }
                menuDialog.dismiss();
            }
        });
    }

    private void loadVipOrders() {
        showLoadingDialog();
        presenter.loadVipOrders(getActivity());
    }

    @Override
    public void showVipOrders(VipOrderListBean listBean) {
        dismissLoadingDialog();
        hideNetErrorView();
        if (!isAdded()) {
            return;
        }
        // Rows and paging numbers from the response go to the base class.
        setPagedData(listBean.result, listBean.pageNum, listBean.pages);
    }

    @Override
    public void showMessage(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void onCancelSucceeded() {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, R.string.cancel_succeed);
        loadVipOrders();
    }

    @Override
    public void showCancelError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public void showListError(String msg) {
        dismissLoadingDialog();
        if (!isAdded()) {
            return;
        }
        // Stops the refresh and load-more indicators after 500 ms; an empty list shows the retry
        // page, otherwise the rows stay and a toast shows the message.
        refreshLayout.finishRefresh(500);
        refreshLayout.finishLoadMore(500);
        if (adapter.getItemCount() <= 0) {
            showNetErrorView();
        } else {
            ToastUtil.showToast(activity, msg);
        }
    }

    @Override
    public int getHeaderMode() {
        return MODE_NONE;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // There is no lazy load here; the first load comes from this resume while the fragment is
        // not hidden.
        if (!isHidden()) {
            loadVipOrders();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming shown again reloads, so switching back to this fragment refreshes it.
        if (!hidden) {
            loadVipOrders();
        }
    }

}
