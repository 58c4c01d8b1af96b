/*
 * Shows membership benefit tiles in a RecyclerView. Each tile gets a title chosen by its equity
 * type, a count formatted by type and language, a unit badge and an unread dot. While the adapter
 * is collapsed, only the first `limit` items are shown; setExpanded and setData rebind every row.
 * Taps reach this adapter as the shared click listener. It reads the bound bean from the view's
 * tag and passes its equity type to the registered OnItemClickListener.
 */
package com.briteren.curatoshare.adapter.member;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.member.EquityItemBean;

import java.util.ArrayList;

import unnamed.ClickGuard;
import unnamed.CommonUtils;
import unnamed.LanguageManager;

public class MemberCenterBenefitsAdapter extends RecyclerView.Adapter<MemberCenterBenefitsAdapter.BenefitViewHolder> implements View.OnClickListener {

    private Context context;
    private ArrayList<EquityItemBean> items;
    /**
     * Greatest number of rows shown while collapsed. For example, with limit 4 and 10 items, the
     * list shows 4 rows.
     */
    private int limit;
    private boolean expanded = false;
    private OnItemClickListener listener;

    /**
     * Loaded once in the constructor and applied to the value text on every bind, so the asset is
     * read only one time.
     */
    private Typeface typeface;

    public interface OnItemClickListener {
        void itemClick(int type);
    }

    public MemberCenterBenefitsAdapter(Context context, ArrayList<EquityItemBean> items, int limit) {
        this.context = context;
        this.items = items;
        this.limit = limit;

        typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
    }

    @NonNull
    @Override
    public BenefitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(context).inflate(R.layout.item_member_center_benefits, parent, false);
        return new BenefitViewHolder(mView);
    }

    @Override
    public void onBindViewHolder(@NonNull BenefitViewHolder holder, int position) {
        // The bean travels on the view's tag, so onClick can recover the item without looking up
        // its position.
        holder.container.setTag(R.id.tag_obj, items.get(position));
        holder.container.setOnClickListener(this);

        holder.valueText.setTypeface(typeface);

        // count must be non-null here, because equals is called on it directly.
        boolean isZero = items.get(position).count.equals("0");
        String tag = "";
        // freeTimeType "1" gives the month label and "2" the minutes label. Any other value, or
        // null, leaves the badge empty.
        if (items.get(position).freeTimeType != null) {
            switch (items.get(position).freeTimeType) {
                case "1":
                    tag = context.getString(R.string.month);
                    break;
                case "2":
                    tag = context.getString(R.string.minutes);
                    break;
            }
        }
        // A quantityType of "2" replaces any time unit chosen above with the times label.
        if (items.get(position).quantityType != null &&
                items.get(position).quantityType.equals("2")) {
            tag = context.getResources().getString(R.string.times);
        }

        // In Chinese a zero count hides the badge. Other languages show the unit even when the
        // count is zero.
        if (isZero && LanguageManager.getInstance().isChinese()) {
            holder.badgeText.setText("");
        } else {
            holder.badgeText.setText(tag);
        }

        String title = "";
        String count = items.get(position).count;
        // A count that CommonUtils.isNumeric rejects keeps countLong at 0. The capped branches
        // then display the raw string unchanged.
        long countLong = 0;
        if (CommonUtils.isNumeric(count)) {
            countLong = Long.valueOf(count);
        }
        // An equity type with no case leaves the value text as it was last bound and sets an empty
        // title.
        switch (items.get(position).equityType) {
            case 1:
                // Counts up to 999 show as given, and larger ones collapse to "999+". For example,
                // "999" shows as "999" and "1000" shows as "999+". The same cap repeats in every
                // counted case below.
                if (countLong <= 999) {
                    holder.valueText.setText(count);
                } else {
                    holder.valueText.setText("999+");
                }
                title = context.getString(R.string.member_only_discount_activities);
                break;
            case 2:
                if (countLong <= 999) {
                    holder.valueText.setText(count);
                } else {
                    holder.valueText.setText("999+");
                }
                title = context.getString(R.string.bring_in_individuals);
                break;
            case 3:
                if (countLong <= 999) {
                    holder.valueText.setText(count);
                } else {
                    holder.valueText.setText("999+");
                }
                title = context.getString(R.string.bring_in_groups);
                break;
            case 4:
                // An empty or "0" count is shown raw. Any other value must parse as a double,
                // because Double.valueOf throws on text it cannot read.
                if (TextUtils.isEmpty(count) || count.equals("0")) {
                    holder.valueText.setText(count);
                } else {
                    double value1 = Double.valueOf(count);
                    double value2;
                    // English shows the discount as a percentage off
                    if (LanguageManager.getInstance().isEnglish()) {
                        // For example, a stored 8.5 becomes (10 - 8.5) * 10 = 15 in English, while
                        // other languages show 8.5. The number is formatted to at most two
                        // decimals and inserted into member_discount.
                        value2 = (10 - value1) * 10;
                    } else {
                        value2 = value1;
                    }
                    holder.valueText.setText(String.format(context.getString(R.string.member_discount), CommonUtils.formatUpToTwoDecimals(value2)));
                }
                title = context.getString(R.string.nbr_monthly_discounts);
                break;
            case 5:
                // Integer division truncates the count. For example, 123456 becomes 12 in Chinese
                // and 123 in other languages, while 99999 is shown as is.
                if (countLong >= 100000) {
                    // Chinese counts in units of ten thousand, other languages in thousands
                    long c = countLong / 10000;
                    if (!LanguageManager.getInstance().isChinese()) {
                        c = countLong / 1000;
                    }
                    holder.valueText.setText(String.format(context.getString(R.string.coin_n), c));
                } else {
                    holder.valueText.setText(count);
                }
                title = context.getString(R.string.coin_amount);
                break;
            case 6:
                if (countLong <= 999) {
                    holder.valueText.setText(count);
                } else {
                    holder.valueText.setText("999+");
                }
                title = context.getString(R.string.nbr_discounts_with_cake_shop);
                break;
            case 7:
                if (countLong <= 999) {
                    holder.valueText.setText(count);
                } else {
                    holder.valueText.setText("999+");
                }
                title = context.getString(R.string.nbr_content_of_materials);
                break;
            case 8:
                if (countLong <= 999) {
                    holder.valueText.setText(count);
                } else {
                    holder.valueText.setText("999+");
                }
                title = context.getString(R.string.nbr_enterprise_duty_room);
                break;
            case 9:
                if (countLong <= 999) {
                    holder.valueText.setText(count);
                } else {
                    holder.valueText.setText("999+");
                }
                title = context.getString(R.string.nbr_meeting_room);
                break;
            case 10:
                if (countLong <= 999) {
                    holder.valueText.setText(count);
                } else {
                    holder.valueText.setText("999+");
                }
                title = context.getString(R.string.nbr_tickets);
                break;
            case 11:
                if (countLong <= 999) {
                    holder.valueText.setText(count);
                } else {
                    holder.valueText.setText("999+");
                }
                title = context.getString(2131820994);
                break;
        }
        holder.titleText.setText(title);
        // Only unRead == 1 shows the dot. Setting GONE otherwise clears it from recycled rows.
        holder.unreadDot.setVisibility(items.get(position).unRead == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        if (expanded) {
            return items.size();
        }
        // Returns the smaller of the list size and limit. For example, 3 items with limit 4 give
        // 3.
        return items.size() > limit ? limit : items.size();
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps on the same view are dropped before any handling.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        if (v.getId() == R.id.container) {
            EquityItemBean item = (EquityItemBean) v.getTag(R.id.tag_obj);
            // The listener is optional; without one, taps do nothing.
            if (listener != null) {
                listener.itemClick(item.equityType);
            }
        }
    }

    class BenefitViewHolder extends RecyclerView.ViewHolder {

        private final View container, unreadDot;
        private final TextView titleText, valueText, badgeText;

        public BenefitViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            valueText = itemView.findViewById(R.id.value_text);
            badgeText = itemView.findViewById(R.id.badge_text);
            unreadDot = itemView.findViewById(R.id.unread_badge);
            titleText = itemView.findViewById(R.id.title_text);
        }
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setData(ArrayList<EquityItemBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        // Toggling changes getItemCount, so the whole list is refreshed.
        this.expanded = expanded;
        notifyDataSetChanged();
    }
}
