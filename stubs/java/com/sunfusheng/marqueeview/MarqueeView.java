package com.sunfusheng.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Stand-in for sunfusheng's MarqueeView (served by no registry here): shows the given texts one
 * line at a time, flipping to the next every three seconds; a tap tells the listener which.
 */
public class MarqueeView extends ViewFlipper {

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fixed three-second interval, no attributes read and no flip animation here, unlike the
        // library's view, which takes interval, text style and animations from its attributes.
        setFlipInterval(3000);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void startWithList(List<String> texts) {
        stopFlipping();
        removeAllViews();
        if (texts == null) {
            return;
        }
        for (int i = 0; i < texts.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setText(texts.get(i));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            final int position = i;
            textView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, textView);
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (texts.size() > 1) {
            startFlipping();
        }
    }
}
