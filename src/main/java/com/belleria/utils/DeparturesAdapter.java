/*
 * Lists itinerary departures with vessel name, departure and arrival times, travel duration and an
 * availability dot, and lets at most one row appear highlighted. Selection state lives in three
 * adapter fields shared by all holders: the last clicked position, whether that row is selected,
 * and the holder last seen showing it. A click toggles its row, repaints the previously selected
 * holder and updates those fields, and each bind recomputes a holder's highlight from them.
 * clearSelection resets all three and repaints the remembered holder.
 */
package com.belleria.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belleria.R;
import com.belleria.models.Reponses.ItinerariesResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DeparturesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int DEPARTURES_ITEM_VIEW_TYPE = 0;
    private List<ItinerariesResponse.ItineraryDetails> items;
    private ItemClickListener itemClickListener;
    /**
     * Whether the row at selected is currently highlighted; clicking that row again sets this
     * false while selected keeps its position.
     */
    private boolean hasSelected = false;
    /**
     * The holder last clicked or last bound as selected; after recycling it may show a different
     * row, which the bind step checks by comparing its position.
     */
    private DeparturesItemViewHolder selectedViewHolder;
    /**
     * Adapter position of the last clicked row, or NO_POSITION when none.
     */
    private int selected = RecyclerView.NO_POSITION;
    private Context mContext;

    public DeparturesAdapter(Context context, List<ItinerariesResponse.ItineraryDetails> itemsList) {
        mContext = context;
        items = itemsList;
    }

    public DeparturesAdapter(Context context, List<ItinerariesResponse.ItineraryDetails> itemsList, ItemClickListener _listener) {
        mContext = context;
        items = itemsList;
        itemClickListener = _listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return DEPARTURES_ITEM_VIEW_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View v1;

        // Both branches inflate the same layout into the same holder type, so the cast in
        // onBindViewHolder holds for any viewType.
        if (viewType != DEPARTURES_ITEM_VIEW_TYPE) {
            v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_departures_item, parent, false);
            viewHolder = new DeparturesAdapter.DeparturesItemViewHolder(v1);
        } else {
            v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_departures_item, parent, false);
            viewHolder = new DeparturesAdapter.DeparturesItemViewHolder(v1);
        }

        return viewHolder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);

        if (type == DEPARTURES_ITEM_VIEW_TYPE) {
            final DeparturesItemViewHolder departuresItemViewHolder = (DeparturesItemViewHolder) holder;
            final ItinerariesResponse.ItineraryDetails selectedItem = items.get(position);
            // The highlight follows the last clicked row, not its holder: hasSelected keeps it
            // while that holder shows another row.
            if (selectedViewHolder != null && selectedViewHolder.selectedPosition == selected) {
                // When the remembered holder still shows the selected position, its own flag is
                // copied, picking up a toggle made by clicking it.
                hasSelected = selectedViewHolder.isSelected;
            }
            departuresItemViewHolder.setItem(position, selectedItem);
            // With selected = 3 and hasSelected true, only row 3 gets the selected background; all
            // others get light grey.
            departuresItemViewHolder.isSelected = position == selected && hasSelected;
            departuresItemViewHolder.background.setBackgroundColor(ContextCompat.getColor(mContext, departuresItemViewHolder.isSelected ? R.color.new_grey_selected_it_bg : R.color.light_grey));
            if (departuresItemViewHolder.isSelected) {
                // Remembered so that a later click on another row can repaint this holder
                // directly.
                selectedViewHolder = departuresItemViewHolder;
            }

            departuresItemViewHolder.boatTitle.setText(selectedItem.getVesselName());

            // Both strings are built time first to match the pattern, and both are parsed in the
            // same zone, so a departure at 08:30 and an arrival at 13:15 on the same date give a
            // 4h 45m duration.
            try {
                String arrivalDateTimeString = selectedItem.getArrivalTime() + " " + selectedItem.getArrivalDate();
                String departureDateTimeString = selectedItem.getDepTime() + " " + selectedItem.getDepDate();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy");
                sdf.setTimeZone(TimeZone.getTimeZone("Europe/Athens"));
                Date arrivalDate = sdf.parse(arrivalDateTimeString);
                Date departureDate = sdf.parse(departureDateTimeString);
                String difference = getDifference(departureDate, arrivalDate);
                departuresItemViewHolder.duration.setText(mContext.getString(R.string.duration_label) + " " + difference);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            departuresItemViewHolder.departureTime.setText(selectedItem.getDepTime());
            departuresItemViewHolder.arrivalTime.setText(selectedItem.getArrivalTime());


            // A null availability leaves the indicator image unchanged; a non-null value must be
            // numeric text, since parseInt throws on anything else.
            if (selectedItem.getAvailability() != null) {
                if (Integer.parseInt(selectedItem.getAvailability()) == 1) { // flag for spots availability 1 if yes
                    departuresItemViewHolder.availabilityIndicator.setImageResource(R.drawable.solid_green_circle);
                } else {
                    departuresItemViewHolder.availabilityIndicator.setImageResource(R.drawable.solid_yellow_circle);
                }
            }
        }
    }

    /**
     * Splits the gap into whole days, hours and minutes and drops seconds; 17,100,000 ms gives 0
     * days, 4 hours, then 2,700,000 ms left for 45 minutes, so "4h 45m " with a trailing space. A
     * gap under a minute, zero or negative gives "" because no part is above zero.
     */
    public String getDifference(Date startDate, Date endDate) {
        String result = "";
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        if (elapsedDays > 0) result += elapsedDays + "d ";
        if (elapsedHours > 0) result += elapsedHours + "h ";
        if (elapsedMinutes > 0) result += elapsedMinutes + "m ";

        return result;
    }

    /**
     * Drops the highlight without a click; the item listener is not called.
     */
    public void clearSelection() {
        // Resets the selection state and draws the last clicked row unselected.
        selected = RecyclerView.NO_POSITION;
        hasSelected = false;
        DeparturesItemViewHolder currSelectedItem = selectedViewHolder;
        // Only the remembered holder is repainted; rows bound afterwards read the already reset
        // selected and hasSelected.
        if (currSelectedItem != null) {
            currSelectedItem.background.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_grey));
            selectedViewHolder.boatTitle.setTextColor(ContextCompat.getColor(mContext, R.color.new_dark_blue));
            selectedViewHolder.duration.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey));
            selectedViewHolder.departureTime.setTextColor(ContextCompat.getColor(mContext, R.color.new_dark_blue));
            selectedViewHolder.arrowForward.setImageResource(R.drawable.ic_arrow_forward_blue);
            selectedViewHolder.arrivalTime.setTextColor(ContextCompat.getColor(mContext, R.color.new_dark_blue));
            selectedViewHolder.isSelected = false;
        }
        selectedViewHolder = null;
    }

    /**
     * isChecked is the state the clicked row will have once the click completes.
     */
    public interface ItemClickListener {
        void onItemClicked(ItinerariesResponse.ItineraryDetails selectedItem, DeparturesItemViewHolder holder, boolean isChecked);
    }

    public class DeparturesItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public int selectedPosition;
        public ItinerariesResponse.ItineraryDetails selectedItem;
        public TextView boatTitle;
        public TextView duration;
        public ImageView availabilityIndicator;
        public TextView departureTime;
        public ImageView arrowForward;
        public TextView arrivalTime;
        /**
         * Whether the row this holder shows is selected; bind sets it for each row.
         */
        public boolean isSelected = false;
        public LinearLayout background;

        DeparturesItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.background = itemView.findViewById(R.id.background);
            this.boatTitle = itemView.findViewById(R.id.boat_title);
            this.duration = itemView.findViewById(R.id.duration);
            this.availabilityIndicator = itemView.findViewById(R.id.availability_indicator);
            this.departureTime = itemView.findViewById(R.id.departure_time);
            this.arrowForward = itemView.findViewById(R.id.arrow_forward);
            this.arrivalTime = itemView.findViewById(R.id.arrival_time);
        }

        public void setItem(int position, ItinerariesResponse.ItineraryDetails result) {
            this.selectedPosition = position;
            this.selectedItem = result;
        }


        @Override
        public void onClick(View v) {
            // The old holder is repainted only when the click lands on a different position;
            // clicking the selected row again skips this and toggles it off below.
            if (selected != selectedPosition && selectedViewHolder != null) {
                selectedViewHolder.background.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_grey));
                selectedViewHolder.boatTitle.setTextColor(ContextCompat.getColor(mContext, R.color.new_dark_blue));
                selectedViewHolder.duration.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey));
                selectedViewHolder.departureTime.setTextColor(ContextCompat.getColor(mContext, R.color.new_dark_blue));
                selectedViewHolder.arrowForward.setImageResource(R.drawable.ic_arrow_forward_blue);
                selectedViewHolder.arrivalTime.setTextColor(ContextCompat.getColor(mContext, R.color.new_dark_blue));
                selectedViewHolder.isSelected = false;
            }

            if (itemClickListener != null) {
                // The listener is passed !isSelected before the toggle, so it receives the new
                // state, and it runs before this row is repainted.
                itemClickListener.onItemClicked(selectedItem, this, isSelected ? false: true);
            }

            // Only the background differs between the two branches; the text colours and arrow
            // image are the same in both.
            if (!isSelected) {
                background.setBackgroundColor(ContextCompat.getColor(mContext, R.color.new_grey_selected_it_bg));
                boatTitle.setTextColor(ContextCompat.getColor(mContext, R.color.new_dark_blue));
                duration.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey));
                departureTime.setTextColor(ContextCompat.getColor(mContext, R.color.new_dark_blue));
                arrowForward.setImageResource(R.drawable.ic_arrow_forward_blue);
                arrivalTime.setTextColor(ContextCompat.getColor(mContext, R.color.new_dark_blue));
                isSelected = true;
            } else {
                background.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_grey));
                boatTitle.setTextColor(ContextCompat.getColor(mContext, R.color.new_dark_blue));
                duration.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey));
                departureTime.setTextColor(ContextCompat.getColor(mContext, R.color.new_dark_blue));
                arrowForward.setImageResource(R.drawable.ic_arrow_forward_blue);
                arrivalTime.setTextColor(ContextCompat.getColor(mContext, R.color.new_dark_blue));
                isSelected = false;
            }
            // Clicking row 2 twice leaves selected = 2 and hasSelected = false, so a later bind
            // draws row 2 unhighlighted.
            selectedViewHolder = this;
            hasSelected = isSelected;
            selected = selectedPosition;
        }
    }
}
