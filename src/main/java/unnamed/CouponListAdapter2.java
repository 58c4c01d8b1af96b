/*
 * Binds coupon beans into card rows and routes taps on the card, the use area and the use button
 * to a CouponActionListener. The adapter itself is the single click listener for all three views;
 * it tells them apart by view id and gets the coupon back from the R.id.affirmBtn tag that each
 * view carries. Appearance depends on status. Status 10 is shown as usable, with the use area
 * visible. Any other status greys the card, hides the use area and shows a tip image.
 */
package unnamed;

import android.text.TextUtils;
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
import com.briteren.curatoshare.bean.discovery.CouponCoffeeItemBean;
import com.briteren.curatoshare.widget.view.CouponCardView;

public class CouponListAdapter2 extends BaseRecyclerAdapter implements View.OnClickListener {

    public CouponActionListener listener;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindItem((BaseViewHolder)holder, (CouponCoffeeItemBean)item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected BaseViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(2131493264, parent, false);
        return new BaseViewHolder(view);
    }

    protected void bindItem(@NonNull BaseViewHolder holder, @NonNull CouponCoffeeItemBean item) {
        View container = holder.getView(R.id.llContainer);
        container.setTag(R.id.affirmBtn, item);
        container.setOnClickListener(this);

        CouponCardView couponCardView = holder.getView(R.id.ccv);
        ImageView typeBg = holder.getImageView(R.id.iv_circle_bottom);
        ImageView statusTip = holder.getImageView(R.id.iv_image);
        TextView couponName = holder.getTextView(R.id.tvName);
        TextView packageName = holder.getTextView(R.id.tv_package_name);
        // The package name is shown only when non-empty, and is hidden otherwise so a recycled row
        // does not keep an old name.
        if (!TextUtils.isEmpty(item.getPackageName())) {
            packageName.setVisibility(View.VISIBLE);
            packageName.setText(item.getPackageName());
        } else {
            packageName.setVisibility(View.GONE);
        }
        View couponUse = holder.getView(R.id.llCouponUse);
        // Both the use area and its button carry the bean, so a tap on either one resolves to the
        // same coupon.
        couponUse.setTag(R.id.affirmBtn, item);
        couponUse.setOnClickListener(this);
        Button couponUseBtn = holder.getView(R.id.btn_coupon_use);
        couponUseBtn.setTag(R.id.affirmBtn, item);
        couponUseBtn.setOnClickListener(this);

        // status 10: usable; any other status shows a tip image
        if (item.getStatus() == 10) {
            // The colors are ARGB ints: opaque blue here for usable coupons, opaque grey below for
            // every other status; card type 0 or 2 selects the CouponCardView look.
            couponCardView.setType(0);
            statusTip.setVisibility(View.GONE);
            typeBg.setImageResource(2131624101);
            couponName.setTextColor(0xFF0D8AFF);
            couponUseBtn.setEnabled(true);
            couponUseBtn.setText(2131820882);
            couponUse.setVisibility(View.VISIBLE);
        } else {
            statusTip.setVisibility(View.VISIBLE);
            couponCardView.setType(2);
            typeBg.setImageResource(2131624102);
            couponName.setTextColor(0xFF999999);
            couponUse.setVisibility(View.GONE);

            // Statuses 20, 30 and 40 each set their own tip image.
            if (item.getStatus() == 20) {
                statusTip.setImageResource(2131624424);
            } else if (item.getStatus() == 30) {
                statusTip.setImageResource(2131624030);
            } else if (item.getStatus() == 40) {
                statusTip.setImageResource(2131624057);
            }
        }
        couponName.setText(item.getName());

        TextView couponContent = holder.getTextView(R.id.tvContent);
        couponContent.setText(item.getBenefit());
        TextView couponDate = holder.getTextView(R.id.tvDate);
        // The validity range is formatted by StringUtil.getDateDisplay, with mode argument 0, in
        // the zone that TimeZoneManager reports as default.
        couponDate.setText(StringUtil.getDateDisplay(0, item.getUseStartTime(), item.getUseEndTime(),
                TimeZoneManager.getInstance().getDefaultTimeZoneId()));
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        // The use area and the use button fall through to the same case, so both call
        // onCouponUseClick; the card body calls onCouponClick.
        switch (view.getId()) {
            case R.id.llCouponUse:
            case R.id.btn_coupon_use:
                if (listener != null) {
                    CouponCoffeeItemBean clickedItem = (CouponCoffeeItemBean) view.getTag(R.id.affirmBtn);
                    listener.onCouponUseClick(String.valueOf(clickedItem.getId()));
                }
                break;
            case R.id.llContainer:
                if (listener != null) {
                    CouponCoffeeItemBean clickedItem = (CouponCoffeeItemBean) view.getTag(R.id.affirmBtn);
                    listener.onCouponClick(String.valueOf(clickedItem.getId()));
                }
                break;
        }
    }

    /**
     * Replaces any earlier listener; with null, clicks are ignored.
     */
    public void setOnItemClickListener(CouponActionListener listener) {
        this.listener = listener;
    }

    public interface CouponActionListener {
        void onCouponClick(String couponId);
        void onCouponUseClick(String couponId);
    }
}
