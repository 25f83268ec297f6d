/*
 * Adapts BookActivity.Station objects for a drop-down, labelling each drop_down_item row with the
 * station's description followed by its code in brackets.
 */
package com.belleria.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belleria.R;
import com.belleria.activities.BookActivity;

import java.util.List;

public class DropDownPortsAdapter extends ArrayAdapter<BookActivity.Station> {
    private Context context;
    private int resource;

    public DropDownPortsAdapter(Context context, int resource, List<BookActivity.Station> items) {
        // super stores the list, so getCount and getItem in getView read from it.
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
            // getItem is called twice for the same position; a station with description D and code
            // C reads "D [ C ] ", including the trailing space.
            tx.setText(getItem(position).getDescription() + " [ " + getItem(position).getCode() + " ] ");
        }

        return view;
    }
}
