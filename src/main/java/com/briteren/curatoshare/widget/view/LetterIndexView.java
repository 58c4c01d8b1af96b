/*
 * Draws the 26 letters in equal horizontal bands down its height and maps touches to those bands.
 * Down and move events report a letter, and highlight it, only when it differs from the one last
 * reported in the current gesture. Up or cancel clears that memory and reports the end. The
 * highlighted letter can also be set from outside, independent of touches.
 */
package com.briteren.curatoshare.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.briteren.curatoshare.R;

/**
 * A-Z 字母索引条：按下或滑过时把所在字母告诉监听，抬起时通知结束；setSelected 高亮某个字母
 */
public class LetterIndexView extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor;
    private String selected;
    private String touched;
    private OnLetterTouchListener listener;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // scaledDensity makes the letter size follow the user's font scale.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        selectedColor = getResources().getColor(R.color.cpass_main_brandcolor);
    }

    public void setSelected(String letter) {
        if (letter != null) letter = letter.toUpperCase();
        // Redraws only when the letter really changes, and null clears the highlight. A string not
        // in LETTERS is stored but highlights nothing.
        if (letter == null ? selected != null : !letter.equals(selected)) {
            selected = letter;
            invalidate();
        }
    }

    public void setOnLetterTouchListener(OnLetterTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal share of the height, 20 px each at a height of 520.
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(LETTERS[i].equals(selected) ? selectedColor : 0xFF666666);
            // Subtracting the average of descent and ascent centers each glyph vertically in its
            // band rather than resting its baseline on the band's middle.
            float y = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // At height 520, a touch at y 250 gives 250 / 520 * 26 = 12.5, truncated to 12,
                // the letter M. Touches above or below the view are clamped to A or Z.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // 同一个字母只通知一次
                if (!LETTERS[index].equals(touched)) {
                    touched = LETTERS[index];
                    setSelected(touched);
                    if (listener != null) listener.onLetterTouch(touched);
                }
                // Returning true on down keeps the following move and up events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = null;
                if (listener != null) listener.onTouchEnd();
                return true;
            default:
                // Every other action is consumed as well.
                return true;
        }
    }

    public interface OnLetterTouchListener {
        void onLetterTouch(String letter);

        void onTouchEnd();
    }
}
