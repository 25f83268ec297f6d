/*
 * Backs a drop-down of MeterModel items, drawing the selected view with the drop_down_item layout
 * and the item's meter title. The list is handed to ArrayAdapter, which holds it and supplies
 * count and items.
 */
package com.belleria.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belleria.R;

import java.util.List;

public class DropDownMeterTypeAdapter extends ArrayAdapter<MeterModel> {

    private Context context;
    private int resource;

    public DropDownMeterTypeAdapter(Context context, int resource, List<MeterModel> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new view on every call, ignoring convertView, and with no parent.
        View view = layoutInflater.inflate(R.layout.drop_down_item, null);

        TextView label = view.findViewById(R.id.text);

        if (position < getCount()) {
            // The label shows getMeterTitle rather than the item's toString; a null item would
            // throw here.
            label.setText(getItem(position).getMeterTitle());
        }
        return view;
    }
}
