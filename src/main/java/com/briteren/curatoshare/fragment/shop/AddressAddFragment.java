/*
 * Shows a form for adding one address or, when the "mode" argument is 1, editing a passed
 * AddressItemBean. initView binds the views and must run before initComponents, which fills the
 * form and wires listeners. The text watcher, the region picker callback and the phone-code result
 * each copy values into fields. saveAddress validates those fields and hands them to the
 * presenter, whose callbacks close the activity on success or toast the error. Back navigation
 * compares the current values with the initial state and asks for confirmation before discarding
 * edits.
 */
package com.briteren.curatoshare.fragment.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.gson.Gson;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.login.CodeSelectActivity;
import com.briteren.curatoshare.base.BaseActivity;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.login.PhoneCodeBean;
import com.briteren.curatoshare.bean.shop.AddressItemBean;
import com.briteren.curatoshare.bean.shop.ShopRegionBean;
import com.briteren.curatoshare.widget.view.ButtonOne;

import java.util.ArrayList;

import unnamed.AddressAddContract;
import unnamed.AddressPresenter;
import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.DialogBuilder;
import unnamed.KeyboardHelper;
import unnamed.RegionPickerPopup;
import unnamed.ToastUtil;

/**
 * 添加地址
 */

public class AddressAddFragment extends BaseFragment<AddressAddContract.AddressAddPresenterContract> implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener,
        AddressAddContract.AddressAddView, KeyboardHelper.KeyboardListener {

    private View phoneCodeLayout, regionLayout;
    private EditText nameEdit, phoneEdit, addressEdit;
    private TextView phoneCodeText, regionText;
    private ImageButton defaultToggle;
    private ButtonOne saveButton;

    /**
     * Mirror the form. afterTextChanged refreshes name, phone and address, and updateRegion or the
     * edit pre-fill set the region values. saveAddress sends these fields, not the view text.
     */
    private String addressId, contactName, contactPhone, provinceName, provinceCode, cityName, cityCode, districtName,
            districtCode, countyName, countyCode, address;

    /**
     * 国家简写
     */
    private String countryIsoCode = "CN";

    /**
     * 1 when the address is marked default, otherwise 0. It follows defaultToggle and feeds the
     * change check in hasNoChanges, while saveAddress reads the toggle directly.
     */
    private int defaultAddress;

    /**
     * 添加 或 编辑
     */
    private int mode;

    private Bundle arguments;
    private AddressItemBean addressItem;

    /**
     * 原始状态
     */
    private StringBuilder originalSnapshot;

    /**
     * Shared by the delete confirmation and the unsaved-changes prompt. Each use sets its own
     * title, message, buttons and listener before show.
     */
    private DialogBuilder dialogBuilder;
    private RegionPickerPopup regionDialog;

    /**
     * Null until the first successful load. After that, taps on the region row reuse it instead of
     * asking the presenter again.
     */
    private ArrayList<ShopRegionBean> regionList;

    /**
     * Creates both dialogs and routes every region picked in the popup into updateRegion.
     * KeyboardHelper.attach registers this fragment so onKeyBoardChange runs when the keyboard
     * appears or hides.
     */
    @Override
    public void initView(View view) {
        dialogBuilder = new DialogBuilder(activity);
        regionDialog = new RegionPickerPopup(activity);
        regionDialog.setRegionListener((provinceName, provinceCode,
                                        cityName, cityCode,
                                        districtName, districtCode,
                                        countyName, countyCode) -> updateRegion(provinceName, provinceCode, cityName, cityCode, districtName, districtCode, countyName, countyCode));
        KeyboardHelper.attach(activity, this);
        scrollView = view.findViewById(R.id.address_add_scroll);
        nameLayout = view.findViewById(R.id.address_add_show_name_layout);
        phoneCodeLayout = view.findViewById(R.id.address_add_show_phone_code_Layout);
        phoneCodeText = view.findViewById(R.id.address_add_show_phone_code_text);
        regionText = view.findViewById(R.id.address_add_show_region_text);
        phoneLayout = view.findViewById(R.id.address_add_show_phone_layout);
        regionLayout = view.findViewById(R.id.address_add_show_region_layout);
        addressLayout = view.findViewById(R.id.address_add_show_address_layout);

        nameEdit = view.findViewById(R.id.address_add_show_name_edit);
        phoneEdit = view.findViewById(R.id.address_add_show_phone_edit);
        addressEdit = view.findViewById(R.id.address_add_show_address_edit);
        defaultToggle = view.findViewById(R.id.address_add_show_default_toggle);
        saveButton = view.findViewById(R.id.address_add_save_btn);
    }

    /**
     * 地区更新
     */
    private void updateRegion(String provinceName,
                              String provinceCode,
                              String cityName,
                              String cityCode,
                              String districtName,
                              String districtCode,
                              String countyName,
                              String countyCode) {
        // Names feed the displayed text and the change snapshot, while the codes are only passed
        // on to the presenter in saveAddress.
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.districtName = districtName;
        this.districtCode = districtCode;
        this.countyName = countyName;
        this.countyCode = countyCode;
        //地区显示
        regionText.setText(provinceName + " " + cityName + " " + districtName + " " + countyName);
    }

    @Override
    public void initComponents(Context context) {
        // Without arguments, mode stays 0, addressItem stays null and the form starts empty.
        arguments = getArguments();
        if (arguments != null) {
            mode = arguments.getInt("mode", 0);
            if (mode == 1) {
                // Edit mode requires a bean stored under "data", because its fields are read
                // straight away.
                addressItem = (AddressItemBean) arguments.getSerializable("data");
                addressId = addressItem.id;
                contactName = addressItem.contactName;
                nameEdit.setText(contactName);
                countryIsoCode = addressItem.countryIsoCode;
                // Finds the dialing prefix for the saved ISO code in the bundled smsCountry.json.
                // The loop does not stop at a match, so the last matching entry sets the text, and
                // with no match the text is left as it was.
                PhoneCodeBean phoneCodeBean = new Gson().fromJson(CommonUtils.readAssetFile(activity, "smsCountry.json"), PhoneCodeBean.class);
                for (int i = 0; phoneCodeBean != null && i < phoneCodeBean.list.size(); i++) {
                    if (phoneCodeBean.list.get(i).iso.equals(addressItem.countryIsoCode)) {
                        phoneCodeText.setText("+" + phoneCodeBean.list.get(i).phoneCode);
                    }
                }
                contactPhone = addressItem.contactPhone;
                phoneEdit.setText(contactPhone);
                provinceName = addressItem.provinceName;
                provinceCode = addressItem.provinceCode;
                cityName = addressItem.cityName;
                cityCode = addressItem.cityCode;
                districtName = addressItem.districtName;
                districtCode = addressItem.districtCode;
                countyName = addressItem.countyName;
                countyCode = addressItem.countyCode;
                regionText.setText(provinceName + " " + cityName + " " + districtName + " " + countyName);
                address = addressItem.address;
                addressEdit.setText(address);
                defaultAddress = addressItem.defaultAddress;
                defaultToggle.setSelected(addressItem.defaultAddress == 1);

                // Concatenates every editable value in a fixed order with no separators.
                // hasNoChanges builds the same string, so both append chains must list the same
                // fields in the same order.
                originalSnapshot = new StringBuilder();
                originalSnapshot.append(contactName)
                        .append(countryIsoCode)
                        .append(contactPhone)
                        .append(provinceName)
                        .append(provinceCode)
                        .append(cityName)
                        .append(cityCode)
                        .append(districtName)
                        .append(districtCode)
                        .append(countyName)
                        .append(countyCode)
                        .append(address)
                        .append(defaultAddress);
            } else {
                addressItem = new AddressItemBean();
            }
        }

        getToolBar().setIconBack(v -> onBackClick());

        // Mode 0 gets the add title. Any other mode gets the edit title plus a delete icon that
        // asks for confirmation first.
        if (mode == 0) {
            getToolBar().setTitle(R.string.s0747);
        } else {
            getToolBar().setTitle(R.string.s0770);
            getToolBar().setRightIcon(R.drawable.trush_icon, v -> {
                if (ClickGuard.isRapidClickOnView(v)) {
                    return;
                }
                dialogBuilder.setTitle(R.string.s0876)
                        .setMessage(R.string.s0749)
                        .setLeftButtonText(R.string.s0878)
                        .setRightButtonText(R.string.s0974)
                        .setOnButtonClickListener(i -> {
                            // Only button index 1 shows the loading dialog and requests deletion
                            // of addressId. Every index closes the dialog.
                            if (i == 1) {
                                showLoadingDialog();
                                presenter.deleteAddress(getActivity(), addressId);
                            }
                            dialogBuilder.dismiss();
                        }).show();
            });
        }
        getToolBar().showExtraView();

        // One watcher serves all three fields, and afterTextChanged re-reads all of them whichever
        // one changed.
        nameEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
        addressEdit.addTextChangedListener(this);

        // The Done key on the address field submits the form through onEditorAction.
        addressEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        addressEdit.setOnEditorActionListener(this);

        phoneCodeLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        defaultToggle.setOnClickListener(this);
        saveButton.setOnCpassClickListener(v -> saveAddress());

        nameEdit.setOnFocusChangeListener(this);
        phoneEdit.setOnFocusChangeListener(this);
        addressEdit.setOnFocusChangeListener(this);
        phoneEdit.setOnFocusChangeListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Values are trimmed, so input made only of spaces counts as empty in saveAddress and
        // hasNoChanges.
        contactName = nameEdit.getText().toString().trim();
        contactPhone = phoneEdit.getText().toString().trim();
        address = addressEdit.getText().toString().trim();
    }

    private NestedScrollView scrollView;
    private View nameLayout, phoneLayout, addressLayout;
    private View focusedView;

    /**
     * Picks the row container of whichever field has focus. Only when one does, it posts a scroll
     * to that row after 300 ms. Hiding the keyboard does nothing.
     */
    @Override
    public void onKeyBoardChange(boolean visible) {
        if (visible) {
            focusedView = null;
            if (nameEdit.isFocused()) {
                focusedView = nameLayout;
            } else if (phoneEdit.isFocused()) {
                focusedView = phoneLayout;
            } else if (addressEdit.isFocused()) {
                focusedView = addressLayout;
            }
            if (focusedView != null) {
                new Handler().postDelayed(this::scrollToFocusedField, 300);
            }
        }
    }

    private void scrollToFocusedField() {
        // Scrolls vertically to the row's getTop offset and keeps the horizontal position at 0.
        scrollView.scrollTo(0, focusedView.getTop());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes the Done action, so the keyboard does not run its default
        // handling after the save attempt.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            saveAddress();
            return true;
        }
        return false;
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast: name, phone present,
     * phone valid for countryIsoCode, region chosen, and street address. Only after all pass is
     * the loading dialog shown and the presenter called.
     */
    private void saveAddress() {
        if (TextUtils.isEmpty(contactName)) {
            ToastUtil.showToast(activity, R.string.s0758);
            return;
        }

        if (TextUtils.isEmpty(contactPhone)) {
            ToastUtil.showToast(activity, R.string.s0760);
            return;
        }

        if (!CommonUtils.isValidPhoneNumber(contactPhone, countryIsoCode)) {
            ToastUtil.showToast(activity, R.string.s1563);
            return;
        }

        // The region counts as chosen when the displayed text is non-empty. Only updateRegion or
        // the edit pre-fill set that text.
        if (regionText.length() <= 0) {
            ToastUtil.showToast(activity, R.string.s0764);
            return;
        }

        if (TextUtils.isEmpty(address)) {
            ToastUtil.showToast(activity, R.string.s0754);
            return;
        }

        showLoadingDialog();

        // Both calls take the default flag from the toggle's selected state. Mode 1 also sends
        // addressId so the existing record is updated.
        switch (mode) {
            case 0:
                presenter.addAddress(getActivity(),
                        defaultToggle.isSelected() ? 1 : 0,
                        provinceCode,
                        provinceName,
                        cityCode,
                        cityName,
                        districtCode,
                        districtName,
                        countyCode,
                        countyName,
                        address,
                        contactName,
                        countryIsoCode,
                        contactPhone);
                break;
            case 1:
                presenter.updateAddress(getActivity(),
                        addressId,
                        defaultToggle.isSelected() ? 1 : 0,
                        provinceCode,
                        provinceName,
                        cityCode,
                        cityName,
                        districtCode,
                        districtName,
                        countyCode,
                        countyName,
                        address,
                        contactName,
                        countryIsoCode,
                        contactPhone);
                break;
        }
    }

    /**
     * Matches the phone-code picker's result in onActivityResult.
     */
    private final int requestCode = 10;

    @Override
    public void onClick(View v) {
        // The default toggle flips before the rapid-click guard, so every tap changes it. For
        // example, selected becomes unselected and defaultAddress becomes 0. Only the two rows
        // below are throttled.
        if (v.getId() == R.id.address_add_show_default_toggle) {
            boolean newState = !defaultToggle.isSelected();
            defaultAddress = newState ? 1 : 0;
            defaultToggle.setSelected(newState);
        }

        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        switch (v.getId()) {
            case R.id.address_add_show_phone_code_Layout:
                ((BaseActivity) getActivity()).setBlurVisible(true, 0x99FFFFFF);
                // Starts the code picker with a blur overlay. onActivityResult removes the blur
                // whatever the result.
                openActivityForResultSimple(CodeSelectActivity.class, requestCode);
                activity.overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                break;
            case R.id.address_add_show_region_layout:
                // The first tap loads regions, and showRegions opens the picker when they arrive.
                // Later taps open the picker with the cached list.
                if (regionList == null) {
                    showLoadingDialog();
                    presenter.loadRegions(getActivity());
                } else {
                    regionDialog
                            .setRegions(regionList)
                            .show();
                }
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When a field loses focus, its cursor moves to index 0.
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.address_add_show_name_edit:
                    nameEdit.setSelection(0);
                    break;
                case R.id.address_add_show_phone_edit:
                    phoneEdit.setSelection(0);
                    break;
                case R.id.address_add_show_address_edit:
                    addressEdit.setSelection(0);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The blur is cleared for OK and cancel alike. Only RESULT_OK replaces countryIsoCode and
        // the shown prefix with the "iso" and "code" extras.
        if (requestCode == this.requestCode) {
            ((BaseActivity) getActivity()).setBlurEnabled(false);
            if (resultCode == Activity.RESULT_OK) {
                countryIsoCode = data.getExtras().getString("iso");
                phoneCodeText.setText(data.getExtras().getString("code"));
            }
        }
    }

    @Override
    public void setPresenter(AddressAddContract.AddressAddPresenterContract presenter) {
        // Builds an AddressPresenter bound to this view only when the argument is null. A non-null
        // argument is not stored here.
        if (presenter == null) {
            this.presenter = new AddressPresenter(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_address_add;
    }

    @Override
    public void showRegions(ArrayList<ShopRegionBean> regionList) {
        // The loading dialog is dismissed before the isAdded check, so it closes even if the
        // fragment has detached. After that, the list is cached and the picker opens.
        dismissLoadingDialog();
        if (!isAdded()) return;
        this.regionList = regionList;
        regionDialog
                .setRegions(regionList)
                .show();
    }

    @Override
    public void showRegionError(String errorMessage) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, errorMessage);
    }

    @Override
    public void onSaveSuccess() {
        // On success, toasts and finishes the host activity. The list screen reloads in its
        // onResume.
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, R.string.s1345);
        activity.finish();
    }

    @Override
    public void onDeleteSuccess() {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, R.string.s1111);
        activity.finish();
    }

    @Override
    public void showSaveError(String errorMessage) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, errorMessage);
    }

    @Override
    public void showDeleteError(String errorMessage) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, errorMessage);
    }

    /**
     * Finishes at once when hasNoChanges holds. Otherwise it prompts, and only button index 1
     * discards the edits and finishes.
     */
    public void onBackClick() {
        if (hasNoChanges()) {
            activity.finish();
        } else {
            dialogBuilder
                    .setTitle(R.string.s0876)
                    .setMessage(R.string.s0766)
                    .setLeftButtonText(R.string.s0878)
                    .setRightButtonText(R.string.s0974)
                    .setOnButtonClickListener(i -> {
                        if (i == 1) {
                            activity.finish();
                        }
                        dialogBuilder.dismiss();
                    })
                    .show();
        }
    }

    /**
     * Mode 0 is unchanged only while the form is in its initial state: empty name, phone and
     * address, ISO "CN", no region text and default off. Mode 1 compares a freshly built
     * concatenation with originalSnapshot, so changing a name from "A" to "B" and back to "A"
     * counts as no change. Any other mode returns true.
     */
    private boolean hasNoChanges() {
        if (mode == 0) {
            return TextUtils.isEmpty(contactName)
                    && "CN".equals(countryIsoCode)
                    && TextUtils.isEmpty(contactPhone)
                    && !(regionText.length() > 0)
                    && TextUtils.isEmpty(address)
                    && defaultAddress != 1;
        } else if (mode == 1) {
            StringBuilder current = new StringBuilder();
            current.append(contactName)
                    .append(countryIsoCode)
                    .append(contactPhone)
                    .append(provinceName)
                    .append(provinceCode)
                    .append(cityName)
                    .append(cityCode)
                    .append(districtName)
                    .append(districtCode)
                    .append(countyName)
                    .append(countyCode)
                    .append(address)
                    .append(defaultAddress);
            return originalSnapshot.toString().equals(current.toString());
        }
        return true;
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
