/*
 * Shows the user's enterprise identities as selectable cards and tracks which enterprise is
 * picked. currentId starts as the enterprise stored in UserPrefs, and bindItem highlights the card
 * whose enterprise id matches it. A tap on a selectable card moves currentId, redraws all rows and
 * notifies the listener. An identity with model status 20 is shown banned and can't be picked,
 * while status 0 shows an audit badge but stays selectable. hasIdentityChanged compares currentId
 * with the stored value, so a caller can tell whether the pick differs from the saved one.
 */
package com.briteren.curatoshare.adapter.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.mine.identity.IdentityBean;
import com.briteren.curatoshare.widget.view.IdentityBanView;
import com.briteren.curatoshare.widget.view.OuterGlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.UserPrefs;

public class IdentityAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private ArrayList<IdentityBean> identities;
    /**
     * The enterprise id of the highlighted card. It is set from UserPrefs in the constructor and
     * is changed only by onClick; this adapter never writes it back to UserPrefs.
     */
    private String currentId;

    public IdentityAdapter(Context context, ArrayList<IdentityBean> identities) {
        this.context = context;
        this.identities = identities;
        currentId = UserPrefs.getInstance().getEnterprise();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((IdentityViewHolder) holder, position);
    }

    public void bindItem(@NonNull IdentityViewHolder holder, int position) {
        // The click target is the selectedView, not the whole row, and it carries the bean that
        // onClick reads back.
        holder.selectedView.setTag(R.id.hold_item_related_info, identities.get(position));
        holder.selectedView.setOnClickListener(this);

        // This default is kept for items without an enterprise, and such a row is highlighted only
        // if currentId equals it.
        String enterpriseId = "";
        if (identities.get(position).includes != null && identities.get(position).includes.Enterprise != null) {
            enterpriseId = identities.get(position).includes.Enterprise.id;
            CommonUtils.loadImageWithDefaultSize(identities.get(position).includes.Enterprise.logoImgUrl, holder.avatar,
                    CommonUtils.getScreenWidth() / 6);
            holder.nameText.setText(identities.get(position).includes.Enterprise.name);
        } else {
            // The avatar and name are cleared because a recycled holder may still show a previous
            // identity.
            holder.avatar.setImageDrawable(null);
            holder.nameText.setText("");
        }

        if (identities.get(position).model != null) {
            holder.typeText.setText(identities.get(position).model.name);
        }

        // There are three cases. Status 0 shows the audit badge and stays enabled. Status 20 shows
        // the ban overlay and rejection badge and disables the card. Any other status, or a null
        // model, shows no badge and stays enabled.
        if (identities.get(position).model != null && identities.get(position).model.status == 0) {
            holder.banView.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setBackgroundResource(R.drawable.ic_auditing);
            holder.statusText.setText(R.string.auditing);
            holder.selectedView.setEnabled(true);
        } else if (identities.get(position).model != null && identities.get(position).model.status == 20) {
            holder.banView.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setBackgroundResource(R.drawable.ic_ban_invite);
            holder.statusText.setText(R.string.audit_no);
            holder.selectedView.setEnabled(false);
        } else {
            holder.banView.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
            holder.selectedView.setEnabled(true);
        }

        // Highlighting needs both a matching enterprise id and a status other than 20, so a banned
        // identity is never shown selected even when it is the stored enterprise. For example,
        // currentId "e1", item enterprise "e1" and status 20 give no glow.
        if (currentId.equals(enterpriseId)
                && (identities.get(position).model == null || identities.get(position).model.status != 20)) {
            holder.glowLayout.setGlowEnabled(true);
            holder.selectedView.setSelected(true);
        } else {
            holder.glowLayout.setGlowEnabled(false);
            holder.selectedView.setSelected(false);
        }
        holder.itemView.setTag(position);
    }

    public IdentityViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_identity, parent, false);
        return new IdentityViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return identities.size();
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.identity_selected_view: {
                IdentityBean item = (IdentityBean) v.getTag(R.id.hold_item_related_info);
                // The bind-time rules are checked again here, so banned or enterprise-less
                // identities are ignored even when a tap reaches them.
                if (item.model != null && item.model.status == 20) {
                    return;
                }
                if (item.includes == null || item.includes.Enterprise == null) {
                    return;
                }
                // currentId is updated before notifyDataSetChanged so that every row rebinds
                // against the new id, and the glow moves in a single pass.
                currentId = item.includes.Enterprise.id;
                notifyDataSetChanged();
                if (null != listener) {
                    // The listener is told after the UI has been updated.
                    listener.changeIdentity(item.includes.Enterprise.id);
                }
            } break;
        }
    }

    public String getCurrentId() {
        return currentId;
    }

    class IdentityViewHolder extends RecyclerView.ViewHolder {

        private final OuterGlowLayout glowLayout;
        private final View selectedView;
        private final CircleImageView avatar;
        private final TextView nameText;
        private final TextView typeText;
        private final IdentityBanView banView;
        private final TextView statusText;

        public IdentityViewHolder(View v) {
            super(v);
            glowLayout = (OuterGlowLayout) v.findViewById(R.id.identity_outer_glow_layout);
            selectedView = v.findViewById(R.id.identity_selected_view);
            avatar = (CircleImageView) v.findViewById(R.id.identity_avatar);
            nameText = (TextView) v.findViewById(R.id.identity_name);
            typeText = (TextView) v.findViewById(R.id.identity_bind_text);
            banView = (IdentityBanView) v.findViewById(R.id.identity_ban_view);
            statusText = (TextView) v.findViewById(R.id.identity_status_text);
        }
    }

    private OnIdentityClickListener listener;

    public void setOnIdentityClickListener(OnIdentityClickListener listener) {
        this.listener = listener;
    }

    public interface OnIdentityClickListener {
        void changeIdentity(String id);
    }

    /**
     * The stored enterprise is read fresh on each call. The result is true when the card picked
     * here differs from it.
     */
    public boolean hasIdentityChanged() {
        String enterprise = UserPrefs.getInstance().getEnterprise();
        return !enterprise.equals(currentId);
    }
}
