/*
 * Binds a list of identity records to rows that show an enterprise logo and name, a model name, a
 * status badge and a switch button. The row area and the button each carry their record as a tag,
 * and both send clicks to the adapter's single onClick. Binding and clicking both compare the
 * record's enterprise id with the one held by UserPrefs. A matching row shows a disabled "using"
 * button, and clicks on it are ignored. A click that passes every check hands the enterprise id to
 * the registered listener. setIdentities swaps in a new list and redraws every row.
 */
package com.briteren.curatoshare.adapter.mine;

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

public class QuickIdentityAdapter extends RecyclerView.Adapter<QuickIdentityAdapter.IdentityViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Held by reference, not copied. setIdentities replaces it, and getItemCount and every bind
     * read it directly.
     */
    private ArrayList<IdentityBean> identities;
    /**
     * Optional. While it is null, onClick still runs its checks but has nowhere to report.
     */
    private OnIdentityClickListener identityClickListener;

    public QuickIdentityAdapter(Context context, ArrayList<IdentityBean> identities) {
        this.context = context;
        this.identities = identities;
    }

    @Override
    public IdentityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_quick_identity, parent, false);
        return new IdentityViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IdentityViewHolder holder, int position) {
        // The bean is stored under the R.id.view_tag key, so onClick reads the record straight
        // from the clicked view instead of resolving a position.
        holder.switchView.setTag(R.id.view_tag, identities.get(position));
        holder.switchView.setOnClickListener(this);
        holder.switchButton.setTag(R.id.view_tag, identities.get(position));
        holder.switchButton.setOnClickListener(this);

        // Stays empty when the record has no enterprise. Only the enterprise branch below sets it.
        String enterpriseId = "";
        // Without an enterprise, the logo and name are cleared, so a recycled holder shows none of
        // its earlier values.
        if (identities.get(position).includes != null && identities.get(position).includes.Enterprise != null) {
            enterpriseId = identities.get(position).includes.Enterprise.id;
            // The requested image size is a tenth of the screen width, using integer division: a
            // width of 1080 gives 108.
            CommonUtils.loadImageWithDefaultSize(identities.get(position).includes.Enterprise.logoImgUrl, holder.logoImage, CommonUtils.getScreenWidth() / 10);
            holder.enterpriseName.setText(identities.get(position).includes.Enterprise.name);
        } else {
            holder.logoImage.setImageDrawable(null);
            holder.enterpriseName.setText("");
        }

        if (identities.get(position).model != null) {
            holder.modelName.setText(identities.get(position).model.name);
        }

        // Status 0 shows the pending badge, 20 shows the ban overlay plus the no-service badge, and
        // any other value, or no model, hides both.
        switch (identities.get(position).model != null ? identities.get(position).model.status : -1) {
            case 0:
                holder.banView.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setBackgroundResource(R.drawable.bg_identity_status_pending);
                holder.statusText.setText(R.string.identity_check_pending);
                break;

            case 20:
                holder.banView.setVisibility(View.VISIBLE);
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setBackgroundResource(R.drawable.bg_identity_status_service);
                holder.statusText.setText(R.string.have_no_service);
                break;

            default:
                holder.banView.setVisibility(View.GONE);
                holder.statusText.setVisibility(View.GONE);
                break;
        }


        // The value stored in UserPrefs is the receiver of equals, and the record's id is the
        // argument. A match marks this identity as the one already in use.
        if (UserPrefs.getInstance().getEnterprise().equals(enterpriseId)) {
            // 当前企业id一样，说明已经是使用状态
            holder.switchButton.setEnabled(false);
            holder.switchButton.setText(context.getString(R.string.using));
        } else {
            holder.switchButton.setEnabled(true);
            holder.switchButton.setText(context.getString(R.string.identity_use));
        }
        // The position goes in the plain tag, separate from the view_tag key that the click path
        // reads.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return identities.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickGuard reports as too rapid on this view are dropped before any other
        // check.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        int id = v.getId();
        // The button and the surrounding row area are handled the same way. Clicks from any other
        // view id are ignored.
        if (id == R.id.btn_quick_identity_switch || id == R.id.rl_quick_identity_switch) {
            IdentityBean bean = (IdentityBean) v.getTag(R.id.view_tag);

            // 账号停用中，不可使用该身份
            if (bean.model.status == 20) {
                return;
            }

            // With no enterprise there is no id to pass on, so the click ends here.
            if (bean.includes == null || bean.includes.Enterprise == null) {
                return;
            }

            // 身份已经是使用状态
            if (UserPrefs.getInstance().getEnterprise().equals(bean.includes.Enterprise.id)) {
                return;
            }
            // Reached only when the status is not 20, an enterprise exists, and that enterprise is
            // not the current one.
            if (identityClickListener != null) {
                identityClickListener.changeIdentity(bean.includes.Enterprise.id);
            }
        }
    }

    /**
     * notifyDataSetChanged rebinds all rows, because no finer change information is given.
     */
    public void setIdentities(ArrayList<IdentityBean> identities) {
        this.identities = identities;
        notifyDataSetChanged();
    }

    public void setOnIdentityClickListener(OnIdentityClickListener listener) {
        this.identityClickListener = listener;
    }

    /**
     * Each view is looked up once per inflated row and reused on every bind of that holder.
     */
    class IdentityViewHolder extends RecyclerView.ViewHolder {

        private final View switchView;
        private final IdentityBanView banView;
        private final CircleImageView logoImage;
        private final TextView enterpriseName;
        private final TextView statusText;
        private final TextView modelName;
        private final Button switchButton;

        public IdentityViewHolder(View itemView) {
            super(itemView);
            switchView = itemView.findViewById(R.id.rl_quick_identity_switch);
            logoImage = itemView.findViewById(R.id.iv_quick_identity_logo);
            enterpriseName = itemView.findViewById(R.id.tv_quick_identity_enterprise);
            modelName = itemView.findViewById(R.id.tv_quick_identity_model);
            switchButton = itemView.findViewById(R.id.btn_quick_identity_switch);
            banView = itemView.findViewById(R.id.view_quick_identity_ban);
            statusText = itemView.findViewById(R.id.tv_quick_identity_service);
        }
    }

    /**
     * Receives the enterprise id of the identity the user chose. It is called only from onClick,
     * after every filter has passed.
     */
    public interface OnIdentityClickListener {
        void changeIdentity(String enterpriseId);
    }
}
