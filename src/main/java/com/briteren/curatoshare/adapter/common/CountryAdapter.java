/*
 * Lists country names in a RecyclerView and tracks a single selected row by position, shown
 * through the name text's selected state. The selection can change through a row click or through
 * setSelectedPosition. Both paths notify the ItemClickListener only when the position actually
 * changes, then store the new position and rebind every row. Position 0 is selected from the
 * start.
 */
package com.briteren.curatoshare.adapter.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.briteren.curatoshare.R;
import com.briteren.curatoshare.bean.common.CountryBean;

import java.util.ArrayList;

import unnamed.ClickGuard;

public class CountryAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private int layoutId;
    private ArrayList<CountryBean> countries;
    private Context context;
    /**
     * A list index, not a country: after updateCountries the same index stays selected, whichever
     * country now sits there.
     */
    private int selectedPosition = 0;
    private ItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindCountry((CountryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCountryViewHolder(parent, viewType);
    }

    public CountryAdapter(Context context, int layoutId, ArrayList<CountryBean> countries) {
        this.context = context;
        this.layoutId = layoutId;
        this.countries = countries;
    }

    /**
     * Each bind re-tags the container with its current position for onClick, because RecyclerView
     * reuses holders across positions.
     */
    public void bindCountry(@NonNull CountryViewHolder holder, final int position) {
        holder.container.setTag(R.id.cellPosition, position);
        holder.container.setOnClickListener(this);

        holder.nameText.setText(countries.get(position).name);
        // The selected flag lets the TextView's state-based styling mark the chosen country, so no
        // explicit colours are set here.
        holder.nameText.setSelected(selectedPosition == position);

        holder.itemView.setTag(position);
    }

    public CountryViewHolder createCountryViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {
        private final View container;
        private final TextView nameText;

        public CountryViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.countryListItemContainer);
            nameText = (TextView) itemView.findViewById(R.id.countryListItemNameText);
        }
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isRapidClickOnView(view)) {
            return;
        }

        // The position comes back from the tag set in bindCountry and is parsed through its string
        // form.
        int position = Integer.parseInt(view.getTag(R.id.cellPosition).toString());

        switch (view.getId()) {
            case R.id.countryListItemContainer:
                // The listener runs before the field is updated and is skipped when the same
                // country is tapped again; the rows are still rebound in that case.
                if (itemClickListener != null &&
                        selectedPosition != position) {
                    itemClickListener.itemClick(position);
                }

                selectedPosition = position;
                notifyDataSetChanged();
                break;
        }
    }

    public interface ItemClickListener {
        void itemClick(int position);
    }

    /**
     * Swaps the list reference and rebinds; selectedPosition is left unchanged.
     */
    public void updateCountries(ArrayList<CountryBean> countries) {
        this.countries = countries;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Programmatic selection notifies the listener the same way a click does, including the skip
     * when the position is unchanged, and the position is not checked against the list size.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (itemClickListener!=null &&
                this.selectedPosition != selectedPosition) {
            itemClickListener.itemClick(selectedPosition);
        }

        this.selectedPosition = selectedPosition;

        notifyDataSetChanged();
    }
}
