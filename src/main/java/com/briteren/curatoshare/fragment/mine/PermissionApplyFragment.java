/*
 * Lists five app permissions, each with a status label and a button. setupDescriptionLinks finds
 * views named tv_des0 to tv_des4, tv_status0 to tv_status4 and re_btn0 to re_btn4, and turns part
 * of each description into a privacy policy link. It fills statusViews and permissions in the same
 * index order. onResume then labels each row already_on or go_open, and both the link and the
 * buttons hand off to the host, which must be a PermissionSettingActivity.
 */
package com.briteren.curatoshare.fragment.mine;

import android.Manifest;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.activity.mine.PermissionSettingActivity;
import com.briteren.curatoshare.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;

public class PermissionApplyFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Index i matches the row with suffix i and permissions.get(i).
     */
    private List<TextView> statusViews = new ArrayList<>();
    private List<String> permissions = new ArrayList<>();

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_permission_apply;
    }

    @Override
    public void initView(View v) {
        rootView = v;
    }

    @Override
    public void initComponents(Context context) {
        initTitle();
        setupDescriptionLinks();
    }

    private void setupDescriptionLinks() {
        for (int i = 0; i < 5; i++) {
            // Ids are looked up by name at runtime, so a view renamed in the layout makes
            // getIdentifier return 0.
            int tvId = activity.getResources().getIdentifier("tv_des" + i, "id", activity.getPackageName());
            TextView tv = rootView.findViewById(tvId);
            LinkSpan span = new LinkSpan();
            span.updateDrawState(tv.getPaint());
            span.setListener(this::onPrivacyPolicyClick);
            String content = tv.getText().toString();
            String text = activity.getString(R.string.privacy_cpass);
            // Each description must be a format string whose placeholder takes the privacy_cpass
            // text; the link range is then found with indexOf on the formatted result.
            String result = String.format(content, text);
            SpannableStringBuilder builder = new SpannableStringBuilder(result);
            // Text before the link turns grey_99 and the link itself gets LinkSpan; flag 17 is
            // Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_99)),
                    0, result.indexOf(text), 17);
            builder.setSpan(span, result.indexOf(text), result.indexOf(text) + text.length(), 17);
            tv.setText(builder);
            // LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
            tv.setMovementMethod(LinkMovementMethod.getInstance());

            int tvStatusId = activity.getResources().getIdentifier("tv_status" + i, "id", activity.getPackageName());
            TextView status = rootView.findViewById(tvStatusId);
            int btnId = activity.getResources().getIdentifier("re_btn" + i, "id", activity.getPackageName());
            rootView.findViewById(btnId).setOnClickListener(this);
            statusViews.add(status);
        }
        // Order matches rows 0 to 4; index 1 is storage, which onResume checks together with read
        // access.
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.CALL_PHONE);
        permissions.add(Manifest.permission.RECORD_AUDIO);
    }

    private void onPrivacyPolicyClick(View v) {
        ((PermissionSettingActivity) activity).showPrivacyPolicy();
    }

    @Override
    public void onClick(View v) {
        ((PermissionSettingActivity) activity).openAppSettings();
    }

    private void initTitle() {
        setBackTitleRes(R.string.permission_apply);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the app settings screen updates the labels.
        // Row 1 counts as on only when both write and read external storage are granted.
        for (int i = 0; i < permissions.size(); i++) {
            if (i == 1) {
                if (hasPermission(permissions.get(i)) && hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    statusViews.get(i).setText(R.string.already_on);
                } else {
                    statusViews.get(i).setText(R.string.go_open);
                }
            } else {
                if (hasPermission(permissions.get(i))) {
                    statusViews.get(i).setText(R.string.already_on);
                } else {
                    statusViews.get(i).setText(R.string.go_open);
                }
            }
        }
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    /**
     * Link drawn in top_link color with no underline; a tap forwards to the listener set through
     * setListener.
     */
    public class LinkSpan extends ClickableSpan {

        private View.OnClickListener listener;

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.top_link));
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
