/*
 * Binds a list of address beans into swipeable rows, each showing a check mark when its id equals
 * the selected id, a default tag, a masked phone and a location string whose part order depends on
 * the app language. Taps on the select area, edit icon and set-default button all reach the single
 * onClick. onClick reads the bound bean back from the view's obj_tag and forwards it to the
 * OnAddressActionListener. The swipe callbacks share openSwipeLayout, so one row's opening can
 * close another, and a set-default tap closes the stored row before reporting. Until
 * setOnItemClickListener is called, taps report nothing.
 */
package com.briteren.curatoshare.adapter.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.shop.AddressItemBean;

import java.util.ArrayList;

import unnamed.ClickGuard;
import unnamed.LanguageManager;
import unnamed.CommonUtils;

/**
 * Lists delivery addresses in swipeable rows. One click handler serves every tappable view, and
 * the adapter keeps the swipe layout last passed to onOpen.
 */
public class AddressListAdapter extends RecyclerView.Adapter implements View.OnClickListener, SwipeLayout.SwipeListener {

    private Context context;
    private ArrayList<AddressItemBean> addresses;
    private AddressListAdapter.OnAddressActionListener listener;

    /**
     * Holds the last layout passed to onOpen. Nothing in this class sets it back to null.
     */
    private SwipeLayout openSwipeLayout;

    /**
     * Compared with each bean's id in bindItem, so at most the matching rows show the check mark;
     * a null here matches no row. It is set only by the constructor.
     */
    private String selectedId;

    public AddressListAdapter(Context context, ArrayList<AddressItemBean> addresses, String selectedId) {
        this.context = context;
        this.addresses = addresses;
        this.selectedId = selectedId;
    }

    /**
     * Keeps the given list by reference and rebinds every row; setAddresses does the same.
     */
    public void updateData(ArrayList<AddressItemBean> addresses) {
        this.addresses = addresses;
        notifyDataSetChanged();
    }

    /**
     * Looks up all row views once at creation, so bindItem only assigns values on each bind.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {

        private SwipeLayout swipeLayout;
        private final View selectTarget;
        private final ImageView checkedIcon;
        private final TextView contactNameText;
        private final TextView phoneText;
        private final TextView defaultTagText;
        private final TextView addressText;
        private final ImageView editIcon;
        private final Button setDefaultButton;

        AddressViewHolder(View itemView) {
            super(itemView);

            swipeLayout = itemView.findViewById(R.id.address_item_swipe_layout);
            selectTarget = itemView.findViewById(R.id.address_item_select_view);
            checkedIcon = itemView.findViewById(R.id.address_item_checked_icon);
            contactNameText = itemView.findViewById(R.id.address_item_contacts_text);
            phoneText = itemView.findViewById(R.id.address_item_phone_text);
            defaultTagText = itemView.findViewById(R.id.address_item_default_tag_text);
            addressText = itemView.findViewById(R.id.address_item_address_text);
            editIcon = itemView.findViewById(R.id.address_item_edit_icon);
            setDefaultButton = itemView.findViewById(R.id.address_item_set_default_button);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((AddressListAdapter.AddressViewHolder) holder, position);
    }

    /**
     * Every view state is set both ways on each bind because holders are recycled; a row left
     * visible from an earlier item would otherwise keep showing.
     */
    public void bindItem(AddressListAdapter.AddressViewHolder itemHolder, int position) {
        // Registers this adapter as the swipe callback on every bind; any earlier registration
        // is removed first so a recycled row holds it only once.
        itemHolder.swipeLayout.removeSwipeListener((SwipeLayout.SwipeListener) this);
        itemHolder.swipeLayout.addSwipeListener((SwipeLayout.SwipeListener) this);


        // The bean is stored on the view itself, so onClick can recover it without a position
        // lookup.
        itemHolder.selectTarget.setTag(R.id.obj_tag, addresses.get(position));
        itemHolder.selectTarget.setOnClickListener(this);

        itemHolder.checkedIcon.setVisibility(addresses.get(position).id.equals(selectedId) ? View.VISIBLE : View.GONE);

        itemHolder.contactNameText.setText(addresses.get(position).contactName);
        // The phone text always goes through CommonUtils.maskPhone and is never shown raw.
        itemHolder.phoneText.setText(CommonUtils.maskPhone(addresses.get(position).contactPhone));

        // Only the value 1 shows the default tag; every other value hides it.
        itemHolder.defaultTagText.setVisibility(addresses.get(position).defaultAddress == 1 ? View.VISIBLE : View.GONE);

        // Empty parts are skipped in both branches. For example, province "P", city "C", empty
        // district and county, and address "A" give "P C A" in Chinese. The same parts give "A, C,
        // P" otherwise.
        StringBuilder location = new StringBuilder();
        if (LanguageManager.getInstance().isChinese()) {
            // Chinese order runs from province down to street address, and each region part is
            // followed by a space, so an empty address leaves a trailing space.
            if (!TextUtils.isEmpty(addresses.get(position).provinceName)) {
                location.append(addresses.get(position).provinceName);
                location.append(" ");
            }

            if (!TextUtils.isEmpty(addresses.get(position).cityName)) {
                location.append(addresses.get(position).cityName);
                location.append(" ");
            }

            if (!TextUtils.isEmpty(addresses.get(position).districtName)) {
                location.append(addresses.get(position).districtName);
                location.append(" ");
            }

            if (!TextUtils.isEmpty(addresses.get(position).countyName)) {
                location.append(addresses.get(position).countyName);
                location.append(" ");
            }

            if (!TextUtils.isEmpty(addresses.get(position).address)) {
                location.append(addresses.get(position).address);
            }
        } else {
            // Other languages reverse the order, and ", " is added only after something is already
            // written, so the text never starts with a comma.
            if (!TextUtils.isEmpty(addresses.get(position).address)) {
                location.append(addresses.get(position).address);
            }

            if (!TextUtils.isEmpty(addresses.get(position).countyName)) {
                if (location.length() > 0) location.append(", ");
                location.append(addresses.get(position).countyName);

            }

            if (!TextUtils.isEmpty(addresses.get(position).districtName)) {
                if (location.length() > 0) location.append(", ");
                location.append(addresses.get(position).districtName);
            }

            if (!TextUtils.isEmpty(addresses.get(position).cityName)) {
                if (location.length() > 0) location.append(", ");
                location.append(addresses.get(position).cityName);
            }

            if (!TextUtils.isEmpty(addresses.get(position).provinceName)) {
                if (location.length() > 0) location.append(", ");
                location.append(addresses.get(position).provinceName);
            }
        }
        itemHolder.addressText.setText(location.toString());

        itemHolder.editIcon.setTag(R.id.obj_tag, addresses.get(position));
        itemHolder.editIcon.setOnClickListener(this);
        itemHolder.setDefaultButton.setTag(R.id.obj_tag, addresses.get(position));
        itemHolder.setDefaultButton.setOnClickListener(this);

        // Stores the bound position on the row view as an Integer tag.
        itemHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here, since its size is read directly.
        return addresses.size();
    }

    /**
     * Ignores viewType, because every row uses the same layout.
     */
    public AddressViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_address_item, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onClick(View view) {
        // Drops rapid repeated taps on the same view before any action is taken.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        // bindItem tags all three clickable views with the bean, so this cast holds for every case
        // below.
        AddressItemBean item = (AddressItemBean) view.getTag(R.id.obj_tag);
        switch (view.getId()) {
            case R.id.address_item_select_view:
                if (listener != null) {
                    listener.onItemSelected(item);
                }
                break;

            case R.id.address_item_edit_icon:
                if (listener != null) {
                    listener.onEdit(item);
                }
                break;

            case R.id.address_item_set_default_button:
                // Calls close() on whichever layout was stored last before reporting, even if it
                // belongs to another row.
                if (openSwipeLayout != null) {
                    openSwipeLayout.close();
                }
                if (listener != null) {
                    // Passes the bean's current defaultAddress value as bound, leaving it to the
                    // listener to decide what to change.
                    listener.onSetDefault(item.id, item.defaultAddress);
                }

                break;
        }
    }

    public void setAddresses(ArrayList<AddressItemBean> addresses) {
        this.addresses = addresses;

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AddressListAdapter.OnAddressActionListener listener) {
        this.listener = listener;
    }

    /**
     * These swipe callbacks are required by SwipeLayout.SwipeListener and do nothing here.
     */
    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

    }

    @Override
    public void onHandRelease(SwipeLayout layout, float x, float y) {

    }

    /**
     * Stored so that onClick, onStartOpen(layout) and closeOpenSwipeLayout can call close() on it later.
     */
    @Override
    public void onOpen(SwipeLayout layout) {
        openSwipeLayout = layout;
    }

    @Override
    public void onStartClose(SwipeLayout layout) {

    }

    @Override
    public void onClose(SwipeLayout layout) {

    }

    @Override
    public void onStartOpen(SwipeLayout layout) {
        // Calls close() on the stored layout only when a different layout is reported here.
        if (openSwipeLayout != null && openSwipeLayout != layout) {
            openSwipeLayout.close();
        }
    }

    /**
     * Lets callers outside the adapter close the stored row, for example before leaving the
     * screen.
     */
    public void closeOpenSwipeLayout() {
        if (openSwipeLayout != null) {
            openSwipeLayout.close();
        }
    }

    /**
     * Receives the three row actions; set-default sends only the id and flag rather than the whole
     * bean.
     */
    public interface OnAddressActionListener {
        void onItemSelected(AddressItemBean item);

        void onSetDefault(String addressId, int defaultAddress);

        void onEdit(AddressItemBean item);
    }
}
