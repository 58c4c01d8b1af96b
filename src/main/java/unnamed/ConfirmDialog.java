/*
 * Shows a confirmation popup whose title joins two string resources with a primary-dark color
 * span, plus message, sub-message and tip lines that the caller fills through setters. The popup
 * starts with setDismissable(false), and setBackgroundEnabled passes its flag to the same setter.
 */
package unnamed;

import android.app.Activity;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.briteren.curatoshare.R;

/**
 * Confirmation popup built on BasePopupWindow with the view_confirm_dialog layout; the confirm
 * button runs dismiss() before the caller's listener.
 */
public class ConfirmDialog extends BasePopupWindow {
    private TextView confirmButton;
    private TextView tipView;
    private TextView messageView;
    private TextView subMessageView;
    private View.OnClickListener bottomBtnClickListener;

    public ConfirmDialog(Activity context) {
        super(context);

        setDismissable(false);

        // Views are looked up right after super(context), so the inflated layout must contain the
        // ids title, confirm, tip, message and sub_message.
        TextView titleView = (TextView) findView(R.id.title);
        confirmButton = (TextView) findView(R.id.confirm);
        tipView = (TextView) findView(R.id.tip);
        messageView = (TextView) findView(R.id.message);
        subMessageView = (TextView) findView(R.id.sub_message);

        // applySpans receives the doing and current_selection strings and a colorPrimaryDark
        // ForegroundColorSpan.
        titleView.setText(StringUtil.applySpans(context.getString(R.string.doing),
                context.getString(R.string.current_selection), new ForegroundColorSpan(activity.getResources().getColor(R.color.colorPrimaryDark))));

        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    private void onConfirmClick(View v) {
        // dismiss() always runs first; with no listener set, it is the only effect of the click.
        dismiss();

        if (bottomBtnClickListener != null) {
            bottomBtnClickListener.onClick(v);
        }
    }

    @Override
    protected Animation createEnterAnimation() {
        return createAlphaAnimation();
    }

    /**
     * The dimmer view is handed to the base class as the dismiss view, and the background view is
     * the target of the alpha enter animation.
     */
    @Override
    protected View createDismissView() {
        return findView(R.id.dimmer);
    }

    @Override
    public View createContentView() {
        return LayoutInflater.from(activity).inflate(R.layout.view_confirm_dialog, null);
    }

    @Override
    public View getAnimTargetView() {
        return findView(R.id.background);
    }

    public void setOnBottomBtnClickListener(View.OnClickListener bottomBtnClickListener) {
        this.bottomBtnClickListener = bottomBtnClickListener;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setSubMessage(String subMessage) {
        subMessageView.setText(subMessage);
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ConfirmDialog setBackgroundEnabled(boolean canBackgroundDimm) {
        setDismissable(canBackgroundDimm);
        return this;
    }
}
