/*
 * Shows one row per country with its name and code, and reports row taps to an optional listener.
 * Each bind stores the row's position and country on its holder, and the holder's click handler
 * passes exactly those stored values to the listener. The listener can be set or replaced at any
 * time through setListener.
 */
package com.belleria.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belleria.R;
import com.belleria.models.CountriesModel;

import java.util.List;

public class CountryCodesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int COUNTRY_ITEM_VIEW_TYPE = 0;

    /**
     * The caller's list is kept as given and read on every count and bind.
     */
    private List<CountriesModel.Country> items;
    private Context mContext;
    /**
     * Null until setListener is called; taps made while it is null are ignored.
     */
    private ItemClickListener listener;

    public CountryCodesAdapter(Context context, List<CountriesModel.Country> itemsList) {
        mContext = context;
        items = itemsList;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return COUNTRY_ITEM_VIEW_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_country_code, parent, false);
        return new CountryCodesAdapter.CountryCodeItemViewHolder(v1);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        // The item is fetched before the type check; with a single view type the check always
        // passes.
        final CountriesModel.Country selectedItem = items.get(position);
        {
            if (type == COUNTRY_ITEM_VIEW_TYPE) {
                final CountryCodeItemViewHolder countryCodeItemViewHolder = (CountryCodeItemViewHolder) holder;
                // The stored position and country are what onClick reports, so a tap gives the
                // listener the data of this holder's latest bind.
                countryCodeItemViewHolder.setItem(position, selectedItem);

                countryCodeItemViewHolder.country.setText(selectedItem.getCountry());
                countryCodeItemViewHolder.code.setText(selectedItem.getCode());
            }
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position and the country of the tapped row.
     */
    public interface ItemClickListener {
        void onItemClicked(int position, CountriesModel.Country selectedItem);
    }

    public class CountryCodeItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int selectedPosition;
        public CountriesModel.Country selectedItem;
        public TextView country;
        public TextView code;

        CountryCodeItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.country = itemView.findViewById(R.id.country);
            this.code = itemView.findViewById(R.id.code);
        }

        public void setItem(int position, CountriesModel.Country result) {
            this.selectedPosition = position;
            this.selectedItem = result;
        }

        @Override
        public void onClick(View v) {
            // The listener is read at click time, so one set after the rows are bound still
            // receives taps.
            if (listener != null) {
                listener.onItemClicked(this.selectedPosition, this.selectedItem);
            }
        }
    }
}
