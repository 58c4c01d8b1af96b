/*
 * Renders one row of a credit history list from a CreditBean: an optional summary header with the
 * period and the credits gained and spent, then the entry's reason, time and amount.
 * createViewHolder hands off to inflateItemView, which also loads the shared font and stores the
 * current year taken from the server time. bindViewHolder casts and hands off to bindCredit, which
 * reads both of those fields, so at least one inflation must happen before any row is bound. Every
 * date here is formatted in the Asia/Shanghai zone.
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
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.shop.CreditBean;

public class CreditAdapter extends BaseRecyclerAdapter {

    /**
     * Font for the header and amount views. It is replaced on each inflation, so bindCredit uses
     * the instance from the most recent one.
     */
    private Typeface typeface;
    /**
     * Four-digit year string from the server clock, not the device clock. bindCredit compares each
     * entry's formatted year against it as a string.
     */
    private String currentYear;

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {
        bindCredit((BaseViewHolder) holder, (CreditBean) data);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateItemView(inflater, parent);
    }

    @NonNull
    protected BaseViewHolder inflateItemView(@NonNull LayoutInflater inflater,
                                             @NonNull ViewGroup parent) {

        typeface = Typeface.createFromAsset(parent.getResources().getAssets(),
                "fonts/source_han_sans_cn_medium.otf");
        currentYear = DateUtils.formatTimestamp(
                UserPrefs.getInstance().getServerTime(), "yyyy", "Asia/Shanghai");
        return new BaseViewHolder(inflater.inflate(R.layout.item_credit, parent, false));
    }

    /**
     * Every branch sets visibility or text in both directions, because a recycled view may still
     * show the previous row's header or amounts.
     */
    protected void bindCredit(@NonNull BaseViewHolder holder, @NonNull CreditBean data) {
        View cl_credit_header = holder.getView(R.id.cl_credit_header);
        // The header needs both the showTopView flag and non-null statistics. If either is
        // missing, the whole header block is hidden.
        if (data.showTopView && data.customerCreditStatistics != null) {
            cl_credit_header.setVisibility(View.VISIBLE);

            //年/月
            TextView tvCreditYearMonth = holder.getTextView(R.id.tv_credit_year_month);
            tvCreditYearMonth.setTypeface(typeface);
            // Entries from the current year show only the month name. Older entries add the year,
            // in Chinese or English order depending on LanguageManager. For example, if the server
            // year is "2024" and the entry is from 2023, a Chinese locale gets the "yyyy年MMM"
            // pattern.
            if (DateUtils.formatTimestamp(data.receiveTime, "yyyy", "Asia/Shanghai").equals(currentYear)) {
                tvCreditYearMonth.setText(DateUtils.formatTimestamp(data.receiveTime, "MMM", "Asia/Shanghai"));
            } else {
                if (LanguageManager.getInstance().isChinese()) {
                    tvCreditYearMonth.setText(DateUtils.formatTimestamp(
                            data.receiveTime, "yyyy年MMM", "Asia/Shanghai"));
                } else {
                    tvCreditYearMonth.setText(DateUtils.formatTimestamp(data.receiveTime,
                            "MMM yyyy", "Asia/Shanghai"));
                }
            }

            //获取积分
            long addCredit = data.customerCreditStatistics.addCredit;
            TextView tvGainCredit = holder.getTextView(R.id.tv_gain_credit);
            tvGainCredit.setTypeface(typeface);
            TextView tvGainedCredit = holder.getTextView(R.id.tv_gained_credit);
            tvGainedCredit.setTypeface(typeface);
            // A zero total hides both the label and the value. A nonzero total is shown without
            // its sign, so -120 and 120 both display as "120".
            if (addCredit != 0) {
                tvGainCredit.setVisibility(View.VISIBLE);
                tvGainedCredit.setVisibility(View.VISIBLE);
                tvGainedCredit.setText(String.valueOf(Math.abs(addCredit)));
            } else {
                tvGainCredit.setVisibility(View.GONE);
                tvGainedCredit.setVisibility(View.GONE);
            }

            //消耗积分
            long usedCredit = data.customerCreditStatistics.usedCredit;
            TextView tvSpendCredit = holder.getTextView(R.id.tv_spend_credit);
            tvSpendCredit.setTypeface(typeface);
            TextView tvSpendedCredit = holder.getTextView(R.id.tv_spended_credit);
            tvSpendedCredit.setTypeface(typeface);
            // Follows the same rule as the gained total: zero hides both views, anything else
            // shows the absolute value.
            if (usedCredit != 0) {
                tvSpendCredit.setVisibility(View.VISIBLE);
                tvSpendedCredit.setVisibility(View.VISIBLE);
                tvSpendedCredit.setText(String.valueOf(Math.abs(usedCredit)));
            } else {
                tvSpendCredit.setVisibility(View.GONE);
                tvSpendedCredit.setVisibility(View.GONE);
            }
        } else {
            cl_credit_header.setVisibility(View.GONE);
        }

        //奖励原因
        holder.getTextView(R.id.tv_credit_reward_reason).setText(data.title);
        //奖励发放时间
        holder.getTextView(R.id.tv_credit_reward_time).setText(DateUtils.formatTimestamp(data.receiveTime,
                "yyyy/MM/dd HH:mm:ss", "Asia/Shanghai"));

        ImageView ivCreditIcon = holder.getImageView(R.id.iv_credit_icon);
        TextView tvCreditGainedOrExpend = holder.getTextView(R.id.tv_credit_gained_or_expend);
        // data.type must be non-null, since equals is called on it. "0" is drawn as spending with
        // a half-transparent icon and dark grey text. "1" is drawn as a gain in orange. Any other
        // type hides the icon and clears the amount.
        if (data.type.equals("0")) {
            ivCreditIcon.setVisibility(View.VISIBLE);
            ivCreditIcon.setAlpha(0.5f);
            tvCreditGainedOrExpend.setTextColor(0xFF333333);
            // The amount is made positive and the string resource supplies the direction. For
            // example, credit -30 with type "0" formats 30 into credit_expend.
            tvCreditGainedOrExpend.setText(String.format(holder.getContext().getString(R.string.credit_expend), Math.abs(data.credit)));
        } else if (data.type.equals("1")) {
            ivCreditIcon.setVisibility(View.VISIBLE);
            ivCreditIcon.setAlpha(1f);
            tvCreditGainedOrExpend.setTextColor(0xFFFF8500);
            tvCreditGainedOrExpend.setText(String.format(holder.getContext().getString(R.string.credit_gained), Math.abs(data.credit)));
        } else {
            ivCreditIcon.setVisibility(View.GONE);
            tvCreditGainedOrExpend.setText("");
        }
    }
}
