/*
 * Collects the contact details needed to book an already priced trip, posts a reservation request
 * and, on a valid reply, opens PaymentActivity. onCreate reads the pricing request, pricing
 * responses, itineraries and consent flag from the launching intent. It prefills email, phone and
 * country code from shared preferences or the locale, and wires text watchers that re-run
 * validateInput to slide the continue bar in or out. The buy button checks the fields, optionally
 * saves them, and calls makeReservation, which builds one pricing entry per pricing response,
 * serializes it with Gson, posts it through JsonFetcher and subscribes makeReservationListener
 * under the same key. The listener either forwards the booking data or shows a general error, and
 * onDestroy unsubscribes it.
 */
package com.belleria.activities;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.belleria.R;
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonFetcher;
import com.belleria.components.JsonResponseListener;
import com.belleria.components.Response;
import com.belleria.models.CountriesModel;
import com.belleria.models.Reponses.ItinerariesResponse;
import com.belleria.models.Reponses.MakeReservationResponse;
import com.belleria.models.Reponses.RequestPricingResponse;
import com.belleria.models.Requests.RequestMakeReservation;
import com.belleria.models.Requests.RequestPricingRequest;
import com.belleria.utils.Constants;
import com.belleria.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunicationInfoActivity extends BaseActivity {

    private static final String TAG = "CommunicationInfoActivity";
    /**
     * Pricing request from the previous screen; makeReservation reads its Request list by the same
     * index as requestPricingResponse.
     */
    private RequestPricingRequest requestPricingRequest;
    /**
     * One pricing response per priced leg; when null, makeReservation sends an empty pricing list.
     */
    private ArrayList<RequestPricingResponse> requestPricingResponse;
    /**
     * Display string passed through unchanged: shown in totalPriceValue, set as every entry's
     * total price and forwarded to payment.
     */
    private String totalPrice;
    private ImageView rememberInfoCheckbox;
    private RelativeLayout rememberInfoLayout;
    /**
     * Starts true, so details are stored on purchase unless the remember row has been tapped an
     * odd number of times.
     */
    private boolean saveInfo = true;

    private RelativeLayout emailLayout;
    private RelativeLayout mobilePhoneLayout;

    private RelativeLayout countryCodeLayout;
    private RelativeLayout buyTicketLayout;
    private EditText mobilePhoneValue;
    private EditText emailValue;
    private TextView countryCodeValue;
    private TextView errorView;
    /**
     * Current field values, kept in step by the text watchers and the country picker result;
     * validateInput and the request builder read these rather than the views.
     */
    private String email;
    private String mobilePhone;
    private String countryCode;
    private TextView totalPriceValue;
    private CircularProgressView progressView;
    private MakeReservationResponse makeReservationResponse;
    /**
     * Copied into each pricing entry's accept-terms flag; stays false when the intent had no
     * extras.
     */
    private boolean gdprAccepted;
    private ItinerariesResponse.ItineraryDetails departureItinerary;
    private ItinerariesResponse.ItineraryDetails arrivalItinerary;
    /**
     * Filled by makeReservation from the first pricing request; passengers and vehicles are then
     * forwarded to PaymentActivity.
     */
    private int malePassengers = 0;
    private int femalePassengers = 0;
    private int passengers = 0;
    private int vehicles = 0;

    /**
     * Logs a VIEW_ITEM analytics event with fixed item id, name and category, the price string,
     * and the station ids and male and female counts as custom parameters.
     */
    private void sendFirebaseReservationEvent(String reservationId, String value, int males, int females,
                                              String depStationId, String arrStationId) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle firebaseBundle = new Bundle();
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Reservation");
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Reservation");
        firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "Reservation");
        firebaseBundle.putString(FirebaseAnalytics.Param.PRICE, value);
        firebaseBundle.putString("origin", depStationId);
        firebaseBundle.putString("destination", arrStationId);
        firebaseBundle.putInt("amount_of_males", males);
        firebaseBundle.putInt("amount_of_females", females);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, firebaseBundle);
    }

    /**
     * Runs when the reservation post completes; it first restores the form that makeReservation
     * hid, whatever the outcome.
     */
    private final JsonResponseListener makeReservationListener = new JsonResponseListener() {
        @Override
        public void onResponseFinished(Response response, Constants.DataStatus status) {
            progressView.setVisibility(View.GONE);
            findViewById(R.id.container).setVisibility(View.VISIBLE);
            if (status == Constants.DataStatus.ONLINE) {
                makeReservationResponse = (MakeReservationResponse) response.getResponse();
                // Success needs a non-null body whose status string equals the valid_status_code
                // resource; any other body, or a status other than ONLINE, shows the general error
                // dialog.
                if (makeReservationResponse != null && makeReservationResponse.getStatus() != null &&
                        makeReservationResponse.getStatus().equals(getString(R.string.valid_status_code))) {
                    Intent intent = new Intent(CommunicationInfoActivity.this, PaymentActivity.class);
                    intent.putExtra("makeReservationResponse", makeReservationResponse);
                    intent.putExtra("totalPrice", totalPrice);
                    intent.putExtra("userEmail", email);
                    // Joins country code and number and turns every plus sign into 00, e.g. "+30"
                    // and "123" give "0030123"; makeReservation builds the contact mobile the same
                    // way.
                    intent.putExtra("userPhone", (countryCode + mobilePhone).replaceAll("\\+", "00"));
                    intent.putExtra("departureItinerary", departureItinerary);
                    intent.putExtra("arrivalItinerary", arrivalItinerary);
                    intent.putExtra("passengers", passengers);
                    intent.putExtra("vehicles", vehicles);
                    startActivity(intent);
                    Log.d(TAG, "");
                } else {
                    showGeneralErrorDialog();
                }
            } else {
                showGeneralErrorDialog();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uses the same key and listener instance that makeReservation subscribed with.
        new JsonBroadcaster<MakeReservationResponse>().unsubscribe(getString(R.string.make_reservation_key), makeReservationListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.sentFirebaseScreenEvent(getString(R.string.communication_info_activity_event));
        setContentView(R.layout.communication_info_activity);
        // Without extras every trip field stays null and gdprAccepted false, so makeReservation
        // sends no pricing entries.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            totalPrice = extras.getString("totalPrice");
            requestPricingRequest = (RequestPricingRequest) extras.getSerializable("request");
            // Unchecked cast: the "response" extra must be an ArrayList of RequestPricingResponse.
            requestPricingResponse = (ArrayList<RequestPricingResponse>) extras.getSerializable("response");
            departureItinerary = (ItinerariesResponse.ItineraryDetails) extras.getSerializable("departureItinerary");
            arrivalItinerary = (ItinerariesResponse.ItineraryDetails) extras.getSerializable("arrivalItinerary");
            gdprAccepted = extras.getBoolean("gdprAccepted");
        }

        rememberInfoCheckbox = findViewById(R.id.remember_info_checkbox);
        rememberInfoLayout = findViewById(R.id.remember_info_layout);
        buyTicketLayout = findViewById(R.id.buy_ticket_button);
        countryCodeLayout = findViewById(R.id.country_code_layout);
        emailLayout = findViewById(R.id.email_layout);
        mobilePhoneLayout = findViewById(R.id.mobile_phone_layout);
        mobilePhoneValue = findViewById(R.id.mobile_phone_value);
        emailValue = findViewById(R.id.email_value);
        countryCodeValue = findViewById(R.id.country_code_value);
        totalPriceValue = findViewById(R.id.total_price_value);
        progressView = findViewById(R.id.progress_view);
        errorView = findViewById(R.id.error_view);
        totalPriceValue.setText(totalPrice);

        // Opens the country picker with request code 345, the value onActivityResult checks before
        // reading the chosen country.
        countryCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommunicationInfoActivity.this, CountryCodesActivity.class);
                startActivityForResult(intent, Constants.COMMUNICATION_INFO_CODE);
                if (validateInput()) {
                    slideContinueButtonUp();
                } else {
                    slideContinueButtonDown();
                }
            }
        });

        mobilePhoneValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the raw text, so validateInput only sees whether it is non-empty.
                mobilePhone = s.toString();
                if (validateInput()) {
                    slideContinueButtonUp();
                } else {
                    slideContinueButtonDown();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        emailValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-emptiness counts for the continue bar; the format check with
                // Utils.isValidEmail happens on the buy button.
                email = s.toString();
                if (validateInput()) {
                    slideContinueButtonUp();
                } else {
                    slideContinueButtonDown();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Prefill runs after the watchers are attached, so each setText below fires them,
        // reassigning email or mobilePhone and re-running the slide logic.
        SharedPreferences prefs = getSharedPreferences(getString(R.string.communication_info_prefs), MODE_PRIVATE);
        email = prefs.getString("email", null);
        mobilePhone = prefs.getString("mobilePhone", null);
        countryCode = prefs.getString("countryCode", null);
        if (email != null) {
            emailValue.setText(email);
        }

        if (mobilePhone != null) {
            mobilePhoneValue.setText(mobilePhone);
        }

        // With no saved code, the code is taken from the locale_full resource for the Greek and
        // Italian locales; any other locale leaves it null, which keeps the continue bar hidden
        // and makes the buy button mark the country field red.
        if (countryCode != null) {
            countryCodeValue.setText(countryCode);
        } else {
            if (getString(R.string.locale_full).equals(getString(R.string.greek_locale_full))) {
                countryCode = getString(R.string.el_gr_country_code);
                countryCodeValue.setText(countryCode);
            } else if (getString(R.string.locale_full).equals(getString(R.string.italian_locale_full))) {
                countryCode = getString(R.string.italian_country_code);
                countryCodeValue.setText(countryCode);
            }
        }


        rememberInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the flag and the checkmark's visibility; the flag is read when the
                // buy button is pressed.
                saveInfo = !saveInfo;
                if (saveInfo) {
                    rememberInfoCheckbox.setVisibility(View.VISIBLE);
                } else {
                    rememberInfoCheckbox.setVisibility(View.INVISIBLE);
                }
            }
        });

        buyTicketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local shadows the emailValue field and reads the text straight from the
                // view.
                String emailValue = CommunicationInfoActivity.this.emailValue.getText().toString();
                // A purchase needs a valid email format, a country code and a non-empty phone;
                // otherwise each field is marked individually below.
                if (Utils.isValidEmail(emailValue) && countryCode != null && mobilePhone != null && mobilePhone.length() > 0) {
                    // redirect to payment page.
                    countryCodeLayout.setBackgroundResource(R.drawable.outline_grey_border);
                    emailLayout.setBackgroundResource(R.drawable.outline_grey_border);
                    mobilePhoneLayout.setBackgroundResource(R.drawable.outline_grey_border);
                    // Details are saved only on a valid submission; commit writes synchronously
                    // before the request is built.
                    if (saveInfo) {
                        SharedPreferences prefs = getSharedPreferences(getString(R.string.communication_info_prefs), MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("email", emailValue);
                        edit.putString("mobilePhone", mobilePhone);
                        edit.putString("countryCode", countryCode);
                        edit.commit();
                    }
                    makeReservation();
                } else {
                    // Each invalid field gets a red border and each valid one a grey border; the
                    // error text follows only the email check.
                    if (Utils.isValidEmail(emailValue)) {
                        emailLayout.setBackgroundResource(R.drawable.outline_grey_border);
                        errorView.setVisibility(View.GONE);
                    } else {
                        emailLayout.setBackgroundResource(R.drawable.outline_red_border);
                        errorView.setVisibility(View.VISIBLE);
                    }
                    if (countryCode == null) {
                        countryCodeLayout.setBackgroundResource(R.drawable.outline_red_border);
                    } else {
                        countryCodeLayout.setBackgroundResource(R.drawable.outline_grey_border);
                    }
                    if (mobilePhone == null || mobilePhone.length() == 0) {
                        mobilePhoneLayout.setBackgroundResource(R.drawable.outline_red_border);
                    } else {
                        mobilePhoneLayout.setBackgroundResource(R.drawable.outline_grey_border);
                    }
                }
            }
        });

        // Sets the continue bar's first state from the prefilled values; isButtonVisible starts
        // false, so only a slide up has an effect here.
        if (validateInput()) {
            slideContinueButtonUp();
        } else {
            slideContinueButtonDown();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateToolbarText(getString(R.string.communication_info_activity_title));
    }

    /**
     * isAnimating makes new slide calls return while an animation runs; isButtonVisible holds the
     * state the bar is moving to and is set before animating.
     */
    private boolean isAnimating = false;
    private boolean isButtonVisible = false;

    /**
     * Moves calculate_price_layout up by 69 dp converted to pixels while fading it in over 350 ms,
     * then sets container's bottom margin to that distance when the animation ends. Returns at
     * once if the bar is already shown or an animation is running.
     */
    private void slideContinueButtonUp() {
        if (isButtonVisible) {
            return;
        }
        if (isAnimating) {
            return;
        }
        isButtonVisible = true;
        float yTo = Utils.convertDpToPixel(69, this);
        final ViewGroup layout = findViewById(R.id.calculate_price_layout);
        final ViewGroup container = findViewById(R.id.container);
        layout.animate()
                .translationYBy(-yTo)
                .alpha(1.0f)
                .setDuration(Constants.SLIDE_DELAY_TIME)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                        // The int cast drops the fraction of the converted distance, e.g. 103.5 px
                        // becomes 103.
                        params.bottomMargin = (int) yTo;
                        container.setLayoutParams(params);
                        container.invalidate();
                        // Clearing the flag here and on cancel lets the next slide call proceed;
                        // a call dropped meanwhile is made up for from the input as it is now.
                        isAnimating = false;
                        if (!validateInput()) {
                            slideContinueButtonDown();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }

    /**
     * Reverse of slideContinueButtonUp: moves the layout down by the same distance while fading it
     * out, then sets the container's bottom margin to the negative distance. Returns at once if
     * the bar is already hidden or an animation is running.
     */
    private void slideContinueButtonDown() {
        if (!isButtonVisible) {
            return;
        }
        if (isAnimating) {
            return;
        }
        isButtonVisible = false;
        float yTo = Utils.convertDpToPixel(69, this);
        final ViewGroup layout = findViewById(R.id.calculate_price_layout);
        final ViewGroup container = findViewById(R.id.container);
        layout.animate()
                .translationYBy(yTo)
                .alpha(0.0f)
                .setDuration(Constants.SLIDE_DELAY_TIME)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        isAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                        params.bottomMargin = (int) -yTo;
                        container.setLayoutParams(params);
                        container.invalidate();
                        isAnimating = false;
                        if (validateInput()) {
                            slideContinueButtonUp();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        isAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }

    /**
     * True only when a country code and non-empty phone and email strings are present; the email
     * format is not checked here, so the buy button can still reject it.
     */
    private boolean validateInput() {
        return countryCode != null &&
                mobilePhone != null && mobilePhone.length() > 0
                && email != null && email.length() > 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used by the country field's click; when no data comes back the
        // current code is kept.
        if (requestCode == Constants.COMMUNICATION_INFO_CODE) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    CountriesModel.Country country = (CountriesModel.Country) extras.getSerializable("selectedCountry");
                    // The returned extras must hold a selectedCountry; its code replaces the
                    // current one and the continue bar is re-evaluated.
                    countryCode = country.getCode();
                    countryCodeValue.setText(countryCode);
                    if (validateInput()) {
                        slideContinueButtonUp();
                    } else {
                        slideContinueButtonDown();
                    }
                }
            }
        }
    }

    /**
     * Builds the reservation body from requestPricingRequest and requestPricingResponse, posts it
     * and swaps the form for the spinner until makeReservationListener fires.
     */
    private void makeReservation() {
        RequestMakeReservation requestMakeReservation = new RequestMakeReservation();
        requestMakeReservation.setUseCertus("true");
        requestMakeReservation.setLangId(getString(R.string.locale_full));
        requestMakeReservation.setSource(3);
        List<RequestMakeReservation.PricingRequest> listPricingRequests = new ArrayList<>();
        if (requestPricingResponse != null) {
            // Counts come from the first request only: each class analysis whose reservation type
            // is M or F, ignoring case, adds one male or female, and the passenger and vehicle
            // list sizes give passengers and vehicles.
            RequestPricingRequest.Request request = requestPricingRequest.getRequest().get(0);
            for (RequestPricingRequest.ClassAnalysis classAnalysis : request.getClassAnalysis()) {
                if (classAnalysis.getClassResType().equalsIgnoreCase("M")) {
                    malePassengers++;
                } else if (classAnalysis.getClassResType().equalsIgnoreCase("F")) {
                    femalePassengers++;
                }
            }
            passengers = request.getPassengerPricing().size();
            vehicles = request.getVehiclePricing().size();
            // Request i is paired with response i, so the request list must have at least as many
            // entries as the response list.
            for (int i = 0; i < requestPricingResponse.size(); i++) {
                RequestPricingResponse response = requestPricingResponse.get(i);
                RequestPricingRequest.Request currentRequest = requestPricingRequest.getRequest().get(i);
                // The inner-class syntax creates a PricingRequest bound to requestMakeReservation.
                RequestMakeReservation.PricingRequest makeReservationRequest = requestMakeReservation.new PricingRequest();
                makeReservationRequest.setAcceptTerms(gdprAccepted);
                makeReservationRequest.setArrDate(currentRequest.getArrivalDate());
                makeReservationRequest.setArrStation(currentRequest.getArrivalStation());
                makeReservationRequest.setArrTime(currentRequest.getArrivalTime());
                makeReservationRequest.setClassAnalysis(currentRequest.getClassAnalysis());
                makeReservationRequest.setCompany(currentRequest.getCompany());
                makeReservationRequest.setContactEmail(email);
                // Same transform as the phone passed to PaymentActivity, e.g. "+39" and "123" give
                // "0039123".
                makeReservationRequest.setContactMobile((countryCode + mobilePhone).replaceAll("\\+", "00"));
                makeReservationRequest.setDepDate(currentRequest.getDepartureDate());
                makeReservationRequest.setDepStation(currentRequest.getDepartureStation());
                makeReservationRequest.setDepTime(currentRequest.getDepartureTime());
                makeReservationRequest.setCertusTripId(currentRequest.getCertusTripId());
                for (int j = 0; j < response.getPricesPerPassenger().size(); j++) {
                    currentRequest.getPassengerPricing().get(j).setPrice(response.getPricesPerPassenger().get(j).getPrice());
                }
                makeReservationRequest.setPassengerPricing(currentRequest.getPassengerPricing());
                makeReservationRequest.setTotalPrice(totalPrice);
                for (int j = 0; j < response.getPricesPerVehicle().size(); j++) {
                    currentRequest.getVehiclePricing().get(j).setPrice(response.getPricesPerVehicle().get(j).getPrice());
                }
                makeReservationRequest.setVehiclePricing(currentRequest.getVehiclePricing());
                makeReservationRequest.setVesselID(currentRequest.getVesselID());
                listPricingRequests.add(makeReservationRequest);
            }
        }

        // With null responses the list is empty but still sent.
        requestMakeReservation.setPricingRequests(listPricingRequests);
        Gson gson = new Gson();
        String makeReservationRequestAsJsonString = gson.toJson(requestMakeReservation);
        Log.d(TAG, makeReservationRequestAsJsonString);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String makeReservationKey = getString(R.string.make_reservation_key);
        // The post runs under makeReservationKey; makeReservationListener subscribes right after
        // under that same key, so the broadcast for this post reaches it.
        new JsonFetcher<>(this, makeReservationKey, MakeReservationResponse.class, false)
                .post(getString(R.string.make_reservation_url), makeReservationRequestAsJsonString, headers);
        new JsonBroadcaster<MakeReservationResponse>().unsubscribe(makeReservationKey, makeReservationListener);
        new JsonBroadcaster<MakeReservationResponse>().subscribe(makeReservationKey, makeReservationListener);
        // The form stays hidden and the spinner shown until the listener restores them.
        progressView.setVisibility(View.VISIBLE);
        findViewById(R.id.container).setVisibility(View.GONE);
    }
}
