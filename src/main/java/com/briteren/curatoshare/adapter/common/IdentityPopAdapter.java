/*
 * Shows the user's identities, one row per IdentityBean: the enterprise logo and name, the model
 * name, a review or banned label, and a button that reads either current or switch. The row
 * container and the button share one click handler. That handler reads the bean back from the view
 * tag and reports the enterprise id to the IdentityClickListener only when the identity can be
 * switched to, meaning it is not banned, has an enterprise, and is not the enterprise already
 * stored in UserPrefs. The stored enterprise is compared at bind time to set up the button and
 * again at click time to gate the callback.
 */
package com.briteren.curatoshare.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.mine.identity.IdentityBean;
import com.briteren.curatoshare.widget.view.IdentityBanView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.UserPrefs;

public class IdentityPopAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private ArrayList<IdentityBean> identities;
    private IdentityClickListener identityClickListener;

    public IdentityPopAdapter(Context context, ArrayList<IdentityBean> identities) {
        this.context = context;
        this.identities = identities;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindIdentity((IdentityViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createIdentityViewHolder(parent, viewType);
    }

    public void bindIdentity(@NonNull IdentityViewHolder holder, final int position) {
        // The whole bean is tagged under R.id.data so onClick can check model status and
        // enterprise without knowing the row position.
        holder.container.setTag(R.id.data, identities.get(position));
        holder.container.setOnClickListener(this);

        holder.actionButton.setTag(R.id.data, identities.get(position));
        holder.actionButton.setOnClickListener(this);

        // This stays empty when the identity has no includes or no Enterprise; in that case the
        // logo and company name are not set either.
        String enterprise = "";
        if (identities.get(position).includes != null &&
                identities.get(position).includes.Enterprise != null) {
            enterprise = identities.get(position).includes.Enterprise.id;
            CommonUtils.loadImageWithDefaultSize(identities.get(position).includes.Enterprise.logoImgUrl,
                    holder.avatar,
                    CommonUtils.getScreenWidth() / 6);
            holder.companyName.setText(identities.get(position).includes.Enterprise.name);
        }

        if (identities.get(position).model != null) {
            holder.modelName.setText(identities.get(position).model.name);
        }

        // A model status of 0 shows the under-review label; a status of 20 shows the banned label
        // plus the ban overlay; any other status, or a missing model, hides both.
        if (identities.get(position).model != null && identities.get(position).model.status == 0) {
            holder.banView.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setBackgroundResource(R.drawable.identity_under_review_label_shape);
            holder.statusText.setText(R.string.identityUnderReview);
        } else if (identities.get(position).model != null && identities.get(position).model.status == 20) {
            holder.banView.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setBackgroundResource(R.drawable.identity_banned_label_shape);
            holder.statusText.setText(R.string.identityBanned);
        } else {
            holder.banView.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.GONE);
        }

        // The identity whose enterprise id equals the stored one gets a disabled button labelled
        // as current; every other row gets an enabled switch button.
        if (UserPrefs.getInstance().getEnterprise().equals(enterprise)) {
            holder.actionButton.setEnabled(false);
            holder.actionButton.setText(context.getString(R.string.currentEnterprise));
        } else {
            holder.actionButton.setEnabled(true);
            holder.actionButton.setText(context.getString(R.string.switchEnterprise));
        }

        holder.itemView.setTag(position);
    }

    public IdentityViewHolder createIdentityViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mine_identity_item, parent, false);
        return new IdentityViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return identities.size();
    }

    class IdentityViewHolder extends RecyclerView.ViewHolder {
        private final View container;
        private final CircleImageView avatar;
        private final TextView companyName;
        private final TextView modelName;
        private final Button actionButton;
        private final IdentityBanView banView;
        private final TextView statusText;

        public IdentityViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.identityItemContainer);

            avatar = (CircleImageView) itemView.findViewById(R.id.identityItemAvatar);
            companyName = (TextView) itemView.findViewById(R.id.identityItemCompany);
            modelName = (TextView) itemView.findViewById(R.id.identityItemModel);
            actionButton = (Button) itemView.findViewById(R.id.identityItemActionButton);
            banView = (IdentityBanView) itemView.findViewById(R.id.identityItemBanned);
            statusText = (TextView) itemView.findViewById(R.id.identityItemStatus);
        }
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        // Both views carry the same bean tag, so a tap on the row behaves the same as a tap on its
        // button.
        switch (view.getId()) {
            case R.id.identityItemActionButton:
            case R.id.identityItemContainer:
                IdentityBean identity = (IdentityBean) view.getTag(R.id.data);

                // Banned identities (status 20) can't be switched to, so the tap is ignored.
                if (identity.model != null && identity.model.status == 20) {
                    return;
                }

                // Without an enterprise there is no id to report.
                if (identity.includes == null || identity.includes.Enterprise == null) {
                    return;
                }

                // Needed even though the button is disabled for the current enterprise, because
                // the container stays clickable and reaches this same path.
                if (UserPrefs.getInstance().getEnterprise().equals(identity.includes.Enterprise.id)) {
                    return;
                }

                if (identityClickListener != null) {
                    identityClickListener.onIdentityClick(identity.includes.Enterprise.id);
                }

                break;
        }
    }

    public interface IdentityClickListener {
        void onIdentityClick(String enterpriseId);
    }

    public void setOnIdentityClickListener(IdentityClickListener listener) {
        this.identityClickListener = listener;
    }
}
