/*
 * Lets the user edit one booking passenger, either by filling in a form or by picking a passenger
 * saved on the device, and returns the result to the calling screen. The screen stays blank until
 * the booking descriptions listener gets an online response. That response builds the row list,
 * creates the adapter and wires the item callbacks. Each later change clears and rebuilds the
 * shared wrappers list in the same order: detail rows first, then saved-passenger rows. A
 * membership number of nine or more characters starts a server lookup, and the lookup's names and
 * validity feed the next rebuild. Continue stores the passenger locally and finishes with
 * RESULT_OK.
 */
package com.belleria.activities;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.belleria.models.PassengerDetailsWrapper;
import com.belleria.models.PassengerModel;
import com.belleria.models.PassengerWrapper;
import com.belleria.models.Reponses.BookingDescriptionsResponse;
import com.belleria.models.Reponses.ItinerariesResponse;
import com.belleria.models.Reponses.ValidateMKNResponse;
import com.belleria.models.Requests.ValidateMKNRequest;
import com.belleria.utils.Cache;
import com.belleria.utils.Constants;
import com.belleria.utils.PassengerEditAdapter;
import com.belleria.utils.SimpleDialog;
import com.belleria.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter calls back through MKNListener.onMKNSet whenever the membership number field
 * changes.
 */
public class PassengerEditActivity extends  BaseActivity implements PassengerEditAdapter.MKNListener{

    private static final String TAG = "PassengerEditActivity";
    private RecyclerView passengersTable;
    private PassengerEditAdapter adapter;
    /**
     * The grid has one column and every row spans it (see gridDefaultColumns), so it behaves like
     * a vertical list.
     */
    private final int gridColumns = 1;
    private final int gridDefaultColumns = 1;
    /**
     * Rows handed to the adapter, in order: a details header, the passenger form, a spacer, and
     * then, if any saved passengers are listed, another header, the saved rows and a spacer. It is
     * cleared and refilled in place before each notifyDataSetChanged.
     */
    private final List<PassengerDetailsWrapper> wrappers = new ArrayList<>();
    /**
     * The passenger being edited, read from the intent extras. Its position is copied onto the
     * form row.
     */
    private PassengerWrapper wrapper;
    /**
     * Index of the edited passenger in the caller's list, returned unchanged in the result intent.
     */
    private int position;
    /**
     * Passengers already on the booking. Saved passengers with the same ids are dropped in
     * onCreate.
     */
    private ArrayList<PassengerWrapper> items;
    /**
     * Saved passengers from the local database. Rows are built from this list, and its selected
     * and showing flags are changed on taps.
     */
    private List<PassengerModel> savedPassengers;
    private BookingDescriptionsResponse bookingDescriptionsResponse;
    private ItinerariesResponse.ItineraryDetails itineraryDetails;
    private TextView cancel;
    private RelativeLayout continue_button;
    private CircularProgressView progressView;
    /**
     * Latest membership number, set from the form, from a tapped saved passenger or by onMKNSet.
     * Null or empty means none.
     */
    private String mknNumber;
    /**
     * Set once the user types into the number field. Continue only clears an invalid number when
     * this is true.
     */
    private boolean mknChanged;
    /**
     * Outcome of the last server lookup. isMKValid reports it only for numbers of nine or more
     * characters.
     */
    private boolean mkValid;
    /**
     * Given name from the last successful lookup. It is reset to null whenever the number changes
     * or a saved passenger is tapped.
     */
    private String mknName;
    private String mknSurname;
    /**
     * Read from the intent and passed to the adapter. When no filled-in passenger exists, it
     * decides whether the form row gets a number-validity flag at all.
     */
    private boolean mknAccept;

    /**
     * Swaps the passenger's gender description for the full entry in the booking descriptions with
     * the same gender code. If several entries match, the last one wins; if none match, the
     * passenger keeps what it had. A null passenger is returned as is.
     */
    private PassengerModel addGenderDescriptionToPassenger(PassengerModel passenger){
        if(passenger != null && passenger.getGenderDescription() != null) {
            if (bookingDescriptionsResponse != null) {
                for (BookingDescriptionsResponse.GenderDescription genderDescription : bookingDescriptionsResponse.getGenderDescriptions()) {
                    if (genderDescription.getGenderCode().equals(passenger.getGenderDescription().getGenderCode()))
                        passenger.setGenderDescription(genderDescription);
                }
            }
        }
        return passenger;
    }

    /**
     * Same lookup by class abbreviation. The seat types list is cut down to this itinerary's
     * classes before any row is built, so a class the itinerary lacks keeps the passenger's own
     * description.
     */
    private PassengerModel addSeatTicketClassToPassenger(PassengerModel passenger){
        if(passenger != null && passenger.getSeatTypeDescription() != null) {
            if (bookingDescriptionsResponse != null) {
                for (BookingDescriptionsResponse.SeatTypeDescription seatTypeDescription : bookingDescriptionsResponse.getSeatTypeDescriptions()) {
                    if (seatTypeDescription.getClassAbbr().equals(passenger.getSeatTypeDescription().getClassAbbr()))
                        passenger.setSeatTypeDescription(seatTypeDescription);
                }
            }
        }
        return passenger;
    }

    /**
     * Same lookup for the ticket type, matched by its abbreviation.
     */
    private PassengerModel addTicketToPassenger(PassengerModel passenger){
        if(passenger != null && passenger.getTicketTypeDescription() != null) {
            if (bookingDescriptionsResponse != null) {
                for (BookingDescriptionsResponse.TicketTypeDescription ticketTypeDescription : bookingDescriptionsResponse.getTicketTypeDescriptions()) {
                    if (ticketTypeDescription.getTicketTypeAbbr().equals(passenger.getTicketTypeDescription().getTicketTypeAbbr()))
                        passenger.setTicketTypeDescription(ticketTypeDescription);
                }
            }
        }
        return passenger;
    }

    /**
     * Only checks that a passenger to edit came in with the intent.
     */
    private boolean primaryExists(){
        return wrapper != null;
    }

    /**
     * Appends the saved-passenger section after the detail rows. It needs wrapper to be set,
     * because each saved record's primary flag is recomputed from an id match with the edited
     * passenger.
     */
    private void createSavedPassengerWrappers(){
        if(savedPassengers != null && savedPassengers.size() > 0){

            PassengerDetailsWrapper wrapperHeader = new PassengerDetailsWrapper();
            wrapperHeader.setType(Constants.PassengerCellType.HEADER);
            wrapperHeader.setHeader(getString(R.string.saved_passengers_header));
            wrappers.add(wrapperHeader);

            // Counts the saved rows actually added, so the header can be taken back if none were.
            int saved = 0;
            for(PassengerModel passenger : savedPassengers) {
                // After a saved passenger is tapped, wrapper holds that passenger, so its id
                // matches here and the tapped entry drops out of the list below the form.
                passenger.setPrimary(wrapper.getPassenger().getId() == passenger.getId());
                // wrapper was just dereferenced, so primaryExists() is true at this point. In
                // practice every saved passenger that is not primary gets a row, whatever its
                // showing flag.
                if((!passenger.isShowing() || primaryExists()) && !passenger.isPrimary()) {
                    saved++;
                    passenger = addTicketToPassenger(passenger);
                    passenger = addGenderDescriptionToPassenger(passenger);
                    passenger = addSeatTicketClassToPassenger(passenger);
                    PassengerDetailsWrapper wrapperSaved = new PassengerDetailsWrapper();
                    wrapperSaved.setType(Constants.PassengerCellType.SAVED_PASSENGER);
                    wrapperSaved.setBookingDescriptions(bookingDescriptionsResponse);
                    wrapperSaved.setPassenger(passenger);
                    wrappers.add(wrapperSaved);
                }
            }

            // A spacer closes the section only when at least one row was added.
            if(saved > 0) {
                PassengerDetailsWrapper wrapperEmpty = new PassengerDetailsWrapper();
                wrapperEmpty.setType(Constants.PassengerCellType.EMPTY);
                wrappers.add(wrapperEmpty);
            }else{
                // Nothing was listed, so the header added above is the last element and is removed
                // again.
                wrappers.remove(wrappers.size() - 1);
            }
        }
    }

    /**
     * Empty and null count as valid because the number is optional. For example, "12345" (five
     * characters) is invalid without any lookup, and a nine-character number takes its answer from
     * mkValid.
     */
    private boolean isMKValid(String mknNumber){
        if(mknNumber == null) return true;
        if(mknNumber.length() > 0 && mknNumber.length() < 9)
            return false;
        else if(mknNumber.length() == 0)
            return true;
        return mkValid;
    }

    /**
     * Rebuilds the header, form and spacer rows from scratch. validateMk only matters for a
     * filled-in passenger: when it is false, that passenger's number is shown as valid whatever it
     * holds. Before the adapter exists, a new PassengerModel stands in for the form contents.
     */
    private void createPassengerDetailWrappers(boolean validateMk){
        wrappers.clear();
        PassengerDetailsWrapper wrapperHeader = new PassengerDetailsWrapper();
        wrapperHeader.setType(Constants.PassengerCellType.HEADER);
        wrapperHeader.setHeader(getString(R.string.passenger_details));
        wrappers.add(wrapperHeader);

        // Three cases feed the form row: looked-up names, a filled-in incoming passenger, or a
        // copy of the current form.
        PassengerDetailsWrapper wrapperPassengerDetail = new PassengerDetailsWrapper();
        wrapperPassengerDetail.setType(Constants.PassengerCellType.PASSENGER);
        // A successful MKN lookup (both name and surname returned) takes priority. It puts the
        // looked-up names on a copy of what the form holds (a fresh passenger before the form is
        // shown) and keeps the existing id only when it is positive, otherwise it uses -1.
        if(mknName != null && mknName.length() > 0 && mknSurname != null && mknSurname.length() > 0){
            PassengerModel passengerModel = adapter != null ? adapter.getSelectedPassengerModel().clone() : new PassengerModel();
            if(wrapper != null && wrapper.getPassenger() != null && wrapper.getPassenger().getId() > 0) {
                passengerModel.setId(wrapper.getPassenger().getId());
            }else{
                passengerModel.setId(-1);
            }
            wrapperPassengerDetail.setPassenger(passengerModel);
            // The row carries the edited passenger's position whichever branch builds it.
            wrapperPassengerDetail.setPosition(wrapper.getPosition());
            wrapperPassengerDetail.getPassenger().setMknNumber(mknNumber);
            wrapperPassengerDetail.getPassenger().setName(mknName);
            wrapperPassengerDetail.getPassenger().setSurname(mknSurname);
            // After a successful lookup mkValid is true, so a number of nine or more characters is
            // marked valid here.
            wrapperPassengerDetail.getPassenger().setMKValid(isMKValid(wrapperPassengerDetail.getPassenger().getMknNumber()));
            wrapperPassengerDetail.getPassenger().setMK(true);
        }else{
            // Reuses the incoming passenger only when it already has a gender description, which
            // is taken as the sign of a filled-in passenger. Otherwise a copy of what the form
            // holds (a blank passenger before the form is shown) gets id -1.
            if(wrapper != null && wrapper.getPassenger().getGenderDescription() != null) {

                // The incoming passenger object itself goes on the row, so later setters change
                // the same object that wrapper holds.
                wrapperPassengerDetail.setPassenger(wrapper.getPassenger());
                wrapperPassengerDetail.setPosition(wrapper.getPosition());
                if(mknNumber != null) {
                    wrapperPassengerDetail.getPassenger().setMknNumber(mknNumber);
                }else{
                    wrapperPassengerDetail.getPassenger().setMknNumber(wrapper.getPassenger().getMknNumber());
                }
                // onMKNSet and the lookup listener pass true, so the validity shown follows
                // isMKValid. Taps, deletes and the first build pass false.
                if(validateMk){
                    wrapperPassengerDetail.getPassenger().setMKValid(isMKValid(wrapperPassengerDetail.getPassenger().getMknNumber()));
                    wrapperPassengerDetail.getPassenger().setMK(true);
                }else{
                    wrapperPassengerDetail.getPassenger().setMKValid(true);
                    wrapperPassengerDetail.getPassenger().setMK(true);

                }
            }else{
                // The clone keeps what was typed while dropping any id, so Continue inserts it as
                // a new record.
                PassengerModel passengerModel = adapter != null ? adapter.getSelectedPassengerModel().clone() : new PassengerModel();
                passengerModel.setId(-1);
                wrapperPassengerDetail.setPassenger(passengerModel);
                wrapperPassengerDetail.setPosition(wrapper.getPosition());
                wrapperPassengerDetail.getPassenger().setMknNumber(mknNumber);

                // Without mknAccept the row is marked non-MK and no validity is set.
                if(mknAccept) {
                    wrapperPassengerDetail.getPassenger().setMKValid(isMKValid(wrapperPassengerDetail.getPassenger().getMknNumber()));
                    wrapperPassengerDetail.getPassenger().setMK(true);
                }else{
                    wrapperPassengerDetail.getPassenger().setMK(false);
                }
            }
        }

        wrapperPassengerDetail.setBookingDescriptions(bookingDescriptionsResponse);
        wrappers.add(wrapperPassengerDetail);

        // A spacer row always follows the form.
        PassengerDetailsWrapper wrapperEmpty = new PassengerDetailsWrapper();
        wrapperEmpty.setType(Constants.PassengerCellType.EMPTY);
        wrappers.add(wrapperEmpty);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        updateToolbarText(getString(R.string.passengers_vehicles_dialog_title));
    }

    /**
     * Guards for the continue bar. isAnimating is set by the animator callbacks, and
     * isButtonVisible records the last state that was requested.
     */
    private boolean isAnimating;
    private boolean isButtonVisible;

    /**
     * Moves the button bar up by 69 dp and fades it in. translationYBy is relative, so the
     * isButtonVisible check is what stops a repeat call from moving it twice. A call made while an
     * animation is running is dropped and the flag stays unchanged.
     */
    private void slideContinueButtonUp(boolean skipAnimation){

        if(isButtonVisible)
            return;

        if(!isAnimating) {
            isButtonVisible = true;
            // 69 dp in pixels. On a density of 2.0 that is 138 px, used both as the shift and as
            // the list's new bottom margin.
            final float distance = Utils.convertDpToPixel(69, this);
            final ViewGroup viewGroup = findViewById(R.id.buttons_layout);
            final ViewGroup table = findViewById(R.id.passengers_table);

            int duration = skipAnimation ? 0 : Constants.SLIDE_DELAY_TIME;
            viewGroup.animate().translationYBy(-distance).alpha(1).setDuration(duration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once the bar is in place, the list's bottom margin is raised so the bar does
                    // not cover its last rows.
                    ViewGroup.MarginLayoutParams parms = (ViewGroup.MarginLayoutParams) table.getLayoutParams();
                    parms.bottomMargin = (int) distance;
                    table.setLayoutParams(parms);
                    table.invalidate();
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
     * Mirror of slideContinueButtonUp: it moves the bar down by the same distance, fades it out
     * and resets the list margin.
     */
    private void slideContinueButtonDown(boolean skipAnimation){

        if(!isButtonVisible)
            return;

        if(!isAnimating) {
            isButtonVisible = false;
            final float distance = Utils.convertDpToPixel(69, this);
            final ViewGroup viewGroup = findViewById(R.id.buttons_layout);
            final ViewGroup table = findViewById(R.id.passengers_table);

            int duration = skipAnimation ? 0 : Constants.SLIDE_DELAY_TIME;
            viewGroup.animate().translationYBy(distance).alpha(0).setDuration(duration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    ViewGroup.MarginLayoutParams parms = (ViewGroup.MarginLayoutParams) table.getLayoutParams();
                    // A negative margin of the same size lets the list reach the area the bar
                    // left.
                    parms.bottomMargin = (int) -distance;
                    table.setLayoutParams(parms);
                    table.invalidate();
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

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        // The event is dispatched first so the touched view can take focus before the check.
        boolean ret = super.dispatchTouchEvent(event);

        // Focus is sampled before dispatch. The hit test converts raw screen coordinates into the
        // focused view's parent space, and the keyboard is hidden when a touch is released outside
        // that view; a touch that left no view focused is passed over.
        if (v instanceof EditText && getCurrentFocus() != null) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw x into the parent's coordinates. For example, with the view at
            // screen x 100 and left 40, a raw x of 120 gives 60, which is then tested against left
            // and right.
            float x = event.getRawX() + w.getLeft() - scrcoords[0];
            float y = event.getRawY() + w.getTop() - scrcoords[1];

            if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.sentFirebaseScreenEvent(getString(R.string.passenger_edit_activity_event));
        setContentView(R.layout.activity_passenger_edit);

        // All extras are read only when a bundle exists. The code below uses items and wrapper
        // without further checks.
        final Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            items = (ArrayList<PassengerWrapper>) bundle.getSerializable("items");
            wrapper = (PassengerWrapper) bundle.getSerializable("wrapper");
            position = bundle.getInt("position");
            itineraryDetails = (ItinerariesResponse.ItineraryDetails) bundle.getSerializable("itineraryDetails");
            mknAccept = bundle.getBoolean("mknAccept");
        }

        // Keeps the keyboard closed when the screen opens, and pans rather than resizes when it
        // does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Saved passengers are read from the local database on each creation.
        savedPassengers = Cache.getDbClient().getSavedPassengers();

        // Drops saved passengers that are already on the booking, so they are not offered twice.
        for(PassengerWrapper wrapper : items){
            for(int x = 0; x < savedPassengers.size(); x++) {
                if(savedPassengers.get(x) != null && wrapper != null && wrapper.getPassenger() != null &&  savedPassengers.get(x).getId() == wrapper.getPassenger().getId()) {
                    savedPassengers.remove(x);
                }
            }
        }

        // Hides any remaining saved passenger that matches a booking passenger, and copies the
        // edited passenger's primary flag onto its saved record.
        for(PassengerWrapper wrapper : items){
            for(int x = 0; x < savedPassengers.size(); x++){
                if(wrapper != null && wrapper.getPassenger() != null && wrapper.getPassenger().getId() == savedPassengers.get(x).getId()){
                    savedPassengers.get(x).setShowing(false);
                    Log.d(TAG, "Hiding " + wrapper.getPassenger().getId() + " " + wrapper.getPassenger().getSurname());
                }

                if(savedPassengers.get(x).getId() == this.wrapper.getPassenger().getId()){
                    savedPassengers.get(x).setPrimary(this.wrapper.getPassenger().isPrimary());
                }
            }
        }

        passengersTable = findViewById(R.id.passengers_table);
        cancel = findViewById(R.id.cancel);
        continue_button = findViewById(R.id.continue_button);
        progressView = findViewById(R.id.progress_view);

        // Setting the pool size to zero for all four row types means rows are created anew instead
        // of being reused from the recycled pool.
        passengersTable.getRecycledViewPool().setMaxRecycledViews(PassengerEditAdapter.HEADER_ITEM_VIEW_TYPE, 0);
        passengersTable.getRecycledViewPool().setMaxRecycledViews(PassengerEditAdapter.PASSENGER_DETAILS_ITEM_VIEW_TYPE, 0);
        passengersTable.getRecycledViewPool().setMaxRecycledViews(PassengerEditAdapter.SAVED_PASSENGER_ITEM_VIEW_TYPE, 0);
        passengersTable.getRecycledViewPool().setMaxRecycledViews(PassengerEditAdapter.EMPTY_ITEM_VIEW_TYPE, 0);

        continue_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only reachable after the adapter exists, because the bar becomes visible only
                // through adapter callbacks.
                PassengerModel selectedPassenger = adapter.getSelectedPassengerModel();

                // An edited number that fails isMKValid is removed before saving rather than
                // blocking the save.
                if(mknChanged && !isMKValid(selectedPassenger.getMknNumber())){
                    selectedPassenger.setMknNumber(null);
                }

                // Both names need at least two characters. For example, "Al" passes and "A" fails.
                if(validateSurname(selectedPassenger) && validateFirstname(selectedPassenger)) {
                    // The returned row id, narrowed to int, becomes the passenger's id so the
                    // caller receives the stored record.
                    long result = Cache.getDbClient().insertPassenger(selectedPassenger);
                    selectedPassenger.setId((int) result);
                    Intent intent = getIntent();
                    intent.putExtra("selectedPassenger", selectedPassenger);
                    // The position from the intent goes back unchanged so the caller can place the
                    // passenger. mknNumber is the field value, not the number stored on the
                    // passenger.
                    intent.putExtra("position", position);
                    intent.putExtra("mknNumber", mknNumber);
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    // The first name is checked first, so only one dialog appears even when both
                    // names are too short.
                    if(!validateFirstname(selectedPassenger))
                        showFirstnameValidationDialog();
                    else if(!validateSurname(selectedPassenger))
                        showSurnameValidationDialog();
                }
            }
        });

        // Responses arrive through keyed broadcasts. The booking descriptions response is what
        // first fills the screen, and the lookup key matches the one fetchUserInfo uses.
        new JsonBroadcaster<ValidateMKNResponse>().subscribe(getString(R.string.validate_mkn_key), validateMKNListener);
        new JsonBroadcaster<BookingDescriptionsResponse>().subscribe(getString(R.string.get_booking_descriptions_key), bookingDescriptionsListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Both subscriptions are removed with the same listener instances they were added with.
        new JsonBroadcaster<BookingDescriptionsResponse>().unsubscribe(getString(R.string.get_booking_descriptions_key), bookingDescriptionsListener);
        new JsonBroadcaster<ValidateMKNResponse>().unsubscribe(getString(R.string.validate_mkn_key), validateMKNListener);
        // The cached lookup response for this key is dropped, so no lookup result is kept once the
        // screen closes.
        new JsonBroadcaster<ValidateMKNResponse>().deleteCachedResponse(getString(R.string.validate_mkn_key));

    }

    /**
     * Used only by Continue. It is stricter than validateInput, which accepts names of one
     * character.
     */
    private boolean validateSurname(PassengerModel passengerModel){
        return passengerModel.getSurname() != null && passengerModel.getSurname().length() >= 2;
    }

    private boolean validateFirstname(PassengerModel passengerModel){
        return passengerModel.getName() != null && passengerModel.getName().length() >= 2;
    }

    /**
     * Decides whether the continue bar is shown. All seven fields must be set, and both names must
     * be non-empty.
     */
    private boolean validateInput(PassengerModel passengerModel){
        boolean validFirstname = passengerModel.getName() != null && passengerModel.getName().length() > 0;
        boolean validSurname = passengerModel.getSurname() != null && passengerModel.getSurname().length() > 0;
        boolean validTicketType = passengerModel.getTicketTypeDescription() != null;
        boolean validGender = passengerModel.getGenderDescription() != null;
        boolean validPaxType = passengerModel.getSeatTypeDescription() != null;
        boolean validNationality = passengerModel.getNationality() != null;
        boolean validDob = passengerModel.getDob() != null;

        if(validFirstname && validSurname && validTicketType && validGender && validPaxType && validNationality && validDob){
            return true;
        }

        return false;
    }

    /**
     * Skipped while the activity is finishing.
     */
    protected void showSurnameValidationDialog() {

        if (!isFinishing()) {
            //show dialog
            SimpleDialog newFragment = new SimpleDialog();
            newFragment.setMessage(getString(R.string.surnname_length_validation_message));
            newFragment.show(getFragmentManager().beginTransaction(),"surnameValidationDialog");
        }
    }

    protected void showFirstnameValidationDialog() {

        if (!isFinishing()) {
            //show dialog
            SimpleDialog newFragment = new SimpleDialog();
            newFragment.setMessage(getString(R.string.firstname_length_validation_message));
            newFragment.show(getFragmentManager().beginTransaction(),"surnameValidationDialog");
        }
    }

    /**
     * Runs on the booking descriptions response. With status ONLINE, it hides the spinner, narrows
     * the seat types and builds the list and adapter. Any other status shows the general error
     * dialog and leaves the list empty.
     */
    private final JsonResponseListener bookingDescriptionsListener = new JsonResponseListener() {
        @Override
        public void onResponseFinished(Response response, Constants.DataStatus status) {
            if(status == Constants.DataStatus.ONLINE) {
                progressView.setVisibility(View.GONE);
                bookingDescriptionsResponse = (BookingDescriptionsResponse) response.getResponse();
                // itineraryDetails must have come with the intent.
                List<ItinerariesResponse.ClassAvailability> classAvail = itineraryDetails.getClassAvail();
                List<BookingDescriptionsResponse.SeatTypeDescription> seatTypes = new ArrayList<>();

                // Keeps the seat types whose class the itinerary offers, in itinerary order. For
                // example, itinerary classes [A, B] and descriptions [B, C, A] give [A, B].
                for(ItinerariesResponse.ClassAvailability classAvailability : classAvail) {
                    if (bookingDescriptionsResponse != null) {
                        for (BookingDescriptionsResponse.SeatTypeDescription seatTypeDesc : bookingDescriptionsResponse.getSeatTypeDescriptions()) {
                            if (seatTypeDesc.getClassAbbr().equals(classAvailability.getClassAbbr())) {
                                seatTypes.add(seatTypeDesc);
                            }
                        }
                    }
                }

                // The response object itself is narrowed, so the seat types offered later on are
                // only those of this itinerary.
                bookingDescriptionsResponse.setSeatTypeDescriptions(seatTypes);

                // The adapter is still null here, so a blank passenger stands in when the incoming
                // one has no gender description.
                createPassengerDetailWrappers(false);
                createSavedPassengerWrappers();
                passengersTable.setHasFixedSize(true);

                // One column, with each row spanning one cell.
                final GridLayoutManager manager = new GridLayoutManager(PassengerEditActivity.this, gridColumns);
                manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
                    @Override
                    public int getSpanSize(int i) {
                        return gridDefaultColumns;
                    }
                });
                manager.setAutoMeasureEnabled(true);

                passengersTable.setLayoutManager(manager);
                // The adapter is created here, which is why adapter stays null until the first
                // online response.
                PassengerEditActivity.this.adapter = new PassengerEditAdapter(PassengerEditActivity.this, wrappers, mknAccept, PassengerEditActivity.this);
                passengersTable.setAdapter(adapter);
                adapter.setListener(new PassengerEditAdapter.ItemClickListener() {
                    @Override
                    public void onItemChanged(int position, PassengerModel passengerModel) {
                        // With every field filled in, the bar slides up at once and the number is
                        // recorded. Otherwise the bar slides down.
                        if(validateInput(passengerModel)){
                            if(passengerModel.getMknNumber() != null && passengerModel.getMknNumber().length() > 0){
                                mknNumber = passengerModel.getMknNumber();
                            }else{
                                mknNumber = null;
                            }
                            // The animation is skipped, so the bar follows typing without delay.
                            slideContinueButtonUp(true);
                        }else{
                            slideContinueButtonDown(true);
                        }
                    }

                    @Override
                    public void onItemClicked(int position, PassengerDetailsWrapper wrapper) {
                        // The tapped saved passenger object becomes the edited passenger itself.
                        PassengerEditActivity.this.wrapper.setPassenger(wrapper.getPassenger());
                        PassengerEditActivity.this.wrapper.getPassenger().setMK(true);
                        mknNumber = wrapper.getPassenger().getMknNumber();
                        // The names of an earlier lookup went with its number.
                        mknName = null;
                        mknSurname = null;
                        // Only the tapped entry is left selected and showing. The list scrolls
                        // back to the form, and the bar slides up with animation.
                        for(int i = 0; i < savedPassengers.size(); i++){
                            if(wrapper != null && wrapper.getPassenger() != null && wrapper.getPassenger().getId() == savedPassengers.get(i).getId()){
                                savedPassengers.get(i).setSelected(true);
                                savedPassengers.get(i).setShowing(true);
                                slideContinueButtonUp(false);
                                passengersTable.smoothScrollToPosition(0);
                            }else{
                                savedPassengers.get(i).setSelected(false);
                                savedPassengers.get(i).setShowing(false);
                            }
                        }

                        // The rebuild shows the tapped passenger in the form and leaves it out of
                        // the saved list.
                        createPassengerDetailWrappers(false);
                        createSavedPassengerWrappers();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onItemDelete(int position, PassengerDetailsWrapper wrapper) {
                        // The row is removed here too, though the rebuild below replaces the whole
                        // list anyway.
                        wrappers.remove(position);
                        int pos = 0;
                        // Finds the index of the saved record with the deleted passenger's id. If
                        // several match, the last one is used.
                        for (int i = 0; i < savedPassengers.size(); i++) {
                            if(savedPassengers.get(i).getId() == wrapper.getPassenger().getId()){
                                pos = i;
                            }
                        }
                        savedPassengers.remove(pos);
                        // Deletes the record from the local database as well as from the screen.
                        Cache.getDbClient().deletePassenger(wrapper.getPassenger());
                        createPassengerDetailWrappers(false);
                        createSavedPassengerWrappers();
                        adapter.notifyDataSetChanged();
                    }

                });
            } else {
                showGeneralErrorDialog();
            }
        }
    };

    @Override
    public void onMKNSet(String mknNumber) {
        this.mknNumber = mknNumber;
        mknChanged = true;
        // A changed number drops the names that the last lookup gave, from the form as well.
        if(mknName != null) {
            adapter.getSelectedPassengerModel().setName(null);
            adapter.getSelectedPassengerModel().setSurname(null);
        }
        mknName = null;
        mknSurname = null;
        // Nine characters starts a lookup. For example, "1234" instead rebuilds at once and is
        // shown invalid through isMKValid.
        if(mknNumber.length() >= 9 ) {
            fetchUserInfo(mknNumber);
        }else{
            // validateMk is true here, so a partial number shows as invalid on a filled-in
            // passenger.
            createPassengerDetailWrappers(true);
            createSavedPassengerWrappers();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Takes the lookup result. Success needs both a given name and a surname that are non-empty,
     * and only then are the names stored and mkValid set. Any other outcome sets mkValid to false
     * and keeps the names null.
     */
    private final JsonResponseListener validateMKNListener = new JsonResponseListener() {
        @Override
        public void onResponseFinished(Response response, Constants.DataStatus status) {
            if(status == Constants.DataStatus.ONLINE){
                ValidateMKNResponse validateMKNResponse = (ValidateMKNResponse) response.getResponse();
                if(validateMKNResponse != null && validateMKNResponse.getValidateMKNResult() != null
                        && validateMKNResponse.getValidateMKNResult().getGivenName() != null
                        && validateMKNResponse.getValidateMKNResult().getGivenName().length() > 0
                        && validateMKNResponse.getValidateMKNResult().getSurname() != null
                        && validateMKNResponse.getValidateMKNResult().getSurname().length() > 0){
                    PassengerEditActivity.this.mknName = validateMKNResponse.getValidateMKNResult().getGivenName();
                    PassengerEditActivity.this.mknSurname = validateMKNResponse.getValidateMKNResult().getSurname();
                    mkValid = true;
                }else{
                    mkValid = false;
                }
            }else{
                mkValid = false;
            }

            // The incoming passenger's flag follows the same rule as the rows: empty numbers are
            // valid, numbers of one to eight characters are not, and longer ones use mkValid.
            wrapper.getPassenger().setMKValid(isMKValid(mknNumber));

            // The rebuild puts any looked-up names into the form through the first branch of
            // createPassengerDetailWrappers.
            createPassengerDetailWrappers(true);
            createSavedPassengerWrappers();
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Sends the number as a JSON POST. The answer comes back through the broadcaster key that
     * validateMKNListener subscribes to.
     */
    private void fetchUserInfo(String mknNumber){
        ValidateMKNRequest request = new ValidateMKNRequest();
        request.setUseCertus("true");
        request.setMknNumber(mknNumber);
        request.setCompany(getString(R.string.company_lvf));
        // Gson serializes the request's fields into the body, with the flag and company sent as
        // strings.
        String requestString = new Gson().toJson(request);
        Log.d(TAG, requestString);
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/json");
        // The fetcher gets the same key as the subscription in onCreate, which is how the response
        // reaches validateMKNListener.
        JsonFetcher<ValidateMKNResponse> fetcher = new JsonFetcher<>(this, getString(R.string.validate_mkn_key), ValidateMKNResponse.class, false);
        fetcher.post(getString(R.string.validate_mkn_url), requestString, header);
    }

}
