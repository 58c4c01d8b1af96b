/*
 * Shows one invoice's details, fetched through the presenter by the id held in the hosting
 * InvoiceActivity. requestInvoice runs at start and on network-error retry, and the presenter
 * answers through showInvoice, showMessage or showError. Tapping the amount header expands or
 * collapses the detail block with a slide animation. The arrow icon's rotation serves as the
 * expand state: 0 means collapsed and any other value means expanded.
 */
package com.briteren.curatoshare.fragment.detail;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.detail.InvoiceActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.mine.InvoiceListItemBean;

import unnamed.CommonUtils;
import unnamed.DateUtils;
import unnamed.InvoiceDetailPresenter;
import unnamed.InvoiceListContract;
import unnamed.TimeZoneManager;
import unnamed.ToastUtil;

public class InvoiceFragment extends BaseFragment<InvoiceListContract.Presenter> implements View.OnClickListener, InvoiceListContract.View2 {
    /**
     * Host activity, cast in initView; it supplies the invoice id for each request.
     */
    private InvoiceActivity invoiceActivity;
    private View companyInfo;
    private View header;
    private ImageView arrowIcon;
    /**
     * Detail block whose height onClick switches between a fixed dimension and 0.
     */
    private View contentView4;
    private TextView tvOrderNum;
    private TextView tvStatus;
    private TextView tvCreateTime;
    private TextView tvCategory;
    private TextView tvAmount;
    private TextView tvProject;
    private TextView tvTitle;
    private TextView tvTaxNumber;
    private TextView tvAddress;
    private TextView tvCompanyPhone;
    private TextView tvDepositBank;
    private TextView tvBankAccount;
    private TextView tvContactPhone;
    private TextView tvEmail;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_invoice;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void initView(View view) {
        // Throws ClassCastException unless the host is InvoiceActivity.
        invoiceActivity = (InvoiceActivity) getActivity();
        setBackTitleRes(R.string.invoice_details);
        companyInfo = view.findViewById(R.id.v_detail_company_info);
        header = view.findViewById(R.id.rlt_amount_header);
        arrowIcon = view.findViewById(R.id.iv_arrow_drop);
        contentView4 = view.findViewById(R.id.lay_detail_content);
        tvOrderNum = view.findViewById(R.id.tv_detail_order_num);
        tvStatus = view.findViewById(R.id.tv_detail_status);
        tvCreateTime = view.findViewById(R.id.tv_detail_createTime);
        tvCategory = view.findViewById(R.id.tv_detail_category);
        tvAmount = view.findViewById(R.id.tv_detail_paid_amount);
        tvProject = view.findViewById(R.id.tv_detail_project);
        tvTitle = view.findViewById(R.id.tv_detail_title);
        tvTaxNumber = view.findViewById(R.id.tv_detail_tax_number);
        tvAddress = view.findViewById(R.id.tv_detail_company_address);
        tvCompanyPhone = view.findViewById(R.id.tv_detail_phone);
        tvDepositBank = view.findViewById(R.id.tv_detail_bank_name);
        tvBankAccount = view.findViewById(R.id.tv_detail_bank_account);
        tvContactPhone = view.findViewById(R.id.tv_detail_mobile_phone);
        tvEmail = view.findViewById(R.id.tv_detail_email);
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public void initComponents(Context activity) {
        setBaseNetBtnListener(this::onNetRetryClick);
        header.setOnClickListener(this);
        requestInvoice();
    }

    private void onNetRetryClick(View v) {
        hideNetError();
        requestInvoice();
    }

    private void requestInvoice() {
        // The dialog is closed by whichever presenter callback arrives: showInvoice, showMessage
        // or showError.
        showLoadingDialog();
        presenter.loadInvoice(getActivity(), invoiceActivity.getInvoiceId());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlt_amount_header) {
            // The rotation is read as the state flag. While the arrow is still turning back toward
            // 0 its value is not exactly 0, so a click at that moment takes the collapse branch.
            if (arrowIcon.getRotation() == 0) {
                YoYo.with(Techniques.SlideInDown).withListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The height is set as the slide-in starts so the block already has room
                        // while it slides down.
                        ViewGroup.LayoutParams params = contentView4.getLayoutParams();
                        params.height = getResources().getDimensionPixelSize(R.dimen.settings_invoice_detail_item_height);
                        contentView4.setLayoutParams(params);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) { }

                    @Override
                    public void onAnimationEnd(Animator animation) { }

                    @Override
                    public void onAnimationRepeat(Animator animation) { }
                }).duration(300).playOn(contentView4);
                // The arrow's 180-degree turn marks the block as expanded for the next click.
                arrowIcon.animate().rotation(180);
            } else {
                YoYo.with(Techniques.SlideOutUp).withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The height drops to 0 only after the slide-out ends, so the block stays
                        // visible while it slides up.
                        ViewGroup.LayoutParams params = contentView4.getLayoutParams();
                        params.height = 0;
                        contentView4.setLayoutParams(params);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) { }

                    @Override
                    public void onAnimationRepeat(Animator animation) { }
                }).duration(300).playOn(contentView4);
                arrowIcon.animate().rotation(0);
            }
        }
    }

    @Override
    public void setPresenter(InvoiceListContract.Presenter presenter) {
        // Only a null argument leads to an InvoiceDetailPresenter being built here, bound to this
        // fragment as its view.
        if (presenter == null) {
            this.presenter = new InvoiceDetailPresenter(this);
        }
    }

    @Override
    public void showInvoice(InvoiceListItemBean bean) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        tvOrderNum.setText(bean.orderNum);
        // Only status codes 10, 20, 30 and 40 are mapped; any other value leaves the status text
        // and colour as they were.
        switch (bean.status) {
            case 10:
                tvStatus.setText(getString(R.string.invoice_status_1));
                tvStatus.setTextColor(getResources().getColor(R.color.colorText_orange));
                break;
            case 20:
                tvStatus.setText(getString(R.string.invoice_status_2));
                tvStatus.setTextColor(getResources().getColor(R.color.colorText_blue));
                break;
            case 30:
                tvStatus.setText(getString(R.string.invoice_status_3));
                tvStatus.setTextColor(getResources().getColor(R.color.colorBackgroundMain));
                break;
            case 40:
                tvStatus.setText(getString(R.string.invoice_status_4));
                tvStatus.setTextColor(getResources().getColor(R.color.colorText_blue));
                break;
        }
        // created is formatted as year/month/day with 24-hour time, in the default zone id from
        // TimeZoneManager.
        tvCreateTime.setText(DateUtils.formatTimestamp(bean.created,
                "yyyy/MM/dd HH:mm:ss", TimeZoneManager.getInstance().getDefaultTimeZoneId()));
        tvCategory.setText(bean.invoiceCategory);
        // The paid amount is cut to at most two decimals and placed into the rmb format string.
        tvAmount.setText(String.format(getString(R.string.rmb), CommonUtils.formatUpToTwoDecimals(bean.payAmount)));
        tvProject.setText(bean.invoiceProject);
        tvTitle.setText(bean.invoiceTitle);
        /** 1：企业开票 **/
        if (bean.buyerType == 1) {
            companyInfo.setVisibility(View.VISIBLE);
            tvTaxNumber.setText(bean.taxNumber);
            tvAddress.setText(TextUtils.isEmpty(bean.address) ? "-" : bean.address);
            // Empty optional company fields show "-". phone fills both this company phone and the
            // contact phone below.
            tvCompanyPhone.setText(TextUtils.isEmpty(bean.phone) ? "-" : bean.phone);
            tvDepositBank.setText(TextUtils.isEmpty(bean.depositBank) ? "-" : bean.depositBank);
            tvBankAccount.setText(TextUtils.isEmpty(bean.bankAccount) ? "-" : bean.bankAccount);
        } else companyInfo.setVisibility(View.GONE);
        tvContactPhone.setText(TextUtils.isEmpty(bean.phone) ? "-" : bean.phone);
        // The email is shown as it is, with no "-" placeholder when empty.
        tvEmail.setText(bean.email);
    }

    @Override
    public void showMessage(String message) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, message);
    }

    @Override
    public void showError(String message) {
        dismissLoadingDialog();
        if (!isAdded()) return;

        // Unlike showMessage, this replaces the page with the network-error view, and its retry
        // calls requestInvoice again.
        showNetError();
    }
}
