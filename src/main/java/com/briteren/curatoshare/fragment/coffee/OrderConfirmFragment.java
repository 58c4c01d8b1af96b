/*
 * Shows a coffee-machine order and lets the user apply a coupon to it, place it, or cancel the
 * coupon. On start it either asks the presenter for the order's usable coupon or applies the
 * coupon it was given. Each presenter result comes back through the OrderView callbacks, which
 * close the loading dialog and update the views. The paid flag changes the confirm button from
 * placing the order to closing the page.
 */
package com.briteren.curatoshare.fragment.coffee;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.coffee.OrderBean;

import unnamed.CommonUtils;
import unnamed.OrderContract;
import unnamed.OrderPresenterImpl2;
import unnamed.ToastUtil;

/**
 * @DESC: 咖啡机订单确认：给扫码得到的订单（order_no）用上咖啡券，确认后下单；也可取消用券。
 * 没有指定券（id）或要求先检查（needCheckFirst）时，先取订单可用的券。
 */
public class OrderConfirmFragment extends BaseFragment<OrderContract.OrderPresenter> implements OrderContract.OrderView {

    private TextView productText, storeText, amountText, couponText, payText, statusText;
    private Button confirmButton, cancelButton;

    /**
     * Read from the arguments; couponId may later be replaced by the id from showCouponId.
     */
    private String orderNo;
    private String couponId;
    /**
     * True forces the coupon lookup even when a coupon id was passed in.
     */
    private boolean needCheckFirst;
    /**
     * Set once the order is placed; the confirm button then only closes the page.
     */
    private boolean paid;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_order_confirm;
    }

    @Override
    public void initView(View view) {
        setBackTitleRes(R.string.coffee_order_title);
        productText = view.findViewById(R.id.tv_coffee_product);
        storeText = view.findViewById(R.id.tv_coffee_store);
        amountText = view.findViewById(R.id.tv_coffee_amount);
        couponText = view.findViewById(R.id.tv_coffee_coupon);
        payText = view.findViewById(R.id.tv_coffee_pay);
        statusText = view.findViewById(R.id.tv_coffee_status);
        confirmButton = view.findViewById(R.id.btn_coffee_confirm);
        cancelButton = view.findViewById(R.id.btn_coffee_cancel);
        confirmButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    @Override
    public void initComponents(Context context) {
        // With no arguments, all three fields keep their defaults: null, null and false.
        Bundle arguments = getArguments();
        if (arguments != null) {
            orderNo = arguments.getString("order_no");
            couponId = arguments.getString("id");
            needCheckFirst = arguments.getBoolean("needCheckFirst", false);
        }
        showLoadingDialog();
        // For example, id "12" with needCheckFirst false goes straight to useCoupon, while a
        // missing or empty id looks up the order's coupon first.
        if (needCheckFirst || TextUtils.isEmpty(couponId)) {
            presenter.getOrderCouponIds(getActivity(), orderNo);
        } else {
            presenter.useCoupon(getActivity(), orderNo, couponId);
        }
    }

    /**
     * Before payment this fetches the order through the presenter, and showPaidOrder then shows
     * the result.
     */
    private void onConfirmClick(View view) {
        if (paid) {
            activity.finish();
            return;
        }
        showLoadingDialog();
        presenter.getOrder(getActivity(), orderNo);
    }

    /**
     * Sends the current couponId, which is the passed-in id or the one found by showCouponId.
     */
    private void onCancelClick(View view) {
        showLoadingDialog();
        presenter.cancelCoupon(getActivity(), orderNo, couponId);
    }

    @Override
    public void setPresenter(OrderContract.OrderPresenter presenter) {
        // A null argument makes this fragment build OrderPresenterImpl2 bound to itself.
        if (presenter == null) {
            this.presenter = new OrderPresenterImpl2(this);
        }
    }

    @Override
    public void showCouponId(int id) {
        // The dialog is closed before the isAdded check so that a detached fragment does not leave
        // it showing.
        if (!isAdded()) {
            dismissLoadingDialog();
            return;
        }
        // -1 means the order has no usable coupon, so the flow stops here with a status message.
        if (id == -1) {
            dismissLoadingDialog();
            statusText.setText(R.string.coffee_order_no_coupon);
            return;
        }
        // The loading dialog stays open because useCoupon continues the same request chain.
        couponId = String.valueOf(id);
        presenter.useCoupon(getActivity(), orderNo, couponId);
    }

    // 用券后的订单
    @Override
    public void showOrder(OrderBean order) {
        dismissLoadingDialog();
        // Views are touched only while the fragment is attached.
        if (!isAdded()) return;
        bindOrder(order);
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
    }

    // 下单成功
    @Override
    public void showPaidOrder(OrderBean order) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // From here on, the confirm button closes the page instead of placing the order again.
        paid = true;
        bindOrder(order);
        statusText.setText(R.string.coffee_order_paid);
        confirmButton.setText(R.string.complete);
        cancelButton.setVisibility(View.GONE);
    }

    /**
     * A null order leaves every field as it was.
     */
    private void bindOrder(OrderBean order) {
        if (order == null) return;
        productText.setText(order.productName);
        storeText.setText(order.storeName);
        amountText.setText(getString(R.string.coffee_order_amount, CommonUtils.formatUpToTwoDecimals(order.orderAmount)));
        // An empty or null coupon name is shown as an empty string, not as "null".
        couponText.setText(getString(R.string.coffee_order_coupon, TextUtils.isEmpty(order.couponName) ? "" : order.couponName));
        payText.setText(getString(R.string.coffee_order_pay, CommonUtils.formatUpToTwoDecimals(order.payAmount)));
    }

    /**
     * After the coupon is cancelled, the page closes.
     */
    @Override
    public void onCouponCancelled() {
        dismissLoadingDialog();
        if (!isAdded()) return;
        activity.finish();
    }

    @Override
    public void showCouponError(String code, String msg) {
        showMessage(msg);
    }

    @Override
    public void showCancelError(String code, String msg) {
        showMessage(msg);
    }

    @Override
    public void showMessage(String msg) {
        // Always closes the dialog, and shows the toast only if the fragment is still attached.
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, msg);
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }
}
