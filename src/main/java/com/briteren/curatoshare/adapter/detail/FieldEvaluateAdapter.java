/*
 * Binds a list of evaluations, handing each row's rendering to an EvaluateView and choosing
 * translated or original text per item. Only image clicks leave the adapter, forwarded through
 * OnEvaluateItemClickListener, and the row's other callbacks do nothing. setEvaluates replaces the
 * list while addEvaluates appends to it, and both redraw all rows.
 */
package com.briteren.curatoshare.adapter.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.detail.EvaluateBean;
import com.briteren.curatoshare.widget.view.EvaluateView;

import java.util.ArrayList;

public class FieldEvaluateAdapter extends RecyclerView.Adapter<FieldEvaluateAdapter.EvaluateViewHolder> {

    private Context context;
    private ArrayList<EvaluateBean> evaluates;
    private OnEvaluateItemClickListener listener;

    public FieldEvaluateAdapter(Context context, ArrayList<EvaluateBean> evaluates) {
        this.context = context;
        this.evaluates = evaluates;
    }

    @Override
    public void onBindViewHolder(@NonNull EvaluateViewHolder holder, int position) {
        holder.evaluateView.bind(evaluates.get(position), 0, true);
        // Text is pushed only when model is set: translateContent when isTranslate is true,
        // otherwise model.content. isShrink is passed through in both cases. Without a model, only
        // the bind call runs.
        if (evaluates.get(position).model != null) {
            if (evaluates.get(position).isTranslate) {
                holder.evaluateView.updateTranslation(evaluates.get(position).translateContent, evaluates.get(position).isShrink);
            } else {
                holder.evaluateView.updateTranslation(evaluates.get(position).model.content, evaluates.get(position).isShrink);
            }
        }
        // A new listener replaces the earlier one on each bind. onImageClick passes type and links
        // on and drops content. While no item listener is set, the tap is a no-op.
        holder.evaluateView.setOnEvaluateClickListener(new EvaluateView.OnEvaluateClickListener() {
            @Override
            public void onOrderClick(int type, String content, int index) {

            }

            @Override
            public void onImageClick(int type, ArrayList<String> links, String content) {
                if (listener != null) {
                    listener.onEvaluateClick(type, links);
                }
            }

            @Override
            public void onOrderInfoClick(String s, int type) {

            }

            @Override
            public void onReportClick(int i, String s, int i1) {

            }
        });
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public EvaluateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_field_evaluate, parent, false);
        return new EvaluateViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return evaluates.size();
    }

    public void setEvaluates(ArrayList<EvaluateBean> evaluates) {
        this.evaluates = evaluates;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list object already held, which is the one given to the constructor or to
     * setEvaluates, so the caller's list grows as well.
     */
    public void addEvaluates(ArrayList<EvaluateBean> evaluates) {
        this.evaluates.addAll(evaluates);
        notifyDataSetChanged();
    }

    class EvaluateViewHolder extends RecyclerView.ViewHolder {
        private final EvaluateView evaluateView;

        public EvaluateViewHolder(@NonNull View itemView) {
            super(itemView);
            evaluateView = itemView.findViewById(R.id.evaluate);
        }
    }

    /**
     * The first argument receives the type value that EvaluateView reports to onImageClick.
     */
    public interface OnEvaluateItemClickListener {
        void onEvaluateClick(int index, ArrayList<String> links);
    }

    public void setOnItemClickListener(OnEvaluateItemClickListener listener) {
        this.listener = listener;
    }

}
