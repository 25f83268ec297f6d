/*
 * Shows price rows in a RecyclerView from a list of three-field cells. getItemViewType turns each
 * cell's type into one of four view-type ints, onCreateViewHolder inflates a layout for that int,
 * and onBindViewHolder copies the cell's texts into the holder's TextViews. Every layout is
 * wrapped in the same holder class, so the casts in onBindViewHolder always succeed whatever the
 * view type. The adapter reads the caller's list in place: its size and order are the rows, and
 * any change to it needs a matching notify call before the next layout pass.
 */
package com.belleria.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belleria.R;
import com.belleria.models.ThreeRowCellWrapper;

import java.util.List;

public class PricesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = PricesAdapter.class.getSimpleName();
    //Item Types ints
    private static final int ROUTE_ITEM_VIEW_TYPE = 0;
    private static final int ROUTE_HEADER_ITEM_VIEW_TYPE = 1;
    private static final int ROUTE_TABLE_HEADER_TITLE_ITEM_VIEW_TYPE = 2;
    private static final int ROUTE_EMPTY_ITEM_VIEW_TYPE = 3;


    private Context mContext;
    private List<ThreeRowCellWrapper> items;


    public PricesAdapter(Context context, List<ThreeRowCellWrapper> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ThreeRowCellWrapper selectedItem = items.get(position);
        // Any cell type other than HEADER, EMPTY and TABLE_TITLE falls through to the normal price
        // row.
        if (selectedItem.getType() == Constants.CellType.HEADER)
            return ROUTE_HEADER_ITEM_VIEW_TYPE;
        else if(selectedItem.getType() == Constants.CellType.EMPTY)
            return ROUTE_EMPTY_ITEM_VIEW_TYPE;
        else if(selectedItem.getType() == Constants.CellType.TABLE_TITLE)
            return ROUTE_TABLE_HEADER_TITLE_ITEM_VIEW_TYPE;
        else return ROUTE_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ROUTE_HEADER_ITEM_VIEW_TYPE:
            // Because default sits with the header case, a view type outside the four known ints
            // also gets the header layout.
            default:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_prices_header_item, parent, false);
                return new TimetableItemViewHolder(v1);
            case ROUTE_TABLE_HEADER_TITLE_ITEM_VIEW_TYPE:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_prices_header_title_item, parent, false);
                return new TimetableItemViewHolder(v2);
            case ROUTE_EMPTY_ITEM_VIEW_TYPE:
                // Empty rows reuse the timetable spacer layout and are never filled with cell
                // data.
                View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_timetable_empty_item, parent, false);
                return new TimetableItemViewHolder(v3);
            case ROUTE_ITEM_VIEW_TYPE:
                View v4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_prices_normal_item, parent, false);
                return new TimetableItemViewHolder(v4);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case ROUTE_ITEM_VIEW_TYPE:
                TimetableItemViewHolder vh4 = (TimetableItemViewHolder) viewHolder;
                ThreeRowCellWrapper itemRoute = items.get(position);
                // setItem records the position and cell on the holder before the texts are
                // written, so a recycled holder always carries the row it now shows.
                vh4.setItem(position, itemRoute);
                vh4.first.setText(itemRoute.getFirst());
                vh4.second.setText(itemRoute.getSecond());
                vh4.third.setText(itemRoute.getThird());
                break;
            // Empty rows stay exactly as inflated; nothing from the cell is shown.
            case ROUTE_EMPTY_ITEM_VIEW_TYPE:
                break;
            // Table-title rows write only the first two fields; the cell's third value is not
            // displayed, and setItem is not called for them.
            case ROUTE_TABLE_HEADER_TITLE_ITEM_VIEW_TYPE:
                TimetableItemViewHolder vh2 = (TimetableItemViewHolder) viewHolder;
                ThreeRowCellWrapper itemRoute2 = items.get(position);
                vh2.first.setText(itemRoute2.getFirst());
                vh2.second.setText(itemRoute2.getSecond());
                break;

            // Header rows land here, so they are filled exactly like a normal row, with all three
            // texts.
            default:
                TimetableItemViewHolder vh = (TimetableItemViewHolder) viewHolder;
                ThreeRowCellWrapper item = items.get(position);
                vh.setItem(position, item);
                vh.first.setText(item.getFirst());
                vh.second.setText(item.getSecond());
                vh.third.setText(item.getThird());
                break;
        }
    }


    /**
     * One holder serves all four layouts; each TextView it finds depends on which of the ids
     * first, second and third that layout contains.
     */
    public class TimetableItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView first;
        private TextView second;
        private TextView third;
        private int selectedPosition;
        private ThreeRowCellWrapper selectedItem;
        TimetableItemViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            first = view.findViewById(R.id.first);
            second = view.findViewById(R.id.second);
            third = view.findViewById(R.id.third);

        }

        public void setItem(int selectedPosition, ThreeRowCellWrapper item) {
            this.selectedPosition = selectedPosition;
            this.selectedItem = item;
        }

        @Override
        public void onClick(View v) {
        }
    }
}
