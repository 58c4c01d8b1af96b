/*
 * Colours the first occurrence of each given keyword in a TextView's current text, makes it
 * clickable, and reports taps to an optional listener. The text is copied into a
 * SpannableStringBuilder and two spans are set for each keyword found. The result then replaces
 * the view's text, and LinkMovementMethod is installed so the clickable spans receive touches.
 */
package unnamed;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

public class KeywordHighlighter {

    public static void highlight(TextView textView, int color, boolean underline, OnKeywordClickListener listener, String... keywords) {
        if (textView == null) return;
        if (keywords == null || keywords.length <= 0) return;

        String text = textView.getText().toString();
        final SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // An exception, such as one from a null keyword, ends the loop; spans already set are kept
        // and still applied below.
        try {
            for(String s : keywords) {
                // Only the first occurrence is styled and an absent keyword is skipped; an empty
                // keyword matches at index 0 with a zero-length span.
                int index = text.indexOf(s);
                if (index >= 0) {
                    builder.setSpan(new ForegroundColorSpan(color), index, index + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(color);
                            ds.setUnderlineText(underline);
                        }

                        @Override
                        public void onClick(View widget) {
                            if (listener != null) {
                                listener.onKeywordClick(widget, s);
                            }
                        }
                    };
                    builder.setSpan(clickableSpan, index, index + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
        }
        textView.setText(builder);
        // A transparent highlight stops the background tint that is otherwise drawn while a
        // clickable span is pressed.
        textView.setHighlightColor(0x00000000);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface OnKeywordClickListener {
        void onKeywordClick(View widget, String keyword);
    }
}
