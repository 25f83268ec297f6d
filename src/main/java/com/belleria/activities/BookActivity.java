/*
 * Runs a route-search form: travellers pick a departure and arrival station, travel dates, trip
 * type and passenger and vehicle counts, then continue to DepartureActivity. onCreate finds the
 * views, wires the buttons and requests the ports and route-combination data.
 * getCombinationsListener turns the combinations reply into departure stations and per-departure
 * arrival lists that feed the two popups. Dates come back from DatePickerActivity through
 * onActivityResult. Every change to stations, dates or trip type calls validateInput, which slides
 * the continue bar in or out. A tap on that bar logs an analytics event and passes the choices on
 * as Intent extras.
 */
package com.belleria.activities;

import android.animation.Animator;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.belleria.R;
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonFetcher;
import com.belleria.components.JsonResponseListener;
import com.belleria.components.Response;
import com.belleria.models.Reponses.GetCombinationsResponse;
import com.belleria.models.Reponses.PortsResponse;
import com.belleria.utils.Constants;
import com.belleria.utils.DropDownPortsAdapter;
import com.belleria.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * showGeneralErrorDialog, sentFirebaseScreenEvent and updateToolbarText are not defined here, so
 * they come from BaseActivity or its own superclasses.
 */
public class BookActivity extends BaseActivity {

    private static final String TAG = "BookActivity";

    /**
     * Both date launchers start DatePickerActivity with this same code, so onActivityResult cannot
     * tell which date button opened the picker and treats every result the same way.
     */
    private static final int DATE_REQUEST_CODE = 199;

    /**
     * Starts as a round trip. It decides whether arrivalDate is required in validateInput and the
     * continue handler, and whether it is sent at all.
     */
    private boolean isRoundTrip = true;
    /**
     * Counters are kept as strings. Each click handler rereads the TextView text before changing
     * it, so the shown value is the source of truth. They are parsed back to ints only for the
     * analytics event.
     */
    private String passengers = "1";
    private String vehicles = "0";
    /**
     * Both dates are null until chosen. getDate stores them as zero-padded yyyy-MM-dd, and that
     * format is what the Joda parsers, localDateToString and DepartureActivity receive.
     */
    private String departureDate;
    private String arrivalDate;
    /**
     * isAnimating blocks a new slide while one runs. isButtonVisible holds the bar's target state
     * and is flipped before the animation starts.
     */
    private boolean isAnimating = false;
    private boolean isButtonVisible = false;

    private RelativeLayout fromButton;
    private RelativeLayout toButton;
    private RelativeLayout departureDateButton;
    private RelativeLayout arrivalDateButton;
    private RelativeLayout vehiclesPlusButton;
    private RelativeLayout vehiclesMinusButton;
    private RelativeLayout passengersPlusButton;
    private RelativeLayout passengersMinusButton;
    private RelativeLayout continueLayout;

    private ListPopupWindow portsWindow;
    private ListPopupWindow arrivalsWindow;

    private TextView roundTripButton;
    private TextView oneWayButton;
    private TextView departureDateValue;
    private TextView arrivalDateValue;
    private TextView vehiclesValue;
    private TextView passengersValue;

    private Station selectedArrival;
    private Station selectedDeparture;

    /**
     * Stays null until an online combinations reply arrives; onCreate checks it to decide whether
     * a fetch is needed.
     */
    private List<GetCombinationsResponse> getCombinationsResponse;
    /**
     * Maps a departure code to its arrival stations, in reply order. A LinkedHashMap keeps
     * first-seen key order, because putting an existing key does not move it.
     */
    private LinkedHashMap<String, List<Station>> combinations = new LinkedHashMap<>();
    /**
     * Holds one Station per departure code. For a repeated code, the description from the last row
     * wins.
     */
    private LinkedHashMap<String, Station> departureLocationDescriptions = new LinkedHashMap<>();

    private JsonResponseListener getCombinationsListener = new JsonResponseListener() {
        @Override
        public void onResponseFinished(Response response, Constants.DataStatus status) {
            if (status == Constants.DataStatus.ONLINE) {
                // The cast only holds because the fetcher in onCreate is built with
                // GetCombinationsResponse[].class for this tag.
                getCombinationsResponse = Arrays.asList((GetCombinationsResponse[]) response.getResponse());
                // Each reply that arrives here, the cached one or a later fetch (after a language
                // change, say), replaces the stations of the one before.
                combinations.clear();
                departureLocationDescriptions.clear();
                for (GetCombinationsResponse combination : getCombinationsResponse) {
                    Station departureStation = new Station();
                    departureStation.setCode(combination.getDepartureAbbr());
                    departureStation.setDescription(combination.getDepartureDescr());
                    departureLocationDescriptions.put(combination.getDepartureAbbr(), departureStation);
                    // Groups arrivals under their departure: rows A→B, A→C, D→A give {A:[B, C],
                    // D:[A]}. A repeated pair adds the same arrival twice.
                    if (combinations.containsKey(combination.getDepartureAbbr())) {
                        Station arrivalStation = new Station();
                        arrivalStation.setCode(combination.getArrivalAbbr());
                        arrivalStation.setDescription(combination.getArrivalDescr());
                        combinations.get(combination.getDepartureAbbr()).add(arrivalStation);
                    } else {
                        List<Station> descriptiveArrivals = new ArrayList<>();
                        Station arrivalStation = new Station();
                        arrivalStation.setCode(combination.getArrivalAbbr());
                        arrivalStation.setDescription(combination.getArrivalDescr());
                        descriptiveArrivals.add(arrivalStation);
                        combinations.put(combination.getDepartureAbbr(), descriptiveArrivals);
                    }
                }

                // The popup is built before fromButton gets its listener, so the first tap shows
                // the list straight away. The null branch below rebuilds the popup without showing
                // it.
                initializePortsPopupWindow();
                fromButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (portsWindow != null) {
                            if (portsWindow.isShowing()) {
                                portsWindow.dismiss();
                            } else {
                                portsWindow.show();
                            }
                        } else {
                            initializePortsPopupWindow();
                        }
                    }
                });
                Log.d("", "");

            } else {
                // On any status other than ONLINE the maps keep their previous contents. If no
                // online reply has arrived yet, fromButton has no listener and does nothing.
                showGeneralErrorDialog();
            }
        }
    };

    /**
     * Calendar.MONTH is zero-based, hence the +1. The parts are joined without zero padding.
     */
    private String getTodayDateFormatted() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        return year + "-" + month + "-" + day;
    }

    /**
     * Returns early if the bar is already up. While isAnimating is true the call is dropped and
     * isButtonVisible is left unchanged.
     */
    private void slideContinueButtonUp() {

        if (isButtonVisible) {
            return;
        }

        if (!isAnimating) {
            isButtonVisible = true;
            // Uses 69 dp in pixels so the travel distance scales with screen density.
            // translationYBy is relative, so the up and down slides must use the same distance to
            // return to the start.
            Float distance = Utils.convertDpToPixel(69, this);

            ViewGroup layout = findViewById(R.id.continue_layout);
            ViewGroup container = findViewById(R.id.container);
            // A negative Y offset moves the bar up, and it fades in to full opacity over 350 ms.
            // The listener clears isAnimating on both end and cancel, so a cancelled slide does
            // not lock out later ones.
            layout.animate()
                    .translationYBy(-distance)
                    .alpha(1.0f)
                    .setDuration(350)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            isAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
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
    }

    /**
     * Mirror of slideContinueButtonUp: it moves the bar down by the same 69 dp and fades it out,
     * and it is skipped when the bar is already hidden or still moving.
     */
    private void slideContinueButtonDown() {

        if (!isButtonVisible) {
            return;
        }

        if (!isAnimating) {
            isButtonVisible = false;
            Float distance = Utils.convertDpToPixel(69, this);

            ViewGroup layout = findViewById(R.id.continue_layout);
            ViewGroup container = findViewById(R.id.container);
            layout.animate()
                    .translationYBy(distance)
                    .alpha(0f)
                    .setDuration(350)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            isAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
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
    }

    /**
     * Builds a fresh departure popup from the current departureLocationDescriptions on each call.
     * The sorted list is captured by the click listener, so the clicked position indexes the same
     * order the adapter shows.
     */
    private void initializePortsPopupWindow() {

        portsWindow = new ListPopupWindow(BookActivity.this);
        portsWindow.setModal(true);
        portsWindow.setAnchorView(fromButton);

        List<Station> items = new ArrayList<>(departureLocationDescriptions.values());
        // Sorts by code with String.compareTo, which is lexicographic and case-sensitive. Codes
        // "B1", "A2", "a1" come out as "A2", "B1", "a1".
        Collections.sort(items, new Comparator<Station>() {
            @Override
            public int compare(Station station, Station t1) {
                return station.getCode().compareTo(t1.getCode());
            }
        });

        DropDownPortsAdapter adapter = new DropDownPortsAdapter(
                BookActivity.this,
                R.layout.drop_down_item,
                items
        );

        portsWindow.setAdapter(adapter);
        portsWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                TextView fromValue = findViewById(R.id.from_value);
                TextView toValue = findViewById(R.id.to_value);
                selectedDeparture = items.get(i);
                fromValue.setText(selectedDeparture.getDescription() + " [ " + selectedDeparture.getCode() + " ] ");
                // The previous arrival may not be served from the new departure, so it is cleared.
                // The validateInput call below then hides the continue bar.
                toValue.setText("");
                selectedArrival = null;

                // The arrivals popup is rebuilt for every departure choice so its list matches.
                // toButton only gets a click listener here, so before a departure is chosen it has
                // none.
                initializeArrivalsPopupWindow();

                toButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (arrivalsWindow != null) {
                            if (arrivalsWindow.isShowing()) {
                                arrivalsWindow.dismiss();
                            } else {
                                arrivalsWindow.show();
                            }
                        } else {
                            initializePortsPopupWindow();
                        }
                    }
                });

                validateInput();
                portsWindow.dismiss();
            }
        });
    }

    private void initializeArrivalsPopupWindow() {

        arrivalsWindow = new ListPopupWindow(BookActivity.this);
        arrivalsWindow.setModal(true);
        arrivalsWindow.setAnchorView(toButton);

        // Each row's departure code is put into both maps, so a code taken from
        // departureLocationDescriptions has an entry here from the same reply. The list is the one
        // stored in the map, not a copy.
        List<Station> items = combinations.get(selectedDeparture.getCode());
        DropDownPortsAdapter adapter = new DropDownPortsAdapter(
                BookActivity.this,
                R.layout.drop_down_item,
                items
        );

        arrivalsWindow.setAdapter(adapter);
        arrivalsWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView toValue = findViewById(R.id.to_value);
                selectedArrival = items.get(i);
                toValue.setText(selectedArrival.getDescription() + " [ " + selectedArrival.getCode() + " ] ");
                validateInput();
                arrivalsWindow.dismiss();
            }
        });
    }

    /**
     * Shows the bar only with both stations and the dates the trip type needs. A one-way search
     * with stations and a departure date slides it up. Switching to round trip with no arrivalDate
     * slides it down.
     */
    private void validateInput() {
        boolean stationsAreSelected = selectedDeparture != null && selectedArrival != null;
        boolean datesAreSelected = (isRoundTrip && arrivalDate != null && departureDate != null) || (!isRoundTrip && departureDate != null);

        if (stationsAreSelected && datesAreSelected) {
            slideContinueButtonUp();
        } else {
            slideContinueButtonDown();
        }
    }

    /**
     * Calendar.getInstance(Locale) uses the default time zone, so the millis become a day in that
     * zone. The pattern yields zero-padded yyyy-MM-dd.
     */
    private String getDate(long time) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(time);
        return DateFormat.format("yyyy-MM-dd", cal).toString();
    }

    /**
     * Stores the departure date and shows it as dd-MM-yyyy. If the new departure falls after the
     * stored arrival, the arrival is moved up to it, so the return is never earlier. For example,
     * an arrival on day 10 and a departure chosen for day 12 leave both on day 12.
     */
    private void setDepartureDate(Date date) {

        departureDate = getDate(date.getTime());
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
        LocalDate ld = fmt.parseLocalDate(departureDate);
        TextView departureDateValue = findViewById(R.id.departure_date_value);
        departureDateValue.setText(ld.toString("dd-MM-yyyy"));

        if (arrivalDate != null && ld.isAfter(fmt.parseLocalDate(arrivalDate))) {
            arrivalDate = departureDate;
            // This writes to the field set in onCreate; only departureDateValue is shadowed by a
            // local above.
            arrivalDateValue.setText(ld.toString("dd-MM-yyyy"));
        }
        validateInput();
    }

    /**
     * Stores the arrival date and shows it. When no departure has been set yet, departureDate
     * takes the same value.
     */
    private void setArrivalDate(Date date) {
        arrivalDate = getDate(date.getTime());
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
        LocalDate ld = fmt.parseLocalDate(arrivalDate);
        TextView arrivalDateValue = findViewById(R.id.arrival_date_value);
        arrivalDateValue.setText(ld.toString("dd-MM-yyyy"));
        if (departureDate == null) {
            departureDate = arrivalDate;
            arrivalDateValue.setText(ld.toString("dd-MM-yyyy"));
        }
        validateInput();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results and other request codes leave the dates unchanged.
        if (requestCode == DATE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {

                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Expects an ArrayList of Date under "selectedDates". The cast is unchecked,
                    // so a different list type would only fail later, when an element is read as a
                    // Date.
                    ArrayList<Date> selectedDates = (ArrayList<Date>) bundle.getSerializable("selectedDates");
                    if (selectedDates != null) {
                        if (selectedDates.size() == 1 && !isRoundTrip) {
                            // Handle Single Date Selection Here
                            setDepartureDate(selectedDates.get(0));
                        } else if (selectedDates.size() == 1 && isRoundTrip) {
                            // A single date on a round trip makes a same-day return.
                            // setDepartureDate runs first, so its push-forward check sees the old
                            // arrival before setArrivalDate overwrites it.
                            setDepartureDate(selectedDates.get(0));
                            setArrivalDate(selectedDates.get(selectedDates.size() - 1));
                        } else if (selectedDates.size() > 1) {
                            setDepartureDate(selectedDates.get(0));
                            setArrivalDate(selectedDates.get(selectedDates.size() - 1));
                        }
                    }
                    Log.d("", "");
                }
            }
        }
    }

    /**
     * Handler for a DatePickerDialog. The month arrives zero-based, hence the +1. It shows the
     * date as d/M/yyyy and stores it as year-month-day without padding.
     */
    private DatePickerDialog.OnDateSetListener departureDateCallback = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            month = month + 1;
            String displayDate = day + "/" + month + "/" + year;
            departureDate = year + "-" + month + "-" + day;

            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
            String todayDate = getTodayDateFormatted();
            LocalDate userDate = fmt.parseLocalDate(departureDate);

            // A date before today reopens the picker and returns before the label or arrival are
            // touched.
            if (userDate.isBefore(fmt.parseLocalDate(todayDate))) {
                initializeDepartureDateDialog();
                return;
            }

            TextView departureDateValue = findViewById(R.id.departure_date_value);
            departureDateValue.setText(displayDate);

            // Same push-forward rule as setDepartureDate: a later departure drags the arrival to
            // the same day.
            if (arrivalDate != null && userDate.isAfter(fmt.parseLocalDate(arrivalDate))) {
                arrivalDate = departureDate;
                TextView arrivalDateValue = findViewById(R.id.arrival_date_value);
                arrivalDateValue.setText(displayDate);
            }
            validateInput();
        }
    };

    /**
     * Arrival counterpart of departureDateCallback. It rejects dates before today and dates before
     * the chosen departure, reopening the picker in both cases.
     */
    private DatePickerDialog.OnDateSetListener arrivalDateCallback = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {

            month = month + 1;
            String displayDate = day + "/" + month + "/" + year;
            arrivalDate = year + "-" + month + "-" + day;

            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
            String todayDate = getTodayDateFormatted();
            LocalDate userDate = fmt.parseLocalDate(arrivalDate);

            if (userDate.isBefore(fmt.parseLocalDate(todayDate))) {
                initializeArrivalDateDialog();
                return;
            }

            if (departureDate != null && userDate.isBefore(fmt.parseLocalDate(departureDate))) {
                initializeArrivalDateDialog();
                return;
            }

            TextView arrivalDateValue = findViewById(R.id.arrival_date_value);
            arrivalDateValue.setText(displayDate);
            // When no departure exists yet, the arrival day is used as the departure too, so a
            // round trip never has a return without a start.
            if (departureDate == null) {
                departureDate = arrivalDate;
                TextView departureDateValue = findViewById(R.id.departure_date_value);
                departureDateValue.setText(displayDate);
            }
            validateInput();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);

        super.sentFirebaseScreenEvent(getString(R.string.book_activity_event));

        roundTripButton = findViewById(R.id.round_trip_button);
        oneWayButton = findViewById(R.id.one_way_button);
        fromButton = findViewById(R.id.from_button);
        toButton = findViewById(R.id.to_button);
        departureDateButton = findViewById(R.id.departure_date_button);
        arrivalDateButton = findViewById(R.id.arrival_date_button);
        departureDateValue = findViewById(R.id.departure_date_value);
        arrivalDateValue = findViewById(R.id.arrival_date_value);

        passengersMinusButton = findViewById(R.id.passengers_minus_button);
        passengersValue = findViewById(R.id.passengers);
        passengersPlusButton = findViewById(R.id.passengers_plus_button);
        vehiclesMinusButton = findViewById(R.id.vehicles_minus_button);
        vehiclesValue = findViewById(R.id.vehicles);
        vehiclesPlusButton = findViewById(R.id.vehicles_plus_button);

        // Counter bounds come from these four handlers: passengers stay between 1 and 9, vehicles
        // between 0 and 2. At 9 passengers, plus computes 10, fails the check and leaves the value
        // unchanged.
        passengersMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passengers = passengersValue.getText().toString();
                int convertedPassengers = Integer.parseInt(passengers) - 1;
                if (convertedPassengers >= 1) {
                    passengers = convertedPassengers + "";
                    passengersValue.setText(passengers);
                }
            }
        });

        passengersPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passengers = passengersValue.getText().toString();
                int convertedPassengers = Integer.parseInt(passengers) + 1;
                if (convertedPassengers <= 9) {
                    passengers = convertedPassengers + "";
                    passengersValue.setText(passengers);
                }
            }
        });

        vehiclesMinusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicles = vehiclesValue.getText().toString();
                int convertedVehicles = Integer.parseInt(vehicles) - 1;
                if (convertedVehicles >= 0) {
                    vehicles = convertedVehicles + "";
                    vehiclesValue.setText(vehicles);
                }
            }
        });

        vehiclesPlusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicles = vehiclesValue.getText().toString();
                int convertedVehicles = Integer.parseInt(vehicles) + 1;
                if (convertedVehicles <= 2) {
                    vehicles = convertedVehicles + "";
                    vehiclesValue.setText(vehicles);
                }
            }
        });

        continueLayout = findViewById(R.id.continue_layout);

        departureDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initializeDepartureDateDialog();
            }
        });

        arrivalDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initializeArrivalDateDialog();
            }
        });

        // Round trip puts a working listener back on the arrival button and restores full opacity.
        // An arrivalDate kept from before counts again in validateInput.
        roundTripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roundTripButton.setBackgroundResource(R.drawable.book_travel_option_left_selected_bg);
                oneWayButton.setBackgroundResource(R.drawable.book_travel_option_right_default_bg);
                roundTripButton.setTextColor(ContextCompat.getColor(BookActivity.this, R.color.new_dark_blue));
                oneWayButton.setTextColor(ContextCompat.getColor(BookActivity.this, R.color.new_dark_blue));
                isRoundTrip = true;
                arrivalDateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        initializeArrivalDateDialog();
                    }
                });
                arrivalDateButton.setAlpha(1.0f);
                validateInput();
            }
        });

        // One way replaces the arrival listener with an empty one and dims the button to 0.2.
        // arrivalDate is kept but is neither required nor sent.
        oneWayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                roundTripButton.setBackgroundResource(R.drawable.book_travel_option_left_default_bg);
                oneWayButton.setBackgroundResource(R.drawable.book_travel_option_right_selected_bg);
                roundTripButton.setTextColor(ContextCompat.getColor(BookActivity.this, R.color.new_dark_blue));
                oneWayButton.setTextColor(ContextCompat.getColor(BookActivity.this, R.color.new_dark_blue));
                isRoundTrip = false;
                arrivalDateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                arrivalDateButton.setAlpha(0.2f);
                validateInput();
            }
        });

        // The return date is sent only for round trips, and a round trip goes on only with it: a
        // slide skipped mid-animation can leave the bar shown without it.
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // DepartureActivity receives the trip type as the string "true" or "false", not as
                // a boolean extra.
                String roundTrip = "true";
                if (!isRoundTrip) {
                    roundTrip = "false";
                }

                if (selectedDeparture != null && selectedArrival != null && departureDate != null && (!isRoundTrip || arrivalDate != null)) {
                    // The analytics event is logged before navigation and gets the same values as
                    // the Intent extras.
                    sendFirebaseSearchEvent(isRoundTrip,
                            selectedDeparture.getCode(),
                            selectedArrival.getCode(),
                            departureDate,
                            arrivalDate,
                            passengers,
                            vehicles);
                    Intent intent = new Intent(BookActivity.this, DepartureActivity.class);
                    intent.putExtra("RequestedReturn", roundTrip);
                    intent.putExtra("DepStation", selectedDeparture.getCode());
                    intent.putExtra("DepStationDescription", selectedDeparture.getDescription());
                    intent.putExtra("ArrStation", selectedArrival.getCode());
                    intent.putExtra("ArrStationDescription", selectedArrival.getDescription());
                    intent.putExtra("departureDate", departureDate);
                    if (isRoundTrip) {
                        intent.putExtra("arrivalDate", arrivalDate);
                    }
                    intent.putExtra("PaxNumber", passengers);
                    intent.putExtra("VehiclesNumber", vehicles);
                    startActivity(intent);
                }
            }
        });

        String arrivalTag = getString(R.string.get_arrivals_key);
        String departureTag = getString(R.string.get_ports_key);
        String combinationsTag = getString(R.string.get_combinations_key);

        Map<String, String> data = new HashMap<>();
        Map<String, String> headers = new HashMap<>();

        // Builds a JSON body {"LangId": <locale_full>} and POSTs it for the ports list under the
        // ports tag. This class subscribes no listener to that tag.
        headers.put("Content-Type", "application/json");
        data.put("LangId", getString(R.string.locale_full));
        String jsonData = Utils.mapToJson(data);
        JsonFetcher<PortsResponse> departureFetcher =
                new JsonFetcher<>(this, departureTag, PortsResponse.class, false);
        departureFetcher.post(getString(R.string.get_ports_url), jsonData, headers);
        // Only the combinations tag gets a listener here. onDestroy removes this same listener
        // under the same tag string.
        JsonBroadcaster jsonBroadcaster = new JsonBroadcaster<>();
        jsonBroadcaster.subscribe(combinationsTag, getCombinationsListener);

        // Null unless the subscribe above handed over a cached reply, in which case none is fetched.
        if (getCombinationsResponse == null) {
            JsonFetcher<GetCombinationsResponse[]> combinationsFetcher =
                    new JsonFetcher<>(
                            this,
                            getString(R.string.get_combinations_key),
                            GetCombinationsResponse[].class,
                            false);
            // The combinations URL takes the full locale as a final path segment, so each language
            // fetches its own station names.
            combinationsFetcher.fetch(getString(R.string.get_combinations_url) + "/" + getString(R.string.locale_full));
        }
    }

    /**
     * Logs "search_event". one_way is the inverse of isRoundTrip, the dates are reformatted to
     * dd/MM/yyyy, and return_date is added only for round trips. The counters go in as ints, so
     * they must hold numeric text.
     */
    private void sendFirebaseSearchEvent(
            boolean isRoundTrip,
            String originAbbr,
            String destinationAbbr,
            String departureDate,
            String arrivalDate,
            String passengers,
            String vehicles) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        if (isRoundTrip) {
            bundle.putString("one_way", "false");
        } else {
            bundle.putString("one_way", "true");
        }

        bundle.putString("origin", originAbbr);
        bundle.putString("destination", destinationAbbr);
        bundle.putString("departure_date", localDateToString(departureDate));

        if (isRoundTrip) {
            bundle.putString("return_date", localDateToString(arrivalDate));
        }

        bundle.putInt("passengers", Integer.parseInt(passengers));
        bundle.putInt("vehicles", Integer.parseInt(vehicles));

        mFirebaseAnalytics.logEvent("search_event", bundle);
    }

    /**
     * Unsubscribes so a later combinations broadcast does not reach this listener, which touches
     * this activity's views, after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        JsonBroadcaster jsonBroadcaster = new JsonBroadcaster<>();
        jsonBroadcaster.unsubscribe(getString(R.string.get_combinations_key), getCombinationsListener);
    }

    /**
     * Parses a stored yyyy-MM-dd date and rewrites it as dd/MM/yyyy. It throws if the text does
     * not match the pattern, and a null date cannot be parsed.
     */
    private String localDateToString(String rawDate) {
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
        LocalDate ld = fmt.parseLocalDate(rawDate);
        return ld.toString("dd/MM/yyyy");
    }

    /**
     * Both date launchers send the same extras: the trip type and both current dates (either may
     * be null), so the picker can preselect them.
     */
    private void initializeArrivalDateDialog() {
        Intent intent = new Intent(this, DatePickerActivity.class);
        intent.putExtra("roundTrip", isRoundTrip);
        intent.putExtra("departureDate", departureDate);
        intent.putExtra("arrivalDate", arrivalDate);
        startActivityForResult(intent, DATE_REQUEST_CODE);
    }

    private void initializeDepartureDateDialog() {
        Intent intent = new Intent(this, DatePickerActivity.class);
        intent.putExtra("roundTrip", isRoundTrip);
        intent.putExtra("departureDate", departureDate);
        intent.putExtra("arrivalDate", arrivalDate);
        startActivityForResult(intent, DATE_REQUEST_CODE);
    }

    /**
     * Runs after onCreate, once the layout is set, to put the book-ticket title on the toolbar.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateToolbarText(getString(R.string.book_ticket_title));
    }

    /**
     * Holds a code and a description, shown in the popups and labels as "description [ code ]". As
     * a non-static inner class, each instance keeps a reference to this activity.
     */
    public class Station {

        private String code;
        private String description;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

    }
}
