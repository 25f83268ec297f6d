/*
 * Renders a mixed list of PassengerDetailsWrapper rows in a RecyclerView, where each wrapper's
 * type picks one of four layouts: header, editable vehicle, saved vehicle or empty. Editable
 * vehicle rows write licence plate, vehicle type and camper length into a single PassengerModel
 * held by the adapter, and report each write through ItemClickListener.onItemChanged with the row
 * position. Saved vehicle rows show a stored passenger's vehicle, show a border for its selected
 * state, and report taps and deletes through the same listener. A vehicle row's two dropdowns are
 * ListPopupWindows built on the first tap, kept on the holder and toggled on later taps. Every
 * callback is skipped while no listener is set, so setListener should be called before rows bind.
 */
package com.belleria.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belleria.R;
import com.belleria.activities.BaseActivity;
import com.belleria.models.PassengerDetailsWrapper;
import com.belleria.models.PassengerModel;
import com.belleria.models.Reponses.BookingDescriptionsResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps each wrapper type to a view type and layout, binds rows from the list, and funnels all
 * vehicle edits into selectedVehicleModel.
 */
public class VehiclesEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays null until setListener is called; each call site checks for null before use.
     */
    private ItemClickListener listener;
    /**
     * Supplies string resources and popup windows; the info button casts it to BaseActivity, so it
     * must be that kind of activity.
     */
    private Context mContext;

    /**
     * getItemViewType maps wrapper types to these codes, and onCreateViewHolder and
     * onBindViewHolder switch on them.
     */
    private static final int HEADER_ITEM_VIEW_TYPE = 0;
    private static final int VEHICLE_ITEM_VIEW_TYPE = 1;
    private static final int SAVED_VEHICLE_ITEM_VIEW_TYPE = 2;
    private static final int EMPTY_ITEM_VIEW_TYPE = 3;

    /**
     * The caller's list is stored as given, not copied, so the caller must notify the adapter
     * after changing it.
     */
    private List<PassengerDetailsWrapper> items;
    /**
     * There is one model for the whole adapter, not one per row: each vehicle row bind writes its
     * values into this object, so a later bind overwrites what an earlier one set.
     */
    private PassengerModel selectedVehicleModel = new PassengerModel();
    /**
     * Set to the position of the most recently bound vehicle row, or by setSelectedPosition.
     */
    private int selectedPosition;

    public VehiclesEditAdapter(final Context context, final List<PassengerDetailsWrapper> items) {
        mContext = context;
        this.items = items;
    }

    /**
     * Returns the live shared model that binds, text edits and popup choices keep mutating.
     */
    public PassengerModel getSelectedVehicleModel() {
        return selectedVehicleModel;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Wrapper types other than HEADER, VEHICLE and SAVED_VEHICLE fall to the empty layout.
     */
    @Override
    public int getItemViewType(final int position) {
        final PassengerDetailsWrapper item = items.get(position);
        switch (item.getType()) {
            case HEADER:
                return HEADER_ITEM_VIEW_TYPE;
            case VEHICLE:
                return VEHICLE_ITEM_VIEW_TYPE;
            case SAVED_VEHICLE:
                return SAVED_VEHICLE_ITEM_VIEW_TYPE;
            default:
                return EMPTY_ITEM_VIEW_TYPE;
        }
    }

    /**
     * The default branch covers EMPTY_ITEM_VIEW_TYPE and any unknown code. Rows are inflated
     * unattached (false) because RecyclerView attaches them itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int itemType) {
        switch (itemType) {
            case HEADER_ITEM_VIEW_TYPE:
                final View headerItemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.cell_vehicle_edit_header, viewGroup, false);
                return new HeaderItemViewHolder(headerItemView);
            case VEHICLE_ITEM_VIEW_TYPE:
                final View vehicleItemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.cell_edit_vehicle, viewGroup, false);
                return new VehicleItemViewHolder(vehicleItemView);
            case SAVED_VEHICLE_ITEM_VIEW_TYPE:
                final View savedVehicleItemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.cell_saved_vehicle, viewGroup, false);
                return new SavedVehicleItemViewHolder(savedVehicleItemView);
            default:
                final View emptyItemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.cell_empty, viewGroup, false);
                return new EmptyItemViewHolder(emptyItemView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The view type is recomputed from the same position, so each cast below matches the
        // holder class that onCreateViewHolder built for it.
        final int itemViewType = getItemViewType(position);
        final PassengerDetailsWrapper selectedItem = items.get(position);
        switch (itemViewType) {
            case HEADER_ITEM_VIEW_TYPE:
                HeaderItemViewHolder headerViewHolder = (HeaderItemViewHolder) holder;
                headerViewHolder.setItem(position, selectedItem);

                headerViewHolder.header.setText(selectedItem.getHeader());
                break;
            case VEHICLE_ITEM_VIEW_TYPE:
                final VehicleItemViewHolder vehicleViewHolder = (VehicleItemViewHolder) holder;
                vehicleViewHolder.setItem(position, selectedItem);
                // The watcher an earlier bind of this holder added goes; only this bind's, added
                // below, writes the model.
                vehicleViewHolder.licencePlateNumber.removeTextChangedListener(vehicleViewHolder.licencePlateWatcher);

                // With several vehicle rows, the last one bound wins this field.
                selectedPosition = position;

                // Copies the wrapper's own position value into the shared model; this can differ
                // from the adapter position.
                selectedVehicleModel.setPosition(selectedItem.getPosition());

                // Prefills the type label and model from the stored passenger and notifies the
                // listener at once, so the caller sees the prefilled value before any user edit.
                if (selectedItem.getPassenger() != null && selectedItem.getPassenger().getVehicleTypeDescription() != null) {
                    vehicleViewHolder.vehicleTypeValue.setText(selectedItem.getPassenger().getVehicleTypeDescription().getVehicleTypeDescription());
                    selectedVehicleModel.setVehicleTypeDescription(selectedItem.getPassenger().getVehicleTypeDescription());
                    if (listener != null) {
                        listener.onItemChanged(position, selectedVehicleModel);
                    }
                }

                // This setText runs after the old watcher was removed and before the new one is
                // added, so the prefill is not passed through the conversion in afterTextChanged.
                if (selectedItem.getPassenger() != null && selectedItem.getPassenger().getLicenceNumber() != null) {
                    vehicleViewHolder.licencePlateNumber.setText(selectedItem.getPassenger().getLicenceNumber());
                    selectedVehicleModel.setLicenceNumber(selectedItem.getPassenger().getLicenceNumber());
                    if (listener != null) {
                        listener.onItemChanged(position, selectedVehicleModel);
                    }
                }

                // The meter row is shown only for the camper abbreviation. If the passenger or its
                // type is null, the visibility left from the holder's previous bind stays.
                if (selectedItem.getPassenger() != null && selectedItem.getPassenger().getVehicleTypeDescription() != null) {
                    if (selectedItem.getPassenger().getVehicleTypeDescription().getVehicleTypeAbbr().equals(mContext.getString(R.string.vehicle_camper_abbreviation))) {
                        vehicleViewHolder.camperMeterLayout.setVisibility(View.VISIBLE);
                        vehicleViewHolder.camperMeterValue.setText(metersToTitle(selectedItem.getPassenger().getVehicleTypeDescription().getMeters()));
                    } else {
                        vehicleViewHolder.camperMeterLayout.setVisibility(View.GONE);
                    }
                }

                // The holder keeps this bind's watcher, so that the next bind can remove it.
                vehicleViewHolder.licencePlateNumber.addTextChangedListener(vehicleViewHolder.licencePlateWatcher = new TextWatcher() {
                    // Guards against re-entry: afterTextChanged calls setText, which runs this
                    // watcher again, and the flag makes that nested afterTextChanged return at
                    // once. The nested onTextChanged still runs, so one keystroke reports to the
                    // listener three times: the raw text, the converted text from the nested call,
                    // and the converted text again.
                    public boolean overridingText = false;

                    @Override
                    public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

                    }

                    @Override
                    public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
                        // The raw text is stored first; afterTextChanged then replaces it with the
                        // converted text.
                        selectedVehicleModel.setLicenceNumber(charSequence.toString());
                        if (listener != null) {
                            listener.onItemChanged(position, selectedVehicleModel);
                        }
                    }

                    @Override
                    public void afterTextChanged(final Editable editable) {
                        if (overridingText) { return; }
                        overridingText = true;

                        // The whole field is replaced with the converted text, and the caret is
                        // then placed after the last character so typing continues at the end.
                        String converted = Utils.greekToLatin(editable.toString());
                        vehicleViewHolder.licencePlateNumber.setText(converted);
                        vehicleViewHolder.licencePlateNumber.setSelection(vehicleViewHolder.licencePlateNumber.getText().length());

                        selectedVehicleModel.setLicenceNumber(converted);
                        if (listener != null) {
                            listener.onItemChanged(position, selectedVehicleModel);
                        }

                        overridingText = false;
                    }
                });

                // Preselect the vehicle type matching the IX1 abbreviation when no vehicle type is chosen yet
                if (selectedVehicleModel.getVehicleTypeDescription() == null && vehicleViewHolder.selectedItem.getBookingDescriptions().getVehicleTypeDescriptions() != null &&
                        vehicleViewHolder.selectedItem.getBookingDescriptions().getVehicleTypeDescriptions().size() > 0) {
                    // The loop does not stop at the first match, so if several descriptions share
                    // the abbreviation, the last one ends up in the model and label. The listener
                    // fires once per match. Because the model is shared, a type set by any earlier
                    // bind skips this preselection.
                    for (BookingDescriptionsResponse.VehicleTypeDescription item : vehicleViewHolder.selectedItem.getBookingDescriptions().getVehicleTypeDescriptions()) {
                        if (item.getVehicleTypeAbbr().equals(mContext.getString(R.string.vehicle_ix1__abbreviation))) {
                            selectedVehicleModel.setVehicleTypeDescription(item);
                            if (listener != null) {
                                listener.onItemChanged(position, selectedVehicleModel);
                            }
                            vehicleViewHolder.vehicleTypeValue.setText(item.getVehicleTypeDescription());

                        }
                    }
                }

                // The click handlers are reassigned on every bind and capture this holder. The
                // first tap builds and shows the popup; later taps toggle the stored window.
                vehicleViewHolder.camperMeterLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View view) {

                        if (vehicleViewHolder.camperMeterWindow != null) {
                            if (vehicleViewHolder.camperMeterWindow.isShowing()) {
                                vehicleViewHolder.camperMeterWindow.dismiss();
                            } else {
                                vehicleViewHolder.camperMeterWindow.show();
                            }
                        } else {
                            initializeCamperMeterPopupWindow(vehicleViewHolder);
                        }
                    }
                });

                vehicleViewHolder.vehicleTypeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(final View view) {

                        if (vehicleViewHolder.vehicleTypeWindow != null) {
                            if (vehicleViewHolder.vehicleTypeWindow.isShowing()) {
                                vehicleViewHolder.vehicleTypeWindow.dismiss();
                            } else {
                                vehicleViewHolder.vehicleTypeWindow.show();
                            }
                        } else {
                            initializeVehicleTypePopupWindow(vehicleViewHolder);
                        }
                    }
                });

                // The cast to BaseActivity throws unless the adapter was built with that activity
                // as its context. The dialog is shown through the framework fragment manager.
                vehicleViewHolder.infoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        SimpleDialog dialog = new SimpleDialog();
                        dialog.setMessage(mContext.getString(R.string.rented_vehicle_info_message));
                        dialog.show(((BaseActivity) mContext).getFragmentManager().beginTransaction(), "rented_vehicle_info_message");
                    }
                });

                break;
            case SAVED_VEHICLE_ITEM_VIEW_TYPE:
                final SavedVehicleItemViewHolder savedViewHolder = (SavedVehicleItemViewHolder) holder;
                savedViewHolder.setItem(position, selectedItem);

                // Saved rows dereference getPassenger() without a null check. With a vehicle type,
                // the type and plate go into their own views and the placeholder is hidden;
                // without one, the plate text goes into the placeholder instead.
                if (selectedItem.getPassenger().getVehicleTypeDescription() != null)  {
                    savedViewHolder.vehicleType.setText(selectedItem.getPassenger().getVehicleTypeDescription().getVehicleTypeDescription());
                    savedViewHolder.licenceNumber.setText(selectedItem.getPassenger().getLicenceNumber());
                    savedViewHolder.vehiclePlaceholder.setVisibility(View.GONE);
                } else {
                    savedViewHolder.vehiclePlaceholder.setText(selectedItem.getPassenger().getLicenceNumber());
                    savedViewHolder.vehiclePlaceholder.setVisibility(View.VISIBLE);
                }

                // A selected saved vehicle gets the blue border and no delete button, so it cannot
                // be deleted from its row; unselected rows are grey and deletable.
                if (selectedItem.getPassenger().isSelected()) {
                    savedViewHolder.cell.setBackgroundResource(R.drawable.outline_blue_border);
                    savedViewHolder.delete.setVisibility(View.GONE);
                } else {
                    savedViewHolder.cell.setBackgroundResource(R.drawable.outline_grey_border);
                    savedViewHolder.delete.setVisibility(View.VISIBLE);
                }

                // Reports the position and item captured at this bind.
                savedViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        if (listener != null) {
                            listener.onItemDelete(position, selectedItem);
                        }
                    }
                });

                break;
        }
    }

    /**
     * Builds the label shown for a stored length, e.g. 7 gives "7m".
     */
    private String metersToTitle(int meters) {
         return meters + "m";
    }

    /**
     * Runs once per holder, on the first tap of the meter row. It builds a modal popup anchored to
     * that row with four fixed options (5, 6, 7 and 8 metres, titled from string resources) and
     * shows it at once.
     */
    private void initializeCamperMeterPopupWindow(final VehicleItemViewHolder viewHolder) {
        viewHolder.camperMeterWindow = new ListPopupWindow(mContext);
        viewHolder.camperMeterWindow.setModal(true);
        viewHolder.camperMeterWindow.setAnchorView(viewHolder.camperMeterLayout);

        final List<MeterModel> availableMeterOptions = new ArrayList<>();
        availableMeterOptions.add(new MeterModel(mContext.getString(R.string.meter_title_5m), 5));
        availableMeterOptions.add(new MeterModel(mContext.getString(R.string.meter_title_6m), 6));
        availableMeterOptions.add(new MeterModel(mContext.getString(R.string.meter_title_7m), 7));
        availableMeterOptions.add(new MeterModel(mContext.getString(R.string.meter_title_8m), 8));

        DropDownMeterTypeAdapter adapter = new DropDownMeterTypeAdapter(mContext, R.layout.drop_down_item, availableMeterOptions);

        viewHolder.camperMeterWindow.setAdapter(adapter);
        viewHolder.camperMeterWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The index into availableMeterOptions picks the length, e.g. the third entry sets
                // 7. The length is written onto the vehicle type object currently held by the
                // shared model.
                selectedVehicleModel.getVehicleTypeDescription().setMeters(availableMeterOptions.get(position).getMeters());
                if (listener != null) {
                    // Here position is the index in the meter list; the listener gets the row's.
                    listener.onItemChanged(viewHolder.selectedPosition, selectedVehicleModel);
                }
               viewHolder.camperMeterValue.setText(availableMeterOptions.get(position).getMeterTitle());
                viewHolder.camperMeterWindow.dismiss();
            }
        });
        viewHolder.camperMeterWindow.show();
    }

    /**
     * Runs once per holder, on the first tap of the type row. The dropdown lists the vehicle type
     * descriptions of the item this holder shows at that moment; the list is read only when the
     * popup is built.
     */
    private void initializeVehicleTypePopupWindow(final VehicleItemViewHolder viewHolder) {
        viewHolder.vehicleTypeWindow = new ListPopupWindow(mContext);
        viewHolder.vehicleTypeWindow.setModal(true);
        viewHolder.vehicleTypeWindow.setAnchorView(viewHolder.vehicleTypeLayout);

        DropDownVehicleTypeAdapter adapter = new DropDownVehicleTypeAdapter(mContext, R.layout.drop_down_item, viewHolder.selectedItem.getBookingDescriptions().getVehicleTypeDescriptions());

        viewHolder.vehicleTypeWindow.setAdapter(adapter);
        viewHolder.vehicleTypeWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The click index addresses the same list the dropdown adapter was built from, so
                // index 2 is the third description shown.
                selectedVehicleModel.setVehicleTypeDescription(viewHolder.selectedItem.getBookingDescriptions().getVehicleTypeDescriptions().get(position));

                // Choosing the camper type reveals the meter row; any other type hides it. The
                // meter label itself is not touched here.
                if (selectedVehicleModel.getVehicleTypeDescription().getVehicleTypeAbbr().equals(mContext.getString(R.string.vehicle_camper_abbreviation))) {
                    viewHolder.camperMeterLayout.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.camperMeterLayout.setVisibility(View.GONE);
                }

                if (listener != null) {
                    // The row's adapter position is passed, not the popup index.
                    listener.onItemChanged(viewHolder.selectedPosition, selectedVehicleModel);
                }

                viewHolder.vehicleTypeValue.setText(viewHolder.selectedItem.getBookingDescriptions().getVehicleTypeDescriptions().get(position).getVehicleTypeDescription());
                viewHolder.vehicleTypeWindow.dismiss();
            }
        });
        viewHolder.vehicleTypeWindow.show();
    }

    /**
     * Replaces any earlier listener; binds that happen before this call report nothing.
     */
    public void setListener(final ItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Overwrites the value that the next vehicle row bind will set again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Saved rows raise onItemClicked when tapped and onItemDelete from their delete button;
     * vehicle rows and their popups raise onItemChanged.
     */
    public interface ItemClickListener {
        void onItemClicked(final int position, final PassengerDetailsWrapper item);

        void onItemChanged(final int position, final PassengerModel item);

        void onItemDelete(final int position, final PassengerDetailsWrapper item);
    }

    /**
     * Registers itself as the row's click listener, but its onClick does nothing.
     */
    public class HeaderItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView header;

        public int selectedPosition;

        public PassengerDetailsWrapper selectedItem;

        HeaderItemViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            header = itemView.findViewById(R.id.header);
        }

        /**
         * Stores the bind position and item so later handlers can read them.
         */
        public void setItem(final int selectedPosition, final PassengerDetailsWrapper selectedItem) {
            this.selectedPosition = selectedPosition;
            this.selectedItem = selectedItem;
        }


        @Override
        public void onClick(final View view) {

        }
    }

    /**
     * A tap anywhere on the row reports the position and item stored by the last setItem.
     */
    public class SavedVehicleItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView licenceNumber;
        public TextView vehicleType;
        public ImageView delete;
        public RelativeLayout cell;
        /**
         * Holds the licence number when the passenger has no vehicle type.
         */
        private TextView vehiclePlaceholder;

        public int selectedPosition;

        public PassengerDetailsWrapper selectedItem;

        SavedVehicleItemViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            licenceNumber = itemView.findViewById(R.id.licence_number);
            vehicleType = itemView.findViewById(R.id.vehicle_type);
            vehiclePlaceholder = itemView.findViewById(R.id.vehicle_placeholder);
            delete = itemView.findViewById(R.id.delete);
            cell = itemView.findViewById(R.id.cell);
        }

        public void setItem(final int selectedPosition, final PassengerDetailsWrapper selectedItem) {
            this.selectedPosition = selectedPosition;
            this.selectedItem = selectedItem;
        }

        @Override
        public void onClick(final View view) {
            if (listener != null) {
                listener.onItemClicked(selectedPosition, selectedItem);
            }
        }
    }

    /**
     * Holders are recycled, so the popups and watcher stored here outlive a single bind and are
     * reused or replaced when the holder binds again.
     */
    public class VehicleItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout licencePlateNumberLayout;
        public EditText licencePlateNumber;
        public RelativeLayout vehicleTypeLayout;
        public TextView vehicleTypeValue;
        public RelativeLayout camperMeterLayout;
        private TextView camperMeterValue;
        public TextView errorView;
        public ImageView infoButton;

        /**
         * Each of these stays null until its row is first tapped, then is reused for every later
         * toggle.
         */
        public ListPopupWindow camperMeterWindow;
        public ListPopupWindow vehicleTypeWindow;
        public TextWatcher licencePlateWatcher;

        /**
         * The popup callbacks pass this field to the listener as the row position.
         */
        public int selectedPosition;

        public PassengerDetailsWrapper selectedItem;

        VehicleItemViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            licencePlateNumberLayout = itemView.findViewById(R.id.licence_plate_number_layout);
            licencePlateNumber = itemView.findViewById(R.id.licence_plate_number_value);
            vehicleTypeLayout = itemView.findViewById(R.id.vehicle_type_layout);
            vehicleTypeValue = itemView.findViewById(R.id.vehicle_type_value);
            camperMeterLayout = itemView.findViewById(R.id.camper_meter_layout);
            camperMeterValue = itemView.findViewById(R.id.camper_meter_value);
            errorView = itemView.findViewById(R.id.error_view);
            infoButton = itemView.findViewById(R.id.info_button);
        }

        public void setItem(final int selectedPosition, final PassengerDetailsWrapper selectedItem) {
            this.selectedPosition = selectedPosition;
            this.selectedItem = selectedItem;
        }

        @Override
        public void onClick(final View view) {

        }
    }

    /**
     * Used for any unrecognized wrapper type; its click listener does nothing.
     */
    public class EmptyItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        EmptyItemViewHolder(final View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {

        }
    }
}
