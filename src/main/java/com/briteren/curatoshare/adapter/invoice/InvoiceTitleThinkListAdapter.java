/*
 * Lists saved invoice titles, each row showing the title text and the tax number, and passes the
 * tapped bean to an optional listener. bindItem tags each row with its bean, and the shared
 * onClick reads the tag back. The tax number is hidden for items whose invoiceTitleType is 20 and
 * shown for any other value.
 */
package com.briteren.curatoshare.adapter.invoice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.mine.InvoiceTitleListItemBean;

import java.util.ArrayList;

import unnamed.ClickGuard;

/**
 * A single instance handles clicks for all rows, and the tag stored on each row identifies which
 * bean was tapped.
 */
public class InvoiceTitleThinkListAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    private Context context;
    private ArrayList<InvoiceTitleListItemBean> items;

    public InvoiceTitleThinkListAdapter(Context context, ArrayList<InvoiceTitleListItemBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((InvoiceTitleViewHolder) holder, position);
    }

    public InvoiceTitleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_think_invoice_title_list, parent, false);
        return new InvoiceTitleViewHolder(v);
    }

    public void bindItem(final InvoiceTitleViewHolder holder, int position) {
        holder.title.setText(items.get(position).invoiceTitle);
        holder.taxNumber.setText(items.get(position).taxNumber);
        // The bean is stored on the row view so that onClick can hand the whole object to the
        // listener.
        holder.itemView.setTag(R.id.hold_item_related_info, items.get(position));
        holder.itemView.setOnClickListener(this);
        // Visibility is set in both branches because holders are recycled. Setting only GONE would
        // leave a reused row hiding the tax number of a later item. For example, type 20 gives
        // GONE, and type 10 gives VISIBLE.
        if (items.get(position).invoiceTitleType == 20) {
            holder.taxNumber.setVisibility(View.GONE);
        } else {
            holder.taxNumber.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps on the same view are ignored.
        if (ClickGuard.isRapidClickOnView(v)) {
            return;
        }
        // Without a listener the tap is dropped. Otherwise the full bean is forwarded, not just an
        // id.
        if (null != listener) {
            InvoiceTitleListItemBean item = (InvoiceTitleListItemBean) v.getTag(R.id.hold_item_related_info);
            listener.onItemClick(item);
        }
    }

    class InvoiceTitleViewHolder extends RecyclerView.ViewHolder {

        private final TextView title;
        private final TextView extra;
        private final TextView taxNumber;

        public InvoiceTitleViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.invoice_title_item_title);
            extra = (TextView) v.findViewById(R.id.invoice_title_item_extra);
            taxNumber = (TextView) v.findViewById(R.id.invoice_title_item_tax_number);
        }
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(InvoiceTitleListItemBean item);
    }
}
