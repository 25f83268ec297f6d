/*
 * Lets the user pick the return-leg itinerary, with one tab per date. onCreate reads the trip
 * parameters from the intent extras and normalises the arrival date. onPostCreate posts an
 * itinerary request for that date and subscribes arrivalListener to the request's key. The first
 * online response builds the pager and the date tabs, pre-selecting the tab for the requested
 * arrival date. Row clicks from ArrivalsAdapter store the chosen itinerary and reveal the continue
 * button. Continue checks that the return leaves after the outbound leg before opening the booking
 * screen.
 */
package com.belleria.activities;

import android.animation.Animator;
import android.app.FragmentTransaction;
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
import com.belleria.fragments.ArrivalFragment;
import com.belleria.models.Reponses.ItinerariesResponse;
import com.belleria.models.Requests.RequestItinerariesRequest;
import com.belleria.utils.ArrivalsAdapter;
import com.belleria.utils.Constants;
import com.belleria.utils.SimpleDialog;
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
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;

public class ArrivalActivity extends BaseActivity implements ArrivalsAdapter.ItemClickListener {

    private ItinerariesResponse itinerariesResponse;
    private ViewPager viewpager;
    private TabLayout tabLayout;
    private ArrivalFragmentAdapter adapter;
    private String tripType;
    private String departureStationCode;
    private String arrivalStationCode;
    private String arrivalStationDescription;
    private String departureStationDescription;
    private String departureDate;
    private String arrivalDate;
    private String passengers;
    private String vehicles;
    private List<ItinerariesResponse.Itinerary> itineraries;
    private CircularProgressView progressView;
    /**
     * The selected row and its itinerary are set only together in onItemClicked; the continue
     * handler dereferences selectedItinerary, and only a selection reveals the button.
     */
    private ArrivalsAdapter.ArrivalsItemViewHolder selectedViewHolder;
    private ItinerariesResponse.ItineraryDetails selectedItinerary;
    private RelativeLayout continueButton;
    /**
     * True while the continue button's slide animation runs, so a second slide cannot start
     * mid-animation.
     */
    private boolean isAnimating = false;
    private ItinerariesResponse.ItineraryDetails departureItinerary;
    private static final String TAG = "ArrivalActivity";
    /**
     * Makes the slide-up a one-shot: once shown, the button is never slid again for the life of
     * the activity.
     */
    private boolean isButtonVisible = false;
    /**
     * Stays false while the first response creates the tabs, so the tab selection fired by
     * addTab(tab, true) does not post a duplicate request for the initial date.
     */
    private boolean isTabViewLoaded = false;

    /**
     * Handles responses for the initial request key: it hides the spinner, builds the pager and
     * tabs on the first online response, and shows the offline dialog for any other status.
     */
    private JsonResponseListener arrivalListener = new JsonResponseListener() {

        @Override
        public void onResponseFinished(Response response, Constants.DataStatus dataStatus) {
            progressView.setVisibility(View.GONE);
            if (dataStatus == Constants.DataStatus.ONLINE) {
                // Tabs are built only once; any later response reaching this listener leaves the
                // existing tabs and pager untouched.
                if (tabLayout.getTabCount() == 0) {
                    tabLayout.setVisibility(View.VISIBLE);
                    itinerariesResponse = (ItinerariesResponse) response.getResponse();

                    if (itinerariesResponse == null ) {
                        return;
                    }

                    itineraries = itinerariesResponse.getReturnItineraries();
                    // The pager and tab listener must exist before tabs are added, because adding
                    // a selected tab fires onTabSelected, which moves the pager.
                    initializeViewpager();
                    adapter.notifyDataSetChanged();

                    if (itineraries != null) {
                        tabLayout.removeAllTabs();

                        // Tabs are created in the same order as itineraries, so a tab's position
                        // indexes straight into that list. The substring drops the 6 characters of
                        // "/Date(" and the 7 characters of the zone suffix plus ")/", leaving only
                        // the digits.
                        for (ItinerariesResponse.Itinerary itinerary: itineraries) {
                            // dates arrive as "/Date(millis+zone)/", keep only the millis
                            long timestamp = Long.parseLong(itinerary.getDate().substring(6, itinerary.getDate().length() - 7));
                            // Only the tab whose day matches arrivalDate is added as selected and
                            // coloured dark blue. Every other tab is grey and unselected.
                            if (isArrivalDate(timestamp)) {

                                TabLayout.Tab tab = tabLayout.newTab();
                                tab.setCustomView(R.layout.tab_view);
                                TextView textView = tab.getCustomView().findViewById(R.id.text);
                                textView.setText(getFormattedDate(timestamp));
                                textView.setTextColor(ContextCompat.getColor(ArrivalActivity.this, R.color.new_dark_blue));
                                tabLayout.addTab(tab, true);

                            } else {

                                TabLayout.Tab tab = tabLayout.newTab();
                                tab.setCustomView(R.layout.tab_view);
                                TextView textView = tab.getCustomView().findViewById(R.id.text);
                                textView.setText(getFormattedDate(timestamp));
                                textView.setTextColor(ContextCompat.getColor(ArrivalActivity.this, R.color.grey));
                                tabLayout.addTab(tab);
                            }
                        }
                    }

                    isTabViewLoaded = true;
                }

            } else {
                showOfflineDialog();
            }

        }

    };

    /**
     * Turns a millisecond timestamp into the Athens-zone calendar day as "yyyy-MM-dd". This is the
     * same form arrivalDate uses, so the result can be fed to requestItineraries. Returns null if
     * formatting fails.
     */
    private String getFormattedDateForInitialLoad(long timestamp) {
        String dtfOut ="";
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            df.setTimeZone(TimeZone.getTimeZone("Europe/Athens"));

            String date = df.format(new Date(timestamp));
            org.joda.time.format.DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
            LocalDate lt = fmt.parseLocalDate(date);
            dtfOut = lt.toString("yyyy-MM-dd");


        }catch (Exception e) {
            return null;
        }

        return dtfOut;
    }

    /**
     * Builds the two-line tab label: the weekday name in the locale given by a string resource,
     * then the day as dd/MM/yyyy. Returns null on any failure.
     */
    private String getFormattedDate(long timestamp) {
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            df.setTimeZone(TimeZone.getTimeZone("Europe/Athens"));

            String date = df.format(new Date(timestamp));
            org.joda.time.format.DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
            LocalDate lt = fmt.parseLocalDate(date);
            String dayOfWeek = lt.dayOfWeek().getAsText(new Locale(getString(R.string.locale_prefix)));
            // Upper-cases only the first letter of the weekday, because Joda weekday names can
            // come back all lower case in some locales.
            String formattedDay = dayOfWeek.substring(0,1).toUpperCase() + dayOfWeek.substring(1);

            return formattedDay + "\n" + lt.toString("dd/MM/yyyy");

        }catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares days as strings. It works only because onCreate normalised arrivalDate to the same
     * "yyyy-MM-dd" Athens-zone form.
     */
    private boolean isArrivalDate(long timeStamp) {
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            df.setTimeZone(TimeZone.getTimeZone("Europe/Athens"));
            String date = df.format(new Date(timeStamp));

            if (date.equals(arrivalDate)) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }



    /**
     * Slides the continue bar up by 69dp while fading it in. When the animation ends, it sets the
     * list container's bottom margin to 25dp.
     */
    private void slideContinueButtonUp() {

        if (isButtonVisible) {
            return;
        }

        if (!isAnimating) {

            isButtonVisible = true;
            // move the continue button
            float height = Utils.convertDpToPixel(69, this);
            ViewGroup layout = findViewById(R.id.continue_layout);
            final ViewGroup container = findViewById(R.id.container);
            layout.animate().translationYBy(-height).alpha(1).setDuration(Constants.SLIDE_DELAY_TIME).setListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The margin is changed after the animation rather than before, so the content
                    // shifts only once the bar has finished moving.
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) container.getLayoutParams();
                    params.bottomMargin = (int) Utils.convertDpToPixel(25, ArrivalActivity.this);
                    container.setLayoutParams(params);
                    container.invalidate();
                    isAnimating = false;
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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sentFirebaseScreenEvent(getString(R.string.arrival_activity_event));

        setContentView(R.layout.activity_arrival);

        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            tripType = extras.getString("tripType");
            departureStationCode = extras.getString("departureStationCode");
            departureStationDescription = extras.getString("departureStationDescription");
            departureStationDescription = extras.getString("departureStationDescription");
            departureItinerary = (ItinerariesResponse.ItineraryDetails) extras.getSerializable("departureItinerary");
            arrivalStationCode = extras.getString("ArrStation");
            arrivalStationDescription = extras.getString("ArrStationDescription");
            departureDate = extras.getString("departureDate");
            arrivalDate = extras.getString("arrivalDate");
            passengers = extras.getString("PaxNumber");
            vehicles = extras.getString("VehiclesNumber");
        }

        // Round-trips arrivalDate through parse and format so a leniently parsed value such as
        // single-digit month or day comes out zero-padded. If parsing fails, the raw extra is
        // kept.
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            df.setTimeZone(TimeZone.getTimeZone("Europe/Athens"));

            Date date = df.parse(arrivalDate);
            arrivalDate = df.format(date);


        } catch (ParseException e) {
            e.printStackTrace();
        }

        viewpager = findViewById(R.id.viewpager);
        // Keeps up to 7 pages on each side of the current one alive, so the per-date fragments are
        // not recreated while the user swipes across a week of tabs.
        viewpager.setOffscreenPageLimit(7);
        updateToolbarSubtitle();
        tabLayout = findViewById(R.id.tab_layout);
        progressView = findViewById(R.id.progress_view);
        continueButton = findViewById(R.id.continue_button);

    }

    private void updateToolbarSubtitle() {
        toolbar = findViewById(R.id.toolbar);
        updateToolbarText(getString(R.string.my_tickets_screen_title));

        if (toolbar != null) {
            TextView subtitleTV = toolbar.findViewById(R.id.toolbar_subtitle);
            subtitleTV.setText(getString(R.string.arrival));
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Splits the gap between two dates into whole days, hours and minutes, omitting zero parts.
     * For example, a gap of 26.5 hours gives 1 day, a remainder of 2 hours, then 30 minutes, so it
     * returns "1d 2h 30m " with a trailing space. A gap under one minute, or a negative gap, gives
     * "".
     */
    public String getDifference(Date startDate, Date endDate){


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

        String duration = "";


        if (elapsedDays > 0) {
            duration += elapsedDays + "d ";
        }

        if (elapsedHours > 0) {
            duration += elapsedHours + "h ";
        }

        if (elapsedMinutes > 0) {
            duration += elapsedMinutes + "m ";
        }
        return duration;

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The title runs from this screen's arrival station back to the outbound leg's departure
        // station, matching the return direction.
        updateToolbarText(arrivalStationDescription + " " + getString(R.string.arrow_right) + " " + departureItinerary.getDepartureStationDescription());

        // The key returned here is what the broadcaster matches responses against, so subscription
        // must use exactly this value.
        String key = requestItineraries(arrivalDate);
        JsonBroadcaster broadcaster = new JsonBroadcaster<ItinerariesResponse>();
        broadcaster.subscribe(key, arrivalListener);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds date-times from each itinerary's DepDate and DepTime strings joined by a
                // space.
                org.joda.time.format.DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("dd/MM/yyy HH:mm");

                LocalDateTime departureDate = dateFormatter.parseLocalDateTime(departureItinerary.getDepDate() + " " + departureItinerary.getDepTime());
                LocalDateTime arrivalDate = dateFormatter.parseLocalDateTime(selectedItinerary.getDepDate() + " " + selectedItinerary.getDepTime());


                // Only a return leaving strictly after the outbound departure may proceed. Equal
                // or earlier times show the inconsistency dialog instead.
                if (departureDate.isBefore(arrivalDate)) {
                    Intent i = new Intent(ArrivalActivity.this, BookingDescriptionsActivity.class);
                    i.putExtra("PaxNumber", passengers);
                    i.putExtra("VehiclesNumber", vehicles);
                    i.putExtra("departureItinerary", departureItinerary);

                    // The return itinerary's station descriptions are set by swapping the outbound
                    // leg's stations, so the next screen shows the reversed route.
                    selectedItinerary.setDepartureStationDescription(departureItinerary.getArrivalStationDescription());
                    selectedItinerary.setArrivalStationDescription(departureItinerary.getDepartureStationDescription());

                    i.putExtra("arrivalItinerary", selectedItinerary);
                    startActivity(i);

                } else {

                    SimpleDialog dialog = new SimpleDialog();
                    dialog.setDialogListener(new SimpleDialog.DialogListener() {
                        @Override
                        public void onPositiveButtonClicked() {
                        }
                    });
                    dialog.setMessage(getString(R.string.error_departure_arrival_dates));
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    dialog.show(ft, "timeInconsistencyDialog");
                }
            }
        });



    }

    /**
     * Gives the epoch millis of Athens-zone midnight for a "yyyy-MM-dd" day, or 0 for null.
     * Request keys append this number.
     */
    private long dateToTimestamp(String date) {
        if (date == null) {
            return 0;
        }
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("Europe/Athens"));
        Date dateObj = null;
        try {
            dateObj = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateObj.getTime();
    }

    /**
     * Encodes a "yyyy-MM-dd" day in the same "/Date(millis+zone)/" wire form the response dates
     * use, with a fixed zone suffix. Null is returned unchanged.
     */
    private String dateToFormatedTimestamp(String date) {
        if (date == null) {
            return date;
        }
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Europe/Athens"));
        Date dateObj = null;
        try {
            dateObj = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder();
        sb.append("/Date(");
        sb.append(dateObj.getTime());
        sb.append("+0200)/");

        return sb.toString();
    }


    /**
     * Posts one itinerary search covering the outbound date and this return date, with multiple
     * dates requested. It records and returns the key identifying this request.
     */
    private String requestItineraries(String arrivalDate) {
        Log.d(TAG, "requestItineraries: " + arrivalDate);
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");

        // The key is a resource prefix plus the day's midnight millis. onTabSelected rebuilds it
        // the same way to tell whether a date was already requested.
        String principalKey = getString(R.string.request_itineraries_for_key) + dateToTimestamp(arrivalDate);
        RequestItinerariesRequest r = new RequestItinerariesRequest();
        r.setUseCertus("true");
        r.setLangId(getString(R.string.locale_full));
        r.setRequestMultipleDates("true");

        // create internal nested object
        RequestItinerariesRequest.Request req = r.new Request();

        req.setRequestedReturn(tripType);
        req.setDepartureStation(departureStationCode);
        req.setArrivalStation(arrivalStationCode);
        req.setDepartureDate(dateToFormatedTimestamp(departureDate));
        req.setReturnDate(dateToFormatedTimestamp(arrivalDate));
        req.setSorting("0");
        req.setPassengers(passengers);
        req.setVehicles(vehicles);
        req.setAvailInfo("Y");
        req.setCompany(getString(R.string.company_lvf));
        r.setRequest(req);

        Gson gson = new Gson();
        String json = gson.toJson(r);

        JsonFetcher<ItinerariesResponse> requestItineraries = new JsonFetcher<ItinerariesResponse>(this, principalKey, ItinerariesResponse.class, false);
        requestItineraries.post(getString(R.string.request_itineraries_url), json, headers);

        // Recording the key is what stops onTabSelected from posting the same date again.
        keys.add(principalKey);
        return principalKey;
    }

    /**
     * Holds the key of every request this activity has posted, in order; it is only appended to.
     */
    List<String> keys = new ArrayList<String>();

    /**
     * Wires two-way sync between pager and tabs. Page swipes select the matching tab, and tab
     * selection sets the pager page.
     */
    private void initializeViewpager() {
        adapter = new ArrivalFragmentAdapter(getSupportFragmentManager());
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Reads the tab's date from itineraries by position, which relies on tabs having
                // been added in list order.
                long timestamp = Long.parseLong(itineraries.get(tab.getPosition()).getDate().substring(6, itineraries.get(tab.getPosition()).getDate().length() - 7));

                String date = getFormattedDateForInitialLoad(timestamp);

                // After the initial build, selecting a tab requests that day's itineraries once.
                // Keys already in keys are skipped.
                if (isTabViewLoaded) {
                    String principalKey = getString(R.string.request_itineraries_for_key) + dateToTimestamp(date);

                    if (!keys.contains(principalKey)) {
                        requestItineraries(date);
                    }
                }

                viewpager.setCurrentItem(tab.getPosition());

                TextView text = tab.getCustomView().findViewById(R.id.text);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.selected_tab_text_size));
                text.setTextColor(ContextCompat.getColor(ArrivalActivity.this, R.color.new_dark_blue));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                TextView text = tab.getCustomView().findViewById(R.id.text);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.unselected_tab_text_size));
                text.setTextColor(ContextCompat.getColor(ArrivalActivity.this, R.color.grey));

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    @Override
    public void onItemClicked(ItinerariesResponse.ItineraryDetails itineraryDetails, ArrivalsAdapter.ArrivalsItemViewHolder holder, boolean isSelected) {
        // Restores the unselected colours and arrow on the previously highlighted row before a new
        // one is taken.
        if (selectedViewHolder != null) {

            selectedViewHolder.background.setBackgroundColor(ContextCompat.getColor(this, R.color.light_grey));
            selectedViewHolder.boatTitle.setTextColor(ContextCompat.getColor(this, R.color.new_dark_blue));
            selectedViewHolder.duration.setTextColor(ContextCompat.getColor(this, R.color.dark_grey));
            selectedViewHolder.departureTime.setTextColor(ContextCompat.getColor(this, R.color.new_dark_blue));
            selectedViewHolder.arrowForward.setImageResource(R.drawable.ic_arrow_forward_blue);
            selectedViewHolder.arrivalTime.setTextColor(ContextCompat.getColor(this, R.color.new_dark_blue));
            selectedViewHolder.isSelected = false;

        }

        // A deselecting click only clears the highlight; the continue button stays visible.
        if (isSelected) {
            slideContinueButtonUp();
            this.selectedViewHolder = holder;
            this.selectedItinerary = itineraryDetails;
        }


    }

    /**
     * Supplies one ArrivalFragment per return date, using the same itinerary order as the tabs.
     */
    public class ArrivalFragmentAdapter extends FragmentStatePagerAdapter {

        public ArrivalFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets its position and that date's millis, parsed with the same prefix
            // and suffix trimming used for the tabs.
            return ArrivalFragment.newInstance(position, Long.parseLong(itineraries.get(position).getDate().substring(6, itineraries.get(position).getDate().length() - 7)));
        }

        @Override
        public int getCount() {
            // Reports no pages until an online response with return itineraries has arrived, so
            // the pager stays empty before then.
            if (itinerariesResponse == null || itinerariesResponse.getReturnItineraries() == null) {
                return 0;
            }
            return  itinerariesResponse.getReturnItineraries().size();
        }

        /**
         * Returning null means no fragment state is saved when the pager's state is saved.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

}
