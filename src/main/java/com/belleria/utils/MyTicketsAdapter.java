/*
 * Shows reservations in a RecyclerView, with one cell layout per ReservationWrapper.
 * onBindViewHolder writes the route and date, taking the outbound or the return leg as the wrapper
 * says. It shows passenger and vehicle counts only when they are above zero and colors the date by
 * whether the wrapper is active. Every cell reports taps and long presses, with its wrapper and
 * adapter position, to an optional ItemActionListener. The isUserDeleting flag controls only
 * whether the radio button is visible.
 */
package com.belleria.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belleria.R;
import com.belleria.models.Reservation;
import com.belleria.models.ReservationWrapper;

import java.util.List;

/**
 * The adapter for the my tickets RecyclerView.
 */
public class MyTicketsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = MyTicketsAdapter.class.getSimpleName();
    /**
     * The only view type; getItemViewType returns it for every position.
     */
    public static final int RESERVATION_ITEM_VIEW_TYPE = 0;

    private Context mContext;
    /**
     * Kept by reference; each wrapper must carry a reservation, since binding reads getReservation
     * without a null check.
     */
    private List<ReservationWrapper> items;

    private ItemActionListener actionListener;

    /**
     * Read only in onBindViewHolder and affects only the radio button's visibility; taps and long
     * presses are reported in both modes.
     */
    private boolean isUserDeleting = false;

    /**
     * The selection callbacks receive the whole wrapper, so a listener can tell a reservation's
     * return leg from its outbound leg.
     */
    public interface ItemActionListener {
        void onItemSelected(ReservationWrapper reservation, int position);
        void onItemLongPress(ReservationWrapper reservation, int position);
        void onItemDelete(Reservation reservation, int position);
    }

    public MyTicketsAdapter(Context mContext, List<ReservationWrapper> items) {
        this.mContext = mContext;
        this.items = items;
    }

    /**
     * Set that the user can delete tickets
     * @param isUserDeleting -> the state
     */
    public void setUserDeleting(boolean isUserDeleting) {
        // Only stores the flag; visible rows change once they are bound again.
        this.isUserDeleting = isUserDeleting;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(final int position) {
        // A constant for every position, so the default branch in onCreateViewHolder and the cast
        // in onBindViewHolder always agree.
        return RESERVATION_ITEM_VIEW_TYPE;
    }

    /**
     * onCreate method on the RecyclerView.
     * @param parent -> the parent view
     * @param viewType -> the type of view
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;

        switch (viewType) {
            case RESERVATION_ITEM_VIEW_TYPE:
                // reservation item layout
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_my_tickets_reservation, parent, false);
                viewHolder = new ReservationItemViewHolder(view);
                break;
            default:
                // reservation item layout
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_my_tickets_reservation, parent, false);
                viewHolder = new ReservationItemViewHolder(view);
                break;
        }

        return viewHolder;
    }

    /**
     * Bind data on the RecyclerView.
     *
     * @param holder   -> the view holder
     * @param position -> the position
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int itemViewType = getItemViewType(position);
        final ReservationWrapper selectedItem = items.get(position);

        if (itemViewType == RESERVATION_ITEM_VIEW_TYPE) {
            final ReservationItemViewHolder reservationItemViewHolder = (ReservationItemViewHolder) holder;
            reservationItemViewHolder.setSelectedReservation(selectedItem);
            // The holder keeps the wrapper's own position value, which can differ from the adapter
            // position passed to the listeners below.
            reservationItemViewHolder.setPosition(selectedItem.getPosition());

            // A return wrapper shows the same reservation reversed, with the return date and time:
            // a reservation from port A to port B reads A, the arrow_right string, B for the
            // outbound wrapper and B, arrow, A for the return one.
            if (!selectedItem.isReturn()) {
                reservationItemViewHolder.title.setText(selectedItem.getReservation().getDeparturePort() + " " + mContext.getString(R.string.arrow_right) + " " +
                                selectedItem.getReservation().getDestinationPort());
                reservationItemViewHolder.date.setText(selectedItem.getReservation().getDepartureDate() + " " +
                        selectedItem.getReservation().getDepartureTime());

            } else {
                reservationItemViewHolder.title.setText(selectedItem.getReservation().getDestinationPort() + " " + mContext.getString(R.string.arrow_right) + " " +
                                selectedItem.getReservation().getDeparturePort());
                reservationItemViewHolder.date.setText(selectedItem.getReservation().getReturnDate() + " " +
                        selectedItem.getReservation().getReturnTime());
            }

            // A count of 0 or less hides both the count and its icon; for 2 passengers the text is
            // "2 x ".
            if (selectedItem.getReservation().getPassengersNumber() > 0) {
                reservationItemViewHolder.passengers.setText(selectedItem.getReservation().getPassengersNumber() + " x ");
                reservationItemViewHolder.passengers.setVisibility(View.VISIBLE);
                reservationItemViewHolder.passengerIcon.setVisibility(View.VISIBLE);
            } else {
                reservationItemViewHolder.passengers.setVisibility(View.GONE);
                reservationItemViewHolder.passengerIcon.setVisibility(View.GONE);
            }

            if (selectedItem.getReservation().getVehiclesNumber() > 0) {
                // The leading comma makes the vehicle count follow the passenger text, for example
                // ", 1 x " for one vehicle; the comma stays even when the passenger part is
                // hidden.
                reservationItemViewHolder.vehicles.setText(", " + selectedItem.getReservation().getVehiclesNumber() + " x ");
                reservationItemViewHolder.vehicles.setVisibility(View.VISIBLE);
                reservationItemViewHolder.vehiclesIcon.setVisibility(View.VISIBLE);
            } else {
                reservationItemViewHolder.vehicles.setVisibility(View.GONE);
                reservationItemViewHolder.vehiclesIcon.setVisibility(View.GONE);
            }


            // Both branches set a color on every bind, so a recycled holder never keeps the
            // previous row's date color; active wrappers get dark blue and others red.
            if (selectedItem.isActive()) {
                reservationItemViewHolder.date.setTextColor(ContextCompat.getColor(mContext, R.color.new_dark_blue));
            } else {
                reservationItemViewHolder.date.setTextColor(ContextCompat.getColor(mContext, R.color.red));
            }

            // Checks the radio button even while it is hidden, and returning true consumes the
            // long press so the tap listener does not also fire.
            reservationItemViewHolder.cell.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    reservationItemViewHolder.selectedRadioButton.setChecked(true);

                    if (actionListener != null) {
                        actionListener.onItemLongPress(selectedItem, position);
                    }
                    return true;
                }
            });

            // Reset from the wrapper on every bind so a recycled holder does not show a stale
            // check.
            reservationItemViewHolder.selectedRadioButton.setChecked(selectedItem.isSelected());

            // Set on every bind, replacing the listener of the row this holder showed before, so
            // taps always report this row's wrapper and position.
            reservationItemViewHolder.cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onItemSelected(selectedItem, position);
                    }
                }
            });

            if (isUserDeleting) {
                reservationItemViewHolder.selectedRadioButton.setVisibility(View.VISIBLE);
            } else {
                reservationItemViewHolder.selectedRadioButton.setVisibility(View.GONE);
            }
        }
    }

    public ItemActionListener getActionListener() {
        return actionListener;
    }

    public void setActionListener(ItemActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * View holder for reservation items.
     */
    public class ReservationItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout cell;
        public RelativeLayout background;

        public TextView title;
        public TextView date;
        public TextView passengers;
        public TextView vehicles;

        public ImageView passengerIcon;
        public ImageView vehiclesIcon;
        public ImageView carret;

        public RadioButton selectedRadioButton;

        private ReservationWrapper selectedReservation;
        private int position;

        ReservationItemViewHolder(View itemView) {
            super(itemView);
            // The holder's own onClick is empty, so taps are handled only through the cell
            // listener set in onBindViewHolder.
            itemView.setOnClickListener(this);

            cell = itemView.findViewById(R.id.cell);
            background = itemView.findViewById(R.id.background);

            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            passengers = itemView.findViewById(R.id.passengers);
            vehicles = itemView.findViewById(R.id.vehicles);

            passengerIcon = itemView.findViewById(R.id.passenger_icon);
            vehiclesIcon = itemView.findViewById(R.id.vehicles_icon);
            carret = itemView.findViewById(R.id.carret);

            selectedRadioButton = itemView.findViewById(R.id.selected_radio_button);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setSelectedReservation(ReservationWrapper selectedReservation) {
            this.selectedReservation = selectedReservation;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
