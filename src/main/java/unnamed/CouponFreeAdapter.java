/*
 * Binds free-coupon items to card rows, styling each card from the item's status, field-type list,
 * validity data and delay flag. Both bind entry points cast their arguments and hand off to
 * bindCouponFree. bindCouponFree runs the parent bind, registers the use button for clicks, then
 * fills the views. The use button is the only id returned by getClickableIds. Binding also writes
 * a derived use status back onto the item before the validity date is formatted. Any exception
 * inside the fill step is caught and printed, so the row stays partly filled.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.member.CouponFreeItemBean;
import com.briteren.curatoshare.widget.view.CouponCardView;

import java.util.Arrays;
import java.util.List;

public class CouponFreeAdapter extends ClickableListAdapter {
    /**
     * The ids the parent gets through getClickableIds. Only the use button is listed, the same
     * view that bindCouponFree passes to attachClickListener.
     */
    private List<Integer> clickViewIds = Arrays.asList(R.id.couponFreeUseBtn);

    /**
     * The listener goes straight to the parent constructor; this class keeps no reference of its
     * own.
     */
    public CouponFreeAdapter(ItemClickListener itemClickListener) {
        super(itemClickListener);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createCouponHolder(inflater, parent);
    }

    @NonNull
    protected CouponFreeHolder createCouponHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params and RecyclerView adds
        // the view itself.
        return new CouponFreeHolder(inflater.inflate(2131493133, parent, false));
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item) {
        // Both bind paths cast to this adapter's holder and bean, so the list must hold only
        // CouponFreeItemBean items. Any other type throws ClassCastException here, outside the try
        // block in bindCouponFree.
        bindCouponFree((CouponFreeHolder) viewHolder, (CouponFreeItemBean)item);
    }

    @Override
    protected void onBindViewHolder(@NonNull BaseViewHolder viewHolder, @NonNull Object item) {
        bindCouponFree((CouponFreeHolder) viewHolder, (CouponFreeItemBean)item);
    }

    /**
     * This calls the parent's onBindViewHolder through super rather than this class's override.
     * That way the parent bind runs once instead of recursing back into bindCouponFree.
     */
    protected final void bindCouponFree(@NonNull CouponFreeHolder viewHolder, @NonNull CouponFreeItemBean couponFreeItem) {
        super.onBindViewHolder(viewHolder, couponFreeItem);
        attachClickListener(viewHolder.btnUse, viewHolder);

        try {
            // Statuses 90 and 60 count as finished: greyed text, a visible stamp and no use
            // button. Every other status takes the else branch, which resets each of the same
            // properties. Recycled holders depend on that reset so they don't keep the previous
            // card's look.
            boolean isFinished = (couponFreeItem.getStatus() == 90 || couponFreeItem.getStatus() == 60);
            if (isFinished) {
                viewHolder.tvEquityDesc.setTextColor(0xFFA9ABBE);
                viewHolder.tvValidTime.setTextColor(0xB2A9ABBE);
                viewHolder.tvValidDate.setTextColor(0xB2A9ABBE);
                viewHolder.tvPackageName.setEnabled(false);
                viewHolder.stampIcon.setVisibility(View.VISIBLE);
                // Status 90 gets one stamp image and status 60 gets the other.
                viewHolder.stampIcon.setImageResource(couponFreeItem.getStatus() == 90 ?
                        2131624030 : 2131624424);
                viewHolder.btnUse.setVisibility(View.GONE);
            } else {
                viewHolder.tvEquityDesc.setTextColor(0xFF333333);
                viewHolder.tvValidTime.setTextColor(0xB2333333);
                viewHolder.tvValidDate.setTextColor(0xB2999999);
                viewHolder.tvPackageName.setEnabled(true);
                viewHolder.stampIcon.setVisibility(View.GONE);
                viewHolder.btnUse.setVisibility(View.VISIBLE);
                // Status 40 gets a different button label from every other unfinished status.
                viewHolder.btnUse.setText(couponFreeItem.getStatus() == 40 ? 2131820882 : 2131821836);
            }
            List<Integer> fieldShowTypes = couponFreeItem.getFieldTypeList();
            // When the list is null or empty, the type icon is hidden and the card type follows
            // the status rule below with type 0.
            if (fieldShowTypes != null && !couponFreeItem.getFieldTypeList().isEmpty()) {
                viewHolder.typeIcon.setVisibility(View.VISIBLE);
                int icon = 2131624258;
                int type;

                // With more than one field type, the card type is 10 and the default icon stays.
                // With exactly one type, the switch picks both icon and type. For example, [2]
                // gives the case-2 icon and type 8, while an unlisted value such as [5] keeps the
                // default icon and type 0.
                if (couponFreeItem.getFieldTypeList().size() > 1) {
                    type = 10;
                } else {
                    int fieldShowType = couponFreeItem.getFieldTypeList().get(0);
                    switch (fieldShowType) {
                        case 4:
                            icon = 2131624255;
                            type = 9;
                            break;
                        case 7:
                            icon = 2131624257;
                            type = 4;
                            break;
                        case 1:
                            icon = 2131624254;
                            type = 3;
                            break;
                        case 2:
                            icon = 2131624256;
                            type = 8;
                            break;
                        default:
                            type = 0;
                            break;
                    }
                }
                // The computed type is used only for statuses 40 and 20; any other status forces
                // card type 2. For example, a finished item with status 90 and types [1] shows the
                // case-1 icon but still gets card type 2.
                if(couponFreeItem.getStatus() != 40
                    && couponFreeItem.getStatus() != 20) {
                    viewHolder.cardView.setType(2);
                } else {
                    viewHolder.cardView.setType(type);
                }

                viewHolder.typeIcon.setImageResource(icon);
            } else {
                viewHolder.typeIcon.setVisibility(View.GONE);
                // This applies the same status rule as above, with 0 as the computed type.
                viewHolder.cardView.setType(couponFreeItem.getStatus() != 40
                    && couponFreeItem.getStatus() != 20 ? 2 : 0);
            }

            // The name is hidden when it is null or empty. setText still runs, so a recycled
            // view's old text is replaced either way.
            viewHolder.tvPackageName.setVisibility(TextUtils.isEmpty(couponFreeItem.getPackageName()) ? View.GONE : View.VISIBLE);
            viewHolder.tvPackageName.setText(couponFreeItem.getPackageName());

            // 权益内容
            viewHolder.tvEquityDesc.setText(couponFreeItem.getEquityDesc());
            // 使用期限
            viewHolder.tvValidTime.setText(viewHolder.getString(2131820983, new Object[]{couponFreeItem.getUsedTimeLength()}));

            // Use status is 2 for status 90, 4 for status 20 and 0 for any other status. It is
            // stored on the item and passed as the first argument to StringUtil.getDateDisplay
            // along with start, expiry and time zone.
            int useStatus = 4;
            if (couponFreeItem.getStatus() == 90) {
                useStatus = 2;
            } else if (couponFreeItem.getStatus() != 20) {
                useStatus = 0;
            }
            couponFreeItem.setUseStatus(useStatus);
            // 有效期
            viewHolder.setText(R.id.couponValidDate, StringUtil.getDateDisplay(useStatus,
                    couponFreeItem.getStartTime(), couponFreeItem.getExpiredDate(), couponFreeItem.getTimeZone()));
            // The delay tag shows only when getIsDelay() returns 10.
            viewHolder.tvDelayTag.setVisibility(couponFreeItem.getIsDelay() == 10 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            // Views set before the failing step keep their new values. Views after it keep
            // whatever the recycled holder already showed.
            e.printStackTrace();
        }
    }

    @Override
    protected List<Integer> getClickableIds() {
        return clickViewIds;
    }

    /**
     * Looks up each child view once, when the holder is built. Some fields come from ids with
     * different names: tvEquityDesc from tv_coupon_size, tvPackageName from couponFreeCurName and
     * tvDelayTag from tv_invoice_status.
     */
    class CouponFreeHolder extends BaseViewHolder {
        CouponCardView cardView;
        ImageView typeIcon;
        ImageView stampIcon;
        LinearLayout container;
        TextView tvCouponType;
        TextView tvFeeTitle;
        TextView tvFeeType;
        TextView tvEquityDesc;
        TextView tvValidTime;
        TextView tvValidDate;
        TextView tvPackageName;
        TextView tvDelayTag;
        Button btnUse;

        CouponFreeHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.couponFreeBackground);
            typeIcon = itemView.findViewById(R.id.couponFreeTypeImg);
            container = itemView.findViewById(R.id.couponFreeContainer);
            tvCouponType = itemView.findViewById(R.id.tv_coupon_type);
            tvFeeTitle = itemView.findViewById(R.id.tv_fee_title);
            tvFeeType = itemView.findViewById(R.id.tv_fee_type);
            tvEquityDesc = itemView.findViewById(R.id.tv_coupon_size);
            tvValidTime = itemView.findViewById(R.id.tv_valid_time);
            tvValidDate = itemView.findViewById(R.id.couponValidDate);
            btnUse = itemView.findViewById(R.id.couponFreeUseBtn);
            tvPackageName = itemView.findViewById(R.id.couponFreeCurName);
            stampIcon = itemView.findViewById(R.id.couponFreeStamp);
            tvDelayTag = itemView.findViewById(R.id.tv_invoice_status);
        }
    }
}
