/*
 * Shows a booking's passengers and vehicles as a single-column list, lets the user fill each row
 * through other screens, asks the server to price the trip, and then hands the priced booking on
 * to the next screen. Four lists keep the departure and return passenger and vehicle models.
 * createPassengerWrapperList flattens them, together with header, MKN, spacer, GDPR and disclaimer
 * rows, into totalWrappers, which is the list the adapter draws. Every edit arrives through
 * onActivityResult or the change dialog; resetPricingList then rebuilds the rows, and
 * validateInput decides whether the price panel slides in. Pricing is a POST whose result reaches
 * calculatePricingListener through the broadcaster, and the listener writes the prices back into
 * the same wrappers and adds a total row.
 */
package com.belleria.activities;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.gson.Gson;
import com.belleria.R;
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonFetcher;
import com.belleria.components.JsonResponseListener;
import com.belleria.components.Response;
import com.belleria.models.DestinationModel;
import com.belleria.models.ErrorCodeModel;
import com.belleria.models.PassengerModel;
import com.belleria.models.PassengerWrapper;
import com.belleria.models.Reponses.BookingDescriptionsResponse;
import com.belleria.models.Reponses.ItinerariesResponse;
import com.belleria.models.Reponses.RequestPricingResponse;
import com.belleria.models.Requests.RequestPricingRequest;
import com.belleria.utils.ChangePassengerVehiclesDialog;
import com.belleria.utils.CheckboxClickedInterface;
import com.belleria.utils.Constants;
import com.belleria.utils.PassengerVehicleAdapter;
import com.belleria.utils.SimpleDialog;
import com.belleria.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects the intent extras departureItinerary, arrivalItinerary, PaxNumber and VehiclesNumber.
 * The last two must be numeric strings, because the row builder and the change dialog parse them
 * with Integer.parseInt.
 */
public class BookingDescriptionsActivity extends BaseActivity {

    private static final String TAG = BookingDescriptionsActivity.class.getSimpleName();

    private RecyclerView passengersVehiclesTable;
    private TextView passengersVehicles;
    private TextView changeButton;
    private RelativeLayout calculatePriceLayout;
    private TextView totalPriceValue;
    private LinearLayout buyTicketLayout;
    private RelativeLayout buyTicketButton;
    private RelativeLayout calculatePriceButton;
    private CircularProgressView progressView;
    /**
     * Total of the first (departure) pricing response. It is shown in totalPriceValue, copied into
     * the TOTAL_PRICE row and passed to the next screen.
     */
    private String totalPrice;
    /**
     * Fare code of the first pricing response, overwritten after each successful pricing.
     */
    private String fareCode;
    private PassengerVehicleAdapter adapter;

    /**
     * Outbound and return trips from the intent. A non-null return trip sets hasReturn, which adds
     * the second half of the rows and a second request in calculatePrice.
     */
    private ItinerariesResponse.ItineraryDetails departureItinerary;
    private ItinerariesResponse.ItineraryDetails arrivalItinerary;

    /**
     * Counts kept as strings, as received from the intent or written by the change dialog;
     * createPassengerWrapperList parses them to size the row lists.
     */
    private String passengers;
    private String vehicles;

    /**
     * With one column, and every span lookup returning gridDefaultColumns, the grid lays out as a
     * plain vertical list.
     */
    private final int gridColumns = 1;
    private final int gridDefaultColumns = 1;

    /**
     * Rows drawn by the adapter. This same instance is passed to the adapter, so
     * createPassengerWrapperList clears and refills it in place and notifyDataSetChanged is enough
     * to redraw.
     */
    private final ArrayList<PassengerWrapper> totalWrappers = new ArrayList<>();
    /**
     * Departure passenger rows. These objects survive rebuilds, so data the user entered is kept
     * when totalWrappers is recreated, and index i lines up with price i of the first pricing
     * response.
     */
    private final ArrayList<PassengerWrapper> passengerWrappers = new ArrayList<>();
    private final ArrayList<PassengerWrapper> vehicleWrappers = new ArrayList<>();
    /**
     * Return rows mirror the departure rows by index. They stay empty unless hasReturn is set, and
     * an edit to a departure row is copied into the return row at the same index.
     */
    private final ArrayList<PassengerWrapper> returnPassengerWrappers = new ArrayList<>();
    private final ArrayList<PassengerWrapper> returnVehicleWrappers = new ArrayList<>();

    /**
     * Index 0 answers the departure request and index 1 the return request, matching the order in
     * which calculatePrice adds them.
     */
    private ArrayList<RequestPricingResponse> pricingResponses;

    /**
     * Last pricing request built; it is sent on to CommunicationInfoActivity together with the
     * responses.
     */
    private RequestPricingRequest request;

    private boolean hasReturn = false;
    /**
     * isAnimating blocks both slide methods while a slide runs. isButtonVisible records which end
     * position the price panel last moved to, so repeated calls in the same direction do nothing.
     */
    private boolean isAnimating = false;
    private boolean isButtonVisible = false;

    /**
     * gdprAccepted is loaded from preferences in onCreate and gates both the calculate and buy
     * buttons. mknAccepted decides whether passengers' MKN numbers are put into the pricing
     * request.
     */
    private boolean gdprAccepted = false;
    private boolean mknAccepted = false;

    /**
     * Only records the choice; it takes effect the next time calculatePrice builds a request.
     */
    private final CheckboxClickedInterface mknClickedHandler = new CheckboxClickedInterface() {
        @Override
        public void onCheckboxClicked(boolean isChecked) {
            mknAccepted = isChecked;
        }
    };

    /**
     * Adapter index of the GDPR row, set by createPassengerWrapperList. It is -1 until the first
     * build and is used to scroll the list to that row.
     */
    private int gdprPosition = RecyclerView.NO_POSITION;

    private final CheckboxClickedInterface checkboxClickedHandler = new CheckboxClickedInterface() {
        @Override
        public void onCheckboxClicked(boolean isChecked) {
            gdprAccepted = isChecked;
            if (gdprAccepted) {
                // Clears the error that the calculate and buy buttons show when consent is
                // missing.
                adapter.getGdprItemViewHolder().gdprError.setVisibility(View.GONE);
            }

            // Persist state within app preferences
            SharedPreferences sharedPref = getSharedPreferences(
                    getString(R.string.settings), Context.MODE_PRIVATE);
            // Stored in the settings preferences so that onCreate reads the same value back on the
            // next launch.
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("gdprAccepted", gdprAccepted);
            editor.apply();

            // validateInput ignores consent, so this only re-runs the panel check against the row
            // data.
            boolean hasData = validateInput();
            if (hasData) {
                slideContinueButtonUp();
            } else {
                slideContinueButtonDown();
            }
        }
    };

    /**
     * Handles the pricing result. The views are restored first, so the spinner is hidden on every
     * path. Error paths then call resetPricingList, which hides the buy layout again and brings
     * back the calculate button.
     */
    private final JsonResponseListener calculatePricingListener = new JsonResponseListener() {
        @Override
        public void onResponseFinished(Response response, Constants.DataStatus dataStatus) {
            // Update views
            progressView.setVisibility(View.GONE);
            calculatePriceLayout.setVisibility(View.VISIBLE);
            passengersVehiclesTable.setVisibility(View.VISIBLE);
            buyTicketLayout.setVisibility(View.VISIBLE);
            calculatePriceButton.setVisibility(View.GONE);

            // Any status other than ONLINE is treated as failure: the rows are rebuilt, the
            // listener is unsubscribed and a general error dialog is shown.
            if (dataStatus == Constants.DataStatus.ONLINE) {
                try {
                    // The broadcaster delivers the parsed RequestPricingResponse array. Any
                    // exception from the cast or from the steps below lands in the catch block,
                    // which resets the rows and shows the general error.
                    pricingResponses = new ArrayList<>(Arrays.asList((RequestPricingResponse[]) response.getResponse()));
                    // An empty array leaves the views as restored above, with no prices written
                    // and no dialog shown.
                    if (pricingResponses.size() > 0) {
                        RequestPricingResponse firstResponse = pricingResponses.get(0);
                        // Only a status equal to valid_status_code counts as success. A non-null
                        // response with any other status goes to the error-code lookup below.
                        if (firstResponse != null && firstResponse.getStatus().equals(getString(R.string.valid_status_code))) {
                            totalPrice = firstResponse.getTotalPrice();
                            totalPriceValue.setText(totalPrice);
                            fareCode = firstResponse.getFareCode();

                            List<RequestPricingResponse.Prices> passPrices = firstResponse.getPricesPerPassenger();
                            if (passPrices != null) {
                                // Prices are matched to wrappers by index, so the server's list
                                // order must match the order in which calculatePrice sent the
                                // passengers. More prices than wrappers throws, and the catch
                                // block handles it.
                                for (int i = 0; i < passPrices.size(); i++) {
                                    RequestPricingResponse.Prices passPrice = passPrices.get(i);
                                    passengerWrappers.get(i).setPrice(passPrice.getPrice());
                                    // Turning the row into a price cell changes how the adapter
                                    // draws it. It also makes validateInput skip the row until the
                                    // next rebuild sets its type back to PASSENGER.
                                    passengerWrappers.get(i).setType(Constants.PassengerCellType.PRICE_PASSENGER);
                                }
                            }

                            List<RequestPricingResponse.Prices> vehiclePrices = firstResponse.getPricesPerVehicle();
                            if (vehiclePrices != null) {
                                for (int i = 0; i < vehiclePrices.size(); i++) {
                                    RequestPricingResponse.Prices vehiclePrice = vehiclePrices.get(i);
                                    vehicleWrappers.get(i).setPrice(vehiclePrice.getPrice());
                                    vehicleWrappers.get(i).setType(Constants.PassengerCellType.PRICE_VEHICLE);
                                }
                            }
                        } else if (firstResponse != null) {
                            // Load error codes from assets to display the message for the response status
                            ErrorCodeModel[] models = loadErrorCodesFromAssets(
                                    getString(R.string.errorcodes_filename),
                                    BookingDescriptionsActivity.this
                            );

                            // Looks the failed status up in the error-code asset. A match shows
                            // its description; no match falls back to the general error dialog.
                            boolean statusFound = false;
                            for (ErrorCodeModel model : models) {
                                if (firstResponse.getStatus().equals(model.getStatus())) {
                                    statusFound = true;
                                    showCustomErrorDialog(model.getDescription());
                                    break;
                                }
                            }
                            if(!statusFound) {
                                showGeneralErrorDialog(false);
                            }

                            // Reset lists
                            resetPricingList();

                            // Unsubscribe from pricing broadcaster
                            unsubscribeListeners();
                            // Stops here so that a rejected departure pricing never reaches the
                            // return prices or the total row.
                            return;
                        }

                        RequestPricingResponse secondResponse = null;
                        // A second response exists only when a return request was sent.
                        if (pricingResponses.size() > 1) {
                            secondResponse = pricingResponses.get(1);
                            if (secondResponse != null && secondResponse.getStatus().equals(getString(R.string.valid_status_code))) {
                                List<RequestPricingResponse.Prices> passPrices = secondResponse.getPricesPerPassenger();
                                if (passPrices != null) {
                                    for (int i = 0; i < passPrices.size(); i++) {
                                        RequestPricingResponse.Prices passPrice = passPrices.get(i);
                                        returnPassengerWrappers.get(i).setPrice(passPrice.getPrice());
                                        returnPassengerWrappers.get(i).setType(Constants.PassengerCellType.PRICE_PASSENGER);

                                        // When the return fare differs from the departure fare for
                                        // the same passenger, the departure price is kept as the
                                        // old price. For example, departure 30.00 and return 25.00
                                        // leave the return row with price 25.00 and old price
                                        // 30.00.
                                        if (!(passengerWrappers.get(i).getPrice()).equals(returnPassengerWrappers.get(i).getPrice())) {
                                            returnPassengerWrappers.get(i).setPriceOld(passengerWrappers.get(i).getPrice());
                                        }
                                    }
                                }

                                List<RequestPricingResponse.Prices> vehiclePrices = secondResponse.getPricesPerVehicle();
                                if (vehiclePrices != null) {
                                    for (int i = 0; i < vehiclePrices.size(); i++) {
                                        RequestPricingResponse.Prices vehiclePrice = vehiclePrices.get(i);
                                        returnVehicleWrappers.get(i).setPrice(vehiclePrice.getPrice());
                                        returnVehicleWrappers.get(i).setType(Constants.PassengerCellType.PRICE_VEHICLE);

                                        // Same old-price rule as for passengers, compared by index
                                        // against the departure vehicle.
                                        if (!(vehicleWrappers.get(i).getPrice()).equals(returnVehicleWrappers.get(i).getPrice())) {
                                            returnVehicleWrappers.get(i).setPriceOld(vehicleWrappers.get(i).getPrice());
                                        }
                                    }
                                }
                            } else if (secondResponse != null) {
                                // Load error codes from assets to display the message for the response status
                                ErrorCodeModel[] models = loadErrorCodesFromAssets(
                                        getString(R.string.errorcodes_filename),
                                        BookingDescriptionsActivity.this
                                );

                                // Same lookup as for the first response, applied to the return
                                // status.
                                boolean statusFound = false;
                                for (ErrorCodeModel model : models) {
                                    if (secondResponse.getStatus().equals(model.getStatus())) {
                                        statusFound = true;
                                        showCustomErrorDialog(model.getDescription());
                                        break;
                                    }
                                }
                                if(!statusFound) {
                                    showGeneralErrorDialog(false);
                                }

                                // Reset lists
                                resetPricingList();

                                // Unsubscribe from pricing broadcaster
                                unsubscribeListeners();
                                return;
                            }
                        }


                        // totalPrice comes from the first response only. An existing TOTAL_PRICE
                        // row is updated in place, so repeated pricing does not add a second one.
                        boolean added = false;

                        for (PassengerWrapper wrapper : totalWrappers) {
                            if (wrapper.getType() == Constants.PassengerCellType.TOTAL_PRICE) {
                                wrapper.setPrice(totalPrice);
                                added = true;
                            }
                        }

                        if (!added) {
                            final PassengerWrapper wrapper = new PassengerWrapper();
                            wrapper.setType(Constants.PassengerCellType.TOTAL_PRICE);
                            wrapper.setPrice(totalPrice);

                            // createPassengerWrapperList always ends totalWrappers with the GDPR
                            // row and then the disclaimer, so size - 2 places the total just above
                            // them. With 8 rows it lands at index 6 and the GDPR row moves to 7.
                            totalWrappers.add(totalWrappers.size() - 2, wrapper);
                        }
                        // One full refresh after all prices and the total are written.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Reset lists
                    resetPricingList();

                    // Unsubscribe from pricing broadcaster
                    unsubscribeListeners();
                    showGeneralErrorDialog(false);
                }
            } else {
                // Reset lists
                resetPricingList();

                // Unsubscribe from pricing broadcaster
                unsubscribeListeners();

                showGeneralErrorDialog(false);
            }
        }
    };

    /**
     * Moves the price panel up by 84 dp and fades it in. It then gives the list a bottom margin of
     * the same height so the last rows are not hidden behind the panel.
     */
    private void slideContinueButtonUp() {
        // Ignored when the panel is already up or while any slide runs, so a call made
        // mid-animation is dropped rather than queued.
        if (isButtonVisible) return;
        if (isAnimating) return;

        // Set before the animation starts, so a second call made right after this one is already
        // refused.
        isButtonVisible = true;
        final float movement = Utils.convertDpToPixel(84f, BookingDescriptionsActivity.this);
        final ViewGroup calculatePriceLayout = findViewById(R.id.calculate_price_layout);
        final ViewGroup passengersVehiclesLayout = findViewById(R.id.passengers_vehicles_layout);

        calculatePriceLayout.animate()
                .translationYBy(-movement)
                .alpha(1)
                .setDuration(350)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // isAnimating is raised only when the animator actually starts, which
                        // happens after this method has returned.
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        final ViewGroup.MarginLayoutParams lp =
                                (ViewGroup.MarginLayoutParams) passengersVehiclesLayout.getLayoutParams();
                        lp.bottomMargin = (int) movement;
                        passengersVehiclesLayout.setLayoutParams(lp);
                        passengersVehiclesLayout.invalidate();

                        isAnimating = false;

                        // Brings the GDPR row into view once the panel is in place, so the consent
                        // checkbox is visible next to the calculate action.
                        passengersVehiclesTable.smoothScrollToPosition(gdprPosition);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Clears the busy flag so that later slides are not blocked.
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    /**
     * Mirror of slideContinueButtonUp: moves the panel down by 84 dp, fades it out and sets the
     * list's bottom margin to -84 dp. It runs only when the panel is up and no slide is in
     * progress.
     */
    private void slideContinueButtonDown() {
        if (!isButtonVisible) return;
        if (isAnimating) return;

        isButtonVisible = false;
        final float movement = Utils.convertDpToPixel(84f, BookingDescriptionsActivity.this);
        final ViewGroup calculatePriceLayout = findViewById(R.id.calculate_price_layout);
        final ViewGroup passengersVehiclesLayout = findViewById(R.id.passengers_vehicles_layout);

        calculatePriceLayout.animate()
                .translationYBy(movement)
                .alpha(0)
                .setDuration(350)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        final ViewGroup.MarginLayoutParams lp =
                                (ViewGroup.MarginLayoutParams) passengersVehiclesLayout.getLayoutParams();
                        lp.bottomMargin = (int) -movement;
                        passengersVehiclesLayout.setLayoutParams(lp);
                        passengersVehiclesLayout.invalidate();

                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
    }

    @Override
    protected void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The title is set here, after onCreate has installed the layout.
        updateToolbarText(getString(R.string.passengers_vehicles_dialog_title));
    }

    /**
     * Adapter position just past the last departure passenger row. Rows 0 and 1 are the MKN and
     * departure header rows, so with 3 passengers the passengers sit at 2, 3 and 4 and the limit
     * is 5.
     */
    private int getPassengerPositionLimit() {
        return passengerWrappers.size() + 2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 123 returns a selected passenger together with its adapter row and an MKN number;
        // code 124 returns a selected vehicle and its adapter row.
        switch (requestCode) {
            case 123: {
                if (resultCode == RESULT_OK) {
                    // data is read without a null check, so a RESULT_OK reply must carry an
                    // Intent.
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        final PassengerModel selectedPassenger =
                                (PassengerModel) bundle.getSerializable("selectedPassenger");
                        final int position = bundle.getInt("position");
                        final String mknNumber = bundle.getString("mknNumber");

                        // Rows from 2 onward are passenger or vehicle rows, because rows 0 and 1
                        // are the MKN and header rows. Only a reply for such a row marks the
                        // adapter as filled.
                        if (selectedPassenger != null && position >= 2) {
                            this.adapter.setPassengerFilled(true);
                        }

                        // A non-empty MKN number turns MKN on. An empty one turns it off only if
                        // no departure passenger still holds an MKN number.
                        if (mknNumber != null && mknNumber.length() > 0) {
                            this.mknAccepted = true;
                            if (this.adapter != null) {
                                this.adapter.setMknAccept(this.mknAccepted);
                            }
                        } else {
                            boolean mknFound = false;

                            for (PassengerWrapper wrapper : passengerWrappers) {
                                if (wrapper != null && wrapper.getPassenger() != null
                                        && wrapper.getPassenger().getMknNumber() != null
                                        && wrapper.getPassenger().getMknNumber().length() > 0) {
                                    mknFound = true;
                                }
                            }

                            if (!mknFound) {
                                this.mknAccepted = false;
                                this.adapter.setMknAccept(this.mknAccepted);
                            }
                        }

                        if (selectedPassenger != null) {
                            // The adapter row tells which half of the list was edited, while the
                            // model's own position indexes into the wrapper list. A departure edit
                            // is copied to the return row with the same index, so both legs share
                            // the passenger.
                            if (position < getPassengerPositionLimit()) {
                                this.passengerWrappers.get(selectedPassenger.getPosition()).setPassenger(selectedPassenger);
                                if (this.returnPassengerWrappers != null && this.returnPassengerWrappers.size() > 0) {
                                    this.returnPassengerWrappers.get(selectedPassenger.getPosition()).setPassenger(selectedPassenger);
                                }
                            } else {
                                // Rows at or past the limit belong to the return leg, which is
                                // written only and never mirrored back to the departure row.
                                this.returnPassengerWrappers.get(selectedPassenger.getPosition()).setPassenger(selectedPassenger);
                            }

                            // Any change invalidates earlier prices, so the rows are rebuilt and
                            // the buy layout is hidden until pricing runs again.
                            resetPricingList();
                        }

                        // Also covers replies without a model, for which resetPricingList was not
                        // called.
                        adapter.notifyDataSetChanged();

                        // Check if required data is filled
                        boolean hasData = validateInput();
                        if (hasData) {
                            // Slide up
                            slideContinueButtonUp();
                        } else {
                            // Slide down
                            slideContinueButtonDown();
                        }
                    }
                }
                break;
            }
            case 124: {
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        final PassengerModel selectedVehicle =
                                (PassengerModel) bundle.getSerializable("selectedVehicle");
                        final int position = bundle.getInt("position");

                        if (selectedVehicle != null && position >= 2) {
                            this.adapter.setPassengerFilled(true);
                        }

                        if (selectedVehicle != null) {
                            // Vehicle rows follow the departure passengers. With 3 passengers and
                            // 2 vehicles they are rows 5 and 6, and the limit is 2 + 5 = 7.
                            if (position < (this.vehicleWrappers.size() + getPassengerPositionLimit())) {
                                this.vehicleWrappers.get(selectedVehicle.getPosition()).setPassenger(selectedVehicle);
                                if (this.returnVehicleWrappers != null && this.returnVehicleWrappers.size() > 0) {
                                    this.returnVehicleWrappers.get(selectedVehicle.getPosition()).setPassenger(selectedVehicle);
                                }
                            } else {
                                // A row beyond the departure block is a return vehicle.
                                this.returnVehicleWrappers.get(selectedVehicle.getPosition()).setPassenger(selectedVehicle);
                            }

                            resetPricingList();
                        }

                        adapter.notifyDataSetChanged();

                        // Check if required data is filled
                        boolean hasData = validateInput();
                        if (hasData) {
                            // Slide up
                            slideContinueButtonUp();
                        } else {
                            // Slide down
                            slideContinueButtonDown();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * True when the departure passengers include at least one adult, senior or student ticket and,
     * for a return trip, the return passengers do too. Rows without a ticket type never count.
     */
    private boolean hasAdult() {
        boolean hasAdult = false;

        for (PassengerWrapper wrapper : this.passengerWrappers) {
            if (wrapper.getType() == Constants.PassengerCellType.PASSENGER) {
                if (wrapper.getPassenger() != null) {
                    boolean foundPassenger = wrapper.getPassenger().getTicketTypeDescription() != null;
                    if (foundPassenger) {
                        BookingDescriptionsResponse.TicketTypeDescription ticketTypeDescription =
                                wrapper.getPassenger().getTicketTypeDescription();
                        // Only ticket type abbreviations are compared; any other abbreviation does
                        // not count.
                        if (ticketTypeDescription.getTicketTypeAbbr().equals(Constants.TicketTypes.ADULT.getAbbreviation()) ||
                                ticketTypeDescription.getTicketTypeAbbr().equals(Constants.TicketTypes.SENIOR.getAbbreviation()) ||
                                ticketTypeDescription.getTicketTypeAbbr().equals(Constants.TicketTypes.STUDENT.getAbbreviation())) {
                            hasAdult = true;
                        }
                    }
                }
            }
        }

        // Check if there is return ticket
        if (hasAdult) {
            // With a return trip, the result becomes whatever the return check finds, so an adult
            // on only one leg gives false.
            if (this.hasReturn) {
                boolean hasReturnPassengerAdult = false;

                for (PassengerWrapper wrapper : this.returnPassengerWrappers) {
                    if (wrapper.getType() == Constants.PassengerCellType.PASSENGER) {
                        if (wrapper.getPassenger() != null) {
                            boolean foundPassenger = wrapper.getPassenger().getTicketTypeDescription() != null;
                            if (foundPassenger) {
                                BookingDescriptionsResponse.TicketTypeDescription ticketTypeDescription =
                                        wrapper.getPassenger().getTicketTypeDescription();
                                if (ticketTypeDescription.getTicketTypeAbbr().equals(Constants.TicketTypes.ADULT.getAbbreviation()) ||
                                        ticketTypeDescription.getTicketTypeAbbr().equals(Constants.TicketTypes.SENIOR.getAbbreviation()) ||
                                        ticketTypeDescription.getTicketTypeAbbr().equals(Constants.TicketTypes.STUDENT.getAbbreviation())) {
                                    hasReturnPassengerAdult = true;
                                }
                            }
                        }
                    }
                }

                if (hasReturnPassengerAdult) {
                    hasAdult = true;
                } else {
                    hasAdult = false;
                }
            }
        }

        return hasAdult;
    }

    /**
     * Walks the displayed rows and stops at the first incomplete one. A passenger needs a non-null
     * name, surname, ticket type, gender and seat type; a vehicle needs a non-empty licence number
     * and a vehicle type. Other row types, including priced rows, are not checked, and consent is
     * not part of the test.
     */
    private boolean validateInput() {
        boolean result = true;

        // Check if all passengers and vehicles are filled
        for (PassengerWrapper wrapper : totalWrappers) {

            if (wrapper.getType() == Constants.PassengerCellType.PASSENGER) {
                if (wrapper.getPassenger() != null) {
                    // Placeholder passengers get a generated name and an empty surname, and both
                    // pass these null checks. They fail only on the missing ticket type, gender
                    // and seat type.
                    boolean nameGiven = wrapper.getPassenger().getName() != null;
                    boolean surnameGiven = wrapper.getPassenger().getSurname() != null;
                    boolean ticketTypeGiven = wrapper.getPassenger().getTicketTypeDescription() != null;
                    boolean genderGiven = wrapper.getPassenger().getGenderDescription() != null;
                    boolean seatTypeGiven = wrapper.getPassenger().getSeatTypeDescription() != null;

                    if (!nameGiven || !surnameGiven || !ticketTypeGiven || !genderGiven || !seatTypeGiven) {
                        result = false;
                        break;
                    }
                } else {
                    result = false;
                    break;
                }
            } else if (wrapper.getType() == Constants.PassengerCellType.VEHICLE) {
                if (wrapper.getPassenger() != null) {
                    // Placeholder vehicles carry generated licence text, which passes this check,
                    // so only the missing vehicle type stops them.
                    boolean licenceNumberGiven = wrapper.getPassenger().getLicenceNumber() != null && wrapper.getPassenger().getLicenceNumber().length() > 0;
                    boolean vehicleTypeGiven = wrapper.getPassenger().getVehicleTypeDescription() != null;

                    if (!licenceNumberGiven || !vehicleTypeGiven) {
                        result = false;
                        break;
                    }
                } else {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Reads a JSON array of status and description pairs from the app assets. On an IOException it
     * prints the trace and returns null.
     */
    private ErrorCodeModel[] loadErrorCodesFromAssets(String filename, Context context) {
        try {
            //  AssetManager.open(String filename)  Open an asset using ACCESS_STREAMING mode.
            // This provides access to files that have been bundled with an application as assets
            InputStream is = context.getAssets().open(filename);

            //  Returns an estimated number of bytes that can be read (or skipped over)
            // from this input stream without blocking by the next invocation of a method for this input stream
            int size = is.available();

            //  Set the buffer size of the file
            byte[] buffer = new byte[size];

            //  Read all bytes from buffer
            is.read(buffer);

            //  Closes this stream and releases any system resources associated with it.
            is.close();

            // Decode as UTF-8
            String json = new String(buffer, StandardCharsets.UTF_8);

            // Parse values to model
            Gson gson = new Gson();
            // Gson maps the array straight onto ErrorCodeModel[].
            return gson.fromJson(json, ErrorCodeModel[].class);

        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribes so that a pricing result arriving after the screen is gone does not reach a
        // listener that updates its views.
        super.onDestroy();
        // Unsubscribe from pricing broadcaster
        unsubscribeListeners();
    }

    /**
     * Like the subscribe call in calculatePrice, this builds a fresh broadcaster and identifies
     * the subscription only by the pricing key and calculatePricingListener. It runs on every
     * failed pricing result, and a later calculatePrice subscribes again.
     */
    private void unsubscribeListeners() {
        // Unsubscribe from pricing broadcaster
        final String pricingKey = getString(R.string.request_pricing_key);
        JsonBroadcaster<RequestPricingResponse[]> pricingBroadcaster = new JsonBroadcaster<>();
        pricingBroadcaster.unsubscribe(pricingKey, calculatePricingListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sentFirebaseScreenEvent(getString(R.string.booking_descriptions_activity_event));
        setContentView(R.layout.activity_booking_descriptions);

        // Without extras, the itineraries and counts stay null, and the row builder's
        // Integer.parseInt on the counts fails.
        final Bundle b = getIntent().getExtras();
        if (b != null) {
            departureItinerary =
                    (ItinerariesResponse.ItineraryDetails) b.getSerializable("departureItinerary");
            arrivalItinerary =
                    (ItinerariesResponse.ItineraryDetails) b.getSerializable("arrivalItinerary");

            // A return itinerary is what turns on the return half of the rows and the second
            // pricing request.
            if (arrivalItinerary != null) {
                hasReturn = true;
            }

            passengers = b.getString("PaxNumber");
            vehicles = b.getString("VehiclesNumber");
        }

        SharedPreferences sharedPref = getSharedPreferences(
                getString(R.string.settings), Context.MODE_PRIVATE);
        // Consent given on an earlier visit is restored, so the checkbox starts in that state.
        gdprAccepted = sharedPref.getBoolean("gdprAccepted", false);

        totalPriceValue = findViewById(R.id.total_price_value);
        buyTicketLayout = findViewById(R.id.buy_ticket_layout);
        buyTicketButton = findViewById(R.id.buy_ticket_button);
        calculatePriceButton = findViewById(R.id.calculate_price_button);
        progressView = findViewById(R.id.progress_view);

        calculatePriceLayout = findViewById(R.id.calculate_price_layout);
        passengersVehicles = findViewById(R.id.passengers_vehicles);
        changeButton = findViewById(R.id.change_button);

        // RecycleView
        passengersVehiclesTable = findViewById(R.id.passengers_vehicles_table);
        RecyclerView.RecycledViewPool pool = passengersVehiclesTable.getRecycledViewPool();

        // Disable recycling for these view types
        pool.setMaxRecycledViews(PassengerVehicleAdapter.HEADER_ITEM_VIEW_TYPE, 0);
        // A limit of zero means holders of these types are never kept in the shared pool for
        // reuse. Types 5 and 6 are not listed and keep the pool's default limit.
        pool.setMaxRecycledViews(PassengerVehicleAdapter.PASSENGER_ITEM_VIEW_TYPE, 0);
        pool.setMaxRecycledViews(PassengerVehicleAdapter.PRICE_PASSENGER_ITEM_VIEW_TYPE, 0);
        pool.setMaxRecycledViews(PassengerVehicleAdapter.VEHICLE_ITEM_VIEW_TYPE, 0);
        pool.setMaxRecycledViews(PassengerVehicleAdapter.PRICE_VEHICLE_ITEM_VIEW_TYPE, 0);
        pool.setMaxRecycledViews(PassengerVehicleAdapter.EMPTY_ITEM_VIEW_TYPE, 0);

        // Calculate price button
        calculatePriceButton.setOnClickListener(new View.OnClickListener() {
            // Consent is checked first. Without it, the list scrolls to the GDPR row and shows its
            // error instead of pricing.
            @Override
            public void onClick(View v) {
                // Check if gdpr is accepted
                if (gdprAccepted) {
                    // Create request for server
                    ArrayList<PassengerModel> departurePassengers = new ArrayList<>();
                    // The four lists hold the wrappers' models in row order, which is the order in
                    // which the prices come back.
                    ArrayList<PassengerModel> departureVehicles = new ArrayList<>();
                    ArrayList<PassengerModel> returnPassengers = new ArrayList<>();
                    ArrayList<PassengerModel> returnVehicles = new ArrayList<>();

                    // Set inputs to objects
                    for (PassengerWrapper passengerWrapper : passengerWrappers) {
                        departurePassengers.add(passengerWrapper.getPassenger());
                    }

                    for (PassengerWrapper vehicleWrapper : vehicleWrappers) {
                        departureVehicles.add(vehicleWrapper.getPassenger());
                    }

                    for (PassengerWrapper passengerWrapper : returnPassengerWrappers) {
                        returnPassengers.add(passengerWrapper.getPassenger());
                    }

                    for (PassengerWrapper vehicleWrapper : returnVehicleWrappers) {
                        returnVehicles.add(vehicleWrapper.getPassenger());
                    }

                    // Make call to server
                    calculatePrice(departurePassengers, departureVehicles, returnPassengers, returnVehicles);
                } else {
                    passengersVehiclesTable.smoothScrollToPosition(gdprPosition);
                    adapter.getGdprItemViewHolder().gdprError.setVisibility(View.VISIBLE);
                }
            }
        });

        // Filled with the passenger count and then the vehicle count.
        String description = String.format(this.getString(R.string.passengers_vehicles_description), this.passengers, this.vehicles);
        passengersVehicles.setText(description);

        // Change passenger,vehicles
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show change passenger dialog
                ChangePassengerVehiclesDialog changePassengerVehiclesDialog = new ChangePassengerVehiclesDialog();
                // The dialog starts from the current counts, so these strings must parse as
                // integers.
                changePassengerVehiclesDialog.setPassengers(Integer.parseInt(BookingDescriptionsActivity.this.passengers));
                changePassengerVehiclesDialog.setVehicles(Integer.parseInt(BookingDescriptionsActivity.this.vehicles));
                changePassengerVehiclesDialog.setListener(new ChangePassengerVehiclesDialog.ChangePassengerVehicleListener() {
                    @Override
                    public void onSave(int passengers, int vehicles) {
                        // Update passengers vehicles
                        BookingDescriptionsActivity.this.passengers = passengers + "";
                        BookingDescriptionsActivity.this.vehicles = vehicles + "";

                        // Update UI
                        String descr = String.format(BookingDescriptionsActivity.this.getString(R.string.passengers_vehicles_description), BookingDescriptionsActivity.this.passengers, BookingDescriptionsActivity.this.vehicles);
                        // The text is refreshed before the rows. resetPricingList then grows or
                        // trims every row list to the new counts and hides the buy layout.
                        BookingDescriptionsActivity.this.passengersVehicles.setText(descr);

                        // Update list
                        resetPricingList();
                    }
                });
                changePassengerVehiclesDialog.show(getSupportFragmentManager(), "change_passenger_dialog");
            }
        });

        // Hands the priced booking to CommunicationInfoActivity, using the request and
        // pricingResponses from the last calculatePrice. buyTicketLayout is shown by the pricing
        // listener and hidden again by every resetPricingList.
        buyTicketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check if gdpr is accepted
                if (gdprAccepted) {
                    // Start communication activity
                    Intent intent = new Intent(BookingDescriptionsActivity.this, CommunicationInfoActivity.class);
                    intent.putExtra("request", request);
                    intent.putExtra("response", pricingResponses);
                    intent.putExtra("totalPrice", totalPrice);
                    intent.putExtra("departureItinerary", departureItinerary);
                    intent.putExtra("arrivalItinerary", arrivalItinerary);
                    // gdprAccepted is always true on this branch; it is still sent on explicitly.
                    intent.putExtra("gdprAccepted", gdprAccepted);
                    startActivity(intent);
                } else {
                    // Scroll to gdpr position
                    passengersVehiclesTable.smoothScrollToPosition(gdprPosition);
                    adapter.getGdprItemViewHolder().gdprError.setVisibility(View.VISIBLE);
                }
            }
        });

        passengersVehiclesTable.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(this, gridColumns);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return gridDefaultColumns;
            }
        });
        layoutManager.setAutoMeasureEnabled(true);
        passengersVehiclesTable.setLayoutManager(layoutManager);

        // Create objects and show items
        createPassengerWrapperList();

        // Set adapter to table layout
        this.adapter = new PassengerVehicleAdapter(this, this.totalWrappers, departureItinerary, arrivalItinerary, checkboxClickedHandler, gdprAccepted, mknClickedHandler);
        // Rows are built before the adapter, so its first layout sees the full list. gdprAccepted
        // is passed in as restored from preferences.
        passengersVehiclesTable.setAdapter(adapter);

        // Get booking description for user
        String bookingDescriptionsKey = getString(R.string.get_booking_descriptions_key);
        // The body is a JSON object with a single LangID field set to the full locale string.
        Map<String, String> params = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        params.put("LangID", getString(R.string.locale_full));
        String paramsJson = Utils.mapToJson(params);

        // Booking descriptions are posted to the descriptions URL and keyed by
        // get_booking_descriptions_key.
        new JsonFetcher<>(BookingDescriptionsActivity.this, bookingDescriptionsKey, BookingDescriptionsResponse.class, false)
                .post(getString(R.string.get_booking_descriptions_url), paramsJson, headers);
    }

    // Calculate price for line
    private void calculatePrice(ArrayList<PassengerModel> passengers,
                                ArrayList<PassengerModel> vehicles,
                                ArrayList<PassengerModel> returnPassengers,
                                ArrayList<PassengerModel> returnVehicles) {
        // Refused before any request is built when hasAdult fails. The dialog's positive handler
        // is empty.
        boolean hasAdult = this.hasAdult();
        if (!hasAdult) {
            SimpleDialog dialog = new SimpleDialog();
            dialog.setDialogListener(new SimpleDialog.DialogListener() {
                @Override
                public void onPositiveButtonClicked() {

                }
            });
            dialog.setMessage(getString(R.string.error_adult_required));
            dialog.show(getFragmentManager().beginTransaction(), "adultRequiredDialog");
            return;
        }

        // Update adapter
        progressView.setVisibility(View.VISIBLE);
        passengersVehiclesTable.setVisibility(View.GONE);
        calculatePriceLayout.setVisibility(View.GONE);

        // Make request
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        final String pricingKey = getString(R.string.request_pricing_key);

        // Create Request
        request = new RequestPricingRequest();
        request.setUseCertus("true");
        request.setLangId(getString(R.string.locale_full));

        List<RequestPricingRequest.Request> data = new ArrayList<>();
        RequestPricingRequest.Request req = null;

        // The departure request is added first and the return request second, which is the order
        // in which the listener reads responses 0 and 1.
        if (departureItinerary != null) {
            req = request.new Request();
            // Departure
            req.setArrivalDate(departureItinerary.getArrivalDate());
            req.setArrivalStation(departureItinerary.getArrivalStation());
            req.setArrivalTime(departureItinerary.getArrivalTime());

            List<RequestPricingRequest.ClassAnalysis> analyses = new ArrayList<>();
            // One ClassAnalysis entry per passenger with quantity 1, not grouped by class: three
            // passengers in the same class give three entries.
            for (PassengerModel passengerModel : passengers) {
                RequestPricingRequest.ClassAnalysis analysis = request.new ClassAnalysis();
                // Seat type, gender and ticket type are dereferenced without null checks, so every
                // passenger must have them set, which is what validateInput requires.
                analysis.setClassAbbr(passengerModel.getSeatTypeDescription().getClassAbbr());
                analysis.setClassResType(passengerModel.getGenderDescription().getGenderCode());
                analysis.setQuantity("1");

                analyses.add(analysis);
            }

            req.setClassAnalysis(analyses);
            req.setCompany(getString(R.string.company_lvf));
            req.setContactEmail(null);
            req.setContactMobile(null);
            req.setDepartureDate(departureItinerary.getDepDate());
            req.setDepartureStation(departureItinerary.getDepStation());
            req.setDepartureTime(departureItinerary.getDepTime());
            req.setCertusTripId(departureItinerary.getCertusTripId());

            List<RequestPricingRequest.PassengerPricing> passengerPricings = new ArrayList<>();
            for (PassengerModel passengerModel : passengers) {
                RequestPricingRequest.PassengerPricing passengerData = request.new PassengerPricing();
                // MKN numbers are sent only while mknAccepted is set.
                if (mknAccepted && passengerModel.getMknNumber() != null) {
                    passengerData.setMknNo(passengerModel.getMknNumber());
                }
                passengerData.setClassAbbr(passengerModel.getSeatTypeDescription().getClassAbbr());
                passengerData.setClassAbbrDescription(passengerModel.getSeatTypeDescription().getDescription());
                passengerData.setDiscount(null);
                passengerData.setFareCode(null);
                passengerData.setFirstName(passengerModel.getName());
                passengerData.setGenderCode(passengerModel.getGenderDescription().getGenderCode());
                passengerData.setGenderDescription(passengerModel.getGenderDescription().getGenderDescription());
                passengerData.setLastName(passengerModel.getSurname());
                passengerData.setPassType(passengerModel.getTicketTypeDescription().getTicketTypeAbbr());
                passengerData.setPassTypeDescription(passengerModel.getTicketTypeDescription().getDescription());
                passengerData.setPrice(null);
                passengerData.setNationality(passengerModel.getNationality());
                passengerData.setDateOfBirth(passengerModel.getDob());
                // The first name is sent again as the pass initial, and the surname as the pass
                // name.
                passengerData.setPassInitial(passengerModel.getName());
                passengerData.setPassName(passengerModel.getSurname());

                passengerPricings.add(passengerData);
            }
            req.setPassengerPricing(passengerPricings);

            req.setTotalPrice(null);
            req.setTravelIns(null);

            List<RequestPricingRequest.VehiclePricing> vehiclePricings = new ArrayList<>();
            for (PassengerModel vehicleModel : vehicles) {
                RequestPricingRequest.VehiclePricing vehicle = request.new VehiclePricing();
                vehicle.setDiscount(null);
                vehicle.setFareCode(null);
                vehicle.setHeight(null);
                // Meters is converted to text by string concatenation.
                vehicle.setMeters(vehicleModel.getVehicleTypeDescription().getMeters() + "");
                vehicle.setPlateNumber(vehicleModel.getLicenceNumber());
                vehicle.setPrice(null);
                vehicle.setSpecialType(null);
                vehicle.setTrailer(null);
                vehicle.setVehicleType(vehicleModel.getVehicleTypeDescription().getVehicleTypeAbbr());
                vehicle.setVehicleTypeDescription(vehicleModel.getVehicleTypeDescription().getVehicleTypeDescription());

                vehiclePricings.add(vehicle);
            }
            req.setVehiclePricing(vehiclePricings);
            req.setVesselID(departureItinerary.getVesselID());

            data.add(req);
        }

        // Set return to request
        if (arrivalItinerary != null) {
            // The return leg uses the same fields as the departure leg, built from
            // arrivalItinerary and the return lists.
            req = request.new Request();
            // Return
            req.setArrivalDate(arrivalItinerary.getArrivalDate());
            req.setArrivalStation(arrivalItinerary.getArrivalStation());
            req.setArrivalTime(arrivalItinerary.getArrivalTime());

            List<RequestPricingRequest.ClassAnalysis> analyses = new ArrayList<>();
            for (PassengerModel passengerModel : returnPassengers) {
                RequestPricingRequest.ClassAnalysis analysis = request.new ClassAnalysis();
                analysis.setClassAbbr(passengerModel.getSeatTypeDescription().getClassAbbr());
                analysis.setClassResType(passengerModel.getGenderDescription().getGenderCode());
                analysis.setQuantity("1");

                analyses.add(analysis);
            }
            req.setClassAnalysis(analyses);
            req.setCompany(getString(R.string.company_lvf));
            req.setContactEmail(null);
            req.setContactMobile(null);
            req.setDepartureDate(arrivalItinerary.getDepDate());
            req.setDepartureStation(arrivalItinerary.getDepStation());
            req.setDepartureTime(arrivalItinerary.getDepTime());
            req.setCertusTripId(arrivalItinerary.getCertusTripId());

            List<RequestPricingRequest.PassengerPricing> passengerPricings = new ArrayList<>();
            for (PassengerModel passengerModel : returnPassengers) {
                RequestPricingRequest.PassengerPricing passengerData = request.new PassengerPricing();
                if (mknAccepted && passengerModel.getMknNumber() != null) {
                    passengerData.setMknNo(passengerModel.getMknNumber());
                }
                passengerData.setClassAbbr(passengerModel.getSeatTypeDescription().getClassAbbr());
                passengerData.setClassAbbrDescription(passengerModel.getSeatTypeDescription().getDescription());
                passengerData.setDiscount(null);
                passengerData.setFareCode(null);
                passengerData.setFirstName(passengerModel.getName());
                passengerData.setGenderCode(passengerModel.getGenderDescription().getGenderCode());
                passengerData.setGenderDescription(passengerModel.getGenderDescription().getGenderDescription());
                passengerData.setLastName(passengerModel.getSurname());
                passengerData.setPassType(passengerModel.getTicketTypeDescription().getTicketTypeAbbr());
                passengerData.setPassTypeDescription(passengerModel.getTicketTypeDescription().getDescription());
                passengerData.setPrice(null);
                passengerData.setNationality(passengerModel.getNationality());
                passengerData.setDateOfBirth(passengerModel.getDob());
                passengerData.setPassInitial(passengerModel.getName());
                passengerData.setPassName(passengerModel.getSurname());

                passengerPricings.add(passengerData);
            }
            req.setPassengerPricing(passengerPricings);

            req.setTotalPrice(null);
            req.setTravelIns(null);

            List<RequestPricingRequest.VehiclePricing> vehiclePricings = new ArrayList<>();
            for (PassengerModel
                    vehicleModel : returnVehicles) {
                RequestPricingRequest.VehiclePricing vehicle = request.new VehiclePricing();
                vehicle.setDiscount(null);
                vehicle.setFareCode(null);
                vehicle.setHeight(null);
                vehicle.setMeters(vehicleModel.getVehicleTypeDescription().getMeters() + "");
                vehicle.setPlateNumber(vehicleModel.getLicenceNumber());
                vehicle.setPrice(null);
                vehicle.setSpecialType(null);
                vehicle.setTrailer(null);
                vehicle.setVehicleType(vehicleModel.getVehicleTypeDescription().getVehicleTypeAbbr());
                vehicle.setVehicleTypeDescription(vehicleModel.getVehicleTypeDescription().getVehicleTypeDescription());

                vehiclePricings.add(vehicle);
            }
            req.setVehiclePricing(vehiclePricings);
            req.setVesselID(arrivalItinerary.getVesselID());

            data.add(req);
        }

        // data holds one entry for a one-way trip and two for a return trip.
        request.setRequest(data);

        Gson gson = new Gson();
        String json = gson.toJson(request);
        Log.d(TAG, json);

        // The fetcher posts to the pricing URL under pricingKey, the same key the listener is
        // subscribed under just after.
        new JsonFetcher<>(BookingDescriptionsActivity.this, pricingKey, RequestPricingResponse[].class, false)
                .post(getString(R.string.request_pricing_url), json, headers);

        // Subscribe to broadcaster
        final JsonBroadcaster<RequestPricingResponse[]> pricingBroadcaster = new JsonBroadcaster<>();
        // Each call subscribes again. Failed results unsubscribe, and onDestroy always does.
        pricingBroadcaster.subscribe(pricingKey, calculatePricingListener);
    }

    /**
     * Called after every change to the counts or the row data. It rebuilds totalWrappers, which
     * drops the TOTAL_PRICE row and returns priced rows to plain passenger and vehicle types. It
     * then hides the buy layout, brings back the calculate button and re-runs the panel check.
     */
    private void resetPricingList() {
        // Reset all values
        this.createPassengerWrapperList();

        buyTicketLayout.setVisibility(View.GONE);
        calculatePriceButton.setVisibility(View.VISIBLE);

        // Refresh list
        adapter.notifyDataSetChanged();

        boolean hasData = validateInput();
        if (hasData) {
            slideContinueButtonUp();
        } else {
            slideContinueButtonDown();
        }
    }

    // Map passengers and vehicles to wrapper model
    private void createPassengerWrapperList() {
        // Clear array
        totalWrappers.clear();

        // Create new objects
        final PassengerWrapper mknWrapper = new PassengerWrapper();
        // Row order built here: MKN, departure header, departure passengers, departure vehicles
        // and an EMPTY spacer; then, for a return trip, a return header, return passengers and
        // return vehicles; and finally GDPR and disclaimer. For example, one way with 2 passengers
        // and 1 vehicle gives MKN 0, header 1, passengers 2 and 3, vehicle 4, spacer 5, GDPR 6 and
        // disclaimer 7.
        mknWrapper.setType(Constants.PassengerCellType.MKN);

        // When several departure passengers have MKN numbers, the last one found sets the MKN
        // row's number.
        for (PassengerWrapper wrapper : this.passengerWrappers) {
            if (wrapper != null && wrapper.getPassenger() != null) {
                if (wrapper.getPassenger().getMknNumber() != null && wrapper.getPassenger().getMknNumber().length() > 0) {
                    mknWrapper.setMknNumber(wrapper.getMknNumber());
                }
            }
        }
        totalWrappers.add(mknWrapper);

        PassengerWrapper wrapper = new PassengerWrapper();
        wrapper.setType(Constants.PassengerCellType.HEADER);
        final DestinationModel departureDestination = new DestinationModel();
        departureDestination.setDeparture(true);
        // The departure header carries true and the departure itinerary. The return header below
        // carries false plus both itineraries.
        departureDestination.setDeparture(departureItinerary);

        wrapper.setDestination(departureDestination);
        totalWrappers.add(wrapper);

        // Difference between the wanted count and the existing rows: positive adds placeholder
        // rows, negative trims from the end, and zero keeps the list. For example, 4 wanted with 1
        // kept adds three placeholders numbered 2, 3 and 4 at positions 1, 2 and 3.
        int passSize = Integer.parseInt(this.passengers) - this.passengerWrappers.size();
        final int wrapSize = this.passengerWrappers.size();

        // Create empty passengers
        for (int i = 0; i < passSize; i++) {
            PassengerWrapper passWrapper = new PassengerWrapper();
            passWrapper.setType(Constants.PassengerCellType.PASSENGER);

            PassengerModel pass = new PassengerModel();
            pass.setName(getString(R.string.passenger_placeholder) + " " + (i + 1 + wrapSize));
            pass.setSurname("");
            pass.setSeatTypeDescription(null);
            pass.setGenderDescription(null);
            pass.setTicketTypeDescription(null);
            pass.setPrimary(true);

            // Position is the index within passengerWrappers, which onActivityResult later uses to
            // find the row to update.
            passWrapper.setPosition(i + wrapSize);
            passWrapper.setPassenger(pass);

            this.passengerWrappers.add(passWrapper);
        }

        // Trimming removes the newest rows first. With 5 rows and 3 wanted (passSize -2), the last
        // two go and the first three keep their data.
        if (passSize < 0) {
            for (int i = passSize; i < 0; i++) {
                this.passengerWrappers.remove(this.passengerWrappers.size() - 1);
            }
        }

        // Mark each entry as a passenger cell
        for (PassengerWrapper passengerWrapper : this.passengerWrappers) {
            // Resets every type to PASSENGER, undoing any PRICE_PASSENGER set by an earlier
            // pricing.
            passengerWrapper.setType(Constants.PassengerCellType.PASSENGER);
        }

        totalWrappers.addAll(this.passengerWrappers);

        // Vehicles follow the same add-or-trim rule, with placeholders that put
        // vehicle_placeholder and a number into the licence number.
        int vehSize = Integer.parseInt(this.vehicles) - this.vehicleWrappers.size();
        int wrapVecSize = this.vehicleWrappers.size();

        for (int i = 0; i < vehSize; i++) {
            PassengerWrapper vehiclePriceWrapper = new PassengerWrapper();
            vehiclePriceWrapper.setType(Constants.PassengerCellType.VEHICLE);

            PassengerModel pass = new PassengerModel();
            pass.setLicenceNumber(getString(R.string.vehicle_placeholder) + " " + (i + 1 + wrapVecSize));
            pass.setVehicleTypeDescription(null);
            pass.setPrimary(true);
            vehiclePriceWrapper.setPassenger(pass);

            vehiclePriceWrapper.setPosition(i + wrapVecSize);

            this.vehicleWrappers.add(vehiclePriceWrapper);
        }

        if (vehSize < 0) {
            for (int i = vehSize; i < 0; i++) {
                this.vehicleWrappers.remove(this.vehicleWrappers.size() - 1);
            }
        }

        for (PassengerWrapper vehicleWrapper : this.vehicleWrappers) {
            // Resets every type to VEHICLE, undoing any PRICE_VEHICLE set by an earlier pricing.
            vehicleWrapper.setType(Constants.PassengerCellType.VEHICLE);
        }

        totalWrappers.addAll(this.vehicleWrappers);

        // Spacer between the departure block and everything after it.
        final PassengerWrapper emptyWrapper = new PassengerWrapper();
        emptyWrapper.setType(Constants.PassengerCellType.EMPTY);
        totalWrappers.add(emptyWrapper);

        // Check if there is return value
        if (this.hasReturn) {
            PassengerWrapper returnPriceHeader = new PassengerWrapper();
            returnPriceHeader.setType(Constants.PassengerCellType.HEADER);

            final DestinationModel returnDestination = new DestinationModel();
            returnDestination.setDeparture(false);
            returnDestination.setDeparture(departureItinerary);
            returnDestination.setArrival(arrivalItinerary);

            returnPriceHeader.setDestination(returnDestination);
            totalWrappers.add(returnPriceHeader);

            // Same add-or-trim rule as the departure passengers, numbered from the return list's
            // own size.
            passSize = Integer.parseInt(this.passengers) - this.returnPassengerWrappers.size();
            final int returnWrapSize = this.returnPassengerWrappers.size();

            // Create empty passengers
            for (int i = 0; i < passSize; i++) {
                PassengerWrapper passWrapper = new PassengerWrapper();
                passWrapper.setType(Constants.PassengerCellType.PASSENGER);

                PassengerModel pass = new PassengerModel();
                pass.setName(getString(R.string.passenger_placeholder) + " " + (i + 1 + returnWrapSize));
                pass.setSurname("");
                pass.setSeatTypeDescription(null);
                pass.setGenderDescription(null);
                pass.setTicketTypeDescription(null);
                pass.setPrimary(true);

                passWrapper.setPosition(i + returnWrapSize);
                passWrapper.setPassenger(pass);

                this.returnPassengerWrappers.add(passWrapper);
            }

            if (passSize < 0) {
                for (int i = passSize; i < 0; i++) {
                    this.returnPassengerWrappers.remove(this.returnPassengerWrappers.size() - 1);
                }
            }

            // Mark each entry as a passenger cell
            for (PassengerWrapper passengerWrapper : this.returnPassengerWrappers) {
                passengerWrapper.setType(Constants.PassengerCellType.PASSENGER);
            }

            totalWrappers.addAll(this.returnPassengerWrappers);

            // Return vehicles are sized by the same vehicle count as the departure vehicles.
            vehSize = Integer.parseInt(this.vehicles) - this.returnVehicleWrappers.size();
            wrapVecSize = this.returnVehicleWrappers.size();

            for (int i = 0; i < vehSize; i++) {
                PassengerWrapper vehiclePriceWrapper = new PassengerWrapper();
                vehiclePriceWrapper.setType(Constants.PassengerCellType.VEHICLE);

                PassengerModel veh = new PassengerModel();
                veh.setLicenceNumber(getString(R.string.vehicle_placeholder) + " " + (i + 1 + wrapVecSize));
                veh.setVehicleTypeDescription(null);
                veh.setPrimary(true);
                vehiclePriceWrapper.setPassenger(veh);

                vehiclePriceWrapper.setPosition(i + wrapVecSize);

                this.returnVehicleWrappers.add(vehiclePriceWrapper);
            }

            if (vehSize < 0) {
                for (int i = vehSize; i < 0; i++) {
                    this.returnVehicleWrappers.remove(this.returnVehicleWrappers.size() - 1);
                }
            }

            for (PassengerWrapper vehicleWrapper : this.returnVehicleWrappers) {
                vehicleWrapper.setType(Constants.PassengerCellType.VEHICLE);
            }

            totalWrappers.addAll(this.returnVehicleWrappers);
        }

        // Add global data protection rule block
        final PassengerWrapper gdprWrapper = new PassengerWrapper();
        gdprWrapper.setType(Constants.PassengerCellType.GDPR);
        totalWrappers.add(gdprWrapper);
        // Recorded before the disclaimer is added, so it is the second-to-last index; with 8 rows
        // it is 6.
        gdprPosition = totalWrappers.size() - 1;

        // Add disclaimer block
        final PassengerWrapper disclaimerWrapper = new PassengerWrapper();
        disclaimerWrapper.setType(Constants.PassengerCellType.DISCLAIMER);
        // The disclaimer is always last, which the size - 2 insertion of the total row relies on.
        totalWrappers.add(disclaimerWrapper);
    }
}
