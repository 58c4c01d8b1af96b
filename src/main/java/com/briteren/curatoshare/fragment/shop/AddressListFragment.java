/*
 * Lists the user's addresses. With "type" 0 it opens an item for editing, and with any other type
 * it returns the picked item to the caller. onResume re-reads the "id" and "type" arguments and
 * requests the list on every resume, so coming back from the add or edit screen refreshes it.
 * showAddresses creates the adapter once and afterwards only swaps its data. Deletion goes through
 * a confirmation dialog and stores the id in pendingDeleteId. onAddressDeleted then compares that
 * id with the current address to tell the caller its selection was removed.
 */
package com.briteren.curatoshare.fragment.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.shop.AddressAddActivity;
import com.briteren.curatoshare.adapter.shop.AddressListAdapter;
import com.briteren.curatoshare.base.BaseFragment;
import com.briteren.curatoshare.bean.shop.AddressItemBean;
import com.briteren.curatoshare.utils.UIUtils;
import com.briteren.curatoshare.widget.view.ButtonOne;

import java.util.ArrayList;

import unnamed.AddressListContract;
import unnamed.AddressListPresenter;
import unnamed.DialogBuilder;
import unnamed.ToastUtil;

/**
 * 地址列表
 */

public class AddressListFragment extends BaseFragment<AddressListContract.Presenter> implements AddressListContract.View2 {

    private RecyclerView recyclerView;
    private View emptyView;
    private ButtonOne addButton;

    private Bundle arguments;

    /**
     * 当前地址Id
     */
    private String currentAddressId = "";

    /**
     * 0 查看
     * 1 选择
     */
    private int selectType = 0;

    private DialogBuilder dialogBuilder;

    /**
     * Set when a deletion is confirmed from a row. onAddressDeleted compares it with
     * currentAddressId once the server confirms.
     */
    private String pendingDeleteId;

    /**
     * Null until the first showAddresses call. The add button and showNetworkError both check for
     * that.
     */
    private AddressListAdapter addressAdapter;

    @Override
    public void initView(View view) {
        dialogBuilder = new DialogBuilder(activity);
        recyclerView = view.findViewById(R.id.address_list_recyclerview);
        emptyView = view.findViewById(R.id.address_list_empty_layout);
        addButton = view.findViewById(R.id.address_list_add_btn);
    }

    @Override
    public void initComponents(Context context) {
        setBackTitleRes(R.string.s0611);
        getToolBar().showExtraView();

        UIUtils.SpaceItemDecoration decoration = new UIUtils.SpaceItemDecoration();
        decoration.setFirstRowOffset(0, getResources().getDimensionPixelSize(R.dimen.dp_21));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        addButton.setOnCpassClickListener(v -> {
            // Blocks adding once the list shows 5 or more items. Before the first load the adapter
            // is null, so the check passes.
            if (addressAdapter != null && addressAdapter.getItemCount() >= 5) {
                ToastUtil.showToast(activity, R.string.s0763);
                return;
            }
            openActivity(AddressAddActivity.class);
        });
    }

    @Override
    public void setPresenter(AddressListContract.Presenter presenter) {
        // Creates an AddressListPresenter only when the argument is null. A non-null argument is
        // not stored here.
        if (presenter == null) {
            this.presenter = new AddressListPresenter(this);
        }
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_address_list;
    }

    @Override
    public void showAddresses(ArrayList<AddressItemBean> data) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // A null list is treated as empty: the empty view is shown and the adapter is still
        // created or updated.
        if (data == null) {
            data = new ArrayList<>();
        }
        if (data.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        if (addressAdapter == null) {
            // currentAddressId reaches the adapter only here at creation, because updateData
            // receives the list alone.
            addressAdapter = new AddressListAdapter(activity, data, currentAddressId);
            addressAdapter.setOnItemClickListener(new AddressListAdapter.OnAddressActionListener() {
                @Override
                public void onItemSelected(AddressItemBean item) {
                    addressAdapter.closeOpenSwipeLayout();
                    if (selectType == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("mode", 1);
                        bundle.putSerializable("data", item);
                        openActivityWithExtras(AddressAddActivity.class, bundle);
                    } else {
                        // Picking mode returns the address to the caller and finishes.
                        // "deleteSelect" false marks a normal pick. "address_info" joins province,
                        // city, district, county and street with single spaces, so names P, C, D,
                        // X and street S give "P C D X S".
                        Intent intent = new Intent();
                        intent.putExtra("deleteSelect", false);
                        intent.putExtra("id", item.id);
                        intent.putExtra("address_info", item.provinceName + " " + item.cityName + " " + item.districtName + " " + item.countyName + " " + item.address);
                        intent.putExtra("address", item.address);
                        intent.putExtra("countryId", item.countryId);
                        intent.putExtra("countryName", item.countryName);
                        intent.putExtra("provinceCode", item.provinceCode);
                        intent.putExtra("provinceName", item.provinceName);
                        intent.putExtra("cityCode", item.cityCode);
                        intent.putExtra("cityName", item.cityName);
                        intent.putExtra("districtCode", item.districtCode);
                        intent.putExtra("districtName", item.districtName);
                        intent.putExtra("countyCode", item.countyCode);
                        intent.putExtra("countyName", item.countyName);
                        intent.putExtra("contactName", item.contactName);
                        intent.putExtra("countryIsoCode", item.countryIsoCode);
                        intent.putExtra("contactPhone", item.contactPhone);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }

                @Override
                public void onEdit(AddressItemBean item) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("mode", 1);
                    bundle.putSerializable("data", item);
                    openActivityWithExtras(AddressAddActivity.class, bundle);
                }

                @Override
                public void onSetDefault(String id, int position) {
                    pendingDeleteId = id;
                    dialogBuilder
                            .setTitle(R.string.s0876)
                            .setMessage(R.string.s0749)
                            .setLeftButtonText(R.string.s0878)
                            .setRightButtonText(R.string.s0974)
                            .setOnButtonClickListener(i -> {
                                if (i == 1) {
                                    showLoadingDialog();
                                    presenter.deleteAddress(getActivity(), pendingDeleteId);
                                }
                                dialogBuilder.dismiss();
                            })
                            .show();
                }
            });
            recyclerView.setAdapter(addressAdapter);
        } else {
            addressAdapter.updateData(data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Arguments are re-read before each load, so currentAddressId stays "" unless an "id"
        // argument was passed.
        arguments = getArguments();
        if (arguments != null) {
            currentAddressId = arguments.getString("id", "");
            selectType = arguments.getInt("type", 0);
        }
        showLoadingDialog();
        presenter.loadAddresses(getActivity());
    }

    @Override
    public void showNetworkError(String message) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        // The message is not shown. The empty view appears only when nothing is listed yet, so an
        // existing list stays visible.
        if (addressAdapter == null || addressAdapter.getItemCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAddressDeleted() {
        // The loading dialog is not dismissed here. It stays up through the reload until
        // showAddresses or an error callback closes it.
        if (!isAdded()) return;
        // A match sets RESULT_OK with "deleteSelect" true so the caller can drop its selection.
        // The activity stays open and reloads the list.
        if (currentAddressId.equals(pendingDeleteId)) {
            Intent intent = new Intent();
            intent.putExtra("deleteSelect", true);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        ToastUtil.showToast(activity, R.string.s1111);
        presenter.loadAddresses(getActivity());
    }

    @Override
    public void showDeleteError(String errorMessage) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, errorMessage);
    }

    @Override
    public void showMessage(String errorMessage) {
        dismissLoadingDialog();
        if (!isAdded()) return;
        ToastUtil.showToast(activity, errorMessage);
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
