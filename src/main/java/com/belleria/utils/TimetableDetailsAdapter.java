/*
 * Shows timetable details in a RecyclerView from a list of two-field cells. getItemViewType maps
 * each cell's type to one of five view-type ints, onCreateViewHolder picks a layout and one of
 * three holder classes for that int, and onBindViewHolder casts the holder back and writes the
 * cell's texts as plain text, as HTML for a subtext row, or as HTML flattened to text for a
 * title's description. The holder class created for an int must match the cast used for the same
 * int when binding, or binding throws ClassCastException.
 */
package com.belleria.utils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belleria.R;
import com.belleria.models.TwoRowCellWrapper;

import java.util.List;

public class TimetableDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "TimetableDetailsAdapter";
    private Context mContext;
    private List<TwoRowCellWrapper> items;
    //Item Types ints
    public static final int ROUTE_ITEM_VIEW_TYPE = 0;
    public static final int ROUTE_HEADER_ITEM_VIEW_TYPE = 1;
    public static final int ROUTE_EMPTY_ITEM_VIEW_TYPE = 2;
    public static final int ROUTE_TITLE_ITEM_VIEW_TYPE = 3;
    public static final int ROUTE_SUBTEXT_ITEM_VIEW_TYPE = 4;


    public TimetableDetailsAdapter(Context context, List<TwoRowCellWrapper> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        TwoRowCellWrapper selectedItem = items.get(position);
        // Types other than HEADER, EMPTY, TITLE and SUBTEXT become a normal row.
        if (selectedItem.getType() == Constants.CellType.HEADER)
            return ROUTE_HEADER_ITEM_VIEW_TYPE;
        else if(selectedItem.getType() == Constants.CellType.EMPTY)
            return ROUTE_EMPTY_ITEM_VIEW_TYPE;
        else if(selectedItem.getType() == Constants.CellType.TITLE)
            return ROUTE_TITLE_ITEM_VIEW_TYPE;
        else if(selectedItem.getType() == Constants.CellType.SUBTEXT)
            return ROUTE_SUBTEXT_ITEM_VIEW_TYPE;
        else return ROUTE_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ROUTE_HEADER_ITEM_VIEW_TYPE:
                // Header and normal rows use different layouts but the same holder class, so both
                // are bound by the default branch of onBindViewHolder.
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_timetable_header_item, parent, false);
                return new TimetableItemViewHolder(v1);

            case ROUTE_EMPTY_ITEM_VIEW_TYPE:
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_timetable_empty_item, parent, false);
                return new TimetableItemViewHolder(v);


            case ROUTE_TITLE_ITEM_VIEW_TYPE:
                View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_timetable_title_item, parent, false);
                // Title rows get their own holder, which has title and description views instead
                // of first and second.
                return new TimetableTitleItemViewHolder(v2);

            case ROUTE_SUBTEXT_ITEM_VIEW_TYPE:
                View v3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_timetable_subtext_item, parent, false);
                // Subtext rows get a holder with a single subtext view, matching the cast in the
                // subtext branch of onBindViewHolder.
                return new TimetableSubtextViewHolder(v3);

            // This branch covers ROUTE_ITEM_VIEW_TYPE as well as any int without its own case.
            default:
                View v4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_timetable_normal_item, parent, false);
                return new TimetableItemViewHolder(v4);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            // Empty rows stay exactly as inflated; no cell text is shown.
            case ROUTE_EMPTY_ITEM_VIEW_TYPE:
                break;
            case ROUTE_TITLE_ITEM_VIEW_TYPE:
                TimetableTitleItemViewHolder vh2 = (TimetableTitleItemViewHolder) viewHolder;
                TwoRowCellWrapper itemRoute2 = items.get(position);
                vh2.title.setText(itemRoute2.getFirst());
                // Jsoup flattens the second text to plain text: tags are dropped and whitespace,
                // newlines included, collapses, so "<p>Line <b>one</b></p>" shows as "Line one".
                vh2.description.setText(Utils.htmlTotext(itemRoute2.getSecond()));
                // The description's movement method is CustomLinkMovementMethod's shared instance,
                // set again on every bind of a title row.
                vh2.description.setMovementMethod(CustomLinkMovementMethod.getInstance());
                break;
            case ROUTE_SUBTEXT_ITEM_VIEW_TYPE:
                TimetableSubtextViewHolder vh1 = (TimetableSubtextViewHolder) viewHolder;
                TwoRowCellWrapper itemRoute = items.get(position);
                vh1.setItem(position, itemRoute);
                // HTML parsing folds newlines into spaces, so each one becomes a break tag first;
                // "Mon\nTue" is shown on two lines. A null first text throws a
                // NullPointerException here.
                String subtextHtml = itemRoute.getFirst().replaceAll("\n", "<br />");
                vh1.subtext.setText(Html.fromHtml(subtextHtml));
                break;

            // Normal and header rows both arrive here.
            default:
                TimetableItemViewHolder vh = (TimetableItemViewHolder) viewHolder;
                TwoRowCellWrapper item = items.get(position);
                vh.setItem(position, item);
                // Newlines are removed outright, not turned into spaces, so "10:\n30" shows as
                // "10:30"; a null first or second text throws a NullPointerException.
                String firstText = item.getFirst().replaceAll("\n", "");
                String secondText = item.getSecond().replaceAll("\n", "");
                vh.first.setText(firstText);
                vh.second.setText(secondText);
                break;
        }
    }


    /**
     * Holder for normal, header and empty rows; setItem keeps the bound position and cell.
     */
    public class TimetableItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView first;
        private TextView second;
        private int selectedPosition;
        private TwoRowCellWrapper selectedItem;
        TimetableItemViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            first = view.findViewById(R.id.first);
            second = view.findViewById(R.id.second);

        }

        public void setItem(int selectedPosition, TwoRowCellWrapper item) {
            this.selectedPosition = selectedPosition;
            this.selectedItem = item;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Holder for subtext rows; its one TextView receives the styled HTML built in
     * onBindViewHolder.
     */
    public class TimetableSubtextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView subtext;
        private int selectedPosition;
        private TwoRowCellWrapper selectedItem;
        TimetableSubtextViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            subtext = view.findViewById(R.id.subtext);

        }

        public void setItem(int selectedPosition, TwoRowCellWrapper item) {
            this.selectedPosition = selectedPosition;
            this.selectedItem = item;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Holder for title rows; unlike the other two it stores no position or cell, since only its
     * two TextViews are written.
     */
    public class TimetableTitleItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView title;
        private TextView description;
        TimetableTitleItemViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.description);

        }

        @Override
        public void onClick(View v) {
        }
    }
}
