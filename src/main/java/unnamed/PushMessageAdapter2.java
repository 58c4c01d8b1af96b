/*
 * Renders push message rows: title, an unread dot, the creation time in TimeZoneManager's default
 * zone, the content, and up to two action buttons. bindMessage tags the row container and both
 * buttons with the message and its holder, so each click handler can recover them without adapter
 * positions. The first button's label and handler come from a fixed priority over the message's
 * fields; the banner button separately covers location, coupon-field and exhibition-order cases.
 * Each handler first drops rapid repeat clicks through ClickGuard, then calls markAsRead. Every
 * handler except the container's onClick then forwards to the optional OnItemClickListener.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.push.PushMessage;

public class PushMessageAdapter2 extends BaseRecyclerAdapter implements View.OnClickListener {

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {
        bindMessage((BaseViewHolder) holder, (PushMessage) data);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return inflateItemView(inflater, parent);
    }

    @NonNull
    protected BaseViewHolder inflateItemView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BaseViewHolder(inflater.inflate(R.layout.item_push, parent, false));
    }

    protected void bindMessage(@NonNull BaseViewHolder holder, @NonNull PushMessage message) {
        // A tap on the row itself goes to this adapter's onClick, which only marks the message as
        // read.
        View container = holder.getView(R.id.fl_push_message_container);
        container.setOnClickListener(this);
        container.setTag(R.id.goods_imageUrl, message);
        container.setTag(R.id.push_message_holder, holder);

        // 标题
        String title = message.messageTitle;
        holder.getTextView(R.id.tv_push_message_title).setText(title);
        // 未读点
        holder.getView(R.id.iv_push_message_unread_dot).setVisibility(message.status == 1 ? View.VISIBLE : View.GONE);

        // 时间
        holder.getTextView(R.id.tv_push_message_time).setText(
                DateUtils.formatTimestamp(
                        message.created,
                        "yyyy/MM/dd HH:mm",
                        TimeZoneManager.getInstance().getDefaultTimeZoneId()
                )
        );

        // 内容
        holder.getTextView(R.id.tv_push_message_content).setText(message.messageContent);

        // This button carries the first matching action in the chain below. Only the
        // couponTransferId branch wires it to onMarkReadClick.
        Button markReadButton = (Button) holder.getView(R.id.btn_push_message_mark_read);
        markReadButton.setTag(R.id.goods_imageUrl, message);
        markReadButton.setTag(R.id.push_message_holder, holder);

        // 显示
        if (!TextUtils.isEmpty(message.couponTransferId)) {// 优惠券转让
            markReadButton.setVisibility(View.VISIBLE);
            markReadButton.setText(R.string.view_details);
            markReadButton.setOnClickListener(this::onMarkReadClick);
        } else if (!TextUtils.isEmpty(message.platformOrderId)) {//平台订单id
            markReadButton.setVisibility(View.VISIBLE);
            markReadButton.setText(R.string.view_order);
            markReadButton.setOnClickListener(this::onPlatformOrderClick);
        } else if (!TextUtils.isEmpty(message.visitReservationId)) {//预约参观
            markReadButton.setVisibility(View.VISIBLE);
            markReadButton.setText(R.string.view_reservation);
            markReadButton.setOnClickListener(this::onVisitReservationClick);
        } else if (!TextUtils.isEmpty(message.platformCouponId)) {//平台优惠券
            markReadButton.setVisibility(View.VISIBLE);
            markReadButton.setText(R.string.view_coupon);
            markReadButton.setOnClickListener(this::onPlatformCouponClick);
        } else if (!TextUtils.isEmpty(message.memberCouponId)) {//会员优惠券
            markReadButton.setVisibility(View.VISIBLE);
            markReadButton.setText(R.string.view_member_coupon);
            markReadButton.setOnClickListener(this::onMemberCouponClick);
        } else if (message.memberLevel >= 1 && message.memberLevel <= 4) {//会员等级
            markReadButton.setVisibility(View.VISIBLE);
            markReadButton.setText(message.bannerName);
            markReadButton.setOnClickListener(this::onMemberLevelClick);
        } else if (!TextUtils.isEmpty(message.invoiceId)) {//发票
            markReadButton.setVisibility(View.VISIBLE);
            markReadButton.setText(R.string.view_invoice);
            // The lambda captures the message, so onInvoiceClick receives it both as a parameter
            // and through the tag.
            markReadButton.setOnClickListener(v -> onInvoiceClick(message, v));
        } else if (!TextUtils.isEmpty(message.link)) {//链接
            markReadButton.setVisibility(View.VISIBLE);
            markReadButton.setText(R.string.view_link);
            markReadButton.setOnClickListener(this::onLinkClick);
        } else if (!TextUtils.isEmpty(message.exhibitionLink)) {//展览链接
            markReadButton.setVisibility(View.VISIBLE);
            markReadButton.setText(R.string.view_exhibition_link);
            markReadButton.setOnClickListener(this::onExhibitionLinkClick);
        } else if (!TextUtils.isEmpty(message.exhibitionOrderId)) {//展览订单
            markReadButton.setVisibility(View.VISIBLE);
            markReadButton.setText(R.string.view_order);
            markReadButton.setOnClickListener(this::onExhibitionOrderClick);
        } else if (!TextUtils.isEmpty(message.memberPackageId)) {//会员套餐
            markReadButton.setVisibility(View.VISIBLE);
            markReadButton.setText(R.string.view_package);
            markReadButton.setOnClickListener(this::onMemberPackageClick);
        } else if (message.memberEquity) {//会员权益
            markReadButton.setVisibility(View.VISIBLE);
            markReadButton.setText(R.string.view_equity);
            markReadButton.setOnClickListener(this::onMemberEquityClick);
        } else {
            markReadButton.setVisibility(View.GONE);
        }

        // The banner button is decided independently of the first one, so a row can show both. For
        // example, a message whose only set fields are platformCouponId and couponFieldBannerShow
        // 1 shows view_coupon on the first button and receive_now here.
        Button bannerButton = (Button) holder.getView(R.id.btn_push_message_banner);
        bannerButton.setTag(R.id.goods_imageUrl, message);
        bannerButton.setTag(R.id.push_message_holder, holder);

        // 显示
        if (!TextUtils.isEmpty(message.latitude) && !TextUtils.isEmpty(message.longitude)) {// 定位
            bannerButton.setVisibility(View.VISIBLE);
            bannerButton.setText(R.string.go_baidu_map);
            bannerButton.setOnClickListener(this::onLocationClick);
        } else if (!TextUtils.isEmpty(message.platformCouponId)
                && message.couponFieldBannerShow == 1) {// 领券专区

            bannerButton.setVisibility(View.VISIBLE);
            bannerButton.setText(R.string.receive_now);
            bannerButton.setOnClickListener(this::onCouponFieldClick);
        } else if (!TextUtils.isEmpty(message.exhibitionLink)
                && !TextUtils.isEmpty(message.exhibitionOrderId)) {// 展览订单banner

            bannerButton.setVisibility(View.VISIBLE);
            bannerButton.setText(R.string.view_order);
            bannerButton.setOnClickListener(this::onExhibitionBannerClick);
        } else {
            bannerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the couponTransferId button. markAsRead already clears status only when it is 1; the
     * following line sets it to 0 for any value before onReadMarked is reported.
     */
    private void onMarkReadClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        PushMessage message = (PushMessage) v.getTag(R.id.goods_imageUrl);
        BaseViewHolder viewHolder = (BaseViewHolder) v.getTag(R.id.push_message_holder);

        markAsRead(viewHolder, message);
        message.status = 0;

        if (listener != null) {
            listener.onReadMarked();
        }
    }

    private void onPlatformOrderClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        PushMessage message = (PushMessage) v.getTag(R.id.goods_imageUrl);
        BaseViewHolder viewHolder = (BaseViewHolder) v.getTag(R.id.push_message_holder);

        markAsRead(viewHolder, message);
        if (listener != null) {
            listener.onOrderSelected(message.platformOrderId);
        }
    }

    /**
     * Reports onRead with no id; the reservation id is not passed on.
     */
    private void onVisitReservationClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        PushMessage message = (PushMessage) v.getTag(R.id.goods_imageUrl);
        BaseViewHolder viewHolder = (BaseViewHolder) v.getTag(R.id.push_message_holder);

        markAsRead(viewHolder, message);
        if (listener != null) {
            listener.onRead();
        }
    }

    /**
     * Platform coupons are reported as coupon type 0.
     */
    private void onPlatformCouponClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        PushMessage message = (PushMessage) v.getTag(R.id.goods_imageUrl);
        BaseViewHolder viewHolder = (BaseViewHolder) v.getTag(R.id.push_message_holder);

        markAsRead(viewHolder, message);
        if (listener != null) {
            listener.onCouponSelected(0);
        }
    }

    /**
     * Member coupons are reported as coupon type 1, sharing the callback with platform coupons.
     */
    private void onMemberCouponClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        PushMessage message = (PushMessage) v.getTag(R.id.goods_imageUrl);
        BaseViewHolder viewHolder = (BaseViewHolder) v.getTag(R.id.push_message_holder);

        markAsRead(viewHolder, message);
        if (listener != null) {
            listener.onCouponSelected(1);
        }
    }

    private void onMemberLevelClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        PushMessage message = (PushMessage) v.getTag(R.id.goods_imageUrl);
        BaseViewHolder viewHolder = (BaseViewHolder) v.getTag(R.id.push_message_holder);

        markAsRead(viewHolder, message);
        if (listener != null) {
            listener.onMemberLevelSelected(message.memberLevel);
        }
    }

    /**
     * Marks the tagged message read, but reads the id from the captured message. The listener is
     * called only when invoiceId is non-null and not blank according to StringUtil.
     */
    private void onInvoiceClick(PushMessage invoice, View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        PushMessage message = (PushMessage) v.getTag(R.id.goods_imageUrl);
        BaseViewHolder viewHolder = (BaseViewHolder) v.getTag(R.id.push_message_holder);

        markAsRead(viewHolder, message);
        if (listener != null && invoice.invoiceId != null && !StringUtil.isBlankString(invoice.invoiceId)) {
            listener.onInvoiceSelected(invoice.invoiceId);
        }
    }

    /**
     * Share data comes from shareDetail when present. Otherwise it falls back to the message's own
     * title, content and image.
     */
    private void onLinkClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        PushMessage message = (PushMessage) v.getTag(R.id.goods_imageUrl);
        BaseViewHolder viewHolder = (BaseViewHolder) v.getTag(R.id.push_message_holder);

        markAsRead(viewHolder, message);
        if (listener != null) {
            if (message.shareDetail == null) {
                listener.onShareSelected(message.link, message.messageTitle, message.messageContent, message.imgUrl);
            } else {
                listener.onShareSelected(message.link, message.shareDetail.shareTitle, message.shareDetail.shareBody,
                        message.shareDetail.shareImage);
            }
        }
    }

    /**
     * Same fallback as onLinkClick, but shares exhibitionLink.
     */
    private void onExhibitionLinkClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        PushMessage message = (PushMessage) v.getTag(R.id.goods_imageUrl);
        BaseViewHolder viewHolder = (BaseViewHolder) v.getTag(R.id.push_message_holder);

        markAsRead(viewHolder, message);
        if (listener != null) {
            if (message.shareDetail == null) {
                listener.onShareSelected(message.exhibitionLink, message.messageTitle, message.messageContent, message.imgUrl);
            } else {
                listener.onShareSelected(message.exhibitionLink, message.shareDetail.shareTitle, message.shareDetail.shareBody
                        , message.shareDetail.shareImage);
            }
        }
    }

    private void onExhibitionOrderClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        PushMessage message = (PushMessage) v.getTag(R.id.goods_imageUrl);
        BaseViewHolder viewHolder = (BaseViewHolder) v.getTag(R.id.push_message_holder);

        markAsRead(viewHolder, message);
        if (listener != null) {
            listener.onExhibitionOrderSelected(message.exhibitionOrderId);
        }
    }

    private void onMemberPackageClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        PushMessage message = (PushMessage) v.getTag(R.id.goods_imageUrl);
        BaseViewHolder viewHolder = (BaseViewHolder) v.getTag(R.id.push_message_holder);

        markAsRead(viewHolder, message);
        if (listener != null) {
            listener.onMemberPackageSelected(message.memberPackageId);
        }
    }

    private void onMemberEquityClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        PushMessage message = (PushMessage) v.getTag(R.id.goods_imageUrl);
        BaseViewHolder viewHolder = (BaseViewHolder) v.getTag(R.id.push_message_holder);

        markAsRead(viewHolder, message);
        if (listener != null) {
            listener.onEquitySelected();
        }
    }

    /**
     * The last argument joins city, district and address with no separators, treating nulls as
     * empty. For example, city "A", district null and address "B" give "AB". The region string is
     * built separately by CommonUtils.joinParts.
     */
    private void onLocationClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        PushMessage message = (PushMessage) v.getTag(R.id.goods_imageUrl);
        BaseViewHolder viewHolder = (BaseViewHolder) v.getTag(R.id.push_message_holder);

        markAsRead(viewHolder, message);
        if (listener != null) {
            listener.onLocationSelected(Double.valueOf(message.latitude),
                    Double.valueOf(message.longitude),
                    message.localName,
                    CommonUtils.joinParts(message.countryName, message.provinceName,
                            message.cityName, message.districtName),
                    message.address,
                    (message.cityName == null ? "" : message.cityName)
                            + (message.districtName == null ? "" : message.districtName)
                            + (message.address == null ? "" : message.address)
            );
        }
    }

    /**
     * Passes platformCouponId as the coupon field id. The banner only offers this when
     * couponFieldBannerShow is 1.
     */
    private void onCouponFieldClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        PushMessage message = (PushMessage) v.getTag(R.id.goods_imageUrl);
        BaseViewHolder viewHolder = (BaseViewHolder) v.getTag(R.id.push_message_holder);

        markAsRead(viewHolder, message);
        if (listener != null) {
            listener.onCouponFieldSelected(message.platformCouponId);
        }
    }

    /**
     * Reports through the same callback as the first button's exhibition order action.
     */
    private void onExhibitionBannerClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        PushMessage message = (PushMessage) v.getTag(R.id.goods_imageUrl);
        BaseViewHolder viewHolder = (BaseViewHolder) v.getTag(R.id.push_message_holder);

        markAsRead(viewHolder, message);
        if (listener != null) {
            listener.onExhibitionOrderSelected(message.exhibitionOrderId);
        }
    }

    /**
     * Row taps mark the message read but send no listener callback.
     */
    @Override
    public void onClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        PushMessage message = (PushMessage) v.getTag(R.id.goods_imageUrl);
        BaseViewHolder viewHolder = (BaseViewHolder) v.getTag(R.id.push_message_holder);
        markAsRead(viewHolder, message);
    }

    /**
     * Callbacks for the actions offered by the two buttons. onRead and onReadMarked carry no data.
     */
    public interface OnItemClickListener {
        void onInvoiceSelected(String invoiceId);

        void onOrderSelected(String orderId);

        void onMemberLevelSelected(int level);

        void onEquitySelected();

        void onCouponSelected(int couponType);

        void onShareSelected(String url, String title, String content, String imageUrl);

        void onRead();

        void onReadMarked();

        void onCouponFieldSelected(String couponFieldId);

        void onLocationSelected(double latitude, double longitude, String localName, String regionAddress
                , String detailAddress, String fullAddress);

        void onExhibitionOrderSelected(String exhibitionOrderId);

        void onMemberPackageSelected(String packageId);
    }

    /**
     * Optional listener. While it is null, clicks still mark messages read but nothing else
     * happens.
     */
    public OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The dot is hidden on every call. The server call is made only when status changes from 1 to
     * 0, so repeated taps or a second button on the same message do not resend it. The status
     * lives on the bean, so later rebinds keep the dot hidden.
     */
    private void markAsRead(BaseViewHolder viewHolder, PushMessage pushMessage) {
        viewHolder.getView(R.id.iv_push_message_unread_dot).setVisibility(View.GONE);
        if (pushMessage.status == 1) {
            pushMessage.status = 0;
            CurationShareApi.getInstance().markMessageRead(pushMessage.id);
        }
    }

}
