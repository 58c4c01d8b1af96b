/*
 * Binds equity discount entries to rv_member_equity_discount rows after the base class has bound
 * the row. Status 90 greys the texts, disables the card, rate view and package label, and turns
 * off the glow; other statuses enable them. The method then sets the tag name, the validity text,
 * a rate line in a medium typeface, and a background image chosen from the field types. No
 * listener is given to the base class, and getClickableIds returns null.
 */
package unnamed;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.member.EquityDiscountItemBean;
import com.briteren.curatoshare.widget.view.OuterGlowLayout;

import java.util.List;

public class EquityDiscountAdapter extends ClickableListAdapter {
    /**
     * Passes no click listener to ClickableListAdapter.
     */
    public EquityDiscountAdapter() {
        super(null);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object bean) {
        bindEquityDiscount((BaseViewHolder) holder, (EquityDiscountItemBean) bean);
    }

    /**
     * Both bind entry points lead to bindEquityDiscount, so a row looks the same whichever one is
     * called.
     */
    @Override
    protected void onBindViewHolder(@NonNull BaseViewHolder holder, @NonNull Object bean) {
        bindEquityDiscount(holder, (EquityDiscountItemBean) bean);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @NonNull
    protected BaseViewHolder createHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BaseViewHolder(inflater.inflate(R.layout.rv_member_equity_discount, parent, false));
    }



    protected void bindEquityDiscount(@NonNull BaseViewHolder holder, @NonNull EquityDiscountItemBean item) {
        // This calls super.onBindViewHolder, not onBindViewHolder, so it does not loop back through the override
        // above, which calls this method.
        super.onBindViewHolder(holder, item);
        // Maps the entry status onto the useStatus scale passed to getDateDisplay: 90 becomes 2,
        // 20 becomes 4, and any other value stays 0.
        int useStatus = 0;
        // useStatus: 0、可使用  1、已使用 2、已过期 4、待生效
        if (item.getStatus() == 90) {
            useStatus = 2;
        } else if (item.getStatus() == 20) {
            useStatus = 4;
        }
        OuterGlowLayout mLayoutQR = (OuterGlowLayout) holder.getView(R.id.cvEquityPicture);
        View clEquityDiscountCard = holder.getView(R.id.clEquityDiscountCard);
        TextView tvTagName = holder.getTextView(R.id.tvTagName);
        TextView tvValidityPeriod = holder.getTextView(R.id.tvValidityPeriod);

        TextView tvEquityRate = (TextView) holder.getView(R.id.tvEquityRate);

        // Only status 90 disables the card, so a pending entry with status 20 still looks active.
        if (item.getStatus() == 90) {
            clEquityDiscountCard.setEnabled(false);
            //不可点击时关闭外发光效果
            mLayoutQR.setGlowEnabled(false);

            tvTagName.setTextColor(0xffa9abbc);
            tvValidityPeriod.setTextColor(0xffa9adbc);

            tvEquityRate.setEnabled(false);
            holder.getView(R.id.ll_discount_rate).setEnabled(false);

        } else {
            clEquityDiscountCard.setEnabled(true);
            //可点击时显示外发光效果
            mLayoutQR.setGlowEnabled(true);

            tvTagName.setTextColor(0xff333333);
            tvValidityPeriod.setTextColor(0xff818490);

            tvEquityRate.setEnabled(true);
            holder.getView(R.id.ll_discount_rate).setEnabled(true);

        }
        // The font is loaded from the assets on every bind.
        Typeface typeFaceNumber = Typeface.createFromAsset(holder.getContext().getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        tvEquityRate.setTypeface(typeFaceNumber);

        // An empty package name hides the label, but its text is set either way.
        holder.getView(R.id.ll_discount_rate).setVisibility(TextUtils.isEmpty(item.getPackageName()) ? View.GONE : View.VISIBLE);
        holder.setText(R.id.ll_discount_rate, item.getPackageName());

        tvTagName.setText(item.getFieldTypeText());


        tvValidityPeriod.setText(StringUtil.getDateDisplay(useStatus, item.getStartTime(),
                item.getExpiredDate(), item.getTimeZone()));
        // The discount goes through getRateText and fills the equity_converted_to string.
        tvEquityRate.setText(holder.getString(R.string.equity_converted_to, new Object[]{StringUtil.getRateText(item.getDiscount())}));

        ImageView ivEquityBgCard = (ImageView) holder.getView(R.id.ivEquityBgCard);
        int equityImgId = R.drawable.bg_equity_discount_card;
        int[] typeIds = item.getFieldTypeList();
        // Only a single field type picks a special background, 2 for salad and 7 for meal. No
        // types, several types or any other single value keep the default discount card.
        if (typeIds != null && item.getFieldTypeList().length == 1) {
            switch (item.getFieldTypeList()[0]) {
                case 2:
                    equityImgId = R.drawable.bg_equity_salad_card;
                    break;
                case 7:
                    equityImgId = R.drawable.bg_equity_meal_card;
                    break;
                default:
                    equityImgId = R.drawable.bg_equity_discount_card;
                    break;
            }
        }
        ivEquityBgCard.setImageResource(equityImgId);

    }

    @Override
    protected List<Integer> getClickableIds() {
        return null;
    }
}
