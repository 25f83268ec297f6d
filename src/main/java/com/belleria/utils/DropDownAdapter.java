/*
 * Backs a string drop-down, drawing the selected view with the drop_down_item layout and the
 * item's text in its text view. It accepts the items as an array or a list; both are handed to
 * ArrayAdapter, which holds them.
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

public class DropDownAdapter extends ArrayAdapter<String> {

    private Context context;
    /**
     * Passed to ArrayAdapter; only getView is overridden, so the rows of the open list still come
     * from ArrayAdapter using this resource.
     */
    private int resource;

    public DropDownAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
    }

    public DropDownAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
        this.context = context;
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call, with convertView never reused, and with a null
        // parent the layout root's layout params are not applied.
        View view = layoutInflater.inflate(R.layout.drop_down_item, null);

        TextView label = view.findViewById(R.id.text);

        // For a position at or past the count, the label keeps the layout's own text.
        if (position < getCount()) {
            label.setText(getItem(position));
        }
        return view;
    }

}
