/*
 * A two-column grid of time slots where the user picks one slot or a start and end pair, with the
 * slots between the pair drawn as selected only if every one of them is available. populateTimes
 * builds the list from raw beans, adding morning and afternoon headers, blank padding items and
 * preselection from the external times; setTimesEntity then installs the adapter, whose item
 * clicks run onItemClick. The selection is held as two list indices, firstSelectedIndex and
 * secondSelectedIndex, with -1 meaning unset, while each item container stores its drawn state in
 * its plain tag, 1 for selected and 0 for not. After every click the listener gets the joined slot
 * texts and the start and end times.
 */
package com.briteren.curatoshare.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.adapter.TimeIntervalViewAdapter;
import com.briteren.curatoshare.bean.TimeIntervalItemBean;
import com.briteren.curatoshare.utils.UIUtils;
import com.loopeer.shadow.ShadowView;

import java.util.ArrayList;
import java.util.List;

import unnamed.PushMessageActionAdapter;
import unnamed.StringUtil;

public class TimeIntervalView extends LinearLayout {
  private RecyclerView recyclerView;
  private Context context;
  private TimeIntervalViewAdapter adapter;
  /**
   * The same column count drives the item decoration, the GridLayoutManager and the pairwise
   * padding in populateTimes.
   */
  private int columns = 2;
  private List<TimeIntervalItemBean> timesEntity = new ArrayList<>();
  private View selectedLabelView;
  private View afternoonLabelView; // 下午的label
  private int firstSelectedIndex = -1;// 第一个点击的
  private int secondSelectedIndex = -1;// 第二个点击的
  private List<TimeIntervalItemBean> externalTimes;// 外部传入的时间
  private StringBuilder timeResultBuilder;// 每个itemview的时间总和
  /**
   * Compared with PushMessageActionAdapter.ACTION_RENEW in populateTimes to decide how many
   * external times are matched.
   */
  private int mode;
  private int timeSelectorStatus;// 时间选择器状态
  private boolean origin = true;//在本控件的范围内是否第一次被点击

  public TimeIntervalView(Context context) {
    this(context, null);
  }

  public TimeIntervalView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    LayoutInflater.from(context).inflate(R.layout.time_interval_view, this, true);
    recyclerView = findViewById(R.id.time_list);
    // With nested scrolling off, the grid does not scroll on its own inside a scrolling parent.
    recyclerView.setNestedScrollingEnabled(false);
    UIUtils.SpaceItemDecoration itemDecoration = new UIUtils.SpaceItemDecoration();
    itemDecoration.setGridSpacing(columns, 0, -10, 0, -22);
    recyclerView.addItemDecoration(itemDecoration);

  }

  private void setupAdapter() {
    // The adapter exists only after setTimesEntity, so resetSelection and item clicks need that
    // call first.
    adapter = new TimeIntervalViewAdapter(getTimesEntity(), TimeIntervalView.this);
    GridLayoutManager layoutManager = new GridLayoutManager(context, columns);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);

    adapter.setOnTimeItemClickListener((itemview, position, timeText, shadowView, selectedImage) -> {
      onItemClick(itemview, position, timeText, shadowView, selectedImage);
    });

  }

  // item点击时间判断选择哪一项

  private void onItemClick(View itemview, int position, TextView timeText, ShadowView shadowView,
                           ImageView selectedImage) {
    setOrigin(false);

    // A complete pair is dropped, so the next click starts a new selection.
    if (firstSelectedIndex != -1 && secondSelectedIndex != -1) {
      firstSelectedIndex = -1;
      secondSelectedIndex = -1;
    }
    // 已选中的item
    if ((Integer) itemview.getTag() == 1) {
      resetSelection();
      // resetSelection has just set firstSelectedIndex to -1, so clicking an already selected slot
      // makes it the only selection.
      if (firstSelectedIndex != position) {
        firstSelectedIndex = position;
        secondSelectedIndex = -1;
      }
    } else {
      // 填充
      if (!fillRange(itemview, position)) {
        resetSelection();
        firstSelectedIndex = position;
        secondSelectedIndex = -1;
      } else {
        if (firstSelectedIndex == -1 || secondSelectedIndex != -1) {
          resetSelection();
          Log.i("dick", "两个都有::" + firstSelectedIndex + ",," + secondSelectedIndex);
          firstSelectedIndex = position;
          if (secondSelectedIndex != -1) {
            secondSelectedIndex = -1;
          }
        } else {
          // Example: with first 1 and a click on 4, fillRange has selected 3 and 2, the lower end
          // gets type 0 and the upper end type 1, and the result becomes the texts of slots 1 to
          // 4.
          secondSelectedIndex = position;
          if (firstSelectedIndex < secondSelectedIndex) {
            updateItemState(true, firstSelectedIndex, 0);
            updateItemState(true, secondSelectedIndex, 1);
          } else if (firstSelectedIndex > secondSelectedIndex) {
            updateItemState(true, firstSelectedIndex, 1);
            updateItemState(true, secondSelectedIndex, 0);
          }
          Log.i("dick", "已有first::" + firstSelectedIndex + ",," + secondSelectedIndex);
        }
      }
    }
    // Whichever branch ran, the clicked slot is drawn as selected.
    setItemSelected((RelativeLayout) itemview, timeText, shadowView, selectedImage);

    if (onTimeResultListener != null) {
      // The listener runs only after both indices have their final values for this click.
      onTimeResultListener.getTimeResult(getTimeResult(), getStartTime(), getEndTime());
    }

  }

  // 是否填充范围
  private boolean fillRange(View itemview, int position) {
    // With no first selection this returns true and touches nothing. Otherwise it walks the slots
    // strictly between the two ends, starting on the clicked side, and passes each call's result
    // into the next.
    boolean isFill = true;
    if (firstSelectedIndex != -1) {
      if (position > firstSelectedIndex) {
        for (int i = position - 1; i > firstSelectedIndex; i--) {
          isFill = updateItemState(isFill, i, 2);
       
        }
      } else if (position < firstSelectedIndex) {
        for (int i = firstSelectedIndex - 1; i > position; i--) {
          isFill = updateItemState(isFill, i, 2);
          
        }
      }
    }

    return isFill;
  }

  private boolean updateItemState(boolean isFill, int index, int type) {
    // getChildAt uses layout order, which matches list index only while the items from position 0
    // onward are all laid out.
    View itemview = recyclerView.getChildAt(index);
    RelativeLayout container = itemview.findViewById(R.id.container);
    TextView timeText = itemview.findViewById(R.id.time);
    View header = itemview.findViewById(R.id.time_header);
    ShadowView shadowView = itemview.findViewById(R.id.sv_item_time);
    ImageView selObjectview = itemview.findViewById(R.id.triangle_downward);
    View leftLine = itemview.findViewById(R.id.left_line);
    View rightLine = itemview.findViewById(R.id.right_line);
    // Availability comes from the tag under R.id.time_item_select_flag; 0 means unavailable. A value of 1
    // under R.id.time_item_blank forces the slot available.
    int tag = (int) container.getTag(R.id.time_item_select_flag);
    int isEnable = (int) container.getTag(R.id.time_item_blank);
    if (isEnable == 1)
      tag = 1;
    Log.i("dick", index + "::" + tag + "||" + timeText.getText().toString());
    // Once one unavailable slot sets isFill to false, every later slot in the same walk gets false
    // and is left unselected.
    if (tag == 0) {
      isFill = false;
    } else {
      if (isFill == true && tag == 1) {
       
        // The first selected slot is already drawn, and slots with blank text such as padding
        // items are not highlighted.
        if (index != firstSelectedIndex && !StringUtil.isBlankString(timeText.getText().toString()))
          setItemSelected(container, timeText, shadowView, selObjectview);
      }
    }
   
    if (isFill == true && tag == 1) {
      // Each type hides both side lines of the slot.
      switch (type) {
        case 0:
          leftLine.setVisibility(View.GONE);
          rightLine.setVisibility(View.GONE);
          break;
        case 1:
          leftLine.setVisibility(View.GONE);
          rightLine.setVisibility(View.GONE);
          break;
        case 2:
          leftLine.setVisibility(View.GONE);
          rightLine.setVisibility(View.GONE);
          break;
      }
    }
 
    return isFill;
  }

  /**
   * Only the look and the plain tag are reset; the availability tag under
   * R.id.time_item_select_flag is left as it was.
   */
  private void resetItem(RelativeLayout container, TextView timeText, ShadowView shadowView, View leftLine,
                         View rightLine, ImageView selectedObejctview) {

    timeText.setTextColor(context.getResources().getColor(R.color.textColorPrimary));
    shadowView.setVisibility(View.GONE);

    selectedObejctview.setVisibility(View.INVISIBLE);
    leftLine.setVisibility(View.GONE);
    rightLine.setVisibility(View.GONE);
    container.setTag(0);
  }

  public void setItemSelected(RelativeLayout container, TextView timeText, ShadowView shadowView,
                              ImageView selObjectview) {

    timeText.setTextColor(Color.WHITE);
    shadowView.setVisibility(View.VISIBLE);

    selObjectview.setVisibility(View.VISIBLE);

    // This plain tag is what onItemClick reads to tell whether a clicked slot is already selected.
    container.setTag(1);
  }

  public void resetSelection() {
    setOrigin(false);
    // Expects a bound view holder at every adapter position; slots whose flag is 0 are skipped,
    // since they are never drawn as selected.
    int childCount = adapter.getItemCount();
    for (int i = 0; i < childCount; i++) {
      BaseViewHolder holder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
      RelativeLayout container = (RelativeLayout) holder.getView(R.id.container);
      TextView timeText = holder.getTextView(R.id.time);
      ShadowView shadowView = (ShadowView) holder.getView(R.id.sv_item_time);
      ImageView selectedView = holder.getImageView(R.id.triangle_downward);
      View leftLine = holder.getView(R.id.left_line);
      View rightLine = holder.getView(R.id.right_line);
      int tag = (int) container.getTag(R.id.time_item_select_flag);
      if (tag != 0) {
        resetItem(container, timeText, shadowView, leftLine, rightLine, selectedView);
      }
    }
    secondSelectedIndex = -1;
    firstSelectedIndex = -1;

  }

  // 获取每个item的时间总和
  public String getTimeResult() {
    timeResultBuilder = new StringBuilder();
    // A pair is read from the lower index to the higher one inclusive. Example: first 3 and second
    // 1 joins slots 1, 2 and 3 as "t1|t2|t3". A single selection gives just its text, and an unset
    // first gives "".
    int i = firstSelectedIndex;
    if (i == -1)
      return "";
    int lastPositoin = 0;
    if (secondSelectedIndex != -1) {
      if (firstSelectedIndex < secondSelectedIndex) {
        i = firstSelectedIndex;
        lastPositoin = secondSelectedIndex + 1;
      } else {
        i = secondSelectedIndex;
        lastPositoin = firstSelectedIndex + 1;
      }
    } else {
      lastPositoin = firstSelectedIndex + 1;
    }
    while (i < lastPositoin) {
      View itemview = recyclerView.getChildAt(i);
      TextView timeText = itemview.findViewById(R.id.time);

      if (i < lastPositoin - 1) {
        timeResultBuilder.append(timeText.getText()).append("|");
      } else {
        timeResultBuilder.append(timeText.getText());
      }
      i++;

    }
    return timeResultBuilder.toString();
  }

  public String getStartTime() {
    int startIndex = firstSelectedIndex;
    int endIndex = secondSelectedIndex;
    // Example: first 2 and second 5 gives slot 2's start, and first 5 and second 2 also gives slot
    // 2's start. A single selection, such as first 3 with second -1, gives "-1".
    if (startIndex < endIndex) {// 从小到大
      return startIndex == -1 ? "-1" : getTimesEntity().get(firstSelectedIndex).getStartTime();
    } else {
      return endIndex == -1 ? "-1" : getTimesEntity().get(secondSelectedIndex).getStartTime();
    }
  }

  public String getEndTime() {
    int startIndex = firstSelectedIndex;
    int endIndex = secondSelectedIndex;
    // Example: first 3 and second -1 gives slot 3's end, while a pair gives the end of its higher
    // index. With nothing selected, both this and getStartTime give "-1".
    if (startIndex > endIndex) {// 从大到小
      return startIndex == -1 ? "-1" : getTimesEntity().get(firstSelectedIndex).getEndTime();
    } else {
      return endIndex == -1 ? "-1" : getTimesEntity().get(secondSelectedIndex).getEndTime();
    }
  }

  public interface OnTimeResultListener {
    void getTimeResult(String timeResult, String startTime, String endTime);
  }

  public OnTimeResultListener onTimeResultListener;

  public void setOnTimeResultListener(OnTimeResultListener listener) {
    this.onTimeResultListener = listener;
  }

  public List<TimeIntervalItemBean> getTimesEntity() {
    return timesEntity;
  }

  public void populateTimes(List<TimeIntervalItemBean> timesEntity) {
    // The passed beans themselves are edited and added to a fresh list, and are not copied.
    this.timesEntity = new ArrayList<>();
    int nomTimePosition = -2;
    int angTimePosition = -2;
    int firstChosenIndex = -1;
    int secondChosenIndex = -1;
    int count = 0;
    for (int i = 0; i < timesEntity.size(); i++) {
      TimeIntervalItemBean tmp = timesEntity.get(i);
      tmp.isHead = 0;
      // Skipped entries add nothing and do not change count, but i still advances, so every index
      // kept below refers to the input list.
      if (tmp.getTime().equals("null-null"))
        continue;
      // The hour is the text before the first ":" in the part before the first "-"; a slot written
      // as "13:00-14:00" counts as afternoon.
      String startTime = tmp.getTime().split("-")[0];
      if ((externalTimes != null) && (externalTimes.size() > 0)) {
        // Matching reads the first 4 external times, or 2 in renew mode, so externalTimes must
        // hold at least that many. The first match sets the start and a later match sets the end.
        int size = 4;
        if (mode == PushMessageActionAdapter.ACTION_RENEW)
          size = 2;
        for (int j = 0; j < size; j++) {
          if (externalTimes.get(j).getTime().equals(tmp.getTime())) {
            tmp.isChosen = 1;// 是否被选中开头，结尾
            if (firstChosenIndex == -1) {
              firstSelectedIndex = i;
              firstChosenIndex = i;
            } else {
              secondSelectedIndex = i;
              secondChosenIndex = i;
            }
          }
        }
      }
      int hour = Integer.valueOf(startTime.split(":")[0]);
      // 设置label分割上午下午的时间
      if (nomTimePosition < 0 && hour < 12) {
        tmp.headLabel = context.getString(R.string.timer_section_morning);
        tmp.isHead = 1;
        tmp.isMorning = true;
        nomTimePosition = i;
      }
      if (angTimePosition < 0 && hour >= 12) {
        tmp.headLabel = context.getString(R.string.timer_section_afternoon);
        tmp.isHead = 1;
        tmp.isMorning = false;
        angTimePosition = i;
      }
      // count is the number of items placed so far. When it is odd, a header would fall in the
      // right column, so a blank is inserted first to move it to the start of a row.
      if ((count % 2 != 0) && i == nomTimePosition) {// 上午的label
        addBlankItem(tmp.getTime());
        count++;
      }
      if ((count % 2 != 0) && i == angTimePosition) {// 下午的label
        addBlankItem(tmp.getTime());
        count++;
      }
      if (!tmp.getTime().equals("null-null")) {
        tmp.time = tmp.getTime();
        this.timesEntity.add(tmp);
        // Input indices are mapped to positions in the new list, because blanks and skipped
        // entries shift them; for example, with one blank inserted and nothing skipped, input slot
        // 3 becomes list index 4.
        if (firstChosenIndex == i)
          firstSelectedIndex = this.timesEntity.size() - 1;
        if (secondChosenIndex == i)
          secondSelectedIndex = this.timesEntity.size() - 1;
      }
      // The input slot right after each header is marked with isHead 2.
      if (i == nomTimePosition + 1 && i != angTimePosition) {
        tmp.isHead = 2;
      }
      if (i == angTimePosition + 1) {
        tmp.isHead = 2;
      }
      count++;
      if ((count % 2 == 0) && i == nomTimePosition) {
        addBlankItem(tmp.getTime());
        count++;
      }
      if ((count % 2 == 0) && i == angTimePosition) {
        addBlankItem(tmp.getTime());
        count++;
      }
    }
  }

  // 补空格
  private void addBlankItem(String time) {
    // A padding item has isBlank 1 and the start and end of the slot it was placed next to, split
    // on "-".
    TimeIntervalItemBean blankview = new TimeIntervalItemBean();
    blankview.isBlank = 1;
    blankview.startTime = time.split("-")[0];
    blankview.endTime = time.split("-")[1];
    timesEntity.add(blankview);
  }

  public void setTimesEntity(List<TimeIntervalItemBean> timesEntity) {
    this.timesEntity = timesEntity;
    // populateTimes only fills the list; the grid shows a list once this call builds the adapter.
    setupAdapter();
  }

  public void setAfternoonLabelView(View view) {
    this.afternoonLabelView = view;
  }

  public View getAfternoonLabelView() {
    return afternoonLabelView;
  }

  // afternoonPosition之前的项算作上午，其余算作下午
  public void computeSelectorStatus(int afternoonPosition, List<TimeIntervalItemBean> entities) {
    boolean isMorningVacant = true;
    boolean isAfternoonVacant = true;

    for (int i = 0; i < entities.size(); i++) {
      int isSelected = entities.get(i).getIsSelected();
      if (afternoonPosition > i) {
        if (isSelected == 1)
          isMorningVacant = false;
      } else {
        if (isSelected == 1)
          isAfternoonVacant = false;
      }
    }
    int status = 1;
    if ((!isMorningVacant) && (!isAfternoonVacant))
      status = 0;
    if ((!isMorningVacant) && (isAfternoonVacant))
      status = 2;
    if ((isMorningVacant) && (isAfternoonVacant))
      status = 3;
    timeSelectorStatus = status;
    Log.i("dick", "moni&aftt::" + isMorningVacant + ",," + isAfternoonVacant + ",," + status);
  }

  public int getTimeSeletorStatus() {
    return timeSelectorStatus;
  }

  public boolean isSelectionEmpty() {
    // True only when both indices are unset.
    if (firstSelectedIndex == -1 && secondSelectedIndex == -1)
      return true;
    return false;
  }

  public boolean isOrigin() {
    return origin;
  }

  public void setOrigin(boolean origin) {
    this.origin = origin;
  }

  public void setExternalTimes(List<TimeIntervalItemBean> externalTimes, int mode) {
    // populateTimes reads these, so this must come before it for preselection to take effect.
    this.externalTimes = externalTimes;
    this.mode = mode;
  }

  public View getSelectedLabelView() {
    return selectedLabelView;
  }

  public void setSelectedLabelView(View selectedLabelView) {
    this.selectedLabelView = selectedLabelView;
  }
}
