/*
 * Shows text in a vertical layout with a toggle label below it. State 1 limits the text to
 * MAX_LINES, and any other value removes the limit. The toggle appears only when the text, laid
 * out at the current width with no limit, needs more than MAX_LINES lines. Line counting needs a
 * real width, so it yields nothing until the view is sized, and onSizeChanged re-checks once
 * layout gives a width. Tapping the toggle flips the state and reports it, while setContent sets
 * it without reporting.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briteren.curatoshare.R;

import java.util.ArrayList;

/**
 * 可展开收起的文字：超过 MAX_LINES 行时显示“展开/收起”。状态 1 为收起，0 为展开
 */
public class ExpandableView extends LinearLayout {

    private static final int MAX_LINES = 3;
    private final TextView contentText;
    private final TextView toggleText;
    private String content = "";
    /**
     * Starts at 0, so the text is shown in full until setContent supplies a state.
     */
    private int state;
    private OnStateChangeListener listener;

    public ExpandableView(Context context) {
        this(context, null);
    }

    public ExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentText = new TextView(context);
        contentText.setTextSize(14);
        contentText.setTextColor(0xFF333333);
        addView(contentText);
        toggleText = new TextView(context);
        toggleText.setTextSize(14);
        toggleText.setTextColor(getResources().getColor(R.color.cpass_main_brandcolor));
        toggleText.setVisibility(GONE);
        toggleText.setOnClickListener(v -> {
            // Any state other than 1 flips to 1, so an unexpected value behaves like expanded.
            applyState(state == 1 ? 0 : 1);
            if (listener != null) listener.onStateChange(state);
        });
        addView(toggleText);
    }

    /**
     * When called before the view has a width, the toggle stays hidden until onSizeChanged runs
     * updateToggle.
     */
    public void setContent(String text, int state) {
        content = text == null ? "" : text;
        contentText.setText(content);
        applyState(state);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 全文按当前宽度排版后的各行文字；尚未排版时按换行符拆分
     */
    public ArrayList<String> getTextList() {
        ArrayList<String> lines = new ArrayList<>();
        StaticLayout layout = fullLayout();
        if (layout == null) {
            // Fallback with no width yet; empty content yields a list holding one empty string.
            for (String line : content.split("\n")) lines.add(line);
            return lines;
        }
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Each line starts where the previous one ended, so joining the list gives back
            // content exactly.
            lines.add(content.substring(layout.getLineStart(i), layout.getLineEnd(i)));
        }
        return lines;
    }

    private void applyState(int newState) {
        state = newState;
        contentText.setMaxLines(state == 1 ? MAX_LINES : Integer.MAX_VALUE);
        updateToggle();
    }

    private void updateToggle() {
        StaticLayout layout = fullLayout();
        boolean longText = layout != null && layout.getLineCount() > MAX_LINES;
        toggleText.setVisibility(longText ? VISIBLE : GONE);
        // Collapsed shows the expand label and expanded shows the fold label; the text is set even
        // while the toggle is hidden.
        toggleText.setText(state == 1 ? R.string.expand : R.string.fold);
    }

    private StaticLayout fullLayout() {
        // Width available to text inside contentText's padding; 0 or less means the view has not
        // been laid out yet.
        int width = contentText.getWidth() - contentText.getPaddingLeft() - contentText.getPaddingRight();
        if (width <= 0) return null;
        // Laid out without maxLines, so the line count is that of the full text whatever the
        // current state.
        return StaticLayout.Builder.obtain(content, 0, content.length(), contentText.getPaint(), width).build();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 宽度确定后才能判断行数
        post(this::updateToggle);
    }

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }
}
