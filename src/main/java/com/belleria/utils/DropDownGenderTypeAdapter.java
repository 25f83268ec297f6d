/*
 * Backs a drop-down of gender descriptions, drawing the selected view with the drop_down_item
 * layout and the item's gender description text. The list is handed to ArrayAdapter, which holds
 * it and supplies count and items.
 */
package com.belleria.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belleria.R;
import com.belleria.models.Reponses.BookingDescriptionsResponse;

import java.util.List;

public class DropDownGenderTypeAdapter extends ArrayAdapter<BookingDescriptionsResponse.GenderDescription> {

    private Context context;
    private int resource;

    public DropDownGenderTypeAdapter(Context context, int resource, List<BookingDescriptionsResponse.GenderDescription> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new view on every call instead of reusing convertView, with no parent so the
        // root's layout params are not applied.
        View view = layoutInflater.inflate(R.layout.drop_down_item, null);

        TextView label = view.findViewById(R.id.text);

        if (position < getCount()) {
            // A null item in the list would throw here when its description is read.
            label.setText(getItem(position).getGenderDescription());
        }
        return view;
    }
}
