/*
 * Builds a horizontal search bar in code: a rounded input area holding an icon, a single-line
 * EditText and a clear button, followed by search and cancel text buttons. Every text change,
 * including those made by setKeyword and the clear button, updates the clear button. It also
 * reports the raw text to the text listener and the trimmed text to the search listener. The
 * keyboard's search action reports once more through that same search listener. The remaining
 * callbacks are plain Runnables, each optional and run only if set.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteren.curatoshare.R;

/**
 * 搜索页顶部搜索栏：放大镜 + 输入框 + 清除按钮，右侧“搜索”“取消”
 */
public class SearchBarLayout extends LinearLayout {

    private final EditText searchText;
    private final ImageView clearButton;
    private OnTextChangerListener textChangerListener;
    private OnSearchListener searchListener;
    /**
     * Any of these may stay null; run() skips null ones.
     */
    private Runnable focusListener, clearListener, cancelListener, searchBtnListener;

    public SearchBarLayout(Context context) {
        this(context, null);
    }

    public SearchBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // 圆角灰底的输入区
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding((int) (10 * dp), 0, (int) (6 * dp), 0);
        GradientDrawable boxBg = new GradientDrawable();
        boxBg.setColor(0xFFF5F5F5);
        boxBg.setCornerRadius(18 * dp);
        box.setBackground(boxBg);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.ic_search_24dp);
        // 18 dp square icon, 36 px at density 2.
        box.addView(icon, new LayoutParams((int) (18 * dp), (int) (18 * dp)));
        searchText = new EditText(context);
        // A fixed id lets the EditText's state be saved and restored with the view hierarchy.
        searchText.setId(R.id.search_text);
        searchText.setBackground(null);
        searchText.setSingleLine(true);
        searchText.setTextSize(14);
        // Makes the keyboard offer a search action, which arrives in the editor action listener
        // below as IME_ACTION_SEARCH.
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchText.setPadding((int) (6 * dp), 0, 0, 0);
        box.addView(searchText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        clearButton = new ImageView(context);
        clearButton.setImageResource(R.drawable.navi_icon_clear);
        clearButton.setVisibility(GONE);
        box.addView(clearButton, new LayoutParams((int) (20 * dp), (int) (20 * dp)));
        // Weight 1 gives the input area all the width left after the two text buttons, at a fixed
        // height of 36 dp.
        addView(box, new LayoutParams(0, (int) (36 * dp), 1));

        // Added after the input area in this order, so the row reads input area, search, cancel.
        TextView searchButton = addTextButton(context.getString(R.string.search_bar_search), dp);
        TextView cancelButton = addTextButton(context.getString(R.string.cancel), dp);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text.
                clearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                // This listener receives the text untrimmed.
                if (textChangerListener != null) textChangerListener.onTextChanged(s.toString());
                // the suggestions follow the typing
                if (searchListener != null) searchListener.onSearch(s.toString().trim());
            }
        });
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            // Other actions, or a missing search listener, return false so the EditText handles
            // them normally.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && searchListener != null) {
                // Trimmed keyword, the same value the text watcher last reported for this text.
                searchListener.onSearch(getKeywordStr());
                return true;
            }
            return false;
        });
        // a touch of the field, not the focus the screen gives it on opening
        searchText.setOnTouchListener((v, event) -> {
            // Fires on every finger lift on the field, not just the first.
            if (event.getAction() == android.view.MotionEvent.ACTION_UP) run(focusListener);
            // Returning false leaves the touch to the EditText so it still takes focus and places
            // the cursor.
            return false;
        });
        clearButton.setOnClickListener(v -> {
            // Passes through the text watcher, so the search listener receives an empty keyword
            // before clearListener runs.
            searchText.setText("");
            run(clearListener);
        });
        searchButton.setOnClickListener(v -> run(searchBtnListener));
        cancelButton.setOnClickListener(v -> run(cancelListener));
    }

    private TextView addTextButton(String text, float dp) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextSize(15);
        button.setTextColor(0xFF333333);
        button.setPadding((int) (12 * dp), 0, 0, 0);
        addView(button);
        return button;
    }

    private static void run(Runnable listener) {
        if (listener != null) listener.run();
    }

    public EditText getSearchTxt() {
        // Returns the field itself; edits made through it also reach the text watcher.
        return searchText;
    }

    /**
     * 去掉首尾空白的关键字
     */
    public String getKeywordStr() {
        // For example, "  tennis " gives "tennis".
        return searchText.getText().toString().trim();
    }

    public void setKeyword(String keyword) {
        // Fires the text watcher, so the listeners hear the new keyword.
        searchText.setText(keyword);
        // Moves the cursor to the end of the new text; skipped when the text is empty.
        if (!TextUtils.isEmpty(keyword)) searchText.setSelection(searchText.length());
    }

    public void setHint(int resId) {
        searchText.setHint(resId);
    }

    public void setOnTextChangerListener(OnTextChangerListener listener) {
        textChangerListener = listener;
    }

    public void setOnSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }

    public void setOnSearchFocusListener(Runnable listener) {
        focusListener = listener;
    }

    public void setOnClearListener(Runnable listener) {
        clearListener = listener;
    }

    public void setOnCancelListener(Runnable listener) {
        cancelListener = listener;
    }

    public void setOnSearchBtnClickListener(Runnable listener) {
        searchBtnListener = listener;
    }

    public interface OnTextChangerListener {
        void onTextChanged(String text);
    }

    public interface OnSearchListener {
        void onSearch(String keyword);
    }
}
