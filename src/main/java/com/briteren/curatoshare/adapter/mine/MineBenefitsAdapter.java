package com.briteren.curatoshare.adapter.mine;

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

/**
 * description: 福利权益列表Adapter
 */
public class MineBenefitsAdapter extends RecyclerView.Adapter<MineBenefitsAdapter.BenefitViewHolder> implements View.OnClickListener {

    /**
     * Upper bound on rows while showAll is false. getItemCount shows at most this many.
     */
    private int maxCount;
    private boolean showAll = false;
    private Context context;
    private Typeface typeface;
    private ArrayList<EquityItemBean> items;
    private OnItemClickListener clickListener;

    public MineBenefitsAdapter(Context context, ArrayList<EquityItemBean> items, int maxCount) {
        this.context = context;
        this.items = items;
        this.maxCount = maxCount;
        // The font is loaded once per adapter, not on every bind. Only valueText uses it.
        typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
    }

    @Override
    public BenefitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mine_benefit, parent, false);
        return new BenefitViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BenefitViewHolder holder, int position) {
        // The bean is stored on the container under view_tag so onClick can tell which row was
        // tapped without tracking adapter positions.
        holder.container.setTag(R.id.view_tag, items.get(position));
        holder.container.setOnClickListener(this);
        holder.valueText.setTypeface(typeface);

        // 时间单位（免费时长/重复次数）
        if (!items.get(position).count.equals("0") || !LanguageManager.getInstance().isChinese()) {
            // This branch runs when count is not "0", or in any non-Chinese language. Chinese rows
            // with a zero count get an empty unit.
            String unitString = "";
            // A null or unrecognised freeTimeType leaves the unit empty.
            if (items.get(position).freeTimeType != null) {
                switch (items.get(position).freeTimeType) {
                    case "1":
                        unitString = context.getString(R.string.times);
                        break;
                    case "2":
                        unitString = context.getString(R.string.hours);
                        break;
                }
            }

            // quantityType "2" replaces whatever unit freeTimeType chose, so this check must stay
            // after the switch.
            if (items.get(position).quantityType != null && items.get(position).quantityType.equals("2")) {
                unitString = context.getResources().getString(R.string.effective_times_period);
            }

            holder.timeText.setText(unitString);
        } else {
            holder.timeText.setText("");
        }

        // 剩余记录量
        String title = "";
        // count stays 0 when value is not numeric. Such values then fall into the "show as-is"
        // branches below and never become "999+".
        String value = items.get(position).count;
        long count = 0L;
        if (CommonUtils.isNumeric(value)) {
            count = Long.valueOf(value);
        }
        // An equityType outside 1–11 sets no value text, so a recycled holder keeps its previous
        // value. The title is then empty.
        switch (items.get(position).equityType) {
            case 1:
                // Only counts above 999 are capped: "999" shows as is and "1000" shows "999+".
                if (count > 999) {
                    holder.valueText.setText("999+");
                } else {
                    holder.valueText.setText(value);
                }
                title = context.getString(R.string.reservation);
                break;
            case 2:
                if (count > 999) {
                    holder.valueText.setText("999+");
                } else {
                    holder.valueText.setText(value);
                }
                title = context.getString(R.string.locker);
                break;
            case 3:
                if (count > 999) {
                    holder.valueText.setText("999+");
                } else {
                    holder.valueText.setText(value);
                }
                title = context.getString(R.string.storage);
                break;
            case 4:
                // An empty or "0" discount is shown raw. Any other value must parse as a decimal.
                if (!TextUtils.isEmpty(value) && !value.equals("0")) {
                    double d = Double.valueOf(value);
                    if(LanguageManager.getInstance().isEnglish()){      // 英文状态下优惠券折扣的计算转换
                        // English shows the converted figure, e.g. 8.5 becomes 10 * (10 - 8.5) =
                        // 15 and is formatted into up_to_discount.
                        d = 10 * (10 - d);
                    }
                    holder.valueText.setText(String.format(context.getString(R.string.up_to_discount), CommonUtils.formatUpToTwoDecimals(d)));
                } else {
                    holder.valueText.setText(value);
                }
                title = context.getString(R.string.member_equity_discount);
                break;
            case 5:
                // From 100000 upward the count is scaled with integer division: 10000 in Chinese,
                // 1000 otherwise. Example: 123456 shows 12 in Chinese and 123 elsewhere.
                if (count >= 100000) {
                    long avgCount;
                    if (LanguageManager.getInstance().isChinese()) {
                        avgCount = count / 10000;
                    } else {
                        avgCount = count / 1000;
                    }
                    holder.valueText.setText(String.format(context.getString(R.string.avg_integral_count), avgCount));
                } else {
                    holder.valueText.setText(value);
                }
                title = context.getString(R.string.integral);
                break;
            case 6:
                if (count > 999) {
                    holder.valueText.setText("999+");
                } else {
                    holder.valueText.setText(value);
                }
                title = context.getString(R.string.conference);
                break;
            case 7:
                if (count > 999) {
                    holder.valueText.setText("999+");
                } else {
                    holder.valueText.setText(value);
                }
                title = context.getString(R.string.sand_addition);
                break;
            case 8:
                if (count > 999) {
                    holder.valueText.setText("999+");
                } else {
                    holder.valueText.setText(value);
                }
                title = context.getString(R.string.free_fixed_phone_number);
                break;
            case 9:
                if (count > 999) {
                    holder.valueText.setText("999+");
                } else {
                    holder.valueText.setText(value);
                }
                title = context.getString(R.string.fixed_seat_lease);
                break;
            case 10:
                if (count > 999) {
                    holder.valueText.setText("999+");
                } else {
                    holder.valueText.setText(value);
                }
                title = context.getString(R.string.remove_lease);
                break;
            case 11:
                if (count > 999) {
                    holder.valueText.setText("999+");
                } else {
                    holder.valueText.setText(value);
                }
                title = context.getString(2131820994);
                break;
        }

        holder.titleText.setText(title);

        // The dot shows only when unRead is exactly 1.
        holder.unreadDot.setVisibility(items.get(position).unRead == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // Collapsed, the list shows min(size, maxCount) rows. Expanded, it shows all of them.
        if(showAll){
            return items.size();
        } else {
            if(items.size() > maxCount){
                return maxCount;
            } else {
                return items.size();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Repeated taps on the same view in quick succession are ignored.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.rl_benefit_item) {
            // 点击Item
            EquityItemBean benefit = (EquityItemBean) v.getTag(R.id.view_tag);
            if (clickListener != null) {
                // The listener gets only the equityType, not the row position or bean.
                clickListener.itemClick(benefit.equityType);
            }
        }
    }

    /**
     * 设置Item点击监听器
     */
    public void setOnClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 改变权益列表数据
     */
    public void setItems(ArrayList<EquityItemBean> items){
        // The list is held by reference and fully redrawn.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 是否显示所有福利
     */
    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        // A full refresh is needed because getItemCount depends on showAll.
        this.showAll = showAll;
        notifyDataSetChanged();
    }

    class BenefitViewHolder extends RecyclerView.ViewHolder {

        private final View container;
        private final TextView valueText;
        private final TextView timeText;
        private final TextView titleText;
        private final View unreadDot;

        public BenefitViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_benefit_item);
            valueText = itemView.findViewById(R.id.tv_benefit_item_value);
            timeText = itemView.findViewById(R.id.tv_benefit_item_time);
            unreadDot = itemView.findViewById(R.id.view_benefit_item_unread_dot);
            titleText = itemView.findViewById(R.id.tv_benefit_item_title);
        }
    }

    public interface OnItemClickListener {
        /**
         * Item点击事件
         */
        void itemClick(int equityType);
    }
}
