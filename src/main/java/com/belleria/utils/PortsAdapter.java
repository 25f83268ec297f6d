/*
 * Supplies the row views for a list of BookActivity.Station items, each row showing the station's
 * description followed by its code in brackets.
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

public class PortsAdapter extends ArrayAdapter<BookActivity.Station> {

   private final LayoutInflater mInflater;

   public PortsAdapter(Context context, int layoutResource, List<BookActivity.Station> items) {
      super(context, layoutResource, items);
      mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
         // The recycled row is reused when given. Inflating with no parent means the root layout
         // params of cell_port are not applied.
         convertView = mInflater.inflate(R.layout.cell_port, null);
      }

      TextView placeName = convertView.findViewById(R.id.port);
      // Example: description "Alpha" and code "ALP" give "Alpha [ ALP ] ", including the trailing
      // space.
      placeName.setText(getItem(position).getDescription() + " [ " + getItem(position).getCode() + " ] ");

      return convertView;
   }
}
