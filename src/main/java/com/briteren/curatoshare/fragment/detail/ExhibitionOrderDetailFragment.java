/*
 * Shows a read-only summary of one activity ticket order taken from the fragment arguments.
 * initView looks up the text views and the paid badge. initComponents sets the toolbar and copies
 * the fields of the ActivityOrderBean stored under "data" into those views, formatting money with
 * CommonUtils and string resources. No presenter or network call is involved, and a missing bundle
 * or bean leaves the views as inflated.
 */
package com.briteren.curatoshare.fragment.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.detail.ActivityOrderBean;

import unnamed.BasePresenter;
import unnamed.CommonUtils;

public class ExhibitionOrderDetailFragment extends BaseFragment {
    private TextView activityNameView;
    private TextView activityDateView;
    private TextView ticketNameView;
    private TextView priceView;
    private TextView quantityView;
    private TextView orderStatusView;
    private TextView payAmountView;
    private TextView payTypeView;
    private RelativeLayout paidBadgeLayout;

    @Override
    public int getContentLayoutRes() {
        return 2131492986;
    }

    @Override
    public void initView(View root) {
        activityNameView = (TextView) root.findViewById(R.id.tv_activity_name);
        activityDateView = (TextView) root.findViewById(R.id.tv_activity_date);
        ticketNameView = (TextView) root.findViewById(R.id.tv_ticket_name);
        priceView = (TextView) root.findViewById(R.id.tv_price);
        quantityView = (TextView) root.findViewById(R.id.tv_ticket_quantity);
        orderStatusView = (TextView) root.findViewById(R.id.tv_order_status);
        payAmountView = (TextView) root.findViewById(R.id.tv_pay_amount);
        payTypeView = (TextView) root.findViewById(R.id.tv_pay_type);
        paidBadgeLayout = (RelativeLayout) root.findViewById(R.id.layout_paid_badge);
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initComponents(Context context) {
        setupToolbar();
        // Views are bound once here. Nothing refreshes them later.
        Bundle args = getArguments();
        if (args != null) {
            ActivityOrderBean order = (ActivityOrderBean) args.getSerializable("data");
            if (order != null) {
                activityNameView.setText(order.activityName);
                activityDateView.setText(order.activityDate);
                ticketNameView.setText(order.ticketName);
                // A free order shows a fixed label instead of the formatted price.
                if (order.isFree) {
                    priceView.setText(activity.getString(2131821202));
                } else {
                    priceView.setText(String.format(getString(2131822142), CommonUtils.formatUpToTwoDecimals(order.price)));
                }
                quantityView.setText(String.format(getString(2131820604), order.ticketQuantity));
                orderStatusView.setText(order.orderStatusName);
                // The paid amount uses the same money format resource as the price.
                payAmountView.setText(String.format(getString(2131822142), CommonUtils.formatUpToTwoDecimals(order.payAmount)));
                // Only payStatus 20 shows the paid badge. Every other value hides it.
                if (order.payStatus == 20) {
                    paidBadgeLayout.setVisibility(View.VISIBLE);
                } else {
                    paidBadgeLayout.setVisibility(View.GONE);
                }
                // Runs after the badge visibility is set and receives the badge layout together
                // with the pay type.
                payTypeView.setText(CommonUtils.bindStatusText(activity, paidBadgeLayout, order.payType));
            }
        }
    }

    private void setupToolbar() {
        setBackTitleRes(2131820727);
        // Besides the back title, the toolbar's right icon is hidden.
        getToolBar().hideRightIcon();
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    /**
     * Ignores the presenter, since all data comes from the arguments.
     */
    @Override
    public void setPresenter(BasePresenter presenter) {

    }
}
