/*
 * Adapts a list of plain strings for a drop-down widget, drawing each row from the drop_down_item
 * layout with the string itself as the row's text.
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

public class DropDownMonthTypeAdapter extends ArrayAdapter<String> {
    private Context context;
    private int resource;

    public DropDownMonthTypeAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Every call inflates a new drop_down_item row with no parent, and the row at a position
        // shows getItem(position) unchanged, so an item "X" displays as "X".
        View view = inflater.inflate(R.layout.drop_down_item, null);
        TextView tx = view.findViewById(R.id.text);

        if (position < getCount()) {
            tx.setText(getItem(position));
        }

        return view;
    }
}
