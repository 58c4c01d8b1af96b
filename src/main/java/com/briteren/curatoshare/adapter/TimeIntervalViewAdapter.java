/*
 * Binds a list of TimeIntervalItemBean time slots into cells and passes taps on selectable cells
 * to a listener. bindTimeItem sets each cell's text, visibility, colours and background from the
 * bean's flags. It then stores the cell's sub-views, position and flags as tags on the container,
 * so onClick can rebuild everything from the clicked view alone. During binding it also feeds
 * TimeIntervalView: the afternoon head cell, the selector state once the last item is bound, and
 * the first chosen cell. The position field carries the afternoon head's index across binds until
 * the last item is bound.
 */
package com.briteren.curatoshare.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.TimeIntervalItemBean;
import com.briteren.curatoshare.ui.common.TimeIntervalView;
import com.loopeer.shadow.ShadowView;

import java.util.List;

public class TimeIntervalViewAdapter extends BaseAdapter implements View.OnClickListener {

    private OnTimeItemClickListener itemClickListener;
    private TimeIntervalView timeIntervalView;
    /**
     * Index of the most recently bound head item whose isMorning is false. It starts at 0, keeps
     * its value across binds, and is handed to computeSelectorStatus when the last row binds.
     */
    private int position;

    @Override
    protected void bindItem(BaseViewHolder holder, int position, Object data) {
        bindTimeItem(holder, position, (TimeIntervalItemBean) data);
    }

    @Override
    protected int getLayoutId() {
        return 2131493337;
    }

    public interface OnTimeItemClickListener {

        /**
         * Receives the clicked container, its adapter position, and the time text, shadow and
         * triangle views recovered from the container's tags.
         */
        public void onItemClick(View view, int position, TextView time, ShadowView sv, ImageView triangle);
    }

    public TimeIntervalViewAdapter(List<TimeIntervalItemBean> timeItems, TimeIntervalView timeIntervalView) {
        super(timeItems);
        this.timeIntervalView = timeIntervalView;
    }

    protected void bindTimeItem(BaseViewHolder holder, int position, TimeIntervalItemBean item) {
        TextView timeTextView = holder.getTextView(R.id.time);
        timeTextView.setText(item.getTime());

        View foreground = holder.getView(R.id.foreground);
        ShadowView sv = (ShadowView) holder.getView(R.id.sv_item_time);
        ImageView triangle = holder.getImageView(R.id.triangle_downward);
        RelativeLayout container = (RelativeLayout) holder.getView(R.id.container);
        TextView headLabel = holder.getTextView(R.id.head_label);

        // An isBlank value of 1 hides the cell but keeps its space (INVISIBLE), so neighbouring
        // cells do not shift. The click listener step below also skips such cells.
        if (item.isBlank == 1) {
            container.setVisibility(View.INVISIBLE);
        } else {
            container.setVisibility(View.VISIBLE);
        }
        // The isHead value picks the label mode: 1 shows the label text, 2 keeps its space empty
        // (INVISIBLE), and any other value removes it (GONE).
        if (item.isHead == 1) {
            headLabel.setVisibility(View.VISIBLE);
            headLabel.setText(item.getHeadLabel());
            if (!item.isMorning) {
                this.position = position;
                timeIntervalView.setAfternoonLabelView(holder.getItemView());
            }
        } else {
            if (item.isHead == 2) {
                headLabel.setVisibility(View.INVISIBLE);
            } else {
                headLabel.setVisibility(View.GONE);
            }
        }
        // A selection flag of 0 picks the first colour and drawable; any other value picks the
        // second.
        timeTextView.setTextColor(context.getResources().getColor(item.getIsSelected() == 0 ? 2131100046 : 2131099872));
        foreground.setBackground(context.getResources().getDrawable(item.getIsSelected() == 0 ? 2131231195 : 2131230839));
        // These keyed tags let onClick read the views, selection flag, position and blank flag
        // straight from the clicked container. Each bind overwrites them for the bean now shown.
        container.setTag(R.id.time_item_shadow, sv);
        container.setTag(R.id.time_item_triangle, triangle);
        container.setTag(R.id.time_item_textview, timeTextView);
        container.setTag(R.id.time_item_select_flag, item.getIsSelected());
        container.setTag(R.id.time_item_position, position);
        container.setTag(R.id.time_item_blank, item.isBlank);
        // This runs only when binding the last index; with 12 items, that is position 11. It
        // passes the afternoon head index that any earlier bind stored in the position field.
        if (position == dataList.size() - 1) {
            timeIntervalView.computeSelectorStatus(this.position, dataList);
        }
        // The plain tag 0 means not chosen and is set to 1 below. It is a separate slot from the
        // keyed tags above.
        container.setTag(0);
        // The cell is pre-selected only when the bean is chosen and the view reports isOrigin. The
        // first such item view becomes the selected label view; later ones do not replace it.
        if (item.isChosen == 1 && timeIntervalView.isOrigin()) {
            timeIntervalView.setItemSelected(container, timeTextView, sv, triangle);
            container.setTag(1);
            if (timeIntervalView.getSelectedLabelView() == null) {
                timeIntervalView.setSelectedLabelView(holder.getItemView());
            }
        }
        if (container.getVisibility() != View.INVISIBLE) {
            container.setOnClickListener(this);
        }
    }

    @Override
    public void bindItem(final BaseViewHolder holder, int position) {
        // A position at or beyond the list size passes null as the data.
        if (position >= dataList.size()) {
            bindItem(holder, position, null);
        } else {
            bindItem(holder, position, dataList.get(position));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public void onClick(View view) {
        // Cells whose stored selection flag is 0 ignore taps, so only beans with a nonzero
        // isSelected reach the listener.
        if ((int) view.getTag(R.id.time_item_select_flag) == 0) {
            return;
        }
        int pos = (int) view.getTag(R.id.time_item_position);
        TextView time = (TextView) view.getTag(R.id.time_item_textview);
        ShadowView sv = (ShadowView) view.getTag(R.id.time_item_shadow);
        ImageView triangle = (ImageView) view.getTag(R.id.time_item_triangle);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, pos, time, sv, triangle);
        }
    }

    public void setOnTimeItemClickListener(OnTimeItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
