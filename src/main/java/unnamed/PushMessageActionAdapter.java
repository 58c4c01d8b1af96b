/*
 * Renders push messages that may carry an action. Per message it shows a single action button, a
 * renew/extend/return button group, or no buttons, depending on which order or reservation id is
 * present. bindMessage stores the message and its holder as tags on every clickable view, and each
 * click handler reads them back from the tapped view rather than from the adapter position.
 * Handlers first mark the message read through markAsRead, then forward ids to the
 * ActionClickListener set by setOnItemClickListener. A tap on the row itself only marks the
 * message read.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.push.PushMessage;

public class PushMessageActionAdapter extends BaseRecyclerAdapter implements View.OnClickListener {
    /**
     * Action codes sent as the second argument of onActionSelected, by the three-button group and
     * by the single return button.
     */
    public static int ACTION_RENEW = 1; //续租
    public static int ACTION_EXTEND = 2; //扩容
    public static int ACTION_RETURN = 3; //还租

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createMessageHolder(inflater, parent);
    }

    @NonNull
    protected BaseViewHolder createMessageHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BaseViewHolder(inflater.inflate(2131493130,
                parent, false));
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, @NonNull Object item) {
        bindMessage((BaseViewHolder) viewHolder, (PushMessage) item);
    }

    protected void bindMessage(@NonNull BaseViewHolder viewHolder, @NonNull PushMessage message) {
        View btnLy = viewHolder.getView(R.id.msgActionLayout);
        // The row uses this adapter's onClick, which reads the data and holder tags set just below
        // and only marks the message read.
        btnLy.setOnClickListener(this);

        btnLy.setTag(R.id.binding_data_tag, message);
        btnLy.setTag(R.id.binding_holder_tag, viewHolder);
        //标题
        String title = message.messageTitle;
        viewHolder.getTextView(R.id.msgActionTitle).setText(title);
        //是否已读
        viewHolder.getView(R.id.msgActionStatusImg).setVisibility(message.status == 1 ? View.VISIBLE : View.GONE);
        // Status text and time visibility are reset on every bind so a recycled row doesn't keep
        // the previous message's state. The status text is turned back on only in the three-button
        // case.
        viewHolder.getTextView(R.id.msgActionStatusTxt).setVisibility(View.GONE);
        viewHolder.getTextView(R.id.msgActionTime).setVisibility(View.VISIBLE);
        viewHolder.getTextView(R.id.msgActionTime).setText(DateUtils.formatTimestamp(message.created,
                "yyyy/MM/dd HH:mm", TimeZoneManager.getInstance().getDefaultTimeZoneId()));
        viewHolder.getTextView(R.id.msgActionContent).setText(message.messageContent);
        Button btnAction = (Button) viewHolder.getView(R.id.btnActionSingle);
        Button btnRenew = (Button) viewHolder.getView(R.id.btnActionRenew);
        Button btnExtend = (Button) viewHolder.getView(R.id.btnActionExtend);
        Button btnReturn = (Button) viewHolder.getView(R.id.btnActionReturn);
        LinearLayout actionMultiLayout = (LinearLayout) viewHolder.getView(R.id.msgActionSelectLayout);
        // Branch order sets priority: a non-empty platform order id wins over a reservation id,
        // which wins over an exhibition order id. With none of them, no buttons show. Under a
        // platform order, sub-type "31" with a renewable field and rent type 10 shows the three
        // buttons. Sub-type "31" otherwise shows a single return button, and any other sub-type
        // shows a single order button.
        if (!TextUtils.isEmpty(message.platformOrderId)) {
            // Testing messageSubType against null first keeps equals from throwing when the
            // sub-type is missing.
            if (message.messageSubType != null && message.messageSubType.equals("31")) {
                if (message.fieldOrderRenewable && message.rentType == 10) {
                    btnAction.setVisibility(View.GONE);
                    viewHolder.getTextView(R.id.msgActionStatusTxt).setVisibility(View.VISIBLE);
                    actionMultiLayout.setVisibility(View.VISIBLE);
                    //续租
                    btnRenew.setTag(R.id.binding_data_tag, message);
                    btnRenew.setTag(R.id.binding_holder_tag, viewHolder);
                    // Each button gets its own method reference, so the action code sent depends
                    // on which button is tapped, not on the message.
                    btnRenew.setOnClickListener(this::onRenewClick);
                    //扩容
                    btnExtend.setTag(R.id.binding_data_tag, message);
                    btnExtend.setTag(R.id.binding_holder_tag, viewHolder);
                    btnExtend.setOnClickListener(this::onExtendClick);
                    //退租
                    btnReturn.setTag(R.id.binding_data_tag, message);
                    btnReturn.setTag(R.id.binding_holder_tag, viewHolder);
                    btnReturn.setOnClickListener(this::onReturnClick);
                } else {
                    viewHolder.getTextView(R.id.msgActionStatusTxt).setVisibility(View.GONE);
                    actionMultiLayout.setVisibility(View.GONE);
                    btnAction.setVisibility(View.VISIBLE);
                    btnAction.setText(2131821151);
                    btnAction.setTag(R.id.binding_data_tag, message);
                    btnAction.setTag(R.id.binding_holder_tag, viewHolder);
                    // This single button reports ACTION_RETURN with the same arguments that
                    // onReturnClick sends.
                    btnAction.setOnClickListener(this::onReturnClickUnchecked);
                }

            } else {
                btnAction.setVisibility(View.VISIBLE);
                btnAction.setText(2131821515);
                btnAction.setTag(R.id.binding_data_tag, message);
                btnAction.setTag(R.id.binding_holder_tag, viewHolder);
                actionMultiLayout.setVisibility(View.GONE);
                btnAction.setOnClickListener(this::onOrderClick);
            }
        } else if (!TextUtils.isEmpty(message.visitReservationId)) {
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setText(2131821516);
            actionMultiLayout.setVisibility(View.GONE);
            btnAction.setTag(R.id.binding_data_tag, message);
            btnAction.setTag(R.id.binding_holder_tag, viewHolder);
            btnAction.setOnClickListener(this::onReservationClick);
        } else if (!TextUtils.isEmpty(message.exhibitionOrderId)) {
            btnAction.setVisibility(View.VISIBLE);
            btnAction.setText(2131821515);
            btnAction.setTag(R.id.binding_data_tag, message);
            btnAction.setTag(R.id.binding_holder_tag, viewHolder);
            btnAction.setOnClickListener(this::onExhibitionClick);
            actionMultiLayout.setVisibility(View.GONE);
        } else {
            // With no order, reservation or exhibition id, both the single button and the button
            // group are hidden.
            btnAction.setVisibility(View.GONE);
            actionMultiLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rapid repeat taps, as judged by ClickGuard, are dropped. The message is marked read before
     * any listener call, so the unread dot disappears even when no listener is set. The platform
     * order id goes out as billId, together with field id, field type and rent type.
     */
    private void onRenewClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        PushMessage message = (PushMessage) view.getTag(R.id.binding_data_tag);
        //标为已读
        markAsRead((BaseViewHolder) view.getTag(R.id.binding_holder_tag), message);
        if (actionListener != null) {
            actionListener.onActionSelected(message.platformOrderId, ACTION_RENEW, message.fieldId, message.fieldType, message.rentType);
        }
    }

    /**
     * Same steps as onRenewClick, but sends ACTION_EXTEND.
     */
    private void onExtendClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        PushMessage message = (PushMessage) view.getTag(R.id.binding_data_tag);
        //标为已读
        markAsRead((BaseViewHolder) view.getTag(R.id.binding_holder_tag), message);
        if (actionListener != null) {
            actionListener.onActionSelected(message.platformOrderId, ACTION_EXTEND, message.fieldId, message.fieldType, message.rentType);
        }
    }

    /**
     * Same steps as onRenewClick, but sends ACTION_RETURN.
     */
    private void onReturnClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        PushMessage message = (PushMessage) view.getTag(R.id.binding_data_tag);
        //标为已读
        markAsRead((BaseViewHolder) view.getTag(R.id.binding_holder_tag), message);
        if (actionListener != null) {
            actionListener.onActionSelected(message.platformOrderId, ACTION_RETURN, message.fieldId, message.fieldType, message.rentType);
        }
    }

    /**
     * Marks the message read and reports ACTION_RETURN with the message's order, field and rent
     * values.
     */
    private void onReturnClickUnchecked(View view) {
        PushMessage message = (PushMessage) view.getTag(R.id.binding_data_tag);
        //标为已读
        markAsRead((BaseViewHolder) view.getTag(R.id.binding_holder_tag), message);
        actionListener.onActionSelected(message.platformOrderId, ACTION_RETURN, message.fieldId, message.fieldType, message.rentType);
    }

    /**
     * Reports only the platform order id, through onOrderSelected.
     */
    private void onOrderClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        PushMessage message = (PushMessage) view.getTag(R.id.binding_data_tag);
        //标为已读
        markAsRead((BaseViewHolder) view.getTag(R.id.binding_holder_tag), message);
        if (actionListener != null) {
            actionListener.onOrderSelected(message.platformOrderId);
        }
    }

    /**
     * Reports the visit reservation id, the id that selected this branch in bindMessage.
     */
    private void onReservationClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        PushMessage message = (PushMessage) view.getTag(R.id.binding_data_tag);
        //标为已读
        markAsRead((BaseViewHolder) view.getTag(R.id.binding_holder_tag), message);
        if (actionListener != null) {
            actionListener.onReservationSelected(message.visitReservationId);
        }
    }

    /**
     * Reports the exhibition order id, the id that selected this branch in bindMessage.
     */
    private void onExhibitionClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        PushMessage message = (PushMessage) view.getTag(R.id.binding_data_tag);
        //标为已读
        markAsRead((BaseViewHolder) view.getTag(R.id.binding_holder_tag), message);
        if (actionListener != null) {
            actionListener.onExhibitionSelected(message.exhibitionOrderId);
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }

        PushMessage message = (PushMessage) v.getTag(R.id.binding_data_tag);
        //标为已读
        markAsRead((BaseViewHolder) v.getTag(R.id.binding_holder_tag), message);
    }

    /**
     * Implementers receive ids taken from the tapped message. In onActionSelected, billId is the
     * message's platformOrderId and action is one of the ACTION_ constants.
     */
    public interface ActionClickListener {
        void onActionSelected(String billId, int action, String fieldId, int fieldType, int rentType);

        void onOrderSelected(String platformOrderId);

        void onReservationSelected(String visitReservationId);

        void onExhibitionSelected(String exhibitionOrderId);
    }

    /**
     * Public field set by setOnItemClickListener; it is null until a listener is set.
     */
    public ActionClickListener actionListener;

    public void setOnItemClickListener(ActionClickListener listener) {
        this.actionListener = listener;
    }

    /**
     * First hides the dot on the holder bound with this message. Only when status is 1 does it set
     * status to 0 and then call the API's markMessageRead. Repeated taps on the same message
     * therefore send at most one request while its status stays 0.
     */
    private void markAsRead(BaseViewHolder vh, PushMessage item) {
        vh.getView(R.id.msgActionStatusImg).setVisibility(View.GONE);
        if (item.status == 1) {
            item.status = 0;
            CurationShareApi.getInstance().markMessageRead(item.id);
        }
    }
}
