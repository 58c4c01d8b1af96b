/*
 * Binds coupon list items to card_coupon rows in one of four modes fixed at construction, and
 * reports taps to a CouponListListener. A bind first fills the title, subtitles and date. It then
 * styles the card from item.type: a field-type tag, a duration value, a money amount, or a code or
 * bento icon. Last it shows the controls the mode needs, which are the view-code button, a
 * single-choice check or a multi-send check. The tapped item reaches onClick through the
 * R.id.tag_position tag. Mode 1 tracks one selected check view, and mode 3 keeps up to ten chosen
 * ids in selectedIds, mirrored by each item's sendSelect flag.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.InitApp;
import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.discovery.CouponItemBean;
import com.briteren.curatoshare.widget.view.CouponCardView;

import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

public class CouponListAdapter3 extends BaseRecyclerAdapter implements View.OnClickListener {
    private int mode = 0; // 0:list  1:selectCoupon 2:checkCoupon 3:sendCoupon
    /**
     * Optional; every call in onClick checks it for null first.
     */
    public CouponListListener listener;
    /**
     * The check view drawn as selected in mode 1; a tap unselects it and then selects the tapped
     * row's check, so the mark moves from the old view to the new one.
     */
    private View selectedView;
    /**
     * The code of the coupon already chosen in mode 1. It is compared with an item's couponCode
     * or, when that is null, with its securityKey.
     */
    private String selectedCode = "";

    //发送时已选择的id集合
    private List<String> selectedIds = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object bean) {
        bindCouponItem((BaseViewHolder) holder, (CouponItemBean.CouponListItem) bean);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    /**
     * selectedCode must not be null when mode is 1, because binding calls equals on it without a
     * check.
     */
    public CouponListAdapter3(int mode, String selectedCode) {
        this.mode = mode;
        this.selectedCode = selectedCode;
    }

    @NonNull
    protected BaseViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BaseViewHolder(inflater.inflate(R.layout.card_coupon, parent, false));
    }

    @SuppressLint("SetTextI18n")
    protected void bindCouponItem(@NonNull BaseViewHolder holder, @NonNull CouponItemBean.CouponListItem item) {
        View bg = holder.getView(R.id.ivCardBg);
        bg.setTag(R.id.tag_position, item);
        bg.setOnClickListener(this);
        // Also hangs the check view on the background, so a mode 1 tap on the background can
        // select this row's check without needing the holder.
        bg.setTag(R.id.v_card_check, holder.getView(R.id.v_card_check));

        CouponCardView cardView = (CouponCardView) holder.getView(R.id.cvTag);
        ImageView ivCardTag = holder.getImageView(R.id.ivCardTag);
        ImageView ivCardType = holder.getImageView(R.id.ivCardType);
        TextView tvTitle = holder.getTextView(R.id.tvTitle);
        TextView tvCardValueHint = holder.getTextView(R.id.tvCardValueHint);
        TextView tvSubTitle2 = holder.getTextView(R.id.tvSubTitle2);
        tvCardValueHint.setVisibility(View.GONE);
        TextView tvSubTitle = holder.getTextView(R.id.tvSubTitle);
        TextView tvDate = holder.getTextView(R.id.tvDate);

        //显示金额
        LinearLayout llCardValue = (LinearLayout) holder.getView(R.id.llCardValue);
        // A recycled holder may still hold the value view added by an earlier bind, and clearing
        // it first keeps one value view per card.
        if (llCardValue.getChildCount() > 0) {
            llCardValue.removeAllViews();
        }
        // A fresh autofit value view is built on every bind; it shrinks from size h5 down to h8 to
        // fit the max width, and only types 1 and 2 add it to the row.
        AutofitTextView tvCardValue = new AutofitTextView(holder.getContext());
        tvCardValue.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tvCardValue.setTextColor(Color.WHITE);
        tvCardValue.setGravity(Gravity.BOTTOM);
        tvCardValue.setMaxWidth(holder.getContext().getResources().getDimensionPixelSize(R.dimen.card_value_max_width));
        tvCardValue.setSingleLine();
        tvCardValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.getContext().getResources().getDimensionPixelSize(R.dimen.h5));
        tvCardValue.setMaxTextSize(TypedValue.COMPLEX_UNIT_PX, holder.getContext().getResources().getDimensionPixelSize(R.dimen.h5));
        tvCardValue.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, holder.getContext().getResources().getDimensionPixelSize(R.dimen.h8));

        TextView tvCardSymbol = holder.getTextView(R.id.tvCardSymbol);
        TextView tvCardUnit = holder.getTextView(R.id.tviCardUnit);

        View cardDetailView = holder.getView(R.id.rl_card_detail);
        cardDetailView.setTag(R.id.tag_position, item);
        cardDetailView.setOnClickListener(this);

        Button tvCouponBtn = (Button) holder.getView(R.id.tv_card_btn);
        tvCouponBtn.setTag(R.id.tag_position, item);
        tvCouponBtn.setOnClickListener(this);

        View checkView = holder.getView(R.id.v_card_check);
        checkView.setTag(R.id.tag_position, item);


        String title = "";
        String subTitle = "";
        String subTitle2 = "";
        // Type 0 items take their text from title and subTitle, and other types take it from name
        // and storeTypeText; the second subtitle works the same way for both.
        if (item.type == 0) {
            title = item.title;
            subTitle = item.subTitle;
            // In select mode the first row, as getPosition reports it, shows the unlimited label
            // instead of its own second subtitle.
            if (getPosition(holder) == 0 && mode == 1) {
                subTitle2 = holder.getString(R.string.unlimited);
            } else {
                subTitle2 = item.subTitle2;
            }
        } else {
            title = item.name;
            subTitle = item.storeTypeText;
            if (getPosition(holder) == 0 && mode == 1) {
                subTitle2 = holder.getString(R.string.unlimited);
            } else {
                subTitle2 = item.subTitle2;
            }
        }
        tvTitle.setText(title);
        // Text goes grey in check mode (2) and for used (1) or expired (2) coupons, and stays dark
        // otherwise.
        tvTitle.setTextColor((mode != 2 && item.useStatus != 2 && item.useStatus != 1) ? 0xff333333 : 0xffa9abbe);

        tvSubTitle.setText(subTitle);
        tvSubTitle.setTextColor((mode != 2 && item.useStatus != 2 && item.useStatus != 1) ? 0xb2333333 : 0xb2a9abbe);

        // Start and end dates arrive as strings and go through StringUtil.toLong before being
        // formatted in the default time zone.
        tvDate.setText(StringUtil.getDateDisplay(item.useStatus,
                StringUtil.toLong(item.startDate),
                StringUtil.toLong(item.endDate), TimeZoneManager.getInstance().getDefaultTimeZoneId()));
        tvDate.setTextColor((mode != 2 && item.useStatus != 2 && item.useStatus != 1) ? 0xb2999999 : 0xb2a9abbe);

        tvSubTitle2.setText(subTitle2);
        tvSubTitle2.setVisibility(StringUtil.isBlankString(subTitle2) ? View.GONE : View.VISIBLE);

        //可使用时启用
        tvSubTitle2.setEnabled(item.useStatus == 0 || item.useStatus == 4);
        // Each branch sets the card type and icons for its coupon type. Types 1 to 4 also set the
        // symbol, unit and hint, so a recycled row does not keep another type's values.
        switch (item.type) {
            case 0:
                ivCardTag.setVisibility(View.GONE);
                ivCardType.setVisibility(View.VISIBLE);
                // A single field type picks its own card style and icon, while two or more, or an
                // empty array, use the rebate style. A null array leaves card type, icon and texts
                // untouched, and a single value other than 1, 2, 4 or 7 skips applyCardType.
                if (item.fieldTypeList != null) {
                    if (item.fieldTypeList.length == 1) {
                        switch (item.fieldTypeList[0]) {
                            case 1:
                                applyCardType(item, 3, R.drawable.ic_tag_plans, cardView, ivCardType);
                                break;
                            case 2:
                                applyCardType(item, 12, R.drawable.ic_tag_day_coupon, cardView, ivCardType);
                                break;
                            case 4:
                                applyCardType(item, 11, R.drawable.ic_tag_salad, cardView, ivCardType);
                                break;
                            case 7:
                                applyCardType(item, 4, R.drawable.ic_tag_meal, cardView, ivCardType);
                                break;
                        }
                    } else {
                        applyCardType(item, 13, R.drawable.ic_tag_rebate, cardView, ivCardType);
                    }
                    tvCardSymbol.setText("");
                    tvCardUnit.setText("");
                    tvCardValueHint.setVisibility(View.GONE);
                }
                break;
            case 1:
                // Active duration coupons use card type 3 and greyed ones type 2.
                // durationCouponType 1 shows hours, 2 shows days and any other value shows
                // minutes; for example, type 2 shows subtractDay with the day unit.
                cardView.setType((mode != 2 && item.useStatus != 1 && item.useStatus != 2) ? 3 : 2);
                ivCardTag.setVisibility(View.GONE);
                ivCardType.setVisibility(View.GONE);
                llCardValue.addView(tvCardValue, 0);
                tvCardSymbol.setText("");
                if (item.durationCouponType == 1) {
                    tvCardValue.setText(CommonUtils.formatUpToTwoDecimals(item.subtractHour));
                    tvCardUnit.setText(R.string.hour);
                } else if (item.durationCouponType == 2) {
                    tvCardValue.setText(CommonUtils.formatUpToTwoDecimals(item.subtractDay));
                    tvCardUnit.setText(R.string.day);
                } else {
                    tvCardValue.setText(CommonUtils.formatUpToTwoDecimals(item.subtractMin));
                    tvCardUnit.setText(R.string.minute_plural);
                }
                tvCardValueHint.setVisibility(View.VISIBLE);
                // The hint shows the minimum hours or days only for conditional coupons. A
                // conditional minute coupon gets an empty hint, and an unconditional one gets the
                // no-limit text.
                if (item.isConditionalHour == 1) {
                    if (item.durationCouponType == 1) {
                        tvCardValueHint.setText(String.format(holder.getContext().getString(R.string.fitness_hour_hint),
                                CommonUtils.formatUpToTwoDecimals(item.applyLowerLimitHour)));
                    } else if (item.durationCouponType == 2) {
                        tvCardValueHint.setText(String.format(holder.getContext().getString(R.string.fitness_day_hint),
                                CommonUtils.formatUpToTwoDecimals(item.applyLowerLimitDay)));
                    } else {
                        tvCardValueHint.setText("");
                    }
                } else {
                    tvCardValueHint.setText(R.string.no_limit);
                }
                break;
            case 2:
                // Money coupons show the amount after the dollar symbol on card type 6 when
                // active; the hint shows the minimum spend only when isConditional is 1.
                cardView.setType((mode != 2 && item.useStatus != 1 && item.useStatus != 2) ? 6 : 2);
                ivCardTag.setVisibility(View.GONE);
                ivCardType.setVisibility(View.GONE);
                llCardValue.addView(tvCardValue, 0);
                tvCardValue.setText(CommonUtils.formatUpToTwoDecimals(item.amount));
                tvCardSymbol.setText(holder.getContext().getString(R.string.dollar_symbol));
                tvCardUnit.setText("");
                tvCardValueHint.setVisibility(View.VISIBLE);
                if (item.isConditional == 1) {
                    tvCardValueHint.setText(String.format(holder.getContext().getString(R.string.fitness_amount_hint), CommonUtils.formatUpToTwoDecimals(item.applyLowerLimit)));
                } else {
                    tvCardValueHint.setText(R.string.no_limit);
                }
                break;
            case 3:
                // Types 3 and 4 show no value, so the symbol, unit and hint are cleared; when
                // active they differ in card type (5 or 14) and in the tag icon.
                cardView.setType((mode != 2 && item.useStatus != 1 && item.useStatus != 2) ? 5 : 2);
                ivCardTag.setVisibility(View.VISIBLE);
                ivCardType.setVisibility(View.VISIBLE);
                ivCardTag.setImageResource(((item.useStatus == 0) || (item.useStatus == 4) && (mode != 2)) ? R.drawable.ic_idcard_available : R.drawable.ic_card_code);
                tvCardSymbol.setText("");
                tvCardUnit.setText("");
                tvCardValueHint.setVisibility(View.GONE);
                break;
            case 4:
                cardView.setType((mode != 2 && item.useStatus != 1 && item.useStatus != 2) ? 14 : 2);
                ivCardTag.setVisibility(View.VISIBLE);
                ivCardType.setVisibility(View.VISIBLE);
                ivCardTag.setImageResource(R.drawable.ic_bento_normal);
                tvCardSymbol.setText("");
                tvCardUnit.setText("");
                tvCardValueHint.setVisibility(View.GONE);
                break;
        }

        ImageView ivCardCheckSend = holder.getImageView(R.id.ivCardCheckSend);
        // The mode picks the controls: the view-code area in mode 0, the check view in modes 1 and
        // 2, and the send check in mode 3.
        switch (mode) {
            case 0:
                ivCardCheckSend.setVisibility(View.GONE);
                ImageView ivCardCode = holder.getImageView(R.id.ivCardCode);
                // Statuses 0 and 4 keep the button but give it different labels; statuses 1 and 2
                // swap the detail area for a used or expired stamp.
                if (item.useStatus == 0) {
                    ivCardCode.setVisibility(View.GONE);
                    cardDetailView.setVisibility(View.VISIBLE);
                    tvCouponBtn.setEnabled(true);
                    tvCouponBtn.setText(R.string.lobby_view_code);
                } else if (item.useStatus == 1) {
                    cardDetailView.setVisibility(View.GONE);
                    ivCardCode.setVisibility(View.VISIBLE);
                    ivCardCode.setImageResource(R.drawable.ic_card_used);
                } else if (item.useStatus == 2) {
                    cardDetailView.setVisibility(View.GONE);
                    ivCardCode.setVisibility(View.VISIBLE);
                    ivCardCode.setImageResource(R.drawable.ic_card_expired);
                } else if (item.useStatus == 4) {
                    ivCardCode.setVisibility(View.GONE);
                    cardDetailView.setVisibility(View.VISIBLE);
                    tvCouponBtn.setEnabled(true);
                    tvCouponBtn.setText(R.string.lobby_plans_view_code);
                }
                checkView.setVisibility(View.GONE);
                break;
            case 1:
                ivCardCheckSend.setVisibility(View.GONE);
                cardDetailView.setVisibility(View.GONE);
                checkView.setVisibility(View.VISIBLE);
                // A match against selectedCode is also stored in selectedView, so a later tap can
                // unselect it.
                if (item.couponCode != null) {
                    if (selectedCode.equals(item.couponCode)) {
                        selectedView = checkView;
                        checkView.setSelected(true);
                    } else {
                        checkView.setSelected(false);
                    }
                } else {
                    if (selectedCode.equals(item.securityKey)) {
                        selectedView = checkView;
                        checkView.setSelected(true);
                    } else {
                        checkView.setSelected(false);
                    }
                }
                break;
            case 2:
                ivCardCheckSend.setVisibility(View.GONE);
                cardDetailView.setVisibility(View.GONE);
                checkView.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivCardCheckSend.setVisibility(View.VISIBLE);
                // The send check mirrors the item's sendSelect flag, which onClick toggles.
                ivCardCheckSend.setSelected(item.sendSelect);
                cardDetailView.setVisibility(View.GONE);
                checkView.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        CouponItemBean.CouponListItem item = (CouponItemBean.CouponListItem) v.getTag(R.id.tag_position);
        switch (v.getId()) {
            case R.id.ivCardBg:
                // In mode 2 a background tap does nothing.
                if (mode == 0) {
                    if (null != listener) {
                        listener.onSendTypeClick(item.type, item.platformCouponCustomerId);
                    }
                } else if (mode == 1) {
                    if (null != listener && selectedCode != null) {
                        // The flag tells whether the tapped item is the one already held in
                        // selectedCode; selectedCode itself is not changed here.
                        listener.onCouponSelected(item, selectedCode.equals(item.couponCode) || selectedCode.equals(item.securityKey));
                    }
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    // The check view comes from the tag set at bind, so the mark moves to the
                    // tapped row.
                    selectedView = (View) v.getTag(R.id.v_card_check);
                    selectedView.setSelected(true);
                } else if (mode == 3) {
                    // Ids are kept as strings of platformCouponCustomerId. For example, with ten
                    // ids chosen, tapping an unchosen coupon shows the limit toast and returns
                    // with nothing changed, while tapping a chosen one removes it and leaves nine.
                    if (item.sendSelect) {
                        selectedIds.remove(String.valueOf(item.platformCouponCustomerId));
                        item.sendSelect = false;
                    } else {
                        if (selectedIds.size() >= 10) {
                            ToastUtil.showToast(InitApp.appContext, R.string.send_disc_num_restrict);
                            return;
                        }
                        selectedIds.add(String.valueOf(item.platformCouponCustomerId));
                        item.sendSelect = true;
                    }
                    // A full refresh rebinds every row, so the send checks follow the changed
                    // sendSelect flags.
                    getAdapter().notifyDataSetChanged();
                    if (null != listener) {
                        listener.onSelectionChanged(selectedIds.size());
                    }
                }
                break;
            case R.id.rl_card_detail:
            case R.id.tv_card_btn:
                // Rapid repeat taps on the detail area or the button are dropped.
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                // Only usable coupons, those with status 0 or 4, are passed on.
                if (null != listener && (item.useStatus == 0 || item.useStatus == 4)) {
                    listener.onCouponClick(item);
                }
                break;
        }
    }

    public void setOnItemClickListener(CouponListAdapter3.CouponListListener listener){
        this.listener = listener;
    }

    public interface CouponListListener{
        void onCouponClick(CouponItemBean.CouponListItem item);
        void onCouponSelected(CouponItemBean.CouponListItem item, boolean selected);
        void onSendTypeClick(int type, int platformCouponCustomerId);
        void onSelectionChanged(int value);
    }

    /**
     * Greys the card as type 2 in check mode or for used and expired coupons, and otherwise uses
     * the given type. For example, field type 4 at status 0 in mode 0 gives type 11 with the salad
     * icon.
     */
    private void applyCardType(CouponItemBean.CouponListItem item, int type, int img, CouponCardView cardView, ImageView ivCardType) {
        cardView.setType((mode == 2 || item.useStatus == 1 || item.useStatus == 2) ? 2 : type);
        ivCardType.setImageResource(img);
    }

    /**
     * Resets send mode: it empties the ids and clears sendSelect on every item before a refresh.
     * Each list item must be a CouponListItem, or the cast fails.
     */
    public void clearSelection(){
        selectedIds.clear();
        List<?> listItems = getAdapter().getItems();
        for (int i = 0; i < listItems.size(); i++) {
            ((CouponItemBean.CouponListItem) listItems.get(i)).sendSelect = false;
        }
        getAdapter().notifyDataSetChanged();
    }

    public int getSelectedCount(){
        return selectedIds.size();
    }

    /**
     * Turns the stored strings back into Integers and skips empty ones; entries come from
     * String.valueOf of an int, so they parse back.
     */
    public List<Integer> getSelectedIds(){
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < selectedIds.size(); i++) {
            if (!TextUtils.isEmpty(selectedIds.get(i))) {
                result.add(Integer.valueOf(selectedIds.get(i)));
            }
        }
        return result;
    }
}
