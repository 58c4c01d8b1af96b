package unnamed;

import android.app.Activity;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.briteren.curatoshare.R;

/**
 * Confirmation popup built on apk with the view_confirm_dialog layout; the confirm button runs j()
 * before the caller's listener.
 */
public class ConfirmDialog extends apk {
    private TextView confirmButton;
    private TextView tipView;
    private TextView messageView;
    private TextView subMessageView;
    private View.OnClickListener bottomBtnClickListener;

    public ConfirmDialog(Activity context) {
        super(context);

        // Same call that setBackgroundEnabled exposes; the dialog starts with false.
        d(false);

        TextView titleView = (TextView) a(R.id.title);
        confirmButton = (TextView) a(R.id.confirm);
        tipView = (TextView) a(R.id.tip);
        messageView = (TextView) a(R.id.message);
        subMessageView = (TextView) a(R.id.sub_message);

        titleView.setText(StringUtils.applySpans(context.getString(R.string.doing),
                context.getString(R.string.current_selection), new ForegroundColorSpan(e.getResources().getColor(R.color.colorPrimaryDark))));

        confirmButton.setOnClickListener(this::onContentClick);
    }

    private void onContentClick(View v) {
        // j() always runs first; with no listener set, it is the only effect of the click.
        j();

        if (bottomBtnClickListener != null) {
            bottomBtnClickListener.onClick(v);
        }
    }

    @Override
    protected Animation a() {
        return k();
    }

    @Override
    protected View b() {
        return a(R.id.dimmer);
    }

    @Override
    public View l() {
        return LayoutInflater.from(e).inflate(R.layout.view_confirm_dialog, null);
    }

    @Override
    public View m() {
        return a(R.id.background);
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
        d(canBackgroundDimm);
        return this;
    }
}
