/*
 * Lists invoice titles in a popup. Tapping a title hands that title's bean to
 * InvoiceTitleClickListener, and no selection state is kept.
 */
package com.briteren.curatoshare.adapter.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListItemBean;

import java.util.ArrayList;

import unnamed.ClickGuard;

public class InvoiceTitlePopAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private ArrayList<InvoiceTitleListItemBean> items;

    private InvoiceTitleClickListener listener;


    public InvoiceTitlePopAdapter(Context context, ArrayList<InvoiceTitleListItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        InvoiceTitlePopViewHolder viewHolder = (InvoiceTitlePopViewHolder) holder;
        bindItem(viewHolder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindItem(@NonNull InvoiceTitlePopViewHolder holder, int position){
        // The title text is both the label and the click target, so it carries the bean that
        // onClick passes on.
        holder.titleText.setOnClickListener(this);
        holder.titleText.setTag(R.id.item_data, items.get(position));

        holder.titleText.setText(items.get(position).invoiceTitle);

        holder.itemView.setTag(position);
    }

    public InvoiceTitlePopViewHolder createItemViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.popup_layout_item_invoice_title, parent, false);
        return new InvoiceTitlePopViewHolder(view);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before the tag is read.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        InvoiceTitleListItemBean data = (InvoiceTitleListItemBean) v.getTag(R.id.item_data);
        switch (v.getId()) {
            case R.id.item_title_text:
                // Without a registered listener a tap does nothing.
                if (listener != null) {
                    listener.onTitleClick(data);
                }
                break;
        }
    }

    /**
     * Holds the single title view found once per inflated row.
     */
    class InvoiceTitlePopViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;

        public InvoiceTitlePopViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.item_title_text);
        }
    }

    public void setOnInvoiceTitleClickListener(InvoiceTitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the bean of the tapped title.
     */
    public interface InvoiceTitleClickListener {
        void onTitleClick(InvoiceTitleListItemBean bean);
    }
}
