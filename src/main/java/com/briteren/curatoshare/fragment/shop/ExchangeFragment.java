/*
 * Shows one goods item for exchange against credits, keeps the chosen delivery address, and
 * submits the exchange. initComponents reads the goods id from the arguments, shows a loading
 * dialog and asks the presenter for the goods and the address list. The presenter answers through
 * onGoodsLoaded, showAddress, showMessage and showError, which fill the views. The address is held
 * in a group of string fields. They are filled either by showAddress or by the result of the
 * address list screen, and requestExchange passes them to submitExchange. Success opens the result
 * screen, and the EventBus messages "success" or "resule_h5" finish the hosting activity.
 */
package com.briteren.curatoshare.fragment.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.action.BookResultActivity;
import com.briteren.curatoshare.activity.shop.AddressListActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.shop.AddressItemBean;
import com.briteren.curatoshare.bean.shop.GoodsBean;
import com.briteren.curatoshare.widget.view.ButtonOne;

import org.greenrobot.eventbus.Subscribe;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.DialogBuilder;
import unnamed.GoodsContract;
import unnamed.GoodsPresenter;
import unnamed.ToastUtil;

public class ExchangeFragment extends BaseFragment<GoodsContract.Presenter> implements GoodsContract.View2 {
    private ImageView goodsImage;
    private TextView goodsName;
    private TextView goodsPrice;
    private TextView exchangeCredit;
    private View addressContainerClick;
    private TextView addressHint;
    private View addressInfoContainer;
    private TextView contactNameView;
    private TextView contactPhoneView;
    private TextView addressView;
    private TextView creditTipView;
    private ButtonOne exchangeButton;

    /**
     * Read from the "id" argument, which defaults to an empty string when the key is absent; it
     * stays null when the fragment has no arguments at all.
     */
    private String goodsId;
    /**
     * Built once in initView and reused for every stock or limit error, so each use resets its
     * title, message and button.
     */
    private DialogBuilder dialog;

    /**
     * An empty or null value means no address is selected, and requestExchange then refuses to
     * submit. It is set to "" when the list screen reports that the selected address was deleted.
     */
    private String addressId;
    private String address;
    /**
     * These address fields mirror both AddressItemBean and the result extras of the address list.
     * All except addressId are sent to submitExchange in declaration order.
     */
    private String countryId;
    private String countryName;
    private String provinceCode;
    private String provinceName;
    private String cityCode;
    private String cityName;
    private String districtCode;
    private String districtName;
    private String countyCode;
    private String countyName;
    private String contactName;
    private String countryIsoCode;
    private String contactPhone;

    private Bundle arguments;

    /**
     * Binds the views from the inflated content. initComponents attaches listeners to these views,
     * so this must run first. The dialog is built once here and reused by showExchangeError.
     */
    @Override
    public void initView(View rootView) {
        dialog = new DialogBuilder(activity);
        goodsImage = (ImageView)rootView.findViewById(R.id.exchange_goods_image);
        goodsName = (TextView)rootView.findViewById(R.id.exchange_goods_name);
        goodsPrice = (TextView)rootView.findViewById(R.id.exchange_goods_price);
        exchangeCredit = (TextView)rootView.findViewById(R.id.exchange_credit);
        addressContainerClick = rootView.findViewById(R.id.exchange_address_click_container);
        addressHint = (TextView)rootView.findViewById(R.id.exchange_address_hint);
        addressInfoContainer = rootView.findViewById(R.id.exchange_address_info_container);
        contactNameView = (TextView)rootView.findViewById(R.id.exchange_contact_name);
        contactPhoneView = (TextView)rootView.findViewById(R.id.exchange_contact_phone);
        addressView = (TextView)rootView.findViewById(R.id.exchange_address);
        creditTipView = (TextView)rootView.findViewById(R.id.exchange_credit_tip);
        exchangeButton = (ButtonOne)rootView.findViewById(R.id.exchange_button);

        // Only the goods name and credit amount get this asset font; the typeface is loaded again
        // on every initView call.
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        goodsName.setTypeface(typeface);
        exchangeCredit.setTypeface(typeface);
    }

    @Override
    public void initComponents(Context context) {
        arguments = getArguments();
        // Without arguments nothing is requested and no loading dialog appears, leaving goodsId
        // null.
        if (arguments != null) {
            goodsId = arguments.getString("id", "");

            // One dialog covers both requests. onGoodsLoaded and the error callbacks dismiss it,
            // but showAddress does not.
            showLoadingDialog();
            presenter.loadGoods(getActivity(), goodsId);
            presenter.loadAddresses(getActivity());
        }

        setBackTitleRes(R.string.exchange_goods);
        getToolBar().applyDefaultStyle();

        addressContainerClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops repeated taps so the address list is not opened twice.
                if (ClickGuard.isRapidClickOnView(v)) return;
                Bundle bundle = new Bundle();
                // The current addressId goes along so the list can tell which entry is selected.
                // Request code 10 is the one onActivityResult checks.
                bundle.putString("id", addressId);
                bundle.putInt("type", 1);
                openActivityForResult(AddressListActivity.class, bundle, 10);
            }
        });

        // Submitting goes through requestExchange, which refuses when no address is
        // chosen.
        exchangeButton.setOnCpassClickListener(v -> requestExchange());
    }

    @Override
    public void setPresenter(GoodsContract.Presenter presenter) {
        // Only the null case assigns anything: it creates a GoodsPresenter with this fragment as
        // its view.
        if (presenter == null) {
            this.presenter = new GoodsPresenter(this);
        }
    }

    @Override
    public void onGoodsLoaded(GoodsBean data) {
        // The dialog is dismissed before the isAdded check so it does not stay up after the
        // fragment detaches.
        dismissLoadingDialog();
        if (!isAdded()) return;
        showGoods(data);
    }

    private void showGoods(GoodsBean data) {
        // miniProgramImg wins whenever it is non-empty. The first gallery image is used only when
        // miniProgramImg is empty and images has at least one entry. Otherwise miniProgramImg is
        // loaded even if empty, with goods_banner_default passed along.
        if (TextUtils.isEmpty(data.miniProgramImg) && data.images != null && data.images.size() > 0) {
            // The target width is a third of the screen, for example 360 px on a 1080 px wide
            // screen.
            CommonUtils.loadImageResized(data.images.get(0).imageUrl, goodsImage, R.mipmap.goods_banner_default, CommonUtils.getScreenWidth() / 3);
        } else {
            CommonUtils.loadImageResized(data.miniProgramImg, goodsImage, R.mipmap.goods_banner_default, CommonUtils.getScreenWidth() / 3);
        }
        goodsName.setText(data.goodsName);
        // The original price is cut to at most two decimals and inserted into the exchange_credit
        // format string.
        goodsPrice.setText(String.format(getString(R.string.exchange_credit), CommonUtils.formatUpToTwoDecimals(data.originalPrice)));
        exchangeCredit.setText(data.exchangeCredit);
        // exchangeCredit is used as a ready string both for the big amount and inside the
        // exchange_to_get tip.
        creditTipView.setText(String.format(getString(R.string.exchange_to_get), data.exchangeCredit));
    }

    @Override
    public void showMessage(String error) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, error);
    }

    @Override
    public void showAddress(AddressItemBean addressData) {
        // Clearing the hint and showing the info block switches the card from "no address" to
        // "address chosen".
        addressHint.setText("");
        addressInfoContainer.setVisibility(View.VISIBLE);

        addressId = addressData.id;
        address = addressData.address;
        countryId = addressData.countryId;
        countryName = addressData.countryName;
        provinceCode = addressData.provinceCode;
        provinceName = addressData.provinceName;
        cityCode = addressData.cityCode;
        cityName = addressData.cityName;
        districtCode = addressData.districtCode;
        districtName = addressData.districtName;
        countyCode = addressData.countyCode;
        countyName = addressData.countyName;
        contactName = addressData.contactName;
        countryIsoCode = addressData.countryIsoCode;
        contactPhone = addressData.contactPhone;

        contactNameView.setText(contactName);
        // Only the displayed phone number is masked; contactPhone keeps the full number for
        // submitExchange.
        contactPhoneView.setText(CommonUtils.maskPhone(contactPhone));
        String stateString = addressData.provinceName;
        String cityString = addressData.cityName;
        String areaStringTwo = addressData.districtName;
        String areaStringThree = addressData.countyName;
        String addressString = addressData.address;
        // The line is built as province, city, district, county and detail address, separated by
        // single spaces.
        addressView.setText(stateString + " " + cityString + " " + areaStringTwo + " " + areaStringThree + " " + addressString);
    }

    @Override
    public void onExchangeSuccess() {
        dismissLoadingDialog();
        if (!isAdded()) return;
        Bundle bundle = new Bundle();
        // BookResultActivity receives "from" = 50 in its extras.
        bundle.putInt("from", 50);
        openActivityWithExtras(BookResultActivity.class, bundle);
    }

    @Override
    public void showExchangeError(String errorCode, String errorMessage) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // These four codes get a modal dialog with an OK button. Any other code is shown as a
        // toast with the same message.
        if (errorCode.equals("warn.createCreditOrder.stock.lack") || errorCode.equals("warn.createCreditOrder.stock.off")
                || errorCode.equals("warn.createCreditOrder.exchangeCredit.illegal") || errorCode.equals("warn.createCreditOrder.exchangeNum.exceed")) {
            dialog.setTitle(R.string.dismiss).setMessage(errorMessage).setPositiveText(R.string.red_black_ok)
                    .setOnPositiveClickListener(which -> onErrorDialogResult(which)).show();
        } else {
            ToastUtil.showToast(activity, errorMessage);
        }
    }

    private void onErrorDialogResult(int which) {
        // The button index is not used; any positive click just closes the shared dialog.
        dialog.dismiss();
    }

    @Override
    public void showError(String error) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the address list leaves the current selection untouched.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            // When deleteSelect is true, the hint is restored and addressId is blanked, which
            // blocks submission. The other address fields keep their old values but are not sent
            // while addressId is empty.
            if (data.getExtras().getBoolean("deleteSelect")) {
                addressHint.setText(R.string.exchange_goods_hint);
                addressInfoContainer.setVisibility(View.GONE);
                addressId = "";
            } else {
                addressHint.setText("");
                addressInfoContainer.setVisibility(View.VISIBLE);

                // The extras use the same key names as the fields they fill.
                addressId = data.getExtras().getString("id");
                address = data.getExtras().getString("address");
                countryId = data.getExtras().getString("countryId");
                countryName = data.getExtras().getString("countryName");
                provinceCode = data.getExtras().getString("provinceCode");
                provinceName = data.getExtras().getString("provinceName");
                cityCode = data.getExtras().getString("cityCode");
                cityName = data.getExtras().getString("cityName");
                districtCode = data.getExtras().getString("districtCode");
                districtName = data.getExtras().getString("districtName");
                countyCode = data.getExtras().getString("countyCode");
                countyName = data.getExtras().getString("countyName");
                contactName = data.getExtras().getString("contactName");
                countryIsoCode = data.getExtras().getString("countryIsoCode");
                contactPhone = data.getExtras().getString("contactPhone");

                contactNameView.setText(contactName);
                contactPhoneView.setText(CommonUtils.maskPhone(contactPhone));
                // Unlike showAddress, the display line here comes ready-made from the
                // "address_info" extra instead of being joined from parts.
                addressView.setText(data.getExtras().getString("address_info"));
            }
        }
    }

    private void requestExchange() {
        // An empty addressId shows the same hint text as the address card and stops before any
        // loading dialog.
        if (TextUtils.isEmpty(addressId)) {
            ToastUtil.showToast(activity, R.string.exchange_goods_hint);
            return;
        }
        // The dialog is dismissed by onExchangeSuccess, showExchangeError or showError.
        showLoadingDialog();
        // The argument order must match the presenter's parameter list. addressId itself is not
        // sent; only the address parts and contact fields are.
        presenter.submitExchange(getActivity(), goodsId, address, countryId, countryName, provinceCode,
                provinceName, cityCode, cityName, districtCode, districtName, countyCode, countyName,
                contactName, countryIsoCode, contactPhone);
    }

    @Subscribe
    public void backToResult(String msg) {
        if (msg.equals("success") || msg.equals("resule_h5")) {
            activity.finish();
        }
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getContentLayoutRes() {
        // Layout inflated by the base class, whose views initView then binds.
        return R.layout.shop_exchange_fragment;
    }

    @Override
    public boolean isEventBusEnabled() {
        // Returning true subscribes backToResult to EventBus messages.
        return true;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }
}
