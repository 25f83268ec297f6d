/*
 * Lists the ferry itineraries for a searched route as one tab and one pager page per day, and lets
 * the user pick a sailing before moving on. onCreate reads the search from the intent extras, and
 * onPostCreate posts the first itinerary request and subscribes departureListener to its key. That
 * listener builds the pager and the day tabs from the reply, and later tab selections request days
 * that have not yet been asked for. Picking a row in a page calls onItemClicked, which slides up
 * the continue button; that button passes the stored itinerary to the arrival screen for a return
 * trip, or to the booking screen otherwise.
 */
package com.belleria.activities;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.belleria.R;
import com.belleria.components.JsonBroadcaster;
import com.belleria.components.JsonFetcher;
import com.belleria.components.JsonResponseListener;
import com.belleria.components.Response;
import com.belleria.fragments.DepartureFragment;
import com.belleria.models.Reponses.ItinerariesResponse;
import com.belleria.models.Requests.RequestItinerariesRequest;
import com.belleria.utils.Constants;
import com.belleria.utils.DeparturesAdapter;
import com.belleria.utils.Utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DepartureActivity extends BaseActivity implements DeparturesAdapter.ItemClickListener {
    private static final String TAG = DepartureActivity.class.getSimpleName();
    private TabLayout tabLayout;
    private ViewPager viewpager;
    private String tripType;
    private String passengers;
    private String vehicles;
    private String departureStationCode;
    private String departureStationDescription;
    private String arrivalStationCode;
    private String arrivalStationDescription;
    private String departureDate;
    private String arrivalDate;
    private DepartureFragmentAdapter adapter;
    private ItinerariesResponse itinerariesResponse;
    private List<ItinerariesResponse.Itinerary> itineraries;
    private CircularProgressView progressView;
    private RelativeLayout continueButton;

    /**
     * Row shown as selected, so its colours can be reset when another row is picked.
     */
    private DeparturesAdapter.DeparturesItemViewHolder selectedViewHolder;


    /**
     * Set while the continue button's slide animation runs, so a second click mid-slide starts no
     * second animation.
     */
    private boolean isAnimating = false;
    private boolean isButtonVisible = false;
    private ItinerariesResponse.ItineraryDetails selectedItinerary;
    /**
     * Stays false while the first reply builds the tabs, so the selection fired by addTab(tab,
     * true) sends no extra request.
     */
    private boolean isTabViewLoaded = false;

    /**
     * Gives the Europe/Athens calendar day of the timestamp as yyyy-MM-dd, the form
     * requestItineraries takes; any exception gives null.
     */
    private String getFormattedDateForInitialLoad (long currentTimestamp) {
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Athens"));
            Date currentDate = new Date(currentTimestamp);
            String currentDateStr = dateFormat.format(currentDate);
            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
            LocalDate date = fmt.parseLocalDate(currentDateStr);
            return date.toString("yyyy-MM-dd");
        }catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds the two-line tab label: the weekday name in the locale from locale_prefix with its
     * first letter upper-cased, a newline, then the day as dd/MM/yyyy, all in the Europe/Athens
     * zone; any exception gives null.
     */
    private String getFormattedDate (long currentTimestamp) {
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Athens"));
            Date currentDate = new Date(currentTimestamp);
            String currentDateStr = dateFormat.format(currentDate);
            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
            LocalDate date = fmt.parseLocalDate(currentDateStr);
            String dayOfWeek = date.dayOfWeek().getAsText(new Locale(getString(R.string.locale_prefix)));
            dayOfWeek = dayOfWeek.substring(0,1).toUpperCase() + dayOfWeek.substring(1);
            return dayOfWeek + "\n" + date.toString("dd/MM/yyyy");
        }catch (Exception e) {
            return null;
        }
    }



    /**
     * True only when the timestamp's Europe/Athens day, as yyyy-MM-dd, equals departureDate, which
     * onCreate has put in that same form; any exception gives false.
     */
    private boolean isDepartureDate (long currentTimestamp) {
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Athens"));
            Date currentDate = new Date(currentTimestamp);
            String currentDateStr = dateFormat.format(currentDate);

            if (currentDateStr.equals(departureDate))
                return true;
            else
                return false;
        }catch (Exception e) {
            return false;
        }
    }

    /**
     * Moves the continue panel up by 69dp and fades it in once; isButtonVisible is set before the
     * animation starts, so later calls return at once, even if the animation is cancelled.
     */
    private void slideContinueButtonUp() {
        if(isButtonVisible)
            return;
        if(!isAnimating) {
            isButtonVisible = true;
            final float targetPosition = Utils.convertDpToPixel(69f,this);
            final ViewGroup viewGroup = findViewById(R.id.continue_layout);
            final ViewGroup container = findViewById(R.id.container);

            viewGroup.animate().translationYBy(-targetPosition).alpha(1f).setDuration(Constants.SLIDE_DELAY_TIME).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only after the slide ends is the container's bottom margin set to 25dp, so
                    // the list's end stays clear of the raised panel.
                    ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                    p.bottomMargin = (int) (Utils.convertDpToPixel(25,DepartureActivity.this));
                    container.setLayoutParams(p);
                    container.invalidate();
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
     * Sets the inherited toolbar field, the screen title and the subtitle; onPostCreate later
     * replaces this title with the route.
     */
    private void updateToolbarSubtitle() {
        toolbar = findViewById(R.id.toolbar);
        String primaryTitle = getString(R.string.my_tickets_screen_title);
        updateToolbarText(primaryTitle);
        if (toolbar != null) {
            TextView toolbarSubtitle = toolbar
                    .findViewById(R.id.toolbar_subtitle);
            toolbarSubtitle.setText(getString(R.string.departure));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.sentFirebaseScreenEvent(getString(R.string.departure_activity_event));
        setContentView(R.layout.activity_departure);

        // Extras are read as strings; tripType must hold "true" or another value, since the
        // continue button and the error checks compare it with equals.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tripType = extras.getString("RequestedReturn");
            departureStationCode = extras.getString("DepStation");
            departureStationDescription = extras.getString("DepStationDescription");
            arrivalStationCode = extras.getString("ArrStation");
            arrivalStationDescription = extras.getString("ArrStationDescription");
            departureDate  = extras.getString("departureDate");
            arrivalDate  = extras.getString("arrivalDate");
            passengers = extras.getString("PaxNumber");
            vehicles = extras.getString("VehiclesNumber");
        }

        // Parses departureDate and formats it again so it has the same yyyy-MM-dd form as
        // isDepartureDate's output; if the parse fails the value is kept as received.
        try {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Athens"));
            Date oldDate = dateFormat.parse(departureDate);
            departureDate = dateFormat.format(oldDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        viewpager = findViewById(R.id.viewpager);
        // Keeps up to seven pages on each side of the current one alive, so flipping between
        // nearby days does not rebuild their fragments.
        viewpager.setOffscreenPageLimit(7);

        updateToolbarSubtitle();

        tabLayout = findViewById(R.id.tab_layout);
        progressView =  findViewById(R.id.progress_view);
        continueButton = findViewById(R.id.continue_button);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Title reads as departure description, arrow string, arrival description.
        String primaryTitle = departureStationDescription + " " + getString(R.string.arrow_right) + " " + arrivalStationDescription;
        updateToolbarText(primaryTitle);

        // With no arrival date, the departure date is used, so the request's return date is not
        // null.
        if(arrivalDate == null) {
            arrivalDate = departureDate;
        }
        // The returned key names this first reply; departureListener is subscribed to it alone.
        String firstLoadKey = requestItineraries(departureDate);
        JsonBroadcaster<ItinerariesResponse> myBroadcaster = new JsonBroadcaster<>();
        myBroadcaster.subscribe(firstLoadKey, departureListener);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A return trip goes on to ArrivalActivity with the whole search plus the chosen
                // outbound itinerary; a one-way trip goes straight to BookingDescriptionsActivity
                // with only the counts and the itinerary.
                if (tripType.equals("true")) {
                    Intent intent = new Intent(DepartureActivity.this, ArrivalActivity.class);
                    intent.putExtra("tripType", DepartureActivity.this.tripType);
                    intent.putExtra("departureStationCode", DepartureActivity.this.departureStationCode);
                    intent.putExtra("departureStationDescription", DepartureActivity.this.departureStationDescription);
                    intent.putExtra("ArrStation", DepartureActivity.this.arrivalStationCode);
                    intent.putExtra("ArrStationDescription", DepartureActivity.this.arrivalStationDescription);
                    intent.putExtra("departureDate",DepartureActivity.this.departureDate);
                    intent.putExtra("arrivalDate", DepartureActivity.this.arrivalDate);
                    intent.putExtra("PaxNumber", DepartureActivity.this.passengers);
                    intent.putExtra("VehiclesNumber", DepartureActivity.this.vehicles);
                    // selectedItinerary is set only in onItemClicked, and the button shows only
                    // after a pick; the station descriptions are copied onto it so the next screen
                    // has them.
                    selectedItinerary.setDepartureStationDescription(DepartureActivity.this.departureStationDescription);
                    selectedItinerary.setArrivalStationDescription(DepartureActivity.this.arrivalStationDescription);
                    intent.putExtra("departureItinerary", DepartureActivity.this.selectedItinerary);
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(DepartureActivity.this, BookingDescriptionsActivity.class);
                    intent.putExtra("PaxNumber", DepartureActivity.this.passengers );
                    intent.putExtra("VehiclesNumber", DepartureActivity.this.vehicles );
                    selectedItinerary.setDepartureStationDescription(DepartureActivity.this.departureStationDescription);
                    selectedItinerary.setArrivalStationDescription(DepartureActivity.this.arrivalStationDescription);
                    intent.putExtra("departureItinerary", DepartureActivity.this.selectedItinerary);
                    startActivity(intent);
                }
            }

        });
    }


    /**
     * Handles the first itinerary reply: it hides the spinner, then builds the pager and tabs only
     * if the data is online and no tab exists yet, so a later reply does not build them a second
     * time.
     */
    private JsonResponseListener departureListener = new JsonResponseListener() {
        @Override
        public void onResponseFinished(Response objectResponse, Constants.DataStatus dataStatus) {

            progressView.setVisibility(View.GONE);

            if(dataStatus== Constants.DataStatus.ONLINE) {
                if (tabLayout.getTabCount() == 0) {
                    tabLayout.setVisibility(View.VISIBLE);
                    itinerariesResponse = (ItinerariesResponse) objectResponse.getResponse();

                    if(itinerariesResponse != null)
                    {
                        itineraries = itinerariesResponse.getDepartureItineraries();

                        // Keys hold the day alone, so the other days' kept replies may be an
                        // earlier search's, for another route: those days are fetched anew when
                        // their tabs are selected.
                        List<ItinerariesResponse.Itinerary> days = new ArrayList<>();
                        if (itineraries != null) days.addAll(itineraries);
                        if (itinerariesResponse.getReturnItineraries() != null) days.addAll(itinerariesResponse.getReturnItineraries());
                        for (ItinerariesResponse.Itinerary day : days) {
                            // Each day's date has the form "/Date(millis+0200)/": substring(6,
                            // length - 7) drops the six-character prefix and the seven-character
                            // suffix, so "/Date(1000+0200)/" gives "1000".
                            String dayKey = getString(R.string.request_itineraries_for_key) + Long.parseLong(day.getDate().substring(6, day.getDate().length() - 7));
                            if (!keys.contains(dayKey)) {
                                new JsonBroadcaster<>().deleteCachedResponse(dayKey);
                            }
                        }

                        // The pager is created before the tabs, so the tab listener it adds is in
                        // place when addTab(tab, true) selects the departure day.
                        intializeViewpager();
                        adapter.notifyDataSetChanged();

                        // An empty outbound list always shows the error dialog; for a return trip
                        // an empty return list shows it too.
                        if (itinerariesResponse.getDepartureItineraries() == null || itinerariesResponse.getDepartureItineraries().size() == 0) {
                         showGeneralErrorDialog();
                        }
                        if (tripType.equals("true") && (itinerariesResponse.getReturnItineraries() == null || itinerariesResponse.getReturnItineraries().size() == 0)) {
                            showGeneralErrorDialog();
                        }

                        tabLayout.removeAllTabs();
                        // One tab per outbound day in list order, so tab position equals the
                        // itinerary index used by the pager and the tab listener; the
                        // departureDate day is added selected in dark blue, the others in grey.
                        for (ItinerariesResponse.Itinerary itinerary : itineraries) {
                            long currentTimestamp = Long.parseLong(itinerary.getDate().substring(6, itinerary.getDate().length() - 7));
                            if (isDepartureDate(currentTimestamp)) {
                                TabLayout.Tab tab = tabLayout.newTab();
                                tab.setCustomView(R.layout.tab_view);
                                ViewGroup tabViewGroup = (ViewGroup) tab.getCustomView();
                                TextView tabTextView = tabViewGroup.findViewById(R.id.text);
                                tabTextView.setText(getFormattedDate(currentTimestamp));
                                tabTextView.setTextColor(ContextCompat.getColor(DepartureActivity.this, R.color.new_dark_blue));
                                tabLayout.addTab(tab, true);
                            } else {
                                TabLayout.Tab tab = tabLayout.newTab();
                                tab.setCustomView(R.layout.tab_view);
                                ViewGroup tabViewGroup = (ViewGroup) tab.getCustomView();
                                TextView tabTextView = tabViewGroup.findViewById(R.id.text);
                                tabTextView.setText(getFormattedDate(currentTimestamp));
                                tabTextView.setTextColor(ContextCompat.getColor(DepartureActivity.this, R.color.grey));
                                tabLayout.addTab(tab);
                            }
                        }
                    }
                    isTabViewLoaded = true;
                }
            }
            else {
                    showGeneralErrorDialog();
            }
        }
    };

    /**
     * Splits end minus start into whole days, hours and minutes, adding each part only when above
     * zero; seconds are dropped. For 90061000 ms: 1 day (86400000), rest 3661000 gives 1 hour,
     * rest 61000 gives 1 minute, so "1d 1h 1m " with a trailing space. Under a minute, or a
     * negative span, gives "".
     */
    public String getDifference(Date startDate, Date endDate)
    {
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

        String difference = "";
        if (elapsedDays > 0) difference = elapsedDays+"d ";
        if (elapsedHours > 0) difference += elapsedHours+"h ";
        if (elapsedMinutes > 0) difference += elapsedMinutes+"m ";

        return difference;
    }

    private void intializeViewpager() {

        adapter = new DepartureFragmentAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        // Page swipes select the matching tab, and tab selection sets the page below, so the two
        // stay in step.
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // After the first load, picking a tab requests that day only if its key, made from
                // the day's midnight timestamp, is not yet in keys.
                long timestamp = Long.parseLong(itineraries.get(tab.getPosition()).getDate().substring(6, itineraries.get(tab.getPosition()).getDate().length() - 7));
                String formattedDate = getFormattedDateForInitialLoad(timestamp);
                if (isTabViewLoaded) {
                    String requestedKey = getString(R.string.request_itineraries_for_key) + dateToTimestamp(formattedDate);
                    if (!keys.contains(requestedKey))
                        requestItineraries(formattedDate);
                }
                viewpager.setCurrentItem(tab.getPosition());
                ViewGroup tabViewGroup = (ViewGroup) tab.getCustomView();
                TextView tabTextView = tabViewGroup.findViewById(R.id.text);
                tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.selected_tab_text_size));
                tabTextView.setTextColor(ContextCompat.getColor(DepartureActivity.this, R.color.new_dark_blue));

            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ViewGroup tabViewGroup = (ViewGroup) tab.getCustomView();
                TextView tabTextView  = tabViewGroup.findViewById(R.id.text);
                tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.unselected_tab_text_size));
                tabTextView.setTextColor(ContextCompat.getColor(DepartureActivity.this, R.color.grey));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    /**
     * Makes one DepartureFragment per outbound day, given its position and the day's timestamp;
     * there are no pages until a reply with outbound itineraries arrives.
     */
    public class DepartureFragmentAdapter extends FragmentStatePagerAdapter {

        public DepartureFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return DepartureFragment.newInstance(position, Long.parseLong(itineraries.get(position).getDate().substring(6, itineraries.get(position).getDate().length() - 7)));
        }
        @Override
        public int getCount() {
            if(itinerariesResponse == null || itinerariesResponse.getDepartureItineraries() == null )
                return 0;
            return itinerariesResponse.getDepartureItineraries().size();
        }

        /**
         * Returning null keeps no fragment state, so pages are built afresh through getItem.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Keys of every request made in this activity, checked so a day is not requested twice.
     */
    List<String> keys = new ArrayList<>();

    /**
     * Posts the search as JSON for the given yyyy-MM-dd day, asking for several dates and for
     * return legs when tripType is "true". The key is request_itineraries_for_key plus the day's
     * midnight in Europe/Athens as epoch milliseconds, the same key built in departureListener and
     * onTabSelected; it is stored in keys and returned.
     */
    private String requestItineraries(String date) {
        Log.d(TAG, "requestItineraries: " + date);
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        String key = getString(R.string.request_itineraries_for_key) + dateToTimestamp(date);
        RequestItinerariesRequest itinerariesRequest = new RequestItinerariesRequest();
        itinerariesRequest.setUseCertus("true");
        itinerariesRequest.setLangId(getString(R.string.locale_full));
        itinerariesRequest.setRequestMultipleDates("true");
        RequestItinerariesRequest.Request request = itinerariesRequest.new Request();
        request.setRequestedReturn(tripType);
        request.setDepartureStation(departureStationCode);
        request.setArrivalStation(arrivalStationCode);
        request.setDepartureDate(dateToFormatedTimestamp(date));
        request.setReturnDate(dateToFormatedTimestamp(arrivalDate));
        request.setSorting("0");
        request.setPassengers(passengers);
        request.setVehicles(vehicles);
        request.setAvailInfo("Y");
        request.setCompany(getString(R.string.company_lvf));
        itinerariesRequest.setRequest(request);
        String json = new Gson().toJson(itinerariesRequest);
        new JsonFetcher(this, key, ItinerariesResponse.class, false)
                .post(getString(R.string.request_itineraries_url), json, headers);
        keys.add(key);
        return key;
    }

    /**
     * Turns a yyyy-MM-dd day into "/Date(millis+0200)/" using its Europe/Athens midnight; a millis
     * of 1000 gives "/Date(1000+0200)/". Null gives null.
     */
    private String dateToFormatedTimestamp(String date) {
        if(date == null)
            return date;
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("Europe/Athens"));
        Date d = null;
        try {
            d = f.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "/Date(" + d.getTime() + "+0200)/";
    }

    /**
     * Gives the Europe/Athens midnight of a yyyy-MM-dd day as epoch milliseconds, for use in
     * request keys; null gives 0.
     */
    private long dateToTimestamp(String date) {
        if(date == null)
            return 0;
        DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setTimeZone(TimeZone.getTimeZone("Europe/Athens"));
        Date d = null;
        try {
            d = f.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    @Override
    public void onItemClicked(ItinerariesResponse.ItineraryDetails itineraryDetails, DeparturesAdapter.DeparturesItemViewHolder holder, boolean isSelected) {
        if (selectedViewHolder != null) {
            selectedViewHolder.background.setBackgroundColor(ContextCompat.getColor(DepartureActivity.this, R.color.light_grey));
            selectedViewHolder.boatTitle.setTextColor(ContextCompat.getColor(DepartureActivity.this, R.color.new_dark_blue));
            selectedViewHolder.duration.setTextColor(ContextCompat.getColor(DepartureActivity.this, R.color.dark_grey));
            selectedViewHolder.departureTime.setTextColor(ContextCompat.getColor(DepartureActivity.this, R.color.new_dark_blue));
            selectedViewHolder.arrowForward.setImageResource(R.drawable.ic_arrow_forward_blue);
            selectedViewHolder.arrivalTime.setTextColor(ContextCompat.getColor(DepartureActivity.this, R.color.new_dark_blue));
            selectedViewHolder.isSelected = false;
        }
        if (isSelected) {
            slideContinueButtonUp();
            selectedViewHolder = holder;
            selectedItinerary = itineraryDetails;

        }
    }
}
