/*
 * Adapts BookingDescriptionsResponse.TicketTypeDescription entries for a drop-down, turning each
 * entry into a drop_down_item row labelled with its getDescription() text.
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

public class DropDownTicketTypeAdapter extends ArrayAdapter<BookingDescriptionsResponse.TicketTypeDescription> {
    private Context context;
    private int resource;

    public DropDownTicketTypeAdapter(Context context, int resource, List<BookingDescriptionsResponse.TicketTypeDescription> items) {
        super(context, resource, items);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A LayoutInflater is fetched from the stored context on every call, and the new row is
        // inflated without attaching it to parent.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.drop_down_item, null);
        TextView tx = view.findViewById(R.id.text);

        if (position < getCount()) {
            // Entries must not be null, because getDescription() is called on getItem(position)
            // directly.
            tx.setText(getItem(position).getDescription());
        }

        return view;
    }
}
