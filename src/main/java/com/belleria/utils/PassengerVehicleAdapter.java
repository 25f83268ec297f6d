/*
 * Displays a booking list of PassengerWrapper rows in a RecyclerView. The row kinds are a route
 * header, passengers, vehicles, their priced variants, a consent checkbox, a disclaimer, a total
 * price, an MKN checkbox and an empty filler. getItemViewType maps each wrapper's type to an int
 * constant, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills
 * it from the wrapper at that position. Tapping a passenger or vehicle row starts an edit activity
 * for result, passing the whole list, the tapped wrapper and its index, so the context must be a
 * BaseActivity. The adapter-wide flags accept, mknAccept and isFirstPassengerFilled survive view
 * recycling; setting them only shows on screen at the next bind.
 */
package com.belleria.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belleria.R;
import com.belleria.activities.BaseActivity;
import com.belleria.activities.PassengerEditActivity;
import com.belleria.activities.VehicleEditActivity;
import com.belleria.models.PassengerWrapper;
import com.belleria.models.Reponses.ItinerariesResponse;

import java.util.ArrayList;

import org.sufficientlysecure.htmltextview.HtmlTextView;

public class PassengerVehicleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * View-type ids returned by getItemViewType and switched on in onCreateViewHolder and
   * onBindViewHolder; all three must use the same mapping, and the values must stay distinct.
   */
  public static final int HEADER_ITEM_VIEW_TYPE = 0;
  public static final int PASSENGER_ITEM_VIEW_TYPE = 1;
  public static final int PRICE_PASSENGER_ITEM_VIEW_TYPE = 2;
  public static final int VEHICLE_ITEM_VIEW_TYPE = 3;
  public static final int PRICE_VEHICLE_ITEM_VIEW_TYPE = 4;
  public static final int GDPR_TERMS_VIEW_TYPE = 5;
  public static final int DISCLAIMER_ITEM_VIEW_TYPE = 6;
  /**
   * Also the fallback for any wrapper type not listed in getItemViewType, and it inflates
   * cell_empty.
   */
  public static final int EMPTY_ITEM_VIEW_TYPE = 7;
  public static final int TOTAL_PRICE_ITEM_VIEW_TYPE = 8;
  public static final int MKN_ITEM_VIEW_TYPE = 9;

  /**
   * Used for string lookups and cast to BaseActivity to launch the edit screens; a context of any
   * other type makes those taps throw ClassCastException.
   */
  private final Context mContext;
  /**
   * Stored by reference, not copied, so changes the caller makes show up after a notify call; the
   * whole list is also sent to the edit screens.
   */
  private final ArrayList<PassengerWrapper> items;
  /**
   * departureItinerary is sent as the "itineraryDetails" extra to the passenger edit screen and
   * the plain vehicle edit screen.
   */
  private final ItinerariesResponse.ItineraryDetails departureItinerary, arrivalItinerary;
  /**
   * Told the new consent state after every tap on the GDPR checkbox; may be null, and each call
   * checks for that.
   */
  private final CheckboxClickedInterface checkboxClickedHandler;
  /**
   * Told the MKN state on every bind of the MKN row as well as on every tap, so it can fire
   * without user input; may be null.
   */
  private final CheckboxClickedInterface mknClickedHandler;
  /**
   * The most recently bound GDPR holder, or null until a GDPR row has been bound at least once.
   */
  private GDPRItemViewHolder gdprItemViewHolder;
  /**
   * When true, passenger and vehicle rows whose wrapper fails validation get a red outline instead
   * of grey.
   */
  private boolean isFirstPassengerFilled = false;
  /**
   * Consent checkbox state, seeded by the constructor and flipped by each tap; kept here so a
   * recycled GDPR holder shows the right tick.
   */
  private boolean accept = false;
  /**
   * Changed by setMknAccept and by taps, and reset to false at bind when no passenger has an MKN
   * number; also sent to the passenger edit screens.
   */
  private boolean mknAccept = false;

  public PassengerVehicleAdapter(Context context, ArrayList<PassengerWrapper> items, ItinerariesResponse.ItineraryDetails departureItinerary, ItinerariesResponse.ItineraryDetails arrivalItinerary, CheckboxClickedInterface checkboxClickedHandler,
                                 boolean accept, CheckboxClickedInterface mknClickedHandler) {
    mContext = context;
    this.items = items;
    this.departureItinerary = departureItinerary;
    this.arrivalItinerary = arrivalItinerary;
    this.checkboxClickedHandler = checkboxClickedHandler;
    this.accept = accept;
    this.mknClickedHandler = mknClickedHandler;
  }

  /**
   * Returns null before the GDPR row has been bound.
   */
  public GDPRItemViewHolder getGdprItemViewHolder() {
    return gdprItemViewHolder;
  }

  /**
   * Only stores the flag; the tick and the callback follow at the next bind of the MKN row, and
   * that bind clears the flag again if no passenger holds an MKN number.
   */
  public void setMknAccept(boolean mknAccept) {
    this.mknAccept = mknAccept;
  }

  @Override
  public int getItemCount() {
    // One row per wrapper, header and footer rows included, so an empty list shows nothing.
    return items.size();
  }

  /**
   * Provides reference for recycler views header list item
   */
  public class HeaderItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView subtitle;
    private final TextView departure;
    private final TextView arrival;

    /**
     * Registers the holder as its own click listener, but onClick does nothing for header rows.
     */
    HeaderItemViewHolder(View view) {
      super(view);
      view.setOnClickListener(this);

      departure = view.findViewById(R.id.departure);
      arrival = view.findViewById(R.id.arrival);
      subtitle = view.findViewById(R.id.subtitle);
    }


    /**
     * Row index and wrapper recorded at bind time by setItem.
     */
    public int selectedPosition;
    public PassengerWrapper selectedItem;


    /**
     * Called from onBindViewHolder so that later code on this holder knows which row it currently
     * shows.
     */
    public void setItem(int position, PassengerWrapper wrapper) {
      this.selectedPosition = position;
      this.selectedItem = wrapper;
    }

    @Override
    public void onClick(View v) {
    }
  }

  /**
   * Provides reference for recycler views price passenger list item
   */
  public class PricePassengerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView passengerType;
    public TextView passengerName;
    public TextView passengerPlaceholder;
    public TextView price;
    public TextView priceOld;

    /**
     * Looks up the name, ticket type, placeholder, current price and struck-through old price
     * views of cell_price_passenger.
     */
    PricePassengerItemViewHolder(View view) {
      super(view);
      view.setOnClickListener(this);

      passengerName = view.findViewById(R.id.passenger_name);
      passengerType = view.findViewById(R.id.passenger_type);
      passengerPlaceholder = view.findViewById(R.id.passenger_placeholder);
      price = view.findViewById(R.id.price);
      priceOld = view.findViewById(R.id.price_old);
    }


    /**
     * Recorded at bind time; onClick sends these two values to the edit screen.
     */
    public int selectedPosition;
    public PassengerWrapper selectedItem;


    public void setItem(int position, PassengerWrapper wrapper) {
      this.selectedPosition = position;
      this.selectedItem = wrapper;
    }

    /**
     * Opens PassengerEditActivity for result under PASSENGER_RETURN_CODE; the hosting BaseActivity
     * receives the outcome.
     */
    @Override
    public void onClick(View v) {
      // open passenger edit
      Intent passengerEdit = new Intent(mContext, PassengerEditActivity.class);
      // The ArrayList goes through the Serializable putExtra overload, so every wrapper in it is
      // serialized along with the intent.
      passengerEdit.putExtra("items", items);
      passengerEdit.putExtra("wrapper", selectedItem);
      // Index of the tapped row within items, recorded at the last bind.
      passengerEdit.putExtra("position", selectedPosition);
      passengerEdit.putExtra("itineraryDetails", departureItinerary);
      // Passes the current MKN consent so the edit screen starts from the same state.
      passengerEdit.putExtra("mknAccept", mknAccept);
      ((BaseActivity) mContext).startActivityForResult(passengerEdit, Constants.PASSENGER_RETURN_CODE);
    }
  }

  /**
   * Provides reference for recycler views passenger list item
   */
  public class PassengerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView passengerName;
    public TextView passengerType;
    public TextView passengerPlaceholder;
    /**
     * May be null if the layout lacks R.id.container; onBindViewHolder checks before setting the
     * outline.
     */
    public RelativeLayout container;

    /**
     * Same lookups as the priced holder, plus the container whose background shows whether the row
     * is valid.
     */
    PassengerItemViewHolder(View view) {
      super(view);
      view.setOnClickListener(this);

      passengerName = view.findViewById(R.id.passenger_name);
      passengerType = view.findViewById(R.id.passenger_type);
      passengerPlaceholder = view.findViewById(R.id.passenger_placeholder);
      container = view.findViewById(R.id.container);
    }


    public int selectedPosition;
    public PassengerWrapper selectedItem;


    /**
     * Records the row so onClick can send the correct wrapper and index.
     */
    public void setItem(int position, PassengerWrapper wrapper) {
      this.selectedPosition = position;
      this.selectedItem = wrapper;
    }

    /**
     * Same launch as the priced passenger row: full list, tapped wrapper, index, departure
     * itinerary and MKN flag, result under PASSENGER_RETURN_CODE.
     */
    @Override
    public void onClick(View v) {
      // open passenger edit
      Intent passengerEdit = new Intent(mContext, PassengerEditActivity.class);
      passengerEdit.putExtra("items", items);
      passengerEdit.putExtra("wrapper", selectedItem);
      passengerEdit.putExtra("position", selectedPosition);
      passengerEdit.putExtra("itineraryDetails", departureItinerary);
      passengerEdit.putExtra("mknAccept", mknAccept);
      ((BaseActivity) mContext).startActivityForResult(passengerEdit, Constants.PASSENGER_RETURN_CODE);
    }
  }

  /**
   * Provides reference for recycler views vehicle list item
   */
  public class VehicleItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView vehicleType;
    public TextView licenceNumber;
    /**
     * Shown instead of the type and licence fields while the vehicle has no type description.
     */
    private final TextView vehiclePlaceholder;
    public RelativeLayout container;

    /**
     * Looks up the licence, type, placeholder and outline container of cell_vehicle.
     */
    VehicleItemViewHolder(View view) {
      super(view);
      view.setOnClickListener(this);

      licenceNumber = view.findViewById(R.id.licence_number);
      vehicleType = view.findViewById(R.id.vehicle_type);
      vehiclePlaceholder = view.findViewById(R.id.vehicle_placeholder);
      container = view.findViewById(R.id.container);
    }


    public int selectedPosition;
    public PassengerWrapper selectedItem;


    public void setItem(int position, PassengerWrapper wrapper) {
      this.selectedPosition = position;
      this.selectedItem = wrapper;
    }

    /**
     * Opens VehicleEditActivity for result under VEHICLE_RETURN_CODE with the list, the wrapper,
     * its index and the departure itinerary.
     */
    @Override
    public void onClick(View v) {
      // open vehicle edit
      Intent vehicleEdit = new Intent(mContext, VehicleEditActivity.class);
      vehicleEdit.putExtra("items", items);
      vehicleEdit.putExtra("wrapper", selectedItem);
      vehicleEdit.putExtra("position", selectedPosition);
      vehicleEdit.putExtra("itineraryDetails", departureItinerary);
      ((BaseActivity) mContext).startActivityForResult(vehicleEdit, Constants.VEHICLE_RETURN_CODE);
    }
  }

  /**
   * Provides reference for recycler views price vehicle list item
   */
  public class PriceVehicleItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView vehicleType;
    public TextView licenceNumber;
    private final TextView vehiclePlaceholder;
    public TextView price;
    public TextView priceOld;

    /**
     * Looks up the vehicle fields plus the current and old price views of cell_price_vehicle.
     */
    PriceVehicleItemViewHolder(View view) {
      super(view);
      view.setOnClickListener(this);

      licenceNumber = view.findViewById(R.id.licence_number);
      vehicleType = view.findViewById(R.id.vehicle_type);
      vehiclePlaceholder = view.findViewById(R.id.vehicle_placeholder);
      price = view.findViewById(R.id.price);
      priceOld = view.findViewById(R.id.price_old);
    }


    public int selectedPosition;
    public PassengerWrapper selectedItem;


    public void setItem(int position, PassengerWrapper wrapper) {
      this.selectedPosition = position;
      this.selectedItem = wrapper;
    }

    /**
     * Launches the vehicle editor like VehicleItemViewHolder does, but adds no itineraryDetails
     * extra.
     */
    @Override
    public void onClick(View v) {
      // open vehicle edit
      Intent vehicleEdit = new Intent(mContext, VehicleEditActivity.class);
      vehicleEdit.putExtra("items", items);
      vehicleEdit.putExtra("wrapper", selectedItem);
      vehicleEdit.putExtra("position", selectedPosition);
      ((BaseActivity) mContext).startActivityForResult(vehicleEdit, Constants.VEHICLE_RETURN_CODE);
    }
  }

  /**
   * Provides reference for recycler views gdprItemViewHolder
   */
  public class GDPRItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public RelativeLayout checkboxLayout;
    public ImageView checkboxImage;
    public TextView termsDescription;
    public TextView gdprError;

    /**
     * Holds the checkbox area, the tick image, the terms text and an error view that the adapter
     * never writes to.
     */
    GDPRItemViewHolder(View view) {
      super(view);
      view.setOnClickListener(this);

      checkboxLayout = view.findViewById(R.id.checkbox_layout);
      checkboxImage = view.findViewById(R.id.checkbox_image);
      termsDescription = view.findViewById(R.id.terms_description);
      gdprError = view.findViewById(R.id.gdpr_error);
    }


    /**
     * Taps on the row body do nothing; the toggle is attached to checkboxLayout in
     * onBindViewHolder.
     */
    @Override
    public void onClick(View v) {
    }
  }

  /**
   * Provides reference for recycler views total price list item
   */
  public class TotalPriceItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final TextView price;

    /**
     * Only the price view of cell_passenger_vehicle_total_price is looked up.
     */
    TotalPriceItemViewHolder(View view) {
      super(view);
      view.setOnClickListener(this);

      price = view.findViewById(R.id.price);
    }


    public int selectedPosition;
    public PassengerWrapper selectedItem;


    public void setItem(int position, PassengerWrapper wrapper) {
      this.selectedPosition = position;
      this.selectedItem = wrapper;
    }

    @Override
    public void onClick(View v) {
    }
  }

  /**
   * Provides reference for recycler views disclaimer list item
   */
  public class DisclaimerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public HtmlTextView disclaimer;

    /**
     * The disclaimer view is an HtmlTextView, so onBindViewHolder can give it HTML markup.
     */
    DisclaimerItemViewHolder(View view) {
      super(view);
      view.setOnClickListener(this);

      disclaimer = view.findViewById(R.id.disclaimer);
    }

    @Override
    public void onClick(View v) {
    }
  }

  /**
   * Provides reference for recycler view empty list item
   */
  public class EmptyItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * No views to look up; the row only fills space.
     */
    EmptyItemViewHolder(View view) {
      super(view);
      view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
  }

  /**
   * Provides reference for recycler view MKN list item
   */
  public class MKNItemViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout checkboxLayout;
    public ImageView checkboxImage;
    /**
     * No root click listener is set here; onBindViewHolder attaches the toggle to checkboxLayout.
     */
    MKNItemViewHolder(View view) {
      super(view);
      checkboxLayout = view.findViewById(R.id.checkbox_layout);
      checkboxImage = view.findViewById(R.id.checkbox_image);
    }
  }


  /**
   * Reads the wrapper's type enum and returns the matching constant, with EMPTY as the default; a
   * null type throws NullPointerException in the switch.
   */
  @Override
  public int getItemViewType(int position) {
    PassengerWrapper item = items.get(position);
    switch (item.getType()) {
      case HEADER:
        return HEADER_ITEM_VIEW_TYPE;
      case PASSENGER:
        return PASSENGER_ITEM_VIEW_TYPE;
      case PRICE_PASSENGER:
        return PRICE_PASSENGER_ITEM_VIEW_TYPE;
      case VEHICLE:
        return VEHICLE_ITEM_VIEW_TYPE;
      case PRICE_VEHICLE:
        return PRICE_VEHICLE_ITEM_VIEW_TYPE;
      case GDPR:
        return GDPR_TERMS_VIEW_TYPE;
      case DISCLAIMER:
        return DISCLAIMER_ITEM_VIEW_TYPE;
      case TOTAL_PRICE:
        return TOTAL_PRICE_ITEM_VIEW_TYPE;
      case MKN:
        return MKN_ITEM_VIEW_TYPE;
      default:
        return EMPTY_ITEM_VIEW_TYPE;
    }
  }

  /**
   * Creates new list item views (invoked by the layout manager)
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
    RecyclerView.ViewHolder viewHolder;

    switch (viewType) {
      case HEADER_ITEM_VIEW_TYPE:
        View viewHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_passenger_header, parent, false);
        viewHolder = new HeaderItemViewHolder(viewHeader);
        break;
      case PASSENGER_ITEM_VIEW_TYPE:
        View viewPassenger = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_passenger, parent, false);
        viewHolder = new PassengerItemViewHolder(viewPassenger);
        break;
      case PRICE_PASSENGER_ITEM_VIEW_TYPE:
        View viewPricePassenger = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_price_passenger, parent, false);
        viewHolder = new PricePassengerItemViewHolder(viewPricePassenger);
        break;
      case VEHICLE_ITEM_VIEW_TYPE:
        View viewVehicle = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_vehicle, parent, false);
        viewHolder = new VehicleItemViewHolder(viewVehicle);
        break;
      case PRICE_VEHICLE_ITEM_VIEW_TYPE:
        View viewPriceVehicle = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_price_vehicle, parent, false);
        viewHolder = new PriceVehicleItemViewHolder(viewPriceVehicle);
        break;
      case GDPR_TERMS_VIEW_TYPE:
        View viewGdpr = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_passenger_vehicle_gdpr, parent, false);
        viewHolder = new GDPRItemViewHolder(viewGdpr);
        break;
      case DISCLAIMER_ITEM_VIEW_TYPE:
        View viewDisclaimer = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_passenger_vehicle_disclaimer, parent, false);
        viewHolder = new DisclaimerItemViewHolder(viewDisclaimer);
        break;
      case TOTAL_PRICE_ITEM_VIEW_TYPE:
        View viewTotalPrice = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_passenger_vehicle_total_price, parent, false);
        viewHolder = new TotalPriceItemViewHolder(viewTotalPrice);
        break;
      case MKN_ITEM_VIEW_TYPE:
        View viewMkn = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_mkn, parent, false);
        viewHolder = new MKNItemViewHolder(viewMkn);
        break;
      case EMPTY_ITEM_VIEW_TYPE:
      default:
        View viewEmpty = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_empty, parent, false);
        viewHolder = new EmptyItemViewHolder(viewEmpty);
        break;
    }

    return viewHolder;
  }

  /**
   * Contains logic to associate each item in recycler view with a view holder
   */
  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    int type = getItemViewType(position);
    PassengerWrapper wrapper = items.get(position);
    switch (type){
      case HEADER_ITEM_VIEW_TYPE:
        final HeaderItemViewHolder viewHolderHeader = (HeaderItemViewHolder) holder;
        viewHolderHeader.setItem(position, wrapper);
        // populate views
        if (wrapper.getDestination().isDeparture()) {
          viewHolderHeader.subtitle.setText(mContext.getString(R.string.departure));
          viewHolderHeader.departure.setText(wrapper.getDestination().getDeparture().getDepartureStationDescription());
          viewHolderHeader.arrival.setText(wrapper.getDestination().getDeparture().getArrivalStationDescription());
        } else {
          viewHolderHeader.subtitle.setText(mContext.getString(R.string.arrival));
          viewHolderHeader.departure.setText(wrapper.getDestination().getArrival().getDepartureStationDescription());
          viewHolderHeader.arrival.setText(wrapper.getDestination().getArrival().getArrivalStationDescription());
        }
        break;
      case PASSENGER_ITEM_VIEW_TYPE:
        final PassengerItemViewHolder viewHolderPassenger = (PassengerItemViewHolder) holder;
        viewHolderPassenger.setItem(position, wrapper);
        // Both outline branches are set explicitly, because a recycled holder can still carry a
        // red border from an earlier row. Red appears only after setPassengerFilled(true), and
        // only for wrappers that fail isValidPassenger.
        if (viewHolderPassenger.container != null) {
          if (isFirstPassengerFilled && !wrapper.isValidPassenger()) {
            viewHolderPassenger.container.setBackgroundResource(R.drawable.outline_red_border);
          } else {
            viewHolderPassenger.container.setBackgroundResource(R.drawable.outline_grey_border);
          }
        }
        // populate views
        if (wrapper.getPassenger().getTicketTypeDescription() != null) {
          viewHolderPassenger.passengerName.setText(wrapper.getPassenger().getSurname() + " " + wrapper.getPassenger().getName());
          viewHolderPassenger.passengerType.setText(wrapper.getPassenger().getTicketTypeDescription().getDescription());
          viewHolderPassenger.passengerPlaceholder.setVisibility(View.GONE);
        } else {
          viewHolderPassenger.passengerPlaceholder.setText(wrapper.getPassenger().getSurname() + " " + wrapper.getPassenger().getName());
          viewHolderPassenger.passengerPlaceholder.setVisibility(View.VISIBLE);
        }
        break;
      case PRICE_PASSENGER_ITEM_VIEW_TYPE:
        final PricePassengerItemViewHolder viewHolderPricePassenger = (PricePassengerItemViewHolder) holder;
        viewHolderPricePassenger.setItem(position, wrapper);
        // populate views
        if (wrapper.getPassenger().getTicketTypeDescription() != null) {
          viewHolderPricePassenger.passengerName.setText(wrapper.getPassenger().getSurname() + " " + wrapper.getPassenger().getName());
          viewHolderPricePassenger.passengerType.setText(wrapper.getPassenger().getTicketTypeDescription().getDescription());
          viewHolderPricePassenger.passengerPlaceholder.setVisibility(View.GONE);
          viewHolderPricePassenger.price.setText(wrapper.getPrice());
          if (wrapper.getPriceOld() != null) {
            viewHolderPricePassenger.priceOld.setText(wrapper.getPriceOld());
            // Copies the current price's paint flags and adds strike-through, so the old price
            // matches its styling but is crossed out.
            viewHolderPricePassenger.priceOld.setPaintFlags(viewHolderPricePassenger.price.getPaintFlags()  | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolderPricePassenger.priceOld.setVisibility(View.VISIBLE);
          } else {
            // Hidden explicitly when there is no old price, so a recycled holder shows no stale
            // one.
            viewHolderPricePassenger.priceOld.setVisibility(View.GONE);
          }
        } else {
          viewHolderPricePassenger.passengerPlaceholder.setText(wrapper.getPassenger().getSurname() + " " + wrapper.getPassenger().getName());
          viewHolderPricePassenger.passengerPlaceholder.setVisibility(View.VISIBLE);
        }
        break;
      case VEHICLE_ITEM_VIEW_TYPE:
        final VehicleItemViewHolder viewHolderVehicle = (VehicleItemViewHolder) holder;
        viewHolderVehicle.setItem(position, wrapper);
        if (viewHolderVehicle.container != null) {
          // Uses the same isFirstPassengerFilled flag as passenger rows, with isValidVehicle as
          // the test.
          if (isFirstPassengerFilled && !wrapper.isValidVehicle()) {
            viewHolderVehicle.container.setBackgroundResource(R.drawable.outline_red_border);
          } else {
            viewHolderVehicle.container.setBackgroundResource(R.drawable.outline_grey_border);
          }
        }
        // populate views
        if (wrapper.getPassenger().getVehicleTypeDescription() != null) {
          viewHolderVehicle.vehicleType.setText(wrapper.getPassenger().getVehicleTypeDescription().getVehicleTypeDescription());
          viewHolderVehicle.licenceNumber.setText(wrapper.getPassenger().getLicenceNumber());
          viewHolderVehicle.vehiclePlaceholder.setVisibility(View.GONE);
        } else {
          viewHolderVehicle.vehiclePlaceholder.setText(wrapper.getPassenger().getLicenceNumber());
          viewHolderVehicle.vehiclePlaceholder.setVisibility(View.VISIBLE);
        }
        break;
      case PRICE_VEHICLE_ITEM_VIEW_TYPE:
        final PriceVehicleItemViewHolder viewHolderPriceVehicle = (PriceVehicleItemViewHolder) holder;
        viewHolderPriceVehicle.setItem(position, wrapper);
        // populate views
        if (wrapper.getPassenger().getVehicleTypeDescription() != null) {
          viewHolderPriceVehicle.vehicleType.setText(wrapper.getPassenger().getVehicleTypeDescription().getVehicleTypeDescription());
          viewHolderPriceVehicle.licenceNumber.setText(wrapper.getPassenger().getLicenceNumber());
          viewHolderPriceVehicle.vehiclePlaceholder.setVisibility(View.GONE);
          viewHolderPriceVehicle.price.setText(wrapper.getPrice());
          if (wrapper.getPriceOld() != null) {
            viewHolderPriceVehicle.priceOld.setText(wrapper.getPriceOld());
            viewHolderPriceVehicle.priceOld.setPaintFlags(viewHolderPriceVehicle.price.getPaintFlags()  | Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolderPriceVehicle.priceOld.setVisibility(View.VISIBLE);
          } else {
            viewHolderPriceVehicle.priceOld.setVisibility(View.GONE);
          }
        } else {
          viewHolderPriceVehicle.vehiclePlaceholder.setText(wrapper.getPassenger().getLicenceNumber());
          viewHolderPriceVehicle.vehiclePlaceholder.setVisibility(View.VISIBLE);
        }
        break;
      case GDPR_TERMS_VIEW_TYPE:
        final GDPRItemViewHolder viewHolderGdpr = (GDPRItemViewHolder) holder;
        // Kept so getGdprItemViewHolder can return it; a later bind replaces it.
        this.gdprItemViewHolder = viewHolderGdpr;
        // LinkMovementMethod makes links inside the terms text respond to taps.
        viewHolderGdpr.termsDescription.setMovementMethod(LinkMovementMethod.getInstance());
        // Shows the stored consent on every bind; INVISIBLE keeps the tick's space in the layout,
        // unlike GONE.
        if (accept) {
          viewHolderGdpr.checkboxImage.setVisibility(View.VISIBLE);
        } else {
          viewHolderGdpr.checkboxImage.setVisibility(View.INVISIBLE);
        }
        // A new listener replaces the previous one on each bind. It flips the adapter-level flag,
        // tells the handler, then updates the tick, so the state outlives recycling.
        viewHolderGdpr.checkboxLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            accept = !accept;
            if (checkboxClickedHandler != null) {
              checkboxClickedHandler.onCheckboxClicked(accept);
            }
            if (accept) {
              viewHolderGdpr.checkboxImage.setVisibility(View.VISIBLE);
            } else {
              viewHolderGdpr.checkboxImage.setVisibility(View.INVISIBLE);
            }
          }
        });
        break;
      case DISCLAIMER_ITEM_VIEW_TYPE:
        final DisclaimerItemViewHolder viewHolderDisclaimer = (DisclaimerItemViewHolder) holder;
        // Prefers the reservation notes text in the cached dictionary, cast to String, and falls
        // back to the bundled disclaimer string when the dictionary is null or lacks the key.
        if (Cache.getDictionary() != null && Cache.getDictionary().containsKey(mContext.getString(R.string.reservation_notes_key))) {
          viewHolderDisclaimer.disclaimer.setHtml((String) Cache.getDictionary().get(mContext.getString(R.string.reservation_notes_key)));
        } else {
          viewHolderDisclaimer.disclaimer.setHtml(mContext.getString(R.string.passenger_vehicle_disclaimer));
        }
        break;
      case TOTAL_PRICE_ITEM_VIEW_TYPE:
        final TotalPriceItemViewHolder viewHolderTotalPrice = (TotalPriceItemViewHolder) holder;
        viewHolderTotalPrice.setItem(position, wrapper);
        // populate views
        if (wrapper.getPrice() != null) {
          viewHolderTotalPrice.price.setText(wrapper.getPrice());
        }
        break;
      case MKN_ITEM_VIEW_TYPE:
        MKNItemViewHolder mknItemViewHolder = (MKNItemViewHolder) holder;
        // define mkn check
        boolean isMKN = false;
        for (PassengerWrapper item: items){
          if (item != null && item.getPassenger() != null && item.getPassenger().getMknNumber() != null && item.getPassenger().getMknNumber().length() > 0) {
            isMKN = true;
          }
        }

        // validate based on mkn and checkbox check
        if (isMKN && mknAccept) {
          mknItemViewHolder.checkboxImage.setVisibility(View.VISIBLE);
          mknAccept = true;
          if (mknClickedHandler != null) {
              mknClickedHandler.onCheckboxClicked(true);
          }
        } else {
          mknItemViewHolder.checkboxImage.setVisibility(View.INVISIBLE);
          mknAccept = false;
          if (mknClickedHandler != null) {
            mknClickedHandler.onCheckboxClicked(false);
          }
        }

        // Replaces the listener on each bind; each tap flips mknAccept, reports it, then shows or
        // hides the tick.
        mknItemViewHolder.checkboxLayout.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            mknAccept = !mknAccept;
            if (mknClickedHandler != null) {
              mknClickedHandler.onCheckboxClicked(mknAccept);
            }
            if (mknAccept) {
              mknItemViewHolder.checkboxImage.setVisibility(View.VISIBLE);
            } else {
              mknItemViewHolder.checkboxImage.setVisibility(View.INVISIBLE);
            }
          }
        });
        break;
    }
  }

  /**
   * Set if first passenger is filled
   */
  public void setPassengerFilled(boolean passengerFilled) {
    // Only stores the flag; outlines change when rows are next bound, so the caller needs to
    // refresh the list.
    isFirstPassengerFilled = passengerFilled;
  }
}
