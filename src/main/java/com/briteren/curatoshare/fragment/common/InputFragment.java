/*
 * A single-line text entry screen that returns the trimmed text to the caller as the "info" extra
 * with RESULT_OK. Arguments set the title, keyboard type (0 text, 1 phone), starting text, maximum
 * length and whether empty input is allowed. afterTextChanged keeps the clear button's visibility
 * and the confirm button's enabled state in step with the text length. The toolbar confirm button
 * and the keyboard Done action both end in submitInput.
 */
package com.briteren.curatoshare.fragment.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.base.BaseFragment;

import unnamed.BasePresenter;
import unnamed.ClickGuard;

public class InputFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener {

    private EditText inputView;
    private ImageButton clearButton;

    /**
     * Replaced in initComponents by getArguments, which may be null; the defaults below then stay
     * in effect.
     */
    private Bundle arguments = new Bundle();
    private String titleText = "";
    private int inputType = 0;
    private String defaultValue = "";
    private int maxLength = 0;
    private boolean canEmpty = false;

    @Override
    public int getContentLayoutRes() {
        return R.layout.fragment_input;
    }

    @Override
    public void initView(View contentView) {
        inputView = (EditText) contentView.findViewById(R.id.edit_text);
        clearButton = (ImageButton) contentView.findViewById(R.id.clear_button);
    }

    @Override
    public void initComponents(Context context) {
        arguments = getArguments();
        if (arguments != null) {
            titleText = arguments.getString("title");
            inputType = arguments.getInt("type");
            defaultValue = arguments.getString("default");
            maxLength = arguments.getInt("max");
            canEmpty = arguments.getBoolean("canEmpty", false);
        }
        setTitleWithSideButtons(R.string.cancel, v -> onBackClick(v), titleText, R.string
                .confirm, v -> onConfirmClick(v));
        // Type values other than 0 and 1 keep the input type set by the layout.
        switch (inputType) {
            case 0:
                inputView.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            case 1:
                inputView.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
        }

        inputView.setText(defaultValue);
        // A max of 0 or less means no length limit. A positive max replaces any filters the layout
        // set.
        if (maxLength > 0) {
            inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // Puts the cursor after the starting text so typing appends to it.
        inputView.setSelection(inputView.length());
        // The initial state is set by hand because the text watcher is attached only afterwards,
        // so setText above did not reach afterTextChanged.
        if (inputView.length() <= 0) {
            if (canEmpty) {
                getToolBar().setButtonRightEnable(true);
            } else {
                getToolBar().setButtonRightEnable(false);
            }
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
        inputView.addTextChangedListener(this);
        inputView.setOnEditorActionListener(this);
        // Makes the keyboard offer Done, which onEditorAction turns into a submit.
        inputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        clearButton.setOnClickListener(this);
    }

    private void onConfirmClick(View v) {
        submitInput();
    }

    private void onBackClick(View v) {
        activity.finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        clearButton.setVisibility(inputView.length() > 0 ? View.VISIBLE : View.GONE);
        if (canEmpty) {
            getToolBar().setButtonRightEnable(true);
        } else {
            // When empty input is not allowed, confirm is enabled by raw length, so
            // whitespace-only text enables it even though submitInput will reject it.
            getToolBar().setButtonRightEnable(inputView.length() > 0);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitInput();
            // Returning true consumes the Done action so the keyboard does no default handling.
            return true;
        }
        return false;
    }

    private void submitInput() {
        String input = inputView.getText().toString().trim();
        // The text is trimmed before the check, so "  ab " returns "ab" and whitespace-only input
        // is ignored silently unless canEmpty is set.
        if (TextUtils.isEmpty(input) && !canEmpty) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("info", input);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps on the clear button are ignored.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        if (v.getId() == R.id.clear_button) {
            // Clearing fires afterTextChanged, which hides the clear button and disables confirm
            // unless canEmpty is set.
            inputView.setText("");
        }
    }

    @Override
    public View getTopInsetView() {
        return null;
    }

    @Override
    public int getHeaderMode() {
        return MODE_FULL;
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

}
