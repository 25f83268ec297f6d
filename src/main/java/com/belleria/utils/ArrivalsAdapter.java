/*
 * Lists itinerary legs in a RecyclerView and lets the user highlight one of them. Each row shows
 * the vessel name, the departure and arrival times, a duration that getDifference computes from
 * the two parsed date-times, and a green or yellow availability dot. onBindViewHolder and the
 * holder's onClick share highlight state through the adapter fields selected, hasSelected and
 * selectedViewHolder. A click writes them, and each later bind reads them to decide whether the
 * row it draws is the highlighted one. The optional ItemClickListener is told of each click and of
 * the row's new state.
 */
package com.belleria.utils;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belleria.R;
import com.belleria.models.Reponses.ItinerariesResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class ArrivalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ARRIVALS_ITEM_VIEW_TYPE = 0;

    private List<ItinerariesResponse.ItineraryDetails> items;
    private Context mContext;
    /**
     * Null when the two-argument constructor is used; clicks then only toggle the highlight.
     */
    private ItemClickListener itemClickListener;
    /**
     * Whether the row at selected is currently highlighted. It becomes false after that row is
     * clicked a second time.
     */
    private boolean hasSelected = false;
    /**
     * The holder of the last clicked row. hasSelected keeps whether that row is highlighted, so
     * that the highlight follows the row, not the holder, when holders are recycled.
     */
    private ArrivalsItemViewHolder selectedViewHolder;
    /**
     * Adapter position of the last clicked row, or NO_POSITION before any click.
     */
    private int selected = RecyclerView.NO_POSITION;

    public ArrivalsAdapter(Context context, List<ItinerariesResponse.ItineraryDetails> items) {
        mContext = context;
        this.items = items;
    }

    public ArrivalsAdapter(Context context, List<ItinerariesResponse.ItineraryDetails> items, ItemClickListener itemClickListener) {
        mContext = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ARRIVALS_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both branches inflate cell_departures_item, so any view type yields an
        // ArrivalsItemViewHolder.
        switch (viewType) {
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_departures_item, parent, false);
                return new ArrivalsItemViewHolder(view);
            case ARRIVALS_ITEM_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_departures_item, parent, false);
                return new ArrivalsItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (getItemViewType(position) == ARRIVALS_ITEM_VIEW_TYPE) {
            ArrivalsItemViewHolder arrivalsItemViewHolder = (ArrivalsItemViewHolder) holder;

            ItinerariesResponse.ItineraryDetails item = items.get(position);
            // The highlight follows the last clicked row, not its holder: hasSelected keeps it
            // while that holder shows another row.
            if (selectedViewHolder != null && selectedViewHolder.selectedPosition == selected) {
                hasSelected = selectedViewHolder.isSelected;
            }
            // setItem must follow the check above. When this holder is selectedViewHolder, that
            // check needs the position it showed before this bind.
            arrivalsItemViewHolder.setItem(position, item);
            arrivalsItemViewHolder.isSelected = position == selected && hasSelected;
            arrivalsItemViewHolder.background.setBackgroundColor(ContextCompat.getColor(mContext, arrivalsItemViewHolder.isSelected ? R.color.new_grey_selected_it_bg : R.color.light_grey));
            arrivalsItemViewHolder.arrowForward.setImageResource(arrivalsItemViewHolder.isSelected ? R.drawable.ic_arrow_forward_white : R.drawable.ic_arrow_forward_blue);
            if (arrivalsItemViewHolder.isSelected) {
                selectedViewHolder = arrivalsItemViewHolder;
            }

            arrivalsItemViewHolder.boatTitle.setText(item.getVesselName());
            try {
                // Both strings take the form time, a space, then day/month/year, to match the
                // pattern below.
                String sArrivalDate = item.getArrivalTime() + " " + item.getArrivalDate();
                String sDepartureDate = item.getDepTime() + " " + item.getDepDate();

                SimpleDateFormat format = new SimpleDateFormat("HH:mm dd/MM/yyyy");
                // Both values are read in the same zone, so their difference counts real elapsed
                // time, including any daylight-saving shift between them.
                format.setTimeZone(TimeZone.getTimeZone("Europe/Athens"));

                Date arrivalDate = format.parse(sArrivalDate);
                Date departureDate = format.parse(sDepartureDate);

                String difference = getDifference(departureDate, arrivalDate);
                arrivalsItemViewHolder.duration.setText(mContext.getString(R.string.duration_label)+" " + difference);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            arrivalsItemViewHolder.departureTime.setText(item.getDepTime());
            arrivalsItemViewHolder.arrivalTime.setText(item.getArrivalTime());

            if (item.getAvailability() != null) {
                // A value of 1 gives the green dot and any other number gives the yellow one. A
                // non-numeric string throws NumberFormatException, which is not caught here.
                if (Integer.parseInt(item.getAvailability()) == 1) {
                    arrivalsItemViewHolder.availabilityIndicator.setImageResource(R.drawable.solid_green_circle);
                } else {
                    arrivalsItemViewHolder.availabilityIndicator.setImageResource(R.drawable.solid_yellow_circle);
                }
            }
        }
    }

    public interface ItemClickListener {
        /**
         * selected is the row's state after the click: true when it has just become highlighted,
         * false when it has just been cleared.
         */
        void onItemClicked(ItinerariesResponse.ItineraryDetails item, ArrivalsItemViewHolder viewHolder, boolean selected);
    }

    public class ArrivalsItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout background;
        public TextView boatTitle;
        public TextView duration;
        public ImageView availabilityIndicator;
        public TextView departureTime;
        public ImageView arrowForward;
        public TextView arrivalTime;
        public ItinerariesResponse.ItineraryDetails selectedItem;
        public int selectedPosition;
        /**
         * Whether this holder currently draws the highlight; both bind and onClick set it.
         */
        public boolean isSelected = false;

        ArrivalsItemViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            background = itemView.findViewById(R.id.background);
            boatTitle = itemView.findViewById(R.id.boat_title);
            duration = itemView.findViewById(R.id.duration);
            availabilityIndicator = itemView.findViewById(R.id.availability_indicator);
            departureTime = itemView.findViewById(R.id.departure_time);
            arrowForward = itemView.findViewById(R.id.arrow_forward);
            arrivalTime = itemView.findViewById(R.id.arrival_time);
        }

        public void setItem(int position, ItinerariesResponse.ItineraryDetails item) {
            this.selectedPosition = position;
            this.selectedItem = item;
        }

        @Override
        public void onClick(View v) {
            // Clean last selected item UI
            if (selected != this.selectedPosition && selectedViewHolder != null) {
                // Runs only when a different row is clicked, and resets the previous holder's
                // colours and flag. A repeat click on the same row skips this and is cleared by
                // the toggle below.
                selectedViewHolder.background.setBackgroundColor(ContextCompat.getColor(mContext, R.color.light_grey));
                selectedViewHolder.boatTitle.setTextColor(ContextCompat.getColor(mContext, R.color.new_dark_blue));
                selectedViewHolder.duration.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey));
                selectedViewHolder.departureTime.setTextColor(ContextCompat.getColor(mContext, R.color.new_dark_blue));
                selectedViewHolder.arrowForward.setImageResource(R.drawable.ic_arrow_forward_blue);
                selectedViewHolder.arrivalTime.setTextColor(ContextCompat.getColor(mContext, R.color.new_dark_blue));
                selectedViewHolder.isSelected = false;
            }

            // Notify listener about selection
            if (itemClickListener != null) {
                // Passes the state the row is about to take, since isSelected is flipped only
                // afterwards.
                itemClickListener.onItemClicked(selectedItem, this, !isSelected);
            }

            // Update current UI
            if (!isSelected) {
                background.setBackgroundColor(ContextCompat.getColor(mContext, R.color.new_grey_selected_it_bg));
                boatTitle.setTextColor(ContextCompat.getColor(mContext, R.color.new_dark_blue));
                duration.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey));
                departureTime.setTextColor(ContextCompat.getColor(mContext, R.color.new_dark_blue));
                arrowForward.setImageResource(R.drawable.ic_arrow_forward_white);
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

            // Remember the last clicked item
            selectedViewHolder = this;
            // These three writes are what the next onBindViewHolder reads. Clicking row 5 twice
            // ends with selected at 5 and hasSelected false, so no row is drawn highlighted.
            hasSelected = isSelected;
            selected = this.selectedPosition;
        }
    }

    /**
     * Formats endDate minus startDate as days, hours and minutes, leaving out zero parts and
     * seconds, with each part followed by a space. Example: a difference of 95,400,000 ms gives 1
     * day, then the remaining 9,000,000 ms gives 2 hours, then 1,800,000 ms gives 30 minutes, so
     * the result is "1d 2h 30m ". A difference under one minute, or a negative one, leaves every
     * part at or below zero and returns an empty string.
     */
    public String getDifference(Date startDate, Date endDate) {
        long diff = endDate.getTime() - startDate.getTime();
        long diffDays = diff / (24 * 60 * 60 * 1000);
        long diffHours = diff % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
        long diffMinutes = diff % (60 * 60 * 1000) / (60 * 1000);

        String elapsed = "";

        if (diffDays > 0) {
            elapsed += diffDays + "d ";
        }
        if (diffHours > 0) {
            elapsed += diffHours + "h ";
        }
        if (diffMinutes > 0) {
            elapsed += diffMinutes + "m ";
        }

        if (elapsed.length() == 0) {
            Log.d("", "");
        }

        return elapsed;
    }
}
