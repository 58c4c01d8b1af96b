/*
 * Builds a centred card dialog in code on a popup window. The card is assembled once, and
 * references to its parts are kept in fields that fluent setters fill in before returning this for
 * chaining. Text rows start hidden and appear only when given non-empty text; the icon appears
 * once set, and the custom area holds one view. Both buttons route through onButtonClick, which
 * passes 0 or 1 to one shared listener. The many alias setters forward to a few core setters, so
 * changing a core setter changes every alias.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteren.curatoshare.R;

/**
 * 通用提示对话框：图标、标题、内容（或自定义视图）和两个按钮，居中显示在半透明背景上。
 * 各页面用不同的名字设置同一项（setPositiveText / setConfirmText / setRightText ...），都在这里。
 * 按钮回调只传一个 int：左边的取消（negative / cancel / left / first）为 0，
 * 右边的确定（positive / confirm / right / second）为 1。没设回调时点按钮只关闭对话框。
 */
public class DialogBuilder extends BasePopupWindow {
    /**
     * Full-size container holding the card; it is also returned by createDismissView.
     */
    private FrameLayout root;
    /**
     * White card, 300 dp wide unless setWidth changes it, centred in root; getAnimTargetView
     * returns it, so it is the animated view.
     */
    private LinearLayout card;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private TextView tipsView;
    private FrameLayout customArea;
    private TextView negativeButton;
    private TextView positiveButton;
    /**
     * When set, the listener takes over closing: onButtonClick then does not dismiss, so the
     * listener must call dismiss() itself for the dialog to close.
     */
    private OnClickListener listener;

    public DialogBuilder(Activity activity) {
        super(activity);
    }

    // 父类构造里调用，视图在这里建
    @Override
    public View createContentView() {
        // Children are added to the card top to bottom as icon, title, message, tips, custom area
        // and button row. That order is the on-screen order.
        root = new FrameLayout(activity);
        card = new LinearLayout(activity);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setBackgroundColor(Color.WHITE);
        card.setPadding(dp(20), dp(20), dp(20), dp(12));
        // WRAP_CONTENT height with CENTER gravity keeps the card centred both ways whatever
        // content it gets.
        root.addView(card, new FrameLayout.LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        iconView = new ImageView(activity);
        iconView.setVisibility(View.GONE);
        card.addView(iconView);
        titleView = addText(17, 0xFF333333);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        messageView = addText(14, 0xFF666666);
        tipsView = addText(14, 0xFF666666);
        customArea = new FrameLayout(activity);
        card.addView(customArea);
        LinearLayout buttons = new LinearLayout(activity);
        card.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Default labels come from R.string.cancel and R.string.confirm. The which values 0 and 1
        // given here are what the listener receives.
        negativeButton = addButton(buttons, R.string.cancel, 0, 0xFF666666);
        positiveButton = addButton(buttons, R.string.confirm, 1, 0xFFC8A063);
        return root;
    }

    /**
     * Adds a hidden, centred, full-width text row to the card; text() later switches it visible.
     */
    private TextView addText(int sp, int color) {
        TextView view = new TextView(activity);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(6), 0, dp(6));
        view.setVisibility(View.GONE);
        card.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private TextView addButton(LinearLayout buttons, int textRes, int which, int color) {
        TextView button = new TextView(activity);
        button.setText(textRes);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(v -> onButtonClick(which));
        // Zero width with weight 1 splits the row equally; when the left button is GONE, the right
        // one takes the whole width.
        buttons.addView(button, new LinearLayout.LayoutParams(0, dp(44), 1));
        return button;
    }

    private void onButtonClick(int which) {
        if (listener != null) {
            listener.onClick(which);
        } else {
            dismiss();
        }
    }

    private int dp(int value) {
        // Converts dp to pixels, rounding to nearest by adding 0.5 before truncation; for example,
        // 12 dp at density 2.625 is 31.5, which becomes 32 px.
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    private DialogBuilder text(TextView view, CharSequence text) {
        view.setText(text);
        // Null or empty text hides the row so it takes no space. Any other text, even a single
        // space, shows it.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    public View getAnimTargetView() {
        return card;
    }

    @Override
    protected Animation createEnterAnimation() {
        // Entry is a fade, built by the parent's createAlphaAnimation and applied to the card.
        return createAlphaAnimation();
    }

    @Override
    protected View createDismissView() {
        return root;
    }

    // 标题
    public DialogBuilder setTitle(String title) { return text(titleView, title); }
    /**
     * The resource id is resolved to a string at once; setTitleRes, setTitleText and title all end
     * up here.
     */
    public DialogBuilder setTitle(int res) { return setTitle(activity.getString(res)); }
    public DialogBuilder setTitleRes(int res) { return setTitle(res); }
    public DialogBuilder setTitleText(int res) { return setTitle(res); }
    public DialogBuilder title(int res) { return setTitle(res); }

    /**
     * 标题由 title 和用 color 高亮的 highlight 两段组成，如“定位显示您在”+“北京”。
     */
    public DialogBuilder setTitleContent(String title, String highlight, int color) {
        // The colour covers only the appended part: with a 6-character title and a 2-character
        // highlight, the span runs from index 6 to 8. EXCLUSIVE_EXCLUSIVE keeps it from spreading
        // to text inserted at either edge.
        SpannableStringBuilder text = new SpannableStringBuilder(title);
        int start = text.length();
        text.append(highlight);
        text.setSpan(new ForegroundColorSpan(color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text(titleView, text);
    }

    // 内容
    public DialogBuilder setMessage(String message) {
        // Gravity is reset to centre each time, because setListMessage switches this same view to
        // start alignment.
        messageView.setGravity(Gravity.CENTER);
        return text(messageView, message);
    }
    public DialogBuilder setMessage(int res) { return setMessage(activity.getString(res)); }
    public DialogBuilder setMessageRes(int res) { return setMessage(res); }
    public DialogBuilder setContent(String content) { return setMessage(content); }
    public DialogBuilder setContent(int res) { return setMessage(res); }
    public DialogBuilder setContentRes(int res) { return setMessage(res); }
    public DialogBuilder setContentText(int res) { return setMessage(res); }
    public DialogBuilder message(int res) { return setMessage(res); }

    // 多行列表式的内容，左对齐
    public DialogBuilder setListMessage(String message) {
        // Shares messageView with setMessage, so whichever of the two is called last decides both
        // the text and the alignment.
        text(messageView, message);
        messageView.setGravity(Gravity.START);
        return this;
    }

    // 内容下方的一行提示
    public DialogBuilder setTips(String tips) { return text(tipsView, tips); }

    // 自定义内容视图
    public DialogBuilder setView(View view) {
        // Replaces any earlier custom view, so the area holds at most one. It shows below the
        // tips, together with any title and message.
        customArea.removeAllViews();
        customArea.addView(view);
        return this;
    }

    // 顶部图标
    public DialogBuilder setIcon(int res) {
        // setStyle and the other aliases below only change this image.
        iconView.setImageResource(res);
        iconView.setVisibility(View.VISIBLE);
        return this;
    }
    public DialogBuilder setIconRes(int res) { return setIcon(res); }
    public DialogBuilder setImageRes(int res) { return setIcon(res); }
    public DialogBuilder setTopImage(int res) { return setIcon(res); }
    public DialogBuilder setStyle(int res) { return setIcon(res); }

    // 左边的取消按钮（回调 0）
    public DialogBuilder setNegativeText(String text) {
        // Only the label changes; this button still reports 0 whatever its text says.
        negativeButton.setText(text);
        return this;
    }
    public DialogBuilder setNegativeText(int res) { return setNegativeText(activity.getString(res)); }
    public DialogBuilder setNegativeButton(int res) { return setNegativeText(res); }
    public DialogBuilder setNegativeTextRes(int res) { return setNegativeText(res); }
    public DialogBuilder setCancelText(String text) { return setNegativeText(text); }
    public DialogBuilder setCancelText(int res) { return setNegativeText(res); }
    public DialogBuilder setCancelTextRes(int res) { return setNegativeText(res); }
    public DialogBuilder setLeftButton(int res) { return setNegativeText(res); }
    public DialogBuilder setLeftText(int res) { return setNegativeText(res); }
    public DialogBuilder setLeftButtonText(int res) { return setNegativeText(res); }
    public DialogBuilder setFirstButtonText(int res) { return setNegativeText(res); }
    public DialogBuilder negativeText(int res) { return setNegativeText(res); }

    // 右边的确定按钮（回调 1）
    public DialogBuilder setPositiveText(String text) {
        // Only the label changes; this button still reports 1 whatever its text says.
        positiveButton.setText(text);
        return this;
    }
    public DialogBuilder setPositiveText(int res) { return setPositiveText(activity.getString(res)); }
    public DialogBuilder setPositiveButton(int res) { return setPositiveText(res); }
    public DialogBuilder setPositiveTextRes(int res) { return setPositiveText(res); }
    public DialogBuilder setConfirmText(String text) { return setPositiveText(text); }
    public DialogBuilder setConfirmText(int res) { return setPositiveText(res); }
    public DialogBuilder setConfirmTextRes(int res) { return setPositiveText(res); }
    public DialogBuilder setConfirmRes(int res) { return setPositiveText(res); }
    public DialogBuilder setRightButton(int res) { return setPositiveText(res); }
    public DialogBuilder setRightText(int res) { return setPositiveText(res); }
    public DialogBuilder setRightButtonText(int res) { return setPositiveText(res); }
    public DialogBuilder setSecondButtonText(int res) { return setPositiveText(res); }
    public DialogBuilder positiveText(int res) { return setPositiveText(res); }

    // 只留右边一个按钮
    public DialogBuilder singleButton() {
        // The hidden button keeps its click handler; the right button fills the row through its
        // weight.
        negativeButton.setVisibility(View.GONE);
        return this;
    }
    public DialogBuilder setSingleButton() { return singleButton(); }
    public DialogBuilder setOneButton() { return singleButton(); }
    public DialogBuilder hideCancelButton() { return singleButton(); }
    public DialogBuilder hideLeftButton() { return singleButton(); }

    // 能否点背景关闭
    public DialogBuilder setCancelable(boolean cancelable) {
        // Passes the flag to the parent's setDismissable; every alias below, setBackgroundEnabled
        // included, ends up here.
        setDismissable(cancelable);
        return this;
    }
    public DialogBuilder setOutsideCancelable(boolean cancelable) { return setCancelable(cancelable); }
    public DialogBuilder setCanceledOnTouch(boolean cancelable) { return setCancelable(cancelable); }
    public DialogBuilder setCancelableOutside(boolean cancelable) { return setCancelable(cancelable); }
    public DialogBuilder setBackgroundEnabled(boolean enabled) { return setCancelable(enabled); }
    public DialogBuilder cancelable(boolean cancelable) { return setCancelable(cancelable); }

    // 对话框宽度，单位 dp
    public DialogBuilder setWidth(int widthDp) {
        // Changes the card's existing layout params in place without requesting a layout, so the
        // width applies when the card is next laid out, such as on first show. Height stays
        // WRAP_CONTENT.
        card.getLayoutParams().width = dp(widthDp);
        return this;
    }

    // 按钮回调
    public DialogBuilder setOnButtonClickListener(OnClickListener listener) {
        // Replaces any earlier listener, so of all the alias setters the last one called wins.
        this.listener = listener;
        return this;
    }
    public DialogBuilder setOnClickListener(OnClickListener listener) { return setOnButtonClickListener(listener); }
    public DialogBuilder setOnItemClickListener(OnClickListener listener) { return setOnButtonClickListener(listener); }
    public DialogBuilder setOnConfirmListener(OnClickListener listener) { return setOnButtonClickListener(listener); }
    public DialogBuilder setOnPositiveClickListener(OnClickListener listener) { return setOnButtonClickListener(listener); }
    public DialogBuilder setOnOptionClickListener(OnClickListener listener) { return setOnButtonClickListener(listener); }
    public DialogBuilder setOnChoiceListener(OnClickListener listener) { return setOnButtonClickListener(listener); }
    public DialogBuilder setOnResultListener(OnClickListener listener) { return setOnButtonClickListener(listener); }
    public DialogBuilder setOnResult(OnClickListener listener) { return setOnButtonClickListener(listener); }
    public DialogBuilder setResultCallback(OnClickListener listener) { return setOnButtonClickListener(listener); }
    public DialogBuilder setListener(OnClickListener listener) { return setOnButtonClickListener(listener); }
    public DialogBuilder onButtonClick(OnClickListener listener) { return setOnButtonClickListener(listener); }
    /**
     * Wraps the Callback as an OnClickListener, so it too replaces any earlier listener and
     * receives the same 0 or 1.
     */
    public DialogBuilder setCallback(Callback callback) { return setOnButtonClickListener(callback::onResult); }

    public interface OnClickListener {
        void onClick(int which);
    }

    public interface Callback {
        void onResult(int result);
    }
}
