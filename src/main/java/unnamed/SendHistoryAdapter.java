/*
 * Lists coupon transfer records in a mode fixed at construction. The mode changes the title text,
 * the timestamp shown and whether the present-again tip appears. Each record row embeds a nested
 * RecyclerView backed by a new SendCouponAdapter for its coupons, plus a fold control that toggles
 * that nested adapter's show-all flag. The expanded state is kept on the bean's isShowAll, so
 * bindSendHistory can reapply it after recycling. Taps go to two optional listeners: one opens a
 * record's detail by code, the other presents coupons again by code.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.adapter.mine.benefit.SendCouponAdapter;
import com.briteren.curatoshare.bean.mine.benefit.SendHistoryBean;

/**
 * 送出优惠券的列表
 */
public class SendHistoryAdapter extends BaseRecyclerAdapter {

    /**
     * Only 0 selects the sent title and the transfer time; any other value selects the received
     * title and time. Only exactly 1 hides the tip.
     */
    private int mode = 0; //0:送出优惠券;1:受赠优惠券

    public SendHistoryAdapter(int mode) {
        this.mode = mode;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createSendHolder(inflater, parent);
    }

    @NonNull
    protected BaseViewHolder createSendHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BaseViewHolder(inflater.inflate(2131493143,
                parent, false));
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item) {
        bindSendHistory((BaseViewHolder) viewHolder, (SendHistoryBean) item);
    }

    protected void bindSendHistory(@NonNull BaseViewHolder viewHolder, @NonNull SendHistoryBean sendHistoryBean) {

        View btnViewDetail = viewHolder.getView(R.id.layoutDetail);
        TextView tvDetailTip = viewHolder.getTextView(R.id.layoutDetailTip);
        if (mode == 1) {
            tvDetailTip.setVisibility(View.GONE);
        } else {
            tvDetailTip.setVisibility(View.VISIBLE);
        }

        btnViewDetail.setTag(R.id.binding_data_tag, sendHistoryBean);
        // onDetailClick reads the bean back from this tag and opens detail with the record's own
        // code.
        btnViewDetail.setOnClickListener(this::onDetailClick);

        TextView tvDesc = viewHolder.getTextView(R.id.itemDataDesc);
        // The typeface is created from the asset file on each bind and applied to the title.
        Typeface fontFace = Typeface.createFromAsset(viewHolder.getContext().getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        tvDesc.setTypeface(fontFace);
        //标题
        tvDesc.setText(mode == 0 ? String.format(viewHolder.getString(2131822013),
                sendHistoryBean.coupons == null ? 0 : sendHistoryBean.coupons.size()) : String.format(viewHolder.getString(2131822010), sendHistoryBean.receiverNickname,
                sendHistoryBean.coupons == null ? 0 : sendHistoryBean.coupons.size()));
        //赠送时间
        viewHolder.getTextView(R.id.presentTime).setText(DateUtils.formatMillis(mode == 0 ? sendHistoryBean.transferTime : sendHistoryBean.receivedTime,
                "yyyy/MM/dd HH:mm"));

        // The title above counts a null coupon list as 0. A null list also skips everything below,
        // so the nested list, the fold control and the tip's click listener are not set up for
        // that row.
        if (sendHistoryBean.coupons != null) {
            RecyclerView rvCouponsScroll = (RecyclerView) viewHolder.getView(R.id.rvSendCouponsScroll);
            rvCouponsScroll.setLayoutManager(new LinearLayoutManager(viewHolder.getContext()));

            SendCouponAdapter adapterSub = new SendCouponAdapter(viewHolder.getContext(), sendHistoryBean.coupons,
                    sendHistoryBean.code);

            // Taps inside the nested list pass their code to notifyOpenDetail, which reaches the
            // same listener as the detail button.
            adapterSub.setOnSendCouponClickListener(
                    code -> notifyOpenDetail(code)
            );
            // Tapping the tip sends this record's code to presentAgainListener.
            tvDetailTip.setOnClickListener(v -> notifyDoAgain(sendHistoryBean, v));
            rvCouponsScroll.setAdapter(adapterSub);
            //箭头标志
            View svFoldGroup = viewHolder.getView(R.id.svFoldGroup);
            TextView tvFoldHint = viewHolder.getTextView(R.id.tvFoldHint);
            ImageView imgFoldArrow = viewHolder.getImageView(R.id.imgFoldArrow);
            // The fold control shows only for more than one coupon. Its tags carry the nested
            // adapter, hint text, arrow and bean, so the static toggleCoupons needs no adapter
            // fields.
            if (sendHistoryBean.coupons != null && sendHistoryBean.coupons.size() > 1) {
                svFoldGroup.setVisibility(View.VISIBLE);
                svFoldGroup.setTag(R.id.binding_holder_tag, adapterSub);
                svFoldGroup.setTag(R.id.binding_icon_tag, tvFoldHint);
                svFoldGroup.setTag(R.id.binding_arrow_tag, imgFoldArrow);
                svFoldGroup.setTag(R.id.binding_data_tag, sendHistoryBean);
                svFoldGroup.setOnClickListener(SendHistoryAdapter::toggleCoupons);
            } else {
                svFoldGroup.setVisibility(View.GONE);
            }
            // Reapplies the saved expansion: expanded shows one hint string with the arrow at 180
            // degrees, collapsed shows the other string at 0. This runs even when the fold control
            // is hidden, so a single-coupon record still calls setShowAll.
            if (sendHistoryBean.isShowAll) {
                adapterSub.setShowAll(true);
                tvFoldHint.setText(viewHolder.getString(2131822033));
                imgFoldArrow.animate().rotation(180);
            } else {
                adapterSub.setShowAll(false);
                tvFoldHint.setText(viewHolder.getString(2131822032));
                imgFoldArrow.animate().rotation(0);
            }
        }
    }

    /**
     * Rapid repeats are dropped; otherwise detail opens with the tagged bean's code.
     */
    private void onDetailClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        SendHistoryBean sendHistoryBean = (SendHistoryBean) v.getTag(R.id.binding_data_tag);
        if (sendHistoryListener != null) {
            sendHistoryListener.openDetail(sendHistoryBean.code);
        }
    }

    private void notifyOpenDetail(String code) {
        if (sendHistoryListener != null) {
            sendHistoryListener.openDetail(code);
        }
    }

    private void notifyDoAgain(SendHistoryBean sendHistoryBean, View tvDetailTip) {
        if (presentAgainListener != null) {
            presentAgainListener.doAgain(sendHistoryBean.code);
        }
    }

    /**
     * Decides the new state from the nested adapter's isShowAll, not the bean's. It then writes
     * the new value back to the bean so a later bind restores it. Hint text and arrow rotation
     * follow the same mapping as in bindSendHistory.
     */
    private static void toggleCoupons(View v) {
        SendCouponAdapter adapter = (SendCouponAdapter) v.getTag(R.id.binding_holder_tag);
        TextView tvFoldHint = (TextView) v.getTag(R.id.binding_icon_tag);
        ImageView imgFoldArrow = (ImageView) v.getTag(R.id.binding_arrow_tag);
        SendHistoryBean sendHistoryBean = (SendHistoryBean) v.getTag(R.id.binding_data_tag);

        if (adapter.isShowAll()) {
            sendHistoryBean.isShowAll = false;
            adapter.setShowAll(false);
            tvFoldHint.setText(v.getResources().getString(2131822032));
            imgFoldArrow.animate().rotation(0);
        } else {
            sendHistoryBean.isShowAll = true;
            adapter.setShowAll(true);
            tvFoldHint.setText(v.getResources().getString(2131822033));
            imgFoldArrow.animate().rotation(180);
        }
    }

    /**
     * Both listeners are optional, and every notify path checks for null, so taps do nothing until
     * a listener is set.
     */
    private SendHistoryClickListener sendHistoryListener;

    public interface SendHistoryClickListener {
        void openDetail(String code);
    }

    public void setOnSendHistoryClickListener(SendHistoryClickListener sendHistoryClickListener) {
        this.sendHistoryListener = sendHistoryClickListener;
    }

    private PresentAgainListener presentAgainListener;

    public interface PresentAgainListener {
        void doAgain(String code);
    }

    public void setOnPresentAgainListener(PresentAgainListener presentAgainListener) {
        this.presentAgainListener = presentAgainListener;
    }
}
