/*
 * Binds a list of similar fields as tappable cards with an image, name, price and unit. Each
 * card's container carries its SimilarFieldBean as a tag. The adapter, acting as click listener,
 * reads that tag back to call OnFieldItemClickListener with the field id and rent type. setFields
 * swaps the list and redraws.
 */
package com.briteren.curatoshare.adapter.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.detail.SimilarFieldBean;
import com.briteren.curatoshare.widget.view.RoundImageView;

import java.util.ArrayList;

import unnamed.ClickGuard;
import unnamed.CommonUtils;

public class MoreFieldAdapter extends RecyclerView.Adapter<MoreFieldAdapter.FieldViewHolder> implements View.OnClickListener {

    private Context context;
    private ArrayList<SimilarFieldBean> fields;
    private OnFieldItemClickListener listener;

    public MoreFieldAdapter(Context context, ArrayList<SimilarFieldBean> fields) {
        this.context = context;
        this.fields = fields;
    }

    @Override
    public void onBindViewHolder(@NonNull FieldViewHolder holder, int position) {

        // The tag must be set on every bind, since a reused container would otherwise hand the
        // previous field to onClick.
        holder.container.setTag(R.id.tag_item, fields.get(position));
        holder.container.setOnClickListener(this);
        // The image is requested at a quarter of the screen width, with the fixed integer argument
        // passed as it stands.
        CommonUtils.loadImageResized(fields.get(position).img,
                holder.image, 2131624031, CommonUtils.getScreenWidth() / 4);
        holder.nameText.setText(fields.get(position).fieldName);
        // The price goes through formatUpToTwoDecimals before filling the currency_simple format,
        // and calculatingUnit fills field_price_unit.
        holder.priceText.setText(String.format(context.getString(R.string.currency_simple), CommonUtils.formatUpToTwoDecimals(fields.get(position).price)));
        holder.unitText.setText(String.format(context.getString(R.string.field_price_unit), fields.get(position).calculatingUnit));

        holder.itemView.setTag(position);

    }

    @NonNull
    @Override
    public FieldViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_field_more, parent, false);
        return new FieldViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    @Override
    public void onClick(View v) {
        // Rapid taps flagged by ClickGuard are ignored. The tag is read before the switch, and
        // only the container id leads to the listener.
        if (ClickGuard.isRapidClickOnView(v)) return;
        SimilarFieldBean field = (SimilarFieldBean) v.getTag(R.id.tag_item);
        switch (v.getId()) {
            case R.id.field_more_container:
                if (listener != null)
                    listener.itemClick(field.fieldId, field.rentType);
                break;
        }
    }

    class FieldViewHolder extends RecyclerView.ViewHolder {
        private final View container;
        private final RoundImageView image;
        private final TextView nameText;
        private final TextView priceText;
        private final TextView unitText;

        public FieldViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.field_more_container);
            image = itemView.findViewById(R.id.image);
            nameText = itemView.findViewById(R.id.field_more_name);
            priceText = itemView.findViewById(R.id.price);
            unitText = itemView.findViewById(R.id.unit);
        }
    }

    /**
     * fieldId and rentType come straight from the tapped SimilarFieldBean.
     */
    public interface OnFieldItemClickListener {
        void itemClick(String fieldId, int rentType);
    }

    public void setOnItemClickListener(OnFieldItemClickListener listener) {
        this.listener = listener;
    }

    public void setFields(ArrayList<SimilarFieldBean> fields) {
        this.fields = fields;
        notifyDataSetChanged();
    }

}
