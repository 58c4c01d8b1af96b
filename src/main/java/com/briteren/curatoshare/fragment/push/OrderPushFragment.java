/*
 * Lists order messages. Renew, expand and end-rent actions first fetch the bill's booking detail,
 * then open the booking page with it. onActionSelected saves the action's field values and asks
 * the presenter for the detail, and showBookingDetail later packs those saved values into the
 * BookActivity extras.
 */
package com.briteren.curatoshare.fragment.push;

import android.os.Bundle;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.BookActivity;
import com.briteren.curatoshare.activity.detail.ExhibitionOrderActivity;
import com.briteren.curatoshare.activity.detail.OrderActivity;
import com.briteren.curatoshare.activity.detail.VisitDetailActivity;
import com.briteren.curatoshare.bean.discovery.BookingFieldDetailBean;
import com.briteren.curatoshare.bean.push.PushMessage;

import unnamed.PushMessageActionAdapter;

/**
 * 订单消息：续租、扩容、退租先取订单的预订详情，再打开预订页
 */
public class OrderPushFragment extends PushListFragment implements PushMessageActionAdapter.ActionClickListener {
    private final PushMessageActionAdapter rowAdapter = new PushMessageActionAdapter();
    /**
     * The action waiting for its booking detail.
     */
    private String fieldId;
    /**
     * These values and fieldId hold the pending action until its booking detail arrives. A second
     * action tapped before then overwrites them, so the page opens with the newer values.
     */
    private int action, fieldType, rentType;

    @Override
    protected int getMessageType() {
        // 3 is sent as messageType.
        return 3;
    }

    @Override
    protected int getTitleRes() {
        return R.string.push_title_order;
    }

    @Override
    protected void registerRows() {
        adapter.register(PushMessage.class, rowAdapter);
        rowAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onActionSelected(String billId, int action, String fieldId, int fieldType, int rentType) {
        this.action = action;
        this.fieldId = fieldId;
        this.fieldType = fieldType;
        this.rentType = rentType;
        showLoadingDialog();
        // The loading dialog stays up until showBookingDetail or the base showDetailFailure closes
        // it.
        presenter.loadBookingDetail(getActivity(), billId);
    }

    @Override
    public void showBookingDetail(BookingFieldDetailBean detailBean) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        Bundle bundle = new Bundle();
        bundle.putString("id", fieldId);
        bundle.putInt("fieldType", fieldType);
        bundle.putInt("rentType", rentType);
        bundle.putSerializable("renewData", detailBean);
        // The action value is passed on as renewType.
        bundle.putInt("renewType", action);
        openActivityWithExtras(BookActivity.class, bundle);
    }

    @Override
    public void onOrderSelected(String platformOrderId) {
        openWithId(OrderActivity.class, platformOrderId);
    }

    @Override
    public void onReservationSelected(String visitReservationId) {
        openWithId(VisitDetailActivity.class, visitReservationId);
    }

    @Override
    public void onExhibitionSelected(String exhibitionOrderId) {
        openWithId(ExhibitionOrderActivity.class, exhibitionOrderId);
    }

    private void openWithId(Class<?> clz, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        openActivityWithExtras(clz, bundle);
    }
}
