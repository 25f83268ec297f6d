/*
 * Adapts CountriesModel.Country objects for a drop-down, showing each country in a drop_down_item
 * row whose text is the value of getCountry().
 */
package com.belleria.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belleria.R;
import com.belleria.models.CountriesModel;

import java.util.List;

public class DropDownNationalityAdapter extends ArrayAdapter<CountriesModel.Country> {
    private Context context;
    private int resource;

    public DropDownNationalityAdapter(Context context, int resource, List<CountriesModel.Country> items) {
        // ArrayAdapter keeps the items and resource, and its own getDropDownView, which is not
        // overridden here, still inflates resource for the opened list.
        super(context, resource, items);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.drop_down_item, null);
        TextView tx = view.findViewById(R.id.text);

        if (position < getCount()) {
            // Entries must not be null, because getCountry() is called on getItem(position)
            // directly.
            tx.setText(getItem(position).getCountry());
        }

        return view;
    }
}
