/*
 * Renders rows of an exchange record list from ExchangeRecordItemBean: the goods image, name,
 * original price and credit cost, plus a detail block with the order time, order number and, for
 * goodsType 10, delivery status. The detail block is filled and shown only when the bean's
 * showMore flag is true. Otherwise the row offers a "show more" view whose click sets that flag
 * and refreshes the list, so the row is bound again expanded. Click handlers recover the bean from
 * a view tag keyed by R.id.goods_imageUrl. They forward the link or express code to the optional
 * OnExchangeRecordListener.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.shop.ExchangeRecordItemBean;

public class ExchangeRecordAdapter extends BaseRecyclerAdapter {

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {
        bindRecord((BaseViewHolder) holder, (ExchangeRecordItemBean) data);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateItemView(inflater, parent);
    }

    @NonNull
    protected BaseViewHolder inflateItemView(@NonNull LayoutInflater inflater,
                                             @NonNull ViewGroup parent) {
        return new BaseViewHolder(inflater.inflate(R.layout.item_exchange_record,
                parent, false));
    }

    protected void bindRecord(@NonNull BaseViewHolder holder, @NonNull ExchangeRecordItemBean data) {
        // The font is loaded from assets on every bind, not cached as a field.
        Typeface typeface = Typeface.createFromAsset(holder.getContext().getResources().getAssets(),
                "fonts/source_han_sans_cn_medium.otf");

        // The bean is stored as a tag so the single shared onLinkClick can tell which row was
        // tapped. The same tag key is reused on the other clickable views.
        holder.getView(R.id.ll_goods_info).setTag(R.id.goods_imageUrl, data);
        holder.getView(R.id.ll_goods_info).setOnClickListener(this::onLinkClick);
        //商品图片
        if (TextUtils.isEmpty(data.miniProgramImg)) {
            CommonUtils.loadImageResized(data.imageUrl, holder.getImageView(R.id.iv_order_detail_expand_image),
                    R.drawable.default_photo_placeholder_2,
                    CommonUtils.getScreenWidth() / 3);
        } else {
            CommonUtils.loadImageResized(data.miniProgramImg, holder.getImageView(R.id.iv_order_detail_expand_image),
                    R.drawable.default_photo_placeholder_2,
                    CommonUtils.getScreenWidth() / 3);
        }
        //商品名称
        TextView tvGoodsName = holder.getTextView(R.id.tv_goods_name);
        tvGoodsName.setText(data.goodsName);
        tvGoodsName.setTypeface(typeface);
        //商品原价
        holder.getTextView(R.id.tv_goods_original_price).setText(String.format(holder.getContext().getString(R.string.original_price),
                CommonUtils.formatUpToTwoDecimals(data.originalPrice)));
        //商品积分
        TextView tvGoodsCredit = holder.getTextView(R.id.tv_goods_credit);
        tvGoodsCredit.setText(data.exchangeCredit);
        tvGoodsCredit.setTypeface(typeface);

        TextView showMore = holder.getTextView(R.id.tv_show_more_info);
        View expandDetail = holder.getView(R.id.ll_expand_detail);
        // The collapsed branch returns early, so the detail fields below are never filled for
        // collapsed rows. Hiding the detail block matters because the recycled view may hold
        // another row's details.
        if (data.showMore) {
            showMore.setVisibility(View.GONE);
            expandDetail.setVisibility(View.VISIBLE);
        } else {
            showMore.setVisibility(View.VISIBLE);
            showMore.setTag(R.id.goods_imageUrl, data);
            showMore.setOnClickListener(this::onShowMoreClick);
            expandDetail.setVisibility(View.GONE);
            return;
        }

        //兑换时间
        String timeInfo = DateUtils.formatMillis(data.orderCreateTime, "yyyy/MM/dd HH:mm");
        holder.getTextView(R.id.tv_goods_exchange_time).setText(
                String.format(holder.getContext().getString(R.string.exchange_time), timeInfo));

        //订单编号
        holder.getTextView(R.id.tv_order_number).setText(String.format(holder.getContext().getString(R.string.order_number), data.orderCode));

        //配送信息
        if (data.goodsType == 10) {
            holder.getView(R.id.ll_goods_delivery).setVisibility(View.VISIBLE);
            // orderStatus must be non-null, since a switch on a String dereferences it. "10" is
            // pending, "20" and "30" share the shipped path, and "90" is cancelled. Any other
            // value changes neither the delivery text nor the express link.
            switch (data.orderStatus) {
                case "10":// 待发货
                    holder.getTextView(R.id.tv_order_detail_delivery_info).setText(String.format(holder.getContext().getString(R.string.delivery_info),
                            holder.getContext().getString(R.string.to_be_delivered)));
                    holder.getTextView(R.id.tv_get_express_info).setVisibility(View.GONE);
                    break;
                case "20":
                case "30":
                    // Maps the carrier code to a localized name. A null or unknown code yields an
                    // empty name, so the text becomes a space followed by expressCode. For
                    // example, code "100" with expressCode "SF123" gives the sf_express string
                    // plus " SF123".
                    String expressType;
                    if (data.expressType != null) {
                        switch (data.expressType) {
                            case "10":
                                expressType = holder.getContext().getString(R.string.ems);
                                break;
                            case "20":
                                expressType = holder.getContext().getString(R.string.zto_express);
                                break;
                            case "30":
                                expressType = holder.getContext().getString(R.string.sto_express);
                                break;
                            case "40":
                                expressType = holder.getContext().getString(R.string.yto_express);
                                break;
                            case "50":
                                expressType = holder.getContext().getString(R.string.best_express);
                                break;
                            case "60":
                                expressType = holder.getContext().getString(R.string.safe_express);
                                break;
                            case "70":
                                expressType = holder.getContext().getString(R.string.yuan_express);
                                break;
                            case "80":
                                expressType = holder.getContext().getString(R.string.world_first_express);
                                break;
                            case "90":
                                expressType = holder.getContext().getString(R.string.rufeng_express);
                                break;
                            case "100":
                                expressType = holder.getContext().getString(R.string.sf_express);
                                break;
                            case "110":
                                expressType = holder.getContext().getString(R.string.shangmenfengche);
                                break;
                            case "120":
                                expressType = holder.getContext().getString(R.string.topinnovo);
                                break;
                            default:
                                expressType = "";
                                break;
                        }
                    } else {
                        expressType = "";
                    }
                    holder.getTextView(R.id.tv_order_detail_delivery_info).setText(String.format(holder.getContext().getString(R.string.delivery_info),
                            expressType + " " + data.expressCode));
                    holder.getTextView(R.id.tv_get_express_info).setVisibility(View.VISIBLE);
                    // The bean tag and the listener are set only on this path, so the express link
                    // is clickable only for shipped orders.
                    holder.getTextView(R.id.tv_get_express_info).setTag(R.id.goods_imageUrl, data);
                    holder.getTextView(R.id.tv_get_express_info).setOnClickListener(this::onExpressClick);
                    break;
                case "90":// 已取消
                    holder.getTextView(R.id.tv_order_detail_delivery_info).setText(String.format(holder.getContext().getString(R.string.delivery_info),
                            holder.getContext().getString(R.string.cancelled)));
                    // Only the cancelled case changes the line count, single-line mode and
                    // ellipsis, letting the text wrap to two lines without truncation.
                    holder.getTextView(R.id.tv_order_detail_delivery_info).setMaxLines(2);
                    holder.getTextView(R.id.tv_order_detail_delivery_info).setSingleLine(false);
                    holder.getTextView(R.id.tv_order_detail_delivery_info).setEllipsize(null);
                    holder.getTextView(R.id.tv_get_express_info).setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.getView(R.id.ll_goods_delivery).setVisibility(View.GONE);
        }
    }

    /**
     * Reads the tapped row's bean from its tag and passes its link on. When no listener is set,
     * the click is ignored.
     */
    private void onLinkClick(View v) {
        ExchangeRecordItemBean bean = (ExchangeRecordItemBean) v.getTag(R.id.goods_imageUrl);
        if (listener != null) {
            listener.onLinkSelected(bean.link);
        }
    }

    /**
     * Forwards the tapped view itself together with the bean's expressCode.
     */
    private void onExpressClick(View v) {
        ExchangeRecordItemBean bean = (ExchangeRecordItemBean) v.getTag(R.id.goods_imageUrl);
        if (listener != null) {
            listener.onExpressSelected(v, bean.expressCode);
        }
    }

    /**
     * The expanded state is kept on the bean, not the view, so it survives recycling.
     * notifyDataSetChanged on the adapter from getAdapter makes bindRecord run again with showMore
     * true.
     */
    private void onShowMoreClick(View v) {
        ExchangeRecordItemBean bean = (ExchangeRecordItemBean) v.getTag(R.id.goods_imageUrl);
        bean.showMore = true;
        getAdapter().notifyDataSetChanged();
    }

    public interface OnExchangeRecordListener {
        void onExpressSelected(View v, String expressCode);

        void onLinkSelected(String link);
    }

    /**
     * Optional listener. While it is null, link and express clicks do nothing, but expanding rows
     * still works.
     */
    private OnExchangeRecordListener listener;

    public void setOnExchangeRecordListener(OnExchangeRecordListener listener) {
        this.listener = listener;
    }
}
