/*
 * Notification permission page with a description that holds a tappable settings link, plus a
 * status label; both open the app's system settings through the host PermissionSettingActivity.
 * setupDescriptionText formats the layout's description with the settings label, colors the text
 * before it and turns the label into a link span. onResume reads whether notifications are enabled
 * and shows either the opened label or the to-open label.
 */
package com.briteren.curatoshare.fragment.mine;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.mine.PermissionSettingActivity;
import com.briteren.curatoshare.base.BaseFragment;

import unnamed.BasePresenter;

public class NotificationSettingFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Stored in initView; setupDescriptionText finds its views through it.
     */
    private View rootView;
    /**
     * Assigned in setupDescriptionText and read in onResume.
     */
    private TextView statusText;

    @Override
    public void initComponents(Context context) {
        initTitle();

        setupDescriptionText();
    }

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_setting_notify;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    @Override
    public void initView(View view) {
        rootView = view;
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    private void setupDescriptionText() {
        TextView desc = rootView.findViewById(R.id.notify_setting_description);
        ClickableLinkSpan setting = new ClickableLinkSpan();
        setting.updateDrawState(desc.getPaint());
        setting.setListener(v -> onSettingsClick(v));
        // The layout text is a format string with one placeholder, filled with the settings label.
        // For example, "Go to %s to enable" becomes "Go to Settings to enable".
        String text = desc.getText().toString();
        String recent = activity.getString(R.string.mine_setting);
        String hint = String.format(text, recent);
        SpannableStringBuilder builder = new SpannableStringBuilder(hint);
        // Text before the first occurrence of the label gets color_2f6cef, and the label itself
        // gets the link span. With the example above, the color covers characters 0 to 6 and the
        // link covers 6 to 14.
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_2f6cef)),
                0,
                hint.indexOf(recent),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(setting,
                hint.indexOf(recent), hint.indexOf(recent) + recent.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        desc.setText(builder);
        // LinkMovementMethod routes taps to the ClickableSpan; without it, the span's onClick
        // never fires.
        desc.setMovementMethod(LinkMovementMethod.getInstance());

        statusText = rootView.findViewById(R.id.notify_setting_status);
        // The status label is a second tap target that opens the same system settings.
        statusText.setOnClickListener(this);
    }

    private void onSettingsClick(View view) {
        ((PermissionSettingActivity) activity).openAppSettings();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.notify_setting_status) {
            ((PermissionSettingActivity) activity).openAppSettings();
        }
    }

    private void initTitle() {
        setBackTitleRes(R.string.privacy_permission_notification);
    }

    /**
     * The status is read again on every resume, so the label follows changes made in system
     * settings. statusText must already be set by initComponents.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reads the app-level notification switch each time the page resumes.
        boolean notifyEnabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        if (notifyEnabled) {
            statusText.setText(R.string.mine_setting_item_opened);
        } else {
            statusText.setText(R.string.mine_setting_item_to_open);
        }
    }

    /**
     * Link span that draws in app blue without an underline and forwards taps to the listener;
     * setListener must be called before the first tap.
     */
    public class ClickableLinkSpan extends ClickableSpan {

        private View.OnClickListener listener;

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.color_app_blue));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            listener.onClick(widget);
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }

    }

}
