/*
 * Builds a bottom dialog in code that asks the user to accept the user agreement and the privacy
 * policy. The two document names in its text are links to their pages. show(type) records which
 * action was blocked, and "agree and continue" first runs the agree callback and then the action
 * at that index. The two public constructors turn a PrivacyActionListener or a Callback into the
 * same set of Runnables.
 */
package com.briteren.curatoshare.onelogin;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteren.curatoshare.R;

/**
 * 底部弹出的协议确认框：没勾选协议就点了登录、第三方登录或注册时弹出。
 * 点《用户协议》《隐私政策》打开对应协议；点“同意并继续”先勾选同意，再按 show(type) 的 type
 * 继续原来的操作：0 登录/提交，1 微信，2 QQ，3 注册。
 */
public class BottomShowPrivacyDialog extends Dialog {
    /**
     * onAgree marks the agreement as checked, and onTerms and onPrivacy open the two documents.
     */
    private final Runnable onAgree;
    private final Runnable onTerms;
    private final Runnable onPrivacy;
    /**
     * Indexed by the type given to show: 0 submit, 1 WeChat, 2 QQ, 3 register.
     */
    private final Runnable[] actions;
    /**
     * Stays 0 if the plain show() is used, so agreeing then runs the submit action.
     */
    private int type;

    public BottomShowPrivacyDialog(Activity activity, PrivacyActionListener listener) {
        // Passes four actions, so types 0 to 3 all run.
        this(activity, listener::checkAgreeOnClick, listener::onTermsClick, listener::onPrivacyClick,
                listener::onSubmitClick, listener::onWechatLoginClick, listener::onTencentLoginClick, listener::onRegisterClick);
    }

    public BottomShowPrivacyDialog(Activity activity, Callback callback) {
        // Passes only three actions, so type 3 runs nothing beyond onAgree.
        this(activity, callback::onPrivacyChecked, callback::onUserAgreementClick, callback::onPrivacyPolicyClick,
                callback::onSubmitClick, callback::onWechatLoginClick, callback::onTencentLoginClick);
    }

    private BottomShowPrivacyDialog(Activity activity, Runnable onAgree, Runnable onTerms, Runnable onPrivacy, Runnable... actions) {
        super(activity);
        this.onAgree = onAgree;
        this.onTerms = onTerms;
        this.onPrivacy = onPrivacy;
        this.actions = actions;
        float density = activity.getResources().getDisplayMetrics().density;
        // 20 dp converted to pixels; for example, a density of 3 gives a padding of 60.
        int pad = (int) (20 * density);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(activity);
        title.setText(R.string.policy_dialog_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        content.addView(title);

        // “我已阅读并同意《用户协议》和《隐私政策》”，两个协议名可点
        String terms = activity.getString(R.string.login2_user_agreement);
        String privacy = activity.getString(R.string.login2_privacy_agreement);
        String text = activity.getString(R.string.login2_agreement_format, terms, privacy);
        SpannableString spannable = new SpannableString(text);
        // The privacy name is found with lastIndexOf, so it matches the last place the name
        // appears in the text.
        link(spannable, text.indexOf(terms), terms.length(), onTerms);
        link(spannable, text.lastIndexOf(privacy), privacy.length(), onPrivacy);
        TextView message = new TextView(activity);
        message.setText(spannable);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setPadding(0, pad / 2, 0, pad);
        message.setMovementMethod(LinkMovementMethod.getInstance());
        content.addView(message);

        TextView agree = new TextView(activity);
        agree.setText(R.string.w2_privacy_agree);
        agree.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        agree.setTextColor(Color.WHITE);
        agree.setBackgroundColor(0xFFC8A063);
        agree.setGravity(Gravity.CENTER);
        agree.setOnClickListener(this::onAgreeClick);
        // The agree button fills the width and is 44 dp tall.
        content.addView(agree, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));

        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            // Placed at the bottom and full width, so the dialog sits as a bottom sheet.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * A name not found in the text (start of -1) gets no link, and the text stays as it is.
     */
    private static void link(SpannableString text, int start, int length, Runnable action) {
        if (start < 0) {
            return;
        }
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                action.run();
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Sets the link colour to the same gold as the agree button; the base link style
                // is not applied.
                paint.setColor(0xFFC8A063);
            }
        }, start, start + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void show(int type) {
        this.type = type;
        show();
    }

    /**
     * Dismisses first, then marks the agreement, then resumes the blocked action. A type outside
     * the range of actions, such as 3 with a Callback, runs only onAgree.
     */
    private void onAgreeClick(View v) {
        dismiss();
        onAgree.run();
        if (type >= 0 && type < actions.length) {
            actions[type].run();
        }
    }

    /**
     * 登录页、注册页的回调。只用提交的页面（注册）不必实现微信、QQ 和注册。
     */
    public interface PrivacyActionListener {
        void checkAgreeOnClick();

        void onSubmitClick();

        void onTermsClick();

        void onPrivacyClick();

        default void onWechatLoginClick() {
        }

        default void onTencentLoginClick() {
        }

        default void onRegisterClick() {
        }
    }

    /**
     * 一键登录授权页的回调。
     */
    public interface Callback {
        void onPrivacyChecked();

        void onUserAgreementClick();

        void onPrivacyPolicyClick();

        void onSubmitClick();

        void onWechatLoginClick();

        void onTencentLoginClick();
    }
}
