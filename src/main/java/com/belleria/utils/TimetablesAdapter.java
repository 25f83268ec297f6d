/*
 * Lists timetables in a RecyclerView, one row per timetable showing its title, and opens
 * TimetablesDetailActivity for a row when it is tapped. There is a single view type, so every row
 * uses the same layout and holder. onBindViewHolder stores the bound timetable on the holder
 * through setItem, and the holder's click handler sends that stored object as the "item" extra, so
 * what opens is whatever the holder was last bound to.
 */
package com.belleria.utils;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belleria.R;
import com.belleria.activities.TimetablesDetailActivity;
import com.belleria.models.Reponses.TimetablesResponse;

import java.util.List;

public class TimetablesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = TimetablesAdapter.class.getSimpleName();
    private Context mContext;
    private List<TimetablesResponse.Timetable> items;
    private List<TimetablesResponse.LinkThumb> thumbs;
    //Item Types ints
    private static final int TIMETABLE_ITEM_VIEW_TYPE = 0;

    public TimetablesAdapter(Context context, List<TimetablesResponse.Timetable> items, List<TimetablesResponse.LinkThumb> thumbs) {
        this.mContext = context;
        this.items = items;
        this.thumbs = thumbs;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TIMETABLE_ITEM_VIEW_TYPE:
            default:
                View v4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_timetable_item, parent, false);
                return new TimetableItemViewHolder(v4);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // getItemViewType always returns TIMETABLE_ITEM_VIEW_TYPE, so this case runs for every
        // row.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TIMETABLE_ITEM_VIEW_TYPE:
                TimetableItemViewHolder vh4 = (TimetableItemViewHolder) viewHolder;
                TimetablesResponse.Timetable itemRoute = items.get(position);
                // The click handler reads the timetable saved here, so a recycled holder opens the
                // timetable it currently shows rather than an earlier one.
                vh4.setItem(position, itemRoute);
                vh4.title.setText(itemRoute.getTitle());
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return TIMETABLE_ITEM_VIEW_TYPE;
    }


    public class TimetableItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title;
        private int selectedPosition;
        private TimetablesResponse.Timetable selectedItem;
        TimetableItemViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            title = view.findViewById(R.id.title);

        }

        public void setItem(int selectedPosition, TimetablesResponse.Timetable item) {
            this.selectedPosition = selectedPosition;
            this.selectedItem = item;
        }

        @Override
        public void onClick(View v) {
            // The activity is started from the context given to the adapter's constructor.
            // Timetable has to be Serializable or Parcelable for this putExtra overload to accept
            // it.
            Intent intent = new Intent(mContext, TimetablesDetailActivity.class);
            intent.putExtra("item", selectedItem);
            mContext.startActivity(intent);
        }
    }
}
