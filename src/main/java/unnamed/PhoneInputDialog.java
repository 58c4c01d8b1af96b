/*
 * A popup for confirming or entering a phone number, with two states chosen by updateState. State
 * 0 shows a number passed in, formatted with dashes, with confirm enabled and a back button. State
 * 1 clears the input, focuses the keyboard, and enables confirm only while the trimmed text passes
 * CommonUtils.isValidPhoneNumber for "CN". phoneNumber is shared state: updateState sets or clears
 * it, afterTextChanged rewrites it on each edit, and the confirm button or the IME Done action
 * dismisses the popup and passes it to the listener.
 */
package unnamed;

import com.briteren.curatoshare.R;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.briteren.curatoshare.widget.view.ButtonOne;
import com.briteren.curatoshare.widget.view.ButtonTwo;

/**
 * 手机号输入弹窗
 */
public class PhoneInputDialog extends BasePopupWindow implements TextWatcher, TextView.OnEditorActionListener {

    /**
     * rootView has no initializer. If the superclass constructor calls createContentView, an
     * initializer here would run afterwards and reset it to null.
     */
    private View rootView;
    private ButtonOne confirmButton;
    private ButtonTwo cancelButton;
    private View emptyView, backButton;
    private EditText phoneInput;
    private TextView titleView, phoneView, subtitleView;
    /**
     * May stay null; each confirm path checks it before calling.
     */
    private OnPhoneConfirmListener callback;

    /**
     * In state 0 this holds the params string as given; in state 1 it holds the trimmed input
     * text.
     */
    private String phoneNumber;

    public PhoneInputDialog(Activity context) {
        super(context);
        // Called before initViews; what setAdjustResize does is defined by BasePopupWindow.
        setAdjustResize(true);
        initViews();
    }

    @Override
    public View createContentView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_phone_input, null);
        return rootView;
    }

    @Override
    public View getAnimTargetView() {
        // Dereferences rootView, so it is valid only after createContentView has run.
        return rootView.findViewById(R.id.content_layout);
    }

    @Override
    protected Animation createEnterAnimation() {
        return createAlphaAnimation();
    }

    @Override
    protected View createDismissView() {
        return rootView.findViewById(R.id.bg_layout);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        titleView = (TextView) findView(R.id.title);

        phoneView = (TextView) findView(R.id.phone_number);
        // Loaded anew on every construction; createFromAsset throws a RuntimeException if the
        // asset cannot be found.
        Typeface tf = Typeface.createFromAsset(activity.getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
        phoneView.setTypeface(tf);

        subtitleView = (TextView) findView(R.id.subtitle);

        backButton = findView(R.id.back_btn);
        backButton.setOnClickListener(this::onBackClicked);

        emptyView = findView(R.id.empty_view);
        phoneInput = (EditText) findView(R.id.phone_input);
        phoneInput.addTextChangedListener(this);
        phoneInput.setOnEditorActionListener(this);
        // Makes the keyboard offer a Done action, which reaches onEditorAction below.
        phoneInput.setImeOptions(EditorInfo.IME_ACTION_DONE);

        cancelButton = (ButtonTwo) findView(R.id.cancel_btn);
        cancelButton.setOnCpassClickListener(this::onDismissClicked);

        confirmButton = (ButtonOne) findView(R.id.confirm_btn);
        confirmButton.setOnCpassClickListener(this::onContentClick);
    }

    private void onBackClicked(View view) {
        // A click that ClickGuard reports as rapid is ignored, so a double tap does not reset the
        // state twice.
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        updateState(1, null);
    }

    private void onDismissClicked(View view) {
        dismiss();
    }

    private void onContentClick(View view) {
        // The popup is dismissed before the listener runs, so the listener sees it already closed.
        dismiss();
        if (callback != null) {
            callback.call(phoneNumber);
        }
    }

    /**
     * State is applied before show, so the popup is never displayed with the previous state's
     * views.
     */
    public void showState(int state, String params) {
        updateState(state, params);
        show();
    }

    public void updateState(int state, String params) {
        switch (state) {
            case 0:
                titleView.setText(R.string.pet_manage_dialog_phone_verify_title);
                phoneView.setVisibility(View.VISIBLE);
                // Stored as given without validation, so confirm in state 0 passes params through
                // unchanged.
                this.phoneNumber = params;
                phoneView.setText(CommonUtils.formatPhoneNumber(phoneNumber, "-"));
                subtitleView.setText(R.string.pet_manage_dialog_phone_verify_subtitle);
                backButton.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                confirmButton.setEnabled(true);
                break;

            case 1:
                titleView.setText(R.string.pet_manage_dialog_phone_input_title);
                phoneView.setVisibility(View.GONE);
                subtitleView.setText(R.string.pet_manage_dialog_phone_input_subtitle);
                backButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                confirmButton.setEnabled(false);
                phoneNumber = "";
                // setText notifies the registered watcher, so afterTextChanged also runs here and
                // keeps confirm disabled for the empty text.
                phoneInput.setText("");
                KeyboardHelper.focusAndToggleKeyboard(activity, phoneInput);
                break;
        }
    }

    public PhoneInputDialog setOnPhoneConfirmListener(OnPhoneConfirmListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        phoneNumber = phoneInput.getText().toString().trim();
        // The same check as in onEditorAction, so the button and the Done key accept exactly the
        // same input.
        confirmButton.setEnabled(!TextUtils.isEmpty(phoneNumber) && CommonUtils.isValidPhoneNumber(phoneNumber, "CN"));
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                // Invalid or empty input falls through to default and returns false, leaving the
                // action to the framework's default handling.
                if (!TextUtils.isEmpty(phoneNumber) && CommonUtils.isValidPhoneNumber(phoneNumber, "CN")) {
                    dismiss();
                    if (callback != null) {
                        callback.call(phoneNumber);
                    }
                    return true;
                }

            default:
                return false;
        }
    }

    public interface OnPhoneConfirmListener {
        void call(String phone);
    }
}
