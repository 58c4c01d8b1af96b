/*
 * Shows a DatePicker in a dialog and, on confirm, hands the picked year, zero-based month and day
 * to an OnDateSelectListener. Callers chain the range setters, then setOnDateSelectListener, which
 * fixes the starting date, then show. onCreate seeds the picker from mYear, mMonth and mDay and,
 * unless startSpanDays is -1, bounds it from the begin day to endSpanDays days later. The picker's
 * change callback keeps those three fields current.
 */
package com.briteren.curatoshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.briteren.curatoshare.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

import unnamed.DateUtils;

/**
 * 日期选择器
 */

public class DatePickerDialog extends Dialog implements View.OnClickListener {

  private Context mContext;
  private TextView cancelBtn, confirmBtn;
  private OnDateSelectListener listener;
  private DatePicker datePicker;
  /**
   * Day offsets: startSpanDays goes to DateUtils.getDateAfterDays and endSpanDays is added to the
   * begin day. A startSpanDays of -1 turns off both limits and, without a default date, starts the
   * picker on today.
   */
  private int startSpanDays = 2, endSpanDays = 29;
  private boolean hasDefaultDate;
  private int defaultSpanDays;
  private boolean hasMaxDate = true;
  private int mYear, mMonth, mDay;

  public DatePickerDialog(Context context) {
    super(context);
    mContext = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_date_picker_layout);
    setCanceledOnTouchOutside(true);

    init();
    setListener();
  }

  private void init() {
    datePicker = findViewById(R.id.dialog_date_picker_view);
    confirmBtn = findViewById(R.id.dialog_time_picker_confirm_btn);
    cancelBtn = findViewById(R.id.dialog_time_picker_cancel_btn);
  }

  private void setListener() {
    confirmBtn.setOnClickListener(this);
    cancelBtn.setOnClickListener(this);
    // If setOnDateSelectListener was never called, the picker is seeded with 0 for year, month and
    // day.
    datePicker.init(
        mYear, mMonth, mDay,
        (view, year, monthOfYear, dayOfMonth) -> {
          mYear = year;
          mMonth = monthOfYear;
          mDay = dayOfMonth;
        });

    Calendar beginCalendar = Calendar.getInstance();
    if (startSpanDays == -1) {
      return;
    }

    beginCalendar.setTime(DateUtils.getDateAfterDays(startSpanDays));
    Calendar minDateCalendar = Calendar.getInstance();
    Calendar maxDateCalendar = Calendar.getInstance();

    // set(year, month, day) keeps the hour, minute and second from getInstance, so the minimum is
    // the begin day at the current clock time, not midnight.
    minDateCalendar
        .set(
            beginCalendar.get(Calendar.YEAR),
            beginCalendar.get(Calendar.MONTH),
            beginCalendar.get(Calendar.DAY_OF_MONTH));
    Date minDate = minDateCalendar.getTime();
    long minDateLimit = minDate.getTime();

    datePicker.setMinDate(minDateLimit);
    if (hasMaxDate) {
      maxDateCalendar
          .set(
              beginCalendar.get(Calendar.YEAR),
              beginCalendar.get(Calendar.MONTH),
              beginCalendar.get(Calendar.DAY_OF_MONTH));
      // With the default endSpanDays of 29, the maximum is the begin day plus 29, a 30-day window
      // counting both ends.
      maxDateCalendar.add(Calendar.DAY_OF_MONTH, endSpanDays);
      Date date = maxDateCalendar.getTime();
      long maxDateLimit = date.getTime();
      datePicker.setMaxDate(maxDateLimit);
    }
  }

  /**
   * Takes the starting date from defaultSpanDays if setDefaultDate ran, otherwise from
   * startSpanDays, or today when that is -1. It runs only inside setOnDateSelectListener, so
   * setter calls made afterwards leave the starting date unchanged.
   */
  private void setDate() {
    Calendar calendar = Calendar.getInstance();
    if (!hasDefaultDate) {
      if (startSpanDays != -1) {
        calendar.setTime(DateUtils.getDateAfterDays(startSpanDays));
      }
      mYear = calendar.get(Calendar.YEAR);
      mMonth = calendar.get(Calendar.MONTH);
      mDay = calendar.get(Calendar.DAY_OF_MONTH);
    } else {
      calendar.setTime(DateUtils.getDateAfterDays(defaultSpanDays));
      mYear = calendar.get(Calendar.YEAR);
      mMonth = calendar.get(Calendar.MONTH);
      mDay = calendar.get(Calendar.DAY_OF_MONTH);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dialog_time_picker_confirm_btn:
        if (null != listener) {
          listener.onSelect(mYear, mMonth, mDay);
        }
        dismiss();
        break;

      case R.id.dialog_time_picker_cancel_btn:
        dismiss();
        break;

      default:
        break;
    }
  }

  public interface OnDateSelectListener {

    void onSelect(int year, int month, int day);
  }

  /**
   * Each default replaces its part only when above zero, so 0 keeps the value from setDate. For
   * example, (0, 0, 15) keeps the computed year and month and sets day 15. Call this after
   * setBeginDay and setDefaultDate and before show.
   */
  public DatePickerDialog setOnDateSelectListener(int defaultYear, int defaultMonth, int defaultDay, OnDateSelectListener l) {
    listener = l;
    setDate();
    if (defaultYear > 0) {
      mYear = defaultYear;
    }
    if (defaultMonth > 0) {
      mMonth = defaultMonth;
    }
    if (defaultDay > 0) {
      mDay = defaultDay;
    }
    return this;
  }

  /**
   * Affects the starting date only if called before setOnDateSelectListener, and the range only if
   * called before the first show, when onCreate reads it.
   */
  public DatePickerDialog setBeginDay(int day) {
    startSpanDays = day;
    return this;
  }

  public DatePickerDialog setHasMaxDate(boolean hasMaxDate) {
    this.hasMaxDate = hasMaxDate;
    return this;
  }

  public DatePickerDialog setEndDay(int day) {
    endSpanDays = day;
    return this;
  }

  public DatePickerDialog setDefaultDate(int dayCount) {
    hasDefaultDate = true;
    defaultSpanDays = dayCount;
    return this;
  }

  private void initPicker(Context context) {
    try {
      // 获取 mSpinners
      LinearLayout mSpinners = (LinearLayout) ((LinearLayout) datePicker.getChildAt(0))
          .getChildAt(0);
      // 获取 NumberPicker
      for (int i = 0; i < mSpinners.getChildCount(); i++) {
        NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
        for (Field f : NumberPicker.class.getDeclaredFields()) {
          Log.i("devtag", "namddd:" + f.getName());
        }
      }
    } catch (Exception e) {
    }

    try {
      Method updateSpinners = datePicker.getClass().getDeclaredMethod("updateSpinners");
      updateSpinners.setAccessible(true);
      updateSpinners.invoke(datePicker);

      updateSpinners.setAccessible(false);
    } catch (Exception e) {

    }
  }
}
