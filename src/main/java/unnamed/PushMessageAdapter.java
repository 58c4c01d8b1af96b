/*
 * Shows plain push messages with a title, content, optional image and time, and opens the message
 * when its row is tapped. bindMessage tags the row with the message and its holder. onClick reads
 * both back, marks the message read, then passes link, title, content and image to the
 * ItemClickListener, preferring the share details when present.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.push.PushMessage;
import com.briteren.curatoshare.widget.view.RoundImageView;

public class PushMessageAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createMessageHolder(inflater, parent);
    }

    @NonNull
    protected BaseViewHolder createMessageHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BaseViewHolder(inflater.inflate(2131493086,
                parent, false));
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item) {
        bindMessage((BaseViewHolder) viewHolder, (PushMessage) item);
    }

    protected void bindMessage(@NonNull BaseViewHolder viewHolder, @NonNull PushMessage message) {
        View btnLy = viewHolder.getView(R.id.msgLayout);
        // The message and holder tags set below let onClick find both without looking up the
        // adapter position.
        btnLy.setOnClickListener(this);

        btnLy.setTag(R.id.binding_data_tag, message);
        btnLy.setTag(R.id.binding_holder_tag, viewHolder);
        //标题
        String title = message.messageTitle;
        viewHolder.getTextView(R.id.msgTitle).setText(title);
        //是否已读
        viewHolder.getView(R.id.msgStatusImg).setVisibility(message.status == 1 ? View.VISIBLE : View.GONE);
        //内容
        viewHolder.getTextView(R.id.msgContent).setText(message.messageContent);

        // 配图
        if (TextUtils.isEmpty(message.imgUrl)) {
            // With no image url the container is hidden. Otherwise it is shown and the image is
            // loaded resized to the screen width.
            viewHolder.getView(R.id.msgImgContainer).setVisibility(View.GONE);
        } else {
            viewHolder.getView(R.id.msgImgContainer).setVisibility(View.VISIBLE);
            CommonUtils.loadImageResized(message.imgUrl,
                    (RoundImageView) viewHolder.getView(R.id.msgImg), 2131624395, CommonUtils.getScreenWidth());
        }
        viewHolder.getTextView(R.id.msgTime).setText(DateUtils.formatTimestamp(message.created,
                "yyyy/MM/dd HH:mm", TimeZoneManager.getInstance().getDefaultTimeZoneId()));
    }

    public interface ItemClickListener {
        void itemClick(String link, String title, String content, String image);
    }

    public ItemClickListener itemClickListener;

    @Override
    public void onClick(View v) {
        // Rapid repeat taps, as judged by ClickGuard, are dropped before any state changes.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        PushMessage message = (PushMessage) v.getTag(R.id.binding_data_tag);
        //标为已读
        markAsRead((BaseViewHolder) v.getTag(R.id.binding_holder_tag), message);

        if (itemClickListener != null) {
            // When shareDetail is present, its title, body and image replace the message's own
            // title, content and image. The link comes from the message in both cases.
            if (message.shareDetail == null) {
                itemClickListener.itemClick(message.link, message.messageTitle, message.messageContent, message.imgUrl);
            } else {
                itemClickListener.itemClick(message.link, message.shareDetail.shareTitle,
                        message.shareDetail.shareBody, message.shareDetail.shareImage);
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Only a status of 1 triggers the API call, and the status is set to 0 first, so later taps
     * don't call it again. The dot is hidden either way.
     */
    private void markAsRead(BaseViewHolder vh, PushMessage item) {
        vh.getView(R.id.msgStatusImg).setVisibility(View.GONE);
        if (item.status == 1) {
            item.status = 0;
            CurationShareApi.getInstance().markMessageRead(item.id);
        }
    }
}
