/*
 * Draws a fixed number of underlined slots, four by default, over an EditText, with each typed
 * character centred in its own slot. When the field is empty, a hint string is drawn at the left
 * instead. onTextChanged copies the text into chars and inputLength, sets complete and calls the
 * listener when the length equals codeLength; onDraw reads that state. A Timer flips cursorVisible
 * every 500 ms while the view is attached, which makes the underline of the next empty slot blink.
 */
package com.briteren.curatoshare.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.briteren.curatoshare.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证码输入框
 */
public class CodeInputView extends AppCompatEditText {

  /**
   * Sets both the number of slots drawn and the text length that counts as complete.
   */
  private int codeLength = 4;
  private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint focusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int itemWidth = 0;
  private int itemGap = 0;
  private OnInputCompleteListener listener;

  /**
   * Always set from the current text length, and used both as the index of the next slot and as
   * the count of characters to draw.
   */
  private int inputLength;
  private char[] chars;
  private boolean complete = false;

  //光标控制
  private TimerTask cursorTask;
  private Timer cursorTimer;
  /**
   * Written on the Timer thread and read in onDraw.
   */
  private boolean cursorVisible;

  public CodeInputView(Context context, AttributeSet attrs) {
    super(context, attrs);
    linePaint.setStrokeWidth(3);
    linePaint.setStyle(Paint.Style.FILL);
    linePaint.setColor(0xffe4e4e4);

    textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.code_input_text));
    textPaint.setStyle(Paint.Style.FILL);

    focusPaint.setColor(0xff8c68fe); // 聚焦时下划线的颜色
    focusPaint.setStrokeWidth(3);
    focusPaint.setStyle(Paint.Style.FILL);

      //新建一个定时任务，用来闪烁光标
      cursorTask = new TimerTask() {
          @Override
          public void run() {
              cursorVisible = !cursorVisible; //取反显示
              // postInvalidate is used because run() executes on the Timer thread, not the UI
              // thread.
              postInvalidate();
          }
      };
      cursorTimer = new Timer();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
      // Blinks every 500 ms. A TimerTask can be scheduled only once, and a cancelled Timer cannot
      // be reused, so a new pair is created after each detach.
      if (cursorTimer == null) {
          cursorTimer = new Timer();
          cursorTask = new TimerTask() {
              @Override
              public void run() {
                  cursorVisible = !cursorVisible; //取反显示
                  postInvalidate();
              }
          };
      }
      cursorTimer.scheduleAtFixedRate(cursorTask,0,500);
  }

  public interface OnInputCompleteListener {
    void onInputComplete();
  }

  public void setOnInputCompleteListener(OnInputCompleteListener listener) {
    this.listener = listener;
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // A cancelled Timer cannot be scheduled again, so the field is nulled; onAttachedToWindow then
    // builds a fresh Timer and task.
    cursorTimer.cancel();
    cursorTimer = null;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    itemGap = getResources().getDimensionPixelSize(R.dimen.code_input_item_gap);
    // Splits the width into codeLength slots with codeLength - 1 gaps. For example, width 400 and
    // gap 20 give (400 - 60) / 4 = 85, so the slots start at 0, 105, 210 and 315 and the last one
    // ends at 400.
    itemWidth = (getWidth() - (codeLength - 1) * itemGap) / codeLength;
    for (int i = 0; i < codeLength; i++) {
      // 当前输入位置：聚焦、未输完且光标闪烁时高亮下划线
      if (i == inputLength) {
          // The next slot uses focusPaint only while the view has focus, input is incomplete and
          // cursorVisible is false, so it alternates with linePaint every 500 ms. Once complete,
          // inputLength equals codeLength and matches no slot index.
          if (complete || cursorVisible || !hasFocus()){
              canvas.drawLine(i * itemWidth + i * itemGap, getHeight(), i * itemWidth + i * itemGap + itemWidth, getHeight(), linePaint);
          }else {
              canvas.drawLine(i * itemWidth + i * itemGap, getHeight(), i * itemWidth + i * itemGap + itemWidth, getHeight(), focusPaint);
          }
      } else {
        canvas.drawLine(i * itemWidth + i * itemGap, getHeight(), i * itemWidth + i * itemGap + itemWidth, getHeight(), linePaint);
      }
    }
    Rect rect = new Rect();
    // 当没有字符输入时的提示文字
    if (inputLength <= 0) {
      textPaint.setTextAlign(Paint.Align.LEFT);
      textPaint.setColor(0xffa9adbc);
      Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
      rect.left = 0;
      rect.top = 0;
      rect.right = getWidth();
      rect.bottom = getHeight();
      // Centres the text vertically, because top is negative and bottom positive relative to the
      // baseline. For example, height 100 with top -30 and bottom 8 gives (100 + 30 - 8) / 2 = 61,
      // so the text spans 31 to 69 around the centre at 50.
      int baseLine = (rect.bottom + rect.top - fm.bottom - fm.top) / 2;
      canvas.drawText(getResources().getString(R.string.input_code_text), 0, baseLine, textPaint);
    }
    // 输入进去的字符
    for (int i = 0; i < inputLength; i++) {
      textPaint.setTextAlign(Paint.Align.CENTER);
      textPaint.setColor(0xff222222);
      Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
      rect.left = i*itemWidth + i*itemGap;
      rect.top = 0;
      rect.right = i*itemWidth + i*itemGap + itemWidth;
      rect.bottom = getHeight();
      int baseLine = (rect.bottom + rect.top - fm.bottom - fm.top) / 2;
      // The text is centre-aligned, so centerX places each character in the middle of its slot.
      canvas.drawText(String.valueOf(chars[i]), rect.centerX(), baseLine, textPaint);
    }
  }

  @Override
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
    super.onTextChanged(text, start, lengthBefore, lengthAfter);
    String inputStr = text.toString();
    inputLength = inputStr.length();
    // The listener fires on every change that lands exactly on codeLength. For example, deleting
    // the last digit and typing it again fires it a second time.
    if (inputLength == codeLength) {
      complete = true;
      if (listener != null) {
        listener.onInputComplete();
      }
    } else {
      complete = false;
    }
    chars = inputStr.toCharArray();
    invalidate();
  }
}
