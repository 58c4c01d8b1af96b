/*
 * Shows a list of invited people in a RecyclerView, one row per OrderInviteBean, each with a round
 * avatar loaded from headImgUrl and a nickname. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which pass the work to createInviteHolder and bindInvite. Both bindInvite and
 * getItemCount read the invites list, so that list must not be null. setInvites swaps in a new
 * list and redraws every row.
 */
package com.briteren.curatoshare.adapter.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.detail.OrderInviteBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import unnamed.CommonUtils;

public class OrderInviteAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<OrderInviteBean> invites;

    public OrderInviteAdapter(Context context, ArrayList<OrderInviteBean> invites) {
        this.context = context;
        this.invites = invites;
    }

    /**
     * Each field is read from invites by position, so position must be below invites.size(). The
     * row's tag is set to its position, which replaces any earlier tag when a recycled row is
     * bound again.
     */
    public void bindInvite(@NonNull InviteViewHolder holder, int position) {
        CommonUtils.loadImageWithDefaultError(invites.get(position).headImgUrl, holder.avatar);
        holder.nickname.setText(invites.get(position).nickname);
        holder.itemView.setTag(position);
    }

    /**
     * The row is inflated against parent but not attached, because RecyclerView attaches rows
     * itself. viewType is ignored since there is only one row layout.
     */
    public InviteViewHolder createInviteHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_invite, parent, false);
        return new InviteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns InviteViewHolder.
        bindInvite((InviteViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createInviteHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return invites.size();
    }

    /**
     * The list is replaced by reference and every row rebinds. No per-item change notifications
     * are sent.
     */
    public void setInvites(ArrayList<OrderInviteBean> invites) {
        this.invites = invites;
        notifyDataSetChanged();
    }

    /**
     * Views are looked up once per inflated row, so binding does no findViewById work.
     */
    class InviteViewHolder extends RecyclerView.ViewHolder {

        private final CircleImageView avatar;

        private final TextView nickname;

        public InviteViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.item_order_invite_avatar);
            nickname = itemView.findViewById(R.id.item_order_invite_nickname);
        }

    }

}
