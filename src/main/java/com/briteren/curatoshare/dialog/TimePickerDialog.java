/*
 * Shows a 24-hour TimePicker in a dialog and, on confirm, hands the picked hour and minute to an
 * OnTimeSelectListener. setOnTimeSelectListener fixes the starting time before show, and onCreate
 * seeds the picker from mHour and mMinute, which the change callback then keeps current. The date
 * constructor enables setTimeLimit, which raises the spinners' minimum hour and minute to the
 * current time when the stored date matches DateUtils' current date.
 */
package com.briteren.curatoshare.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.briteren.curatoshare.R;

import java.lang.reflect.Field;

import unnamed.DateUtils;

/**
 * 时间选择器
 */

public class TimePickerDialog extends Dialog implements View.OnClickListener {

  private Context mContext;
  private TextView cancelBtn, confirmBtn;
  private OnTimeSelectListener listener;
  private TimePicker timePicker;
  private int mHour, mMinute;
  private int mYear, mMonth, mDay;
  /**
   * Set only by the date constructor; the one-argument constructor leaves the date at 0 and
   * applies no limit from init.
   */
  private boolean needCheckLimit;

  public TimePickerDialog(Context context) {
    super(context);
    mContext = context;
  }

  public TimePickerDialog(Context context, int year, int month, int day) {
    super(context);

    mYear = year;
    mMonth = month;
    mDay = day;
    needCheckLimit = true;

    mContext = context;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_time_picker_layout);
    setCanceledOnTouchOutside(true);

    init();
    setListener();
  }

  private void init() {
    timePicker = findViewById(R.id.dialog_time_picker_view);
    confirmBtn = findViewById(R.id.dialog_time_picker_confirm_btn);
    cancelBtn = findViewById(R.id.dialog_time_picker_cancel_btn);

    timePicker.setIs24HourView(true);

    // Runs before setListener applies the starting hour and minute, so the minimums are already in
    // place when the starting time is set.
    if (needCheckLimit) {
      setTimeLimit(DateUtils.getCurrentHour(), 0, DateUtils.getCurrentMinute(), 0);
    }
  }

  private void setListener() {
    confirmBtn.setOnClickListener(this);
    cancelBtn.setOnClickListener(this);
    timePicker.setCurrentHour(mHour);
    timePicker.setCurrentMinute(mMinute);
    timePicker.setOnTimeChangedListener((view, hourOfDay, minute) -> {
      mHour = hourOfDay;
      mMinute = minute;
    });
  }

  private void setTime() {
    mHour = DateUtils.getCurrentHour();
    mMinute = DateUtils.getCurrentMinute();
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dialog_time_picker_confirm_btn:
        if (null != listener) {
          listener.onSelect(mHour, mMinute);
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

  public interface OnTimeSelectListener {

    void onSelect(int hour, int minute);
  }

  /**
   * Starts from the current time, then takes defaultHour unless it is 0, and always takes
   * defaultMinute. For example, (0, 30) gives the current hour with minute 30, and (14, 0) gives
   * 14:00. Without this call the picker starts at 00:00.
   */
  public TimePickerDialog setOnTimeSelectListener(int defaultHour, int defaultMinute, OnTimeSelectListener l) {
    listener = l;
    setTime();
    if (defaultHour != 0) {
      mHour = defaultHour;
    }
    mMinute = defaultMinute;
    return this;
  }

  public void setTimeLimit(int hourLimit, int hourUpLimit, int minuteLimit, int minuteLimitUp) {
    try {

      // limits only apply when the selected day is today
      if (mYear != DateUtils.getCurrentYear() || mMonth != DateUtils.getCurrentMonth()
          || mDay != DateUtils.getCurrentDay()) {
        return;
      }
      // Reads TimePicker's private spinner fields by reflection. getDeclaredField looks only at
      // the runtime class itself, and any lookup or cast failure is caught and printed.
      Field fHour = timePicker.getClass().getDeclaredField("mHourSpinner");
      Field fMinute = timePicker.getClass().getDeclaredField("mMinuteSpinner");
      fHour.setAccessible(true);
      fMinute.setAccessible(true);
      NumberPicker minutePicker = (NumberPicker) fMinute.get(timePicker);
      NumberPicker hourPicker = (NumberPicker) fHour.get(timePicker);
      minutePicker.setMinValue(minuteLimit);
      hourPicker.setMinValue(hourLimit);

      Log.i("devtag", "hourLimit::" + hourLimit + "," + minuteLimit);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
