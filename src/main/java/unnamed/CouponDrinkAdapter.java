/*
 * Binds drink coupon items to card_coupon rows and passes taps on them to a CouponClickListener.
 * Each bind stores the CouponDrinkItemBean in the R.id.tag_position tag of the card background,
 * the detail area and the button. The one onClick handler then reads the item back from whichever
 * view was tapped. The item's useStatus sets the look: 0 and 4 give an active card with a
 * view-code button, while 1 and 2 give a greyed card with a used or expired stamp. The listener is
 * optional, and onClick calls it only when it has been set.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.mine.CouponDrinkItemBean;
import com.briteren.curatoshare.widget.view.CouponCardView;

public class CouponDrinkAdapter extends BaseRecyclerAdapter implements View.OnClickListener {
    /**
     * Receives card taps; it stays null until setOnItemClickListener is called, and onClick checks
     * it before every call.
     */
    public CouponClickListener listener;

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object bean) {
        bindCoupon((BaseViewHolder) holder, (CouponDrinkItemBean) bean);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }


    @NonNull
    protected BaseViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BaseViewHolder(inflater.inflate(R.layout.card_coupon, parent, false));
    }

    /**
     * Holders are recycled, so every visual that a status branch changes has to be set again on
     * each bind.
     */
    protected void bindCoupon(@NonNull BaseViewHolder holder, @NonNull CouponDrinkItemBean item) {
        View bg = holder.getView(R.id.ivCardBg);
        // onClick reads the item back from this tag, so each clickable view gets the current item
        // on every bind.
        bg.setTag(R.id.tag_position, item);
        bg.setOnClickListener(this);

        CouponCardView cardView = (CouponCardView) holder.getView(R.id.cvTag);

        ImageView ivCardTag = holder.getImageView(R.id.ivCardTag);
        TextView tvTitle = holder.getTextView(R.id.tvTitle);
        TextView tvSubTitle = holder.getTextView(R.id.tvSubTitle);
        TextView tvDate = holder.getTextView(R.id.tvDate);



        View cardDetailView = holder.getView(R.id.rl_card_detail);
        cardDetailView.setTag(R.id.tag_position, item);
        cardDetailView.setOnClickListener(this);
        // Visible by default; statuses 1 and 2 then hide it again, and any status outside 0, 1, 2
        // and 4 leaves it visible.
        cardDetailView.setVisibility(View.VISIBLE);

        Button tvCouponBtn = (Button) holder.getView(R.id.tv_card_btn);
        tvCouponBtn.setTag(R.id.tag_position, item);
        tvCouponBtn.setOnClickListener(this);
        ImageView ivCardCode = holder.getImageView(R.id.ivCardCode);
        // Statuses 0 and 4 differ only in the button label. Statuses 1 and 2 share greyed card
        // type 2 and differ only in the stamp image. For any other status none of the views in
        // this switch is changed here.
        switch (item.useStatus) {
            case 0:
                cardView.setType(0);
                ivCardTag.setImageResource(R.drawable.ic_card_available);
                ivCardCode.setVisibility(View.GONE);
                cardDetailView.setVisibility(View.VISIBLE);
                tvCouponBtn.setEnabled(true);
                tvCouponBtn.setText(R.string.lobby_view_code);
                break;
            case 1:
                cardView.setType(2);
                ivCardTag.setImageResource(R.drawable.ic_card_finished);
                cardDetailView.setVisibility(View.GONE);
                ivCardCode.setVisibility(View.VISIBLE);
                ivCardCode.setImageResource(R.drawable.ic_card_used);
                break;
            case 2:
                cardView.setType(2);
                ivCardTag.setImageResource(R.drawable.ic_card_finished);
                cardDetailView.setVisibility(View.GONE);
                ivCardCode.setVisibility(View.VISIBLE);
                ivCardCode.setImageResource(R.drawable.ic_card_expired);
                break;
            case 4:
                cardView.setType(0);
                ivCardTag.setImageResource(R.drawable.ic_card_available);
                ivCardCode.setVisibility(View.GONE);
                cardDetailView.setVisibility(View.VISIBLE);
                tvCouponBtn.setEnabled(true);
                tvCouponBtn.setText(R.string.lobby_plans_view_code);
                break;
        }
        tvTitle.setText(item.couponName);
        // Used (1) and expired (2) coupons get grey text and every other status gets dark text;
        // the 0xb2 alpha on the subtitle and date makes them about 70% opaque.
        tvTitle.setTextColor((item.useStatus != 2 && item.useStatus != 1) ? 0xff333333 : 0xffa9abbe);
        tvSubTitle.setText(item.storeTypeText);
        tvSubTitle.setTextColor((item.useStatus != 2 && item.useStatus != 1) ? 0xb2333333 : 0xb2a9abbe);

        // A blank package name hides the second subtitle instead of leaving an empty line.
        if (StringUtil.isBlankString(item.packageName)) {
            holder.setVisibility(R.id.tvSubTitle2, View.GONE);
        } else {
            holder.setVisibility(R.id.tvSubTitle2, View.VISIBLE);
            holder.setText(R.id.tvSubTitle2, item.packageName);
        }
        // The date text depends on the status and is formatted in the default time zone from
        // TimeZoneManager.
        tvDate.setText(StringUtil.getDateDisplay(item.useStatus, item.useStartTime, item.useEndTime, TimeZoneManager.getInstance().getDefaultTimeZoneId()));
        tvDate.setTextColor((item.useStatus != 2 && item.useStatus != 1) ? 0xb2999999 : 0xb2a9abbe);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickGuard reports as too rapid on this view are dropped before any listener
        // call.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        CouponDrinkItemBean item = (CouponDrinkItemBean) v.getTag(R.id.tag_position);
        switch (v.getId()) {
            // A background tap passes only the coupon id, whatever the coupon's status.
            case R.id.ivCardBg:
                if (listener != null) {
                    listener.onCodeClick(item.id);
                }
                break;
            case R.id.rl_card_detail:
            case R.id.tv_card_btn:
                // Detail and button taps reach the listener only for statuses 0 and 4, the ones
                // whose branch sets up the button.
                if (null != listener && (item.useStatus == 0 || item.useStatus == 4)) {
                    listener.onCouponClick(item);
                }
                break;
        }
    }

    public void setOnItemClickListener(CouponClickListener listener){
        this.listener = listener;
    }

    public interface CouponClickListener{
        void onCodeClick(String codeID);
        void onCouponClick(CouponDrinkItemBean item);
    }
}
