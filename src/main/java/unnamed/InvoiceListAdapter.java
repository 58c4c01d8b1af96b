/*
 * Binds invoice beans into card rows and reports each tap to an InvoiceItemClickListener as a
 * position plus an invoice id. bindItem writes the position and the id onto the card as tags and
 * onClick reads them back, so the two methods must agree on tag keys and types.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.adapter.BaseViewHolder;
import com.briteren.curatoshare.bean.mine.InvoiceListItemBean;

public class InvoiceListAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    public InvoiceItemClickListener listener;

    @Override
    protected void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object item) {
        bindItem((BaseViewHolder)holder, (InvoiceListItemBean)item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected BaseViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(2131493290, parent, false);
        return new BaseViewHolder(view);
    }

    protected void bindItem(@NonNull BaseViewHolder holder, @NonNull InvoiceListItemBean item) {
        CardView container = holder.getView(R.id.container);
        container.setOnClickListener(this);
        // The untagged slot holds the position from getPosition at bind time as an Integer, and it
        // keeps that value until the row is bound again; the id goes under a separate key.
        container.setTag(getPosition(holder));
        container.setTag(R.id.btn_sponsor_show_all, item.id);

        TextView invoiceAmountUnit = holder.getTextView(R.id.txt_invoice_value_symbol);
        TextView invoiceAmount = holder.getTextView(R.id.txt_invoice_value);
        // Each text is a resource format string filled with one value; the amount is passed
        // through CommonUtils.formatUpToTwoDecimals first.
        invoiceAmountUnit.setText(String.format(holder.getContext().getString(2131821359), CommonUtils.formatUpToTwoDecimals(item.invoiceAmount)));
        invoiceAmount.setText(String.format(holder.getContext().getString(2131821358), item.transactionInvoiceNumber));
        TextView invoiceTitle = holder.getTextView(2131297529);
        invoiceTitle.setText(item.invoiceTitle);
        TextView invoiceDate = holder.getTextView(R.id.txt_invoice_date);
        // The invoice date uses the zone from TimeZoneManager rather than a fixed one.
        invoiceDate.setText(String.format(holder.getContext().getString(2131821357),
                DateUtils.formatTimestamp(item.invoiceTime, "yyyy/MM/dd", TimeZoneManager.getInstance().getDefaultTimeZoneId())));
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }
        // The plain tag is unboxed to int, so it must be the Integer set in bindItem; the id tag
        // is turned into a String with toString.
        int viewPosition = (int) view.getTag();
        String invoiceId = view.getTag(R.id.btn_sponsor_show_all).toString();
        if (listener != null) {
            listener.itemClick(viewPosition, invoiceId);
        }
    }

    public void setOnItemClickListener(InvoiceItemClickListener listener) {
        this.listener = listener;
    }

    public interface InvoiceItemClickListener {
        void itemClick(int pos, String invoiceId);
    }
}
