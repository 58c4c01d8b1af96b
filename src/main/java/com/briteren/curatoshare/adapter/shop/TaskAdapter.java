/*
 * Shows two task sections, each made of a header row and then that section's tasks. tabType
 * decides which list comes first. getItemViewType and onBindViewHolder both walk the sections from
 * position 0, adding each section's size plus one for its header, to find headers and map rows
 * back to list indexes. For example, with tabType 0, three unfinished tasks and two finished
 * tasks, positions run: 0 unfinished header, 1–3 unfinished indexes 0–2, 4 finished header, 5–6
 * finished indexes 0–1. setTasks can switch tabType to 1, and markFinished changes statuses inside
 * the unfinished list.
 */
package com.briteren.curatoshare.adapter.shop;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.shop.TaskBean;

import java.util.ArrayList;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Loaded once from assets and used for every section title.
     */
    private Typeface typeface;

    private Context context;
    /**
     * Both lists start empty, so the item count and header counts work before any data is set.
     */
    private ArrayList<TaskBean> unfinishedTasks;
    private ArrayList<TaskBean> finishedTasks;

    /**
     * 0: unfinishedTasks section comes first
     * 1: finishedTasks section comes first
     */
    private int tabType = 0;

    private OnTaskActionListener listener;

    public TaskAdapter(Context context) {
        this.context = context;

        unfinishedTasks = new ArrayList<>();
        finishedTasks = new ArrayList<>();
        typeface = Typeface.createFromAsset(context.getResources().getAssets(), "fonts/source_han_sans_cn_medium.otf");
    }

    class TaskHeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView sectionTitleText;
        private final TextView sectionCountText;

        TaskHeaderViewHolder(View itemView) {
            super(itemView);

            sectionTitleText = itemView.findViewById(R.id.task_header_title_text);
            sectionCountText = itemView.findViewById(R.id.task_header_count_text);
        }
    }

    class TaskViewHolder extends RecyclerView.ViewHolder {

        private final ImageView iconImage;
        private final TextView titleText;
        private final TextView descriptionText;
        private final Button actionButton;

        TaskViewHolder(View itemView) {
            super(itemView);

            iconImage = itemView.findViewById(R.id.task_item_icon_image);

            titleText = itemView.findViewById(R.id.task_item_title_text);

            descriptionText = itemView.findViewById(R.id.task_item_description_text);

            actionButton = itemView.findViewById(R.id.task_item_button);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TaskAdapter.TaskHeaderViewHolder) {
            int startPosition = 0;
            // Only the first header position needs computing: it is 0 for section 0, and section 1
            // begins after the first list plus its header.
            for (int section = 0; section < 2; section++) {
                if (position == startPosition) {
                    TaskAdapter.TaskHeaderViewHolder itemHolder = (TaskAdapter.TaskHeaderViewHolder) holder;
                    itemHolder.sectionTitleText.setTypeface(typeface);
                    // A section shows the unfinished title when it holds unfinishedTasks, and that
                    // depends on tabType and the section index.
                    if ((tabType == 0 && section == 0) || (tabType == 1 && section == 1)) {
                        itemHolder.sectionTitleText.setText(context.getString(R.string.title_unfinished));
                    } else {
                        itemHolder.sectionTitleText.setText(context.getString(R.string.title_finished));
                    }

                    int totalSubTaskCount = 0;
                    int finishedSubTaskCount = 0;

                    if ((tabType == 0 && section == 0) || (tabType == 1 && section == 1)) {
                        for (TaskBean task : unfinishedTasks) {
                            // Statuses 2 and 3 both count as done in the header. For example,
                            // statuses 1, 2 and 3 give 2 done out of 3 total for
                            // task_section_title_desc.
                            if (task.showStatus == 2 || task.showStatus == 3) {
                                finishedSubTaskCount++;
                            }
                        }

                        totalSubTaskCount += unfinishedTasks.size();
                    } else {
                        for (TaskBean task : finishedTasks) {
                            if (task.showStatus == 2 || task.showStatus == 3) {
                                finishedSubTaskCount++;
                            }
                        }

                        totalSubTaskCount += finishedTasks.size();
                    }

                    itemHolder
                            .sectionCountText
                            .setText(
                                    String.format(context.getString(R.string.task_section_title_desc), finishedSubTaskCount, totalSubTaskCount)
                            );

                    break;
                } else {
                    // Advances by the size of whichever list comes first, plus one for its header.
                    if (tabType == 0) {
                        startPosition += (unfinishedTasks.size() + 1);
                    } else {
                        startPosition += (finishedTasks.size() + 1);
                    }
                }
            }
        } else if (holder instanceof TaskAdapter.TaskViewHolder) {
            int startPosition = 0;
            for (int section = 0; section < 2; section++) {
                ArrayList<TaskBean> checkingList;
                // This uses the same section-to-list mapping as the header branch, so headers and
                // rows agree on order.
                if ((tabType == 0 && section == 0) || (tabType == 1 && section == 1)) {
                    checkingList = unfinishedTasks;
                } else {
                    checkingList = finishedTasks;
                }

                // A row belongs to the section when it falls after that section's header and
                // within its size. In the example layout, position 5 fails for section 0 (range
                // 1–3), then start becomes 4, and 5 - 4 - 1 gives finished index 0.
                if (position > startPosition && position <= (startPosition + checkingList.size())) {
                    int checkPosition = position - startPosition - 1;

                    TaskAdapter.TaskViewHolder itemHolder = (TaskAdapter.TaskViewHolder) holder;

                    // Picks the icon by task id; several ids share a drawable, and an id with no
                    // case keeps whatever image the view last had.
                    switch (checkingList.get(checkPosition).id) {
                        case 1:
                            itemHolder.iconImage.setImageResource(R.drawable.icon_task_2);
                            break;
                        case 2:
                            itemHolder.iconImage.setImageResource(R.drawable.icon_task_1);
                            break;
                        case 3:
                            itemHolder.iconImage.setImageResource(R.drawable.icon_task_3);
                            break;
                        case 4:
                            itemHolder.iconImage.setImageResource(R.drawable.icon_task_4);
                            break;

                        case 5:
                            itemHolder.iconImage.setImageResource(R.drawable.icon_task_6);
                            break;

                        case 6:
                            itemHolder.iconImage.setImageResource(R.drawable.icon_task_5);
                            break;
                        case 7:
                            itemHolder.iconImage.setImageResource(R.drawable.icon_task_7);
                            break;

                        case 8:
                            itemHolder.iconImage.setImageResource(R.drawable.icon_task_6);
                            break;

                        case 9:
                            itemHolder.iconImage.setImageResource(R.drawable.icon_task_4);
                            break;

                        case 10:
                            itemHolder.iconImage.setImageResource(R.drawable.icon_task_8);
                            break;

                        case 11:
                            itemHolder.iconImage.setImageResource(R.drawable.icon_task_10);
                            break;

                        case 12:
                            itemHolder.iconImage.setImageResource(R.drawable.icon_task_9);
                            break;

                        case 13:
                            itemHolder.iconImage.setImageResource(R.drawable.icon_task_11);
                            break;

                        case 14:
                            itemHolder.iconImage.setImageResource(R.drawable.icon_task_3);
                            break;
                    }

                    itemHolder.titleText.setText(checkingList.get(checkPosition).title);

                    // Adds the count suffix only for limit type 1 with limit 1 and a numeric
                    // limitCount above 1. For example, finishCount "1" and limitCount "3" append
                    // task_limit_count formatted with those two values to the description.
                    // Integer.valueOf requires limitCount to be digits here.
                    if (checkingList.get(checkPosition).numberLimitType == 1 && checkingList.get(checkPosition).numberLimit == 1 && !TextUtils.isEmpty(checkingList.get(checkPosition).limitCount) && Integer.valueOf(checkingList.get(checkPosition).limitCount) > 1) {
                        String description = checkingList.get(checkPosition).description;
                        String postFix =
                                String.format(
                                        context.getString(R.string.task_limit_count),
                                        checkingList.get(checkPosition).finishCount,
                                        checkingList.get(checkPosition).limitCount
                                );
                        itemHolder
                                .descriptionText
                                .setText(
                                        description + postFix
                                );
                    } else {
                        itemHolder.descriptionText.setText(checkingList.get(checkPosition).description);
                    }

                    itemHolder.actionButton.setTag(R.id.obj_tag, checkingList.get(checkPosition));
                    itemHolder.actionButton.setOnClickListener(this);

                    // Status 0 hides the button entirely; any other value shows it.
                    itemHolder.actionButton.setVisibility(checkingList.get(checkPosition).showStatus == 0 ? View.GONE : View.VISIBLE);

                    // Status 1 offers "finish now", except for task id 12, which shows a disabled
                    // finished label. Status 2 offers an enabled claim button with the second
                    // background. Status 3 is disabled as finished. Other values keep the text and
                    // state from the view's previous bind.
                    switch (checkingList.get(checkPosition).showStatus) {
                        case 1:
                            if (checkingList.get(checkPosition).id == 12) {
                                itemHolder.actionButton.setText(context.getString(R.string.task_finished_2));
                                itemHolder.actionButton.setBackgroundResource(R.drawable.shape_task_action_1);
                                itemHolder.actionButton.setEnabled(false);
                            } else {
                                itemHolder.actionButton.setText(context.getString(R.string.task_finish_now));
                                itemHolder.actionButton.setBackgroundResource(R.drawable.shape_task_action_1);
                                itemHolder.actionButton.setEnabled(true);
                            }
                            break;
                        case 2:
                            itemHolder.actionButton.setText(context.getString(R.string.task_claim_credit));
                            itemHolder.actionButton.setBackgroundResource(R.drawable.shape_task_action_2);
                            itemHolder.actionButton.setEnabled(true);
                            break;
                        case 3:
                            itemHolder.actionButton.setText(context.getString(R.string.task_finished));
                            itemHolder.actionButton.setBackgroundResource(R.drawable.shape_task_action_1);
                            itemHolder.actionButton.setEnabled(false);
                            break;
                    }

                    break;
                } else {
                    // The step past the whole section includes its header row.
                    startPosition = startPosition + checkingList.size() + 1;
                }
            }
        }

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // Both headers are always counted, even when a list is empty.
        return 2 + unfinishedTasks.size() + finishedTasks.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view types come from getItemViewType: 0 for headers and 1 for task rows.
        switch (viewType) {
            case 0:
                View headerView = LayoutInflater.from(context).inflate(R.layout.item_task_header, parent, false);
                return new TaskAdapter.TaskHeaderViewHolder(headerView);
            case 1:
                View view = LayoutInflater.from(context).inflate(R.layout.item_task, parent, false);
                return new TaskAdapter.TaskViewHolder(view);
            default:
                return null;
        }
    }

    @Override
    public void onClick(View view) {
        // The task is read from the tag set in bindItem; only the action button is handled, and
        // there is no rapid-click guard here.
        TaskBean task = (TaskBean) view.getTag(R.id.obj_tag);

        switch (view.getId()) {
            case R.id.task_item_button:
                if (listener != null) {
                    listener.buttonClick(task);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Mirrors the header walk in onBindViewHolder: only the two section starts are headers,
        // and everything else is a task row.
        int startPosition = 0;

        for (int section = 0; section < 2; section++) {
            if (startPosition == position) {
                return 0;
            } else {
                if (tabType == 0) {
                    startPosition += unfinishedTasks.size() + 1;
                } else {
                    startPosition += finishedTasks.size() + 1;
                }
            }
        }

        return 1;
    }

    /**
     * The given list becomes the unfinished section. If every task has status 3, tabType becomes 1
     * and the finished section moves first. An empty list also meets this test, because zero
     * equals zero. Nothing shown sets tabType back to 0.
     */
    public void setTasks(ArrayList<TaskBean> tasks) {
        this.unfinishedTasks = tasks;

        int finishedCount = 0;

        for (TaskBean task : tasks) {
            if (task.showStatus == 3) {
                finishedCount++;
            }
        }

        if (finishedCount == tasks.size()) {
            tabType = 1;
        }

        notifyDataSetChanged();
    }

    /**
     * Replaces the finished list by reference and rebinds all rows.
     */
    public void setFinishedTasks(ArrayList<TaskBean> tasks) {
        this.finishedTasks = tasks;

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnTaskActionListener listener) {
        this.listener = listener;
    }

    /**
     * Searches only unfinishedTasks and sets status 3 on every task with the id. The task stays in
     * that list and now counts as done in its header.
     */
    public void markFinished(int taskId) {
        for (TaskBean task : unfinishedTasks) {
            if (task.id == taskId) {
                task.showStatus = 3;
            }
        }

        notifyDataSetChanged();
    }

    public interface OnTaskActionListener {
        void buttonClick(TaskBean task);
    }
}
