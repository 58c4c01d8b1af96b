/*
 * Renders a menu list in which each bean's numeric type chooses the row's icon and title, with an
 * optional label and a count badge. Taps pass through ClickGuard and report only the bean's type
 * to MineClickListener. setLabel and setMessageCount change the matching beans in place and redraw
 * the list. setLabel also sets a shared flag that switches the type-50 row to its alternate icon
 * and title.
 */
package com.briteren.curatoshare.adapter.mine;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.mine.MineBean;

import java.util.ArrayList;

import unnamed.ClickGuard;

public class MineAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private ArrayList<MineBean> items;

    private MineClickListener listener;

    /**
     * One flag for the whole adapter rather than per bean; only the type-50 row reads it.
     */
    private boolean altLabel = false;

    public MineAdapter(Context context, ArrayList<MineBean> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MineViewHolder viewHolder = (MineViewHolder) holder;
        bindItem(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(@NonNull MineViewHolder holder, int position){
        // The row carries its bean so onClick can report the bean's type.
        holder.rowView.setTag(R.id.item_data, items.get(position));
        holder.rowView.setOnClickListener(this);

        // An unlisted type keeps iconResId 0 and an empty title.
        int iconResId = 0;
        String title = "";
        switch (items.get(position).type) {
            case 10:
                iconResId = R.mipmap.ic_mine_publish;
                title = context.getString(R.string.mine_publish_share);
                break;

            case 20:
                iconResId = R.mipmap.ic_mine_browse;
                title = context.getString(R.string.mine_browse_fields);
                break;

            case 25:
                iconResId = R.mipmap.ic_mine_collect;
                title = context.getString(R.string.mine_collect_fields);
                break;

            case 30:
                iconResId = R.mipmap.ic_mine_book;
                title = context.getString(R.string.mine_book_fields);
                break;

            case 35:
                iconResId = R.mipmap.ic_mine_address;
                title = context.getString(R.string.mine_address);
                break;

            case 45:
                iconResId = 2131624336;
                title = context.getString(2131821539);
                break;

            case 50:
                iconResId = altLabel ? R.mipmap.ic_mine_certification_user_alt : R.mipmap.ic_mine_certification_user;
                title = context.getString(altLabel ? R.string.mine_certification_user_alt : R.string.mine_certification_user);
                break;

            case 55:
                iconResId = 2131624332;
                title = context.getString(2131821535);
                break;

            case 65:
                iconResId = 2131624321;
                title = context.getString(2131821882);
                break;

            case 70:
                iconResId = 2131624313;
                title = context.getString(2131820679);
                break;
        }
        holder.iconImage.setImageResource(iconResId);
        holder.titleText.setText(title);

        // TextUtils.isEmpty covers both null and "", so either hides the label. The type-70 label
        // is centred and all others are left-aligned.
        if (TextUtils.isEmpty(items.get(position).label)) {
            holder.labelText.setVisibility(View.GONE);
        } else {
            holder.labelText.setVisibility(View.VISIBLE);
            holder.labelText.setText(items.get(position).label);
            if (items.get(position).type == 70) {
                holder.labelText.setGravity(Gravity.CENTER);
            } else {
                holder.labelText.setGravity(Gravity.LEFT);
            }
        }

        // The badge shows only for a count above 0; for example, a count of 3 shows "3", while 0
        // or below hides it.
        if (items.get(position).messageCount > 0) {
            holder.badgeText.setVisibility(View.VISIBLE);
            holder.badgeText.setText(String.valueOf(items.get(position).messageCount));
        } else {
            holder.badgeText.setVisibility(View.GONE);
        }

        holder.itemView.setTag(position);
    }

    public MineViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_mine, parent, false);
        return new MineViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any dispatch.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.item_row_view:
                MineBean data = (MineBean) v.getTag(R.id.item_data);
                if (listener != null) {
                    listener.itemClick(data.type);
                }
                break;
        }
    }

    public void setItems(ArrayList<MineBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Every bean with a matching type gets the label. altLabel is set even when no bean matches,
     * and it takes effect at the next bind of the type-50 row.
     */
    public void setLabel(int type, boolean isAltLabel, String label) {
        altLabel = isAltLabel;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == type) {
                items.get(i).label = label;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Every bean with a matching type gets the count, and the redraw shows or hides its badge by
     * the rule in bindItem.
     */
    public void setMessageCount(int type, int count) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == type) {
                items.get(i).messageCount = count;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up each row's child views once per inflated row.
     */
    class MineViewHolder extends RecyclerView.ViewHolder {

        private final View rowView;
        private final ImageView iconImage;
        private final TextView titleText;
        private final TextView labelText;
        private final TextView badgeText;

        public MineViewHolder(View view) {
            super(view);
            rowView = view.findViewById(R.id.item_row_view);
            iconImage = view.findViewById(R.id.item_icon_image);
            titleText = view.findViewById(2131297555);
            labelText = view.findViewById(R.id.item_label_text);
            badgeText = view.findViewById(R.id.item_badge_text);
        }
    }

    public void setOnMineClickListener(MineClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the type value of the tapped row's bean.
     */
    public interface MineClickListener {
        void itemClick(int type);
    }
}
