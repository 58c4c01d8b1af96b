/*
 * Binds a list of browsed-item beans into swipeable rows, each showing a cover image, a type
 * badge, quantity, unit, price and a like toggle. A mode flag switches between normal mode and
 * edit mode. In normal mode rows can be swiped and tapping the select area reports an edit click.
 * In edit mode swiping is off, select buttons show, and taps flip each bean's own selected flag,
 * which getSelectedCount and getSelectedItems read back. Clicks find their bean through view tags
 * set in bindItem and go out through ItemActionListener, while the adapter's SwipeListener
 * callbacks close the last opened row when another starts opening.
 */
package com.briteren.curatoshare.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.mine.BrowseListItemBean;
import com.briteren.curatoshare.ui.common.LikeView;
import com.briteren.curatoshare.widget.view.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.CurationShareApi;

public class BrowseAdapter extends RecyclerView.Adapter implements View.OnClickListener, SwipeLayout.SwipeListener {

    /**
     * Used to inflate rows and to resolve every string and format template in bindItem.
     */
    private Context context;
    /**
     * Held by reference: addItems appends into this same list, and selection flags are written
     * onto its beans.
     */
    private ArrayList<BrowseListItemBean> items;

    /**
     * The last SwipeLayout reported through onOpen(). onStartOpen() compares each reporting layout against it.
     */
    private SwipeLayout openSwipeLayout;

    // 0：非编辑模式；1：编辑模式
    private int editMode = 0;
    /**
     * onClick looks up the visible holder here to update one select button in place; when none is
     * found it falls back to notifyItemChanged.
     */
    private RecyclerView recyclerView;

    // 监听接口
    private ItemActionListener listener;


    public BrowseAdapter(Context context, ArrayList<BrowseListItemBean> items, RecyclerView recyclerView) {
        this.context = context;
        this.items = items;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is one row layout, so viewType is ignored.
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates BrowseViewHolder instances.
        BrowseViewHolder viewHolder = (BrowseViewHolder) holder;
        bindItem(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(BrowseViewHolder holder, final int position){
        // Removing before adding keeps a recycled row from holding this adapter twice, which would
        // deliver each swipe callback twice.
        holder.swipeLayout.removeSwipeListener(this);
        holder.swipeLayout.addSwipeListener(this);
        // Swiping is allowed only when editMode is 0; any other value turns it off.
        holder.swipeLayout.setSwipeEnabled(editMode == 0);
        holder.actionButton.setOnClickListener(this);
        // Both click targets carry the bean under item_data, and the select area also carries the
        // position, so onClick can flip that bean's flag and find the row to refresh.
        holder.actionButton.setTag(R.id.item_data, items.get(position));
        holder.selectArea.setOnClickListener(this);
        holder.selectArea.setTag(R.id.item_index, position);
        holder.selectArea.setTag(R.id.item_data, items.get(position));

        // The select button shows only when editMode is exactly 1; its state comes from the bean,
        // so recycled rows show the right selection.
        holder.selectButton.setVisibility(editMode == 1 ? View.VISIBLE : View.GONE);
        holder.selectButton.setSelected(items.get(position).selected);

        // 加载图片
        CommonUtils.loadImageResized(items.get(position).img, holder.coverImage, R.mipmap.default_2_1, CommonUtils.getScreenWidth() / 3);

        // fieldType picks the badge text and colour. Types 1, 2 and 4 use the available-quantity
        // template, while types 5 and 7 use the available-time template; the quantity value fills
        // either template.
        switch (items.get(position).fieldType){
            case 1:
                holder.statusText.setText(context.getString(R.string.home_list_item_fixed));
                holder.statusText.setBackgroundResource(R.drawable.bg_item_status_primary);
                holder.quantityText.setText(String.format(context.getString(R.string.home_list_item_available_quantity_c), items.get(position).quantity));
                holder.unitText.setText(String.format(context.getString(R.string.home_list_item_unit_c), items.get(position).calculatingUnit));
                break;

            case 2:
                holder.statusText.setText(context.getString(R.string.home_list_item_seat));
                holder.statusText.setBackgroundResource(R.drawable.bg_item_status_yellow);
                holder.quantityText.setText(String.format(context.getString(R.string.home_list_item_available_quantity_c), items.get(position).quantity));
                holder.unitText.setText(String.format(context.getString(R.string.home_list_item_unit_c), items.get(position).calculatingUnit));
                break;

            case 4:
                holder.statusText.setText(context.getString(R.string.home_list_item_meeting));
                holder.statusText.setBackgroundResource(R.drawable.bg_item_status_blue);
                holder.quantityText.setText(String.format(context.getString(R.string.home_list_item_available_quantity_c), items.get(position).quantity));
                holder.unitText.setText(String.format(context.getString(R.string.home_list_item_unit_c), items.get(position).calculatingUnit));
                break;

            case 5:
                holder.statusText.setText(context.getString(R.string.home_list_item_venue));
                holder.statusText.setBackgroundResource(R.drawable.bg_item_status_purple);
                holder.quantityText.setText(String.format(context.getString(R.string.home_list_item_available_time_c), items.get(position).quantity));
                holder.unitText.setText(String.format(context.getString(R.string.home_list_item_unit_c), items.get(position).calculatingUnit));
                break;

            case 7:
                // For type 7, only rentType 10 and 20 set any text. Any other rentType clears the
                // status, quantity and unit texts.
                if (items.get(position).rentType == 10) {
                    holder.statusText.setText(context.getString(R.string.home_list_item_multiplexing));
                    holder.statusText.setBackgroundResource(R.drawable.bg_item_status_soft_yellow);
                    holder.quantityText.setText(String.format(context.getString(R.string.home_list_item_available_time_c), items.get(position).quantity));
                    holder.unitText.setText(String.format(context.getString(R.string.home_list_item_unit_c), items.get(position).calculatingUnit));
                } else if (items.get(position).rentType == 20) {
                    holder.statusText.setText(context.getString(2131821190));
                    holder.statusText.setBackgroundResource(R.drawable.bg_item_status_primary_old);
                    holder.quantityText.setText(String.format(context.getString(R.string.home_list_item_available_time_c), items.get(position).quantity));
                    holder.unitText.setText(String.format(context.getString(R.string.home_list_item_unit_c), items.get(position).calculatingUnit));
                } else {
                    holder.statusText.setText("");
                    holder.quantityText.setText("");
                    holder.unitText.setText("");
                }
                break;

            // Unlisted types set only the background, quantity and unit. The status text is
            // cleared.
            default:
                holder.statusText.setText("");
                holder.statusText.setBackgroundResource(R.drawable.bg_item_status_primary);
                holder.quantityText.setText(String.format(context.getString(R.string.home_list_item_available_quantity_c), items.get(position).quantity));
                holder.unitText.setText(String.format(context.getString(R.string.home_list_item_unit_c), items.get(position).calculatingUnit));
                break;
        }

        holder.likeView.setIconSizeAndPadding(R.dimen.view_size_medium, R.dimen.view_margin_small);
        // The bean is tagged here so toggleLike's callbacks can find and flip it when the request
        // answers.
        holder.likeView.setTag(R.id.item_data, items.get(position));
        // Only isCollection equal to 1 counts as liked; any other value shows as not liked.
        holder.likeView.setLikeInfo(items.get(position).isCollection==1,
                items.get(position).fieldId,
                items.get(position).rentType);
        holder.likeView.setOnLikeClickListener((isLiked, fieldId, rentType, likeView) -> {
            toggleLike(isLiked, fieldId, rentType, likeView);
        });

        holder.nameText.setText(items.get(position).fieldName);
        // The price is first formatted by formatUpToTwoDecimals and then placed into the price
        // template.
        holder.priceText.setText(String.format(context.getString(R.string.home_list_item_price_c), CommonUtils.formatUpToTwoDecimals(items.get(position).price)));

        holder.itemView.setTag(position);
    }

    /**
     * isLiked is sent as 1 or 0. On success, the bean tagged on the view has isCollection
     * flipped between 0 and 1. On either reply, the icon is redrawn from that value.
     */
    private void toggleLike(boolean isLiked, String fieldId, int rentType, LikeView likeView) {
        CurationShareApi.getInstance().collectFieldWithView(likeView.getContext(), fieldId, rentType, isLiked?1:0, likeView, new CurationShareApi.LikeCallback() {
            @Override
            public void onCollectSuccess(LikeView likeView) {
                BrowseListItemBean data = (BrowseListItemBean) likeView.getTag(R.id.item_data);
                if (data.isCollection == 1) {
                    data.isCollection = 0;
                } else {
                    data.isCollection = 1;
                }
                likeView.setLike(data.isCollection==1);
            }

            @Override
            public void onCollectFailure(LikeView likeView) {
                BrowseListItemBean data = (BrowseListItemBean) likeView.getTag(R.id.item_data);
                likeView.setLike(data.isCollection==1);
            }
        });
    }

    public BrowseViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_browse, parent, false);
        return new BrowseViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // Both handled views carry their bean under item_data, read before the view id is checked.
        BrowseListItemBean data = (BrowseListItemBean) v.getTag(R.id.item_data);
        switch (v.getId()){
            case R.id.item_action_select:
                // In normal mode a tap is an edit request; repeated rapid taps are dropped by
                // ClickGuard. Edit-mode toggles have no such guard.
                if (editMode == 0) {
                    if (ClickGuard.isRapidClickOnView(v)) {
                        return;
                    }
                    if(listener != null){
                        listener.onEditClick(data.fieldId, data.rentType);
                    }

                } else if (editMode == 1) {
                    data.selected = !data.selected;

                    // The position comes from the tag set in bindItem, not from the holder.
                    int index = Integer.parseInt(v.getTag(R.id.item_index).toString());
                    // If the row is on screen only its select button is updated, which avoids a
                    // rebind. Otherwise notifyItemChanged redraws it at its next bind. Example:
                    // tapping row 3 while visible flips the bean's flag and sets row 3's button
                    // directly.
                    BrowseViewHolder viewHolder = (BrowseViewHolder) recyclerView.findViewHolderForLayoutPosition(index);
                    if (viewHolder != null) {
                        viewHolder.selectButton.setSelected(data.selected);
                    } else if (index >= 0) {
                        notifyItemChanged(index);
                    }

                    if (listener != null) {
                        // The listener is called after the flag is flipped, so getSelectedCount
                        // already includes this tap.
                        listener.onSelectionChanged();
                    }
                }
                break;

            case R.id.item_action_button_detail:
                // Detail taps are dropped when ClickGuard sees a rapid repeat on this view.
                if (ClickGuard.isRapidClickOnView(v)) {
                    return;
                }
                if(listener != null){
                    listener.onDetailClick(data.fieldId, data.rentType);
                }
                break;
        }
    }

    /**
     * Swaps in the new list by reference and redraws every row.
     */
    public void setItems(ArrayList<BrowseListItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, which may be the caller's own list, then redraws every row.
     */
    public void addItems(ArrayList<BrowseListItemBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Leaving edit mode (0) clears every bean's selected flag through selectAll, which also
     * requests the redraw. Any other value only redraws, so select buttons appear and swiping
     * turns off.
     */
    public void setEditMode(int editMode){
        this.editMode = editMode;
        if (editMode == 0) {
            selectAll(false);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Counts beans whose selected flag is true; an empty list gives 0.
     */
    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns one map per selected bean in list order, holding fieldId and rentType as a string;
     * for example, rentType 10 becomes "10".
     */
    public ArrayList<Map<String, String>> getSelectedItems() {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        for (BrowseListItemBean bean : items) {
            Map<String, String> map = new HashMap<>();
            map.put("fieldId", bean.fieldId);
            map.put("rentType", String.valueOf(bean.rentType));
            if (bean.selected) {
                list.add(map);
            }
        }
        return list;
    }

    /**
     * Writes the same flag onto every bean and requests a full redraw; with an empty list no
     * redraw is requested.
     */
    public void selectAll(boolean selected) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = selected;
            notifyDataSetChanged();
        }
    }

    /**
     * When a layout other than the recorded one reports here, close() is called on the recorded one.
     */
    @Override
    public void onStartOpen(SwipeLayout layout) {
        if (null != openSwipeLayout) {
            if (openSwipeLayout != layout) {
                openSwipeLayout.close();
            }
        }
    }

    /**
     * Records this layout for the check in onStartOpen().
     */
    @Override
    public void onOpen(SwipeLayout layout) {
        this.openSwipeLayout = layout;
    }

    /**
     * The remaining SwipeListener callbacks need no action here.
     */
    @Override
    public void onStartClose(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }

    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xv, float yv) {
    }

    /**
     * Looks up each row's child views once per inflated row, so binding does no view searches.
     */
    class BrowseViewHolder extends RecyclerView.ViewHolder {

        private final View selectArea;
        private final ImageButton selectButton;
        private final RoundImageView coverImage;
        private final TextView statusText;
        private final LikeView likeView;
        private final TextView nameText;
        private final TextView quantityText;
        private final TextView priceText;
        private final TextView unitText;
        private final Button actionButton;
        private SwipeLayout swipeLayout;

        BrowseViewHolder(View view) {
            super(view);
            swipeLayout = view.findViewById(R.id.item_swipe_layout);
            actionButton = view.findViewById(R.id.item_action_button_detail);
            selectArea = view.findViewById(R.id.item_action_select);
            selectButton = view.findViewById(R.id.item_select_button);
            coverImage = view.findViewById(R.id.item_cover_image);
            statusText = view.findViewById(R.id.item_status_text);
            likeView = view.findViewById(R.id.item_like_view);
            nameText = view.findViewById(R.id.item_name_text);
            quantityText = view.findViewById(R.id.item_quantity_text);
            priceText = view.findViewById(R.id.item_price_text);
            unitText = view.findViewById(R.id.item_unit_text);
        }
    }

    /**
     * onEditClick follows a normal-mode tap on the select area, onSelectionChanged follows each
     * edit-mode toggle, and onDetailClick follows a tap on the detail button.
     */
    public interface ItemActionListener {
        void onEditClick(String fieldId, int rentType);
        void onSelectionChanged();
        void onDetailClick(String fieldId, int rentType);
    }
}
