/*
 * Shows a popup with a title, a subtitle and two buttons whose texts come from string resources.
 * The secondary button only dismisses. The primary button opens IdentitySelectActivity with a
 * bottom-enter transition and then dismisses.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.briteren.curatoshare.R;

import com.briteren.curatoshare.activity.login.IdentitySelectActivity;
import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.ButtonTwo;

public class IdentityChoicePage extends BasePopupWindow {
    private ButtonTwo secondaryButton;
    private View rootView;
    private Context context;
    private TextView titleText;
    private TextView subtitleText;
    private ButtonOne primaryButton;

    public IdentityChoicePage(Activity context) {
        super(context);
        this.context = context;
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        titleText = (TextView) findView(R.id.title);
        subtitleText = (TextView) findView(R.id.subtitle);
        secondaryButton = (ButtonTwo) findView(R.id.btn_enter_paperly);
        primaryButton = (ButtonOne) findView(R.id.popup_btn_confirm);
        // setTitleText sets the title text here. It runs after the views above are found, since
        // it writes into titleText.
        setTitleText();
        setSubtitleText();
        bindSecondaryText();
        bindPrimaryText();
        bindClickListeners();
    }

    @Override
    public View createContentView() {
        rootView = LayoutInflater.from(activity).inflate(2131493261, null);
        return rootView;
    }

    @Override
    public View getAnimTargetView() {
        return rootView.findViewById(R.id.popup_anima);
    }

    @Override
    protected Animation createEnterAnimation() {
        return createAlphaAnimation();
    }

    @Override
    protected View createDismissView() {
        return rootView.findViewById(R.id.root_layout);
    }

    /**
     * Public, so callers can reapply the title; an empty string resource would hide the view
     * instead.
     */
    public void setTitleText() {
        setTextOrHide(titleText, activity.getString(2131821273));
    }

    public void setSubtitleText() {
        setTextOrHide(subtitleText, activity.getString(2131821272));
    }

    private void bindSecondaryText() {
        secondaryButton.setText(activity.getString(2131820757));
    }

    private void bindPrimaryText() {
        primaryButton.setText(activity.getString(2131821271));
    }

    private void bindClickListeners() {
        secondaryButton.setOnCpassClickListener(this::onDismissClicked);
        primaryButton.setOnCpassClickListener(this::onPrimaryClick);
    }

    private void onDismissClicked(View v) {
        dismiss();
    }

    /**
     * The extra "from" carries 240 for the opened screen to read, and the intent also gets
     * FLAG_ACTIVITY_NEW_TASK. overridePendingTransition must follow startActivity to apply to that
     * launch, and the popup is dismissed last.
     */
    private void onPrimaryClick(View v) {
        Intent intent = new Intent(activity, IdentitySelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", 240);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_stay);
        dismiss();
    }

    /**
     * Empty or null content hides the view with GONE, so it takes no space. Otherwise the text is
     * set and the view made visible, which also undoes an earlier hide.
     */
    private void setTextOrHide(TextView textView, String content) {
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
