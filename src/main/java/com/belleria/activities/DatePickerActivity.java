/*
 * Lets the user pick a departure date on a calendar running from today to ten years ahead, or a
 * departure and arrival range for a round trip. It preloads dates passed as "yyyy-MM-dd" extras
 * and shows them as "dd-MM-yyyy" in two header views. Taps on the calendar go through
 * checkForDates, which cancels any pending update and posts a new one on the shared handler and
 * runnable. Each update chooses whether the continue button slides in or out and refreshes both
 * headers. The continue button returns the picker's selected dates as "selectedDates" with
 * RESULT_OK.
 */
package com.belleria.activities;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.belleria.R;
import com.belleria.utils.Constants;
import com.belleria.utils.Utils;
import com.squareup.timessquare.CalendarPickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DatePickerActivity extends BaseActivity {

    private static final String TAG = DatePickerActivity.class.getSimpleName();
    private AnimationSet animationSet;
    private RelativeLayout continueButton;
    private TextView departureDateLabel;
    private TextView departureDateView;
    private TextView arrivalDateLabel;
    private TextView arrivalDateView;
    private CalendarPickerView calendar;
    /**
     * Set only from the "roundTrip" extra; it chooses RANGE or SINGLE mode, the header layout and
     * the branches in both checkForDates variants.
     */
    private boolean roundTrip;
    private String departureDate;
    private String arrivalDate;
    /**
     * True only when both extras were present and equal; the first delayed update reads it once
     * and then clears it.
     */
    private boolean sameDate;
    /**
     * The date from the last tap, kept so that a second tap on the same day can be treated as a
     * one-day range; cleared whenever the picker unselects a date.
     */
    private Date previousDate;
    /**
     * The handler and runnable are shared by both checkForDates variants, so each call cancels
     * whatever update the other variant left pending.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Set from the animator's start callback and cleared on end or cancel; while it is true, slide
     * requests are dropped rather than queued.
     */
    private boolean isAnimating = false;
    /**
     * Keeps slide-up and slide-down strictly alternating, because translationYBy is relative and
     * an unmatched call would leave the button off its resting offset.
     */
    private boolean isButtonVisible = false;

    private void slideContinueButtonUp() {

        if (isButtonVisible) {
            return;
        }

        // The distance is Utils.convertDpToPixel(69f, this); sliding up moves by minus that amount
        // and sliding down by plus it, so one up and one down cancel out.
        float pixels = Utils.convertDpToPixel(69f, this);

        final ViewGroup continueLayout = findViewById(R.id.continue_layout);
        final ViewGroup container = findViewById(R.id.container);

        // If a slide is still running, nothing happens and isButtonVisible keeps its old value, so
        // a later update can try again.
        if (!isAnimating) {

            // Flipped before the animation starts, so a second call that arrives in the same frame
            // returns at the visibility check.
            isButtonVisible = true;

            continueLayout.animate()
                    .translationYBy(-pixels)
                    .alpha(1.0f)
                    .setDuration(Constants.SLIDE_DELAY_TIME)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            isAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            container.invalidate();
                            isAnimating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            isAnimating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
        }
    }

    private void slideContinueButtonDown() {

        if (!isButtonVisible) {
            return;
        }

        // Uses the same pixel distance as slideContinueButtonUp, so the layout moves back to
        // exactly where it started.
        float pixels = Utils.convertDpToPixel(69f, this);

        final ViewGroup continueLayout = findViewById(R.id.continue_layout);
        final ViewGroup container = findViewById(R.id.container);

        if (!isAnimating) {

            isButtonVisible = false;

            continueLayout.animate()
                    .translationYBy(pixels)
                    .alpha(0.0f)
                    .setDuration(Constants.SLIDE_DELAY_TIME)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            isAnimating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            container.invalidate();
                            isAnimating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            isAnimating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
        }
    }

    /**
     * Turns epoch milliseconds into a "yyyy-MM-dd" string in the device's default time zone, the
     * same pattern the date extras use.
     */
    private String getDate(long milliSeconds) {
        // Create a calendar object that will convert the date and time value in milliseconds to date.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(milliSeconds);
        return DateFormat.format("yyyy-MM-dd", calendar).toString();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sets the toolbar title once the base activity has finished its own post-create setup.
        updateToolbarText(getString(R.string.book_ticket_title));
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_date_picker);

        // With no extras, roundTrip stays false and both dates stay null, so the screen opens in
        // one-way mode with nothing selected.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            roundTrip = extras.getBoolean("roundTrip");
            departureDate = extras.getString("departureDate");
            arrivalDate = extras.getString("arrivalDate");
        }

        animationSet = new AnimationSet(true);
        continueButton = findViewById(R.id.continue_button);
        departureDateLabel = findViewById(R.id.departure_label);
        departureDateView = findViewById(R.id.departure_date);
        arrivalDateLabel = findViewById(R.id.arrival_label);
        arrivalDateView = findViewById(R.id.arrival_date);

        if (departureDate != null) {
            Log.d(TAG, departureDate);
        }

        if (arrivalDate != null) {
            Log.d(TAG, arrivalDate);
        }

        // sameDate is only assigned when both extras exist; otherwise it keeps its default of
        // false.
        if (departureDate != null && arrivalDate != null) {

            if (departureDate.equals(arrivalDate)) {

                sameDate = true;

            } else {

                sameDate = false;
            }
        }

        // An empty string is skipped like null, so only a non-empty "yyyy-MM-dd" value is parsed
        // and shown as "dd-MM-yyyy".
        if (departureDate != null && departureDate.length() > 0) {

            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
            LocalDate dateTime = fmt.parseLocalDate(departureDate);

            departureDateView.setText(dateTime.toString("dd-MM-yyyy"));
        }

        if (arrivalDate != null && arrivalDate.length() > 0) {

            DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
            LocalDate dateTime = fmt.parseLocalDate(arrivalDate);
            arrivalDateView.setText(dateTime.toString("dd-MM-yyyy"));
        }

        // For a round trip without a stored arrival, the arrival header is dimmed until a range is
        // picked.
        if (roundTrip && arrivalDate == null) {

            arrivalDateLabel.setTextColor(ContextCompat.getColor(this, R.color.disabled_white));
            arrivalDateView.setTextColor(ContextCompat.getColor(this, R.color.disabled_white));

        }

        // With no departure given, the departure header pulses after 800 ms to draw the eye to the
        // first choice.
        if (departureDate == null) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    animateTextView(departureDateLabel);
                    animateTextView(departureDateView);
                }
            }, 800);
        }

        RelativeLayout arrivalLayout = findViewById(R.id.arrival_layout);
        RelativeLayout departureLayout = findViewById(R.id.departure_layout);
        View datedivide = findViewById(R.id.date_divider);

        // In a LinearLayout a GONE child takes no space, so for a one-way trip the departure
        // panel, with weight 100, fills the row on its own. For a round trip it shares the row
        // with the arrival panel and divider.
        if (roundTrip) {

            arrivalLayout.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) departureLayout.getLayoutParams();
            layoutParams.weight = 50.0f;
            datedivide.setVisibility(View.VISIBLE);

        } else {

            arrivalLayout.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) departureLayout.getLayoutParams();
            layoutParams.weight = 100.0f;

            datedivide.setVisibility(View.GONE);
        }

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The result reuses the launching intent, so the caller gets its original extras
                // back along with "selectedDates".
                Intent result = getIntent();
                result.putExtra("selectedDates", new ArrayList<>(calendar.getSelectedDates()));

                setResult(RESULT_OK, result);
                finish();
            }
        });

        Calendar tenYearsAhead = Calendar.getInstance();
        tenYearsAhead.add(Calendar.YEAR, 10);

        calendar = findViewById(R.id.calendar_view);

        Date today = new Date();

        CalendarPickerView.FluentInitializer init = null;


        // RANGE mode lets two taps mark a span, while SINGLE keeps one date; both limit choices to
        // today through ten years ahead, in the locale built from the two string resources.
        if (roundTrip) {

            init = calendar.init(today, tenYearsAhead.getTime(), new Locale(getString(R.string.locale_prefix), getString(R.string.locale_postfix)))
                    .inMode(CalendarPickerView.SelectionMode.RANGE);

        } else {

            init = calendar.init(today, tenYearsAhead.getTime(), new Locale(getString(R.string.locale_prefix), getString(R.string.locale_postfix)))
                    .inMode(CalendarPickerView.SelectionMode.SINGLE);
        }


        // Preselection runs unless both strings are null or empty. A round trip with both dates
        // gets a two-date range. Any other case with a departure gets just that one date. An
        // arrival without a departure preselects nothing.
        if (!((departureDate == null || departureDate.length() == 0) && (arrivalDate == null || arrivalDate.length() == 0)) ) {

            if (departureDate != null && departureDate.length() > 0 && arrivalDate != null && arrivalDate.length() > 0 && roundTrip) {

                DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
                LocalDate dateTimeDeparture = fmt.parseLocalDate(departureDate);
                LocalDate dateTimeArrival = fmt.parseLocalDate(arrivalDate);
                List<Date> dates = new ArrayList<>();
                dates.add(dateTimeDeparture.toDate());
                dates.add(dateTimeArrival.toDate());
                init.withSelectedDates(dates);

            } else if (departureDate != null && departureDate.length() > 0) {

                DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
                LocalDate dateTimeDeparture = fmt.parseLocalDate(departureDate);
                init.withSelectedDate(dateTimeDeparture.toDate());
            }
        }

        calendar.setOnInvalidDateSelectedListener(new CalendarPickerView.OnInvalidDateSelectedListener() {
            @Override
            public void onInvalidDateSelected(Date date) {

                // The picker calls this for a date it refuses, such as one outside the
                // today-to-ten-years window, and the user sees a short toast.
                Toast.makeText(DatePickerActivity.this, getString(R.string.error_departure_arrival_dates), Toast.LENGTH_SHORT).show();
            }
        });

        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {

                // Each tap passes the tapped date so the delayed update can store it as
                // previousDate.
                checkForDates(calendar, date);
            }

            @Override
            public void onDateUnselected(Date date) {

                previousDate = null;
            }
        });

        // The first update waits 800 ms before it syncs the headers and the continue button with
        // any preselected dates.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                checkForDates(calendar);
            }
        }, 800);
    }


    /**
     * Resets the loaded scale animation and clears the view's current one, so a repeated call
     * restarts the effect instead of being ignored.
     */
    private void animateTextView(TextView textView) {

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_animation);
        animation.reset();
        textView.clearAnimation();
        textView.startAnimation(animation);
    }

    /**
     * Rebuilds the display text through getDate and Joda, so the header matches the "dd-MM-yyyy"
     * style used in onCreate.
     */
    private void setDepartureDate(Date date) {

        String departureDate = getDate(date.getTime());
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
        LocalDate dateTime = fmt.parseLocalDate(departureDate);

        departureDateView.setText(dateTime.toString("dd-MM-yyyy"));

        animateTextView(arrivalDateLabel);
        animateTextView(arrivalDateView);

        // For a round trip, departure is dimmed and arrival highlighted to show that arrival is
        // the next pick. For a one-way trip, departure pulses instead.
        if (roundTrip) {

            departureDateView.setTextColor(ContextCompat.getColor(this, R.color.disabled_white));
            departureDateLabel.setTextColor(ContextCompat.getColor(this, R.color.disabled_white));

        } else {

            animateTextView(departureDateLabel);
            animateTextView(departureDateView);
        }

        arrivalDateView.setTextColor(ContextCompat.getColor(this, R.color.new_dark_blue));
        arrivalDateLabel.setTextColor(ContextCompat.getColor(this, R.color.new_dark_blue));


    }

    /**
     * Called only once a pair of dates exists, so all four header views return to the highlighted
     * colour.
     */
    private void setArrivalDate(Date date) {

        String arrivalDate = getDate(date.getTime());
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd");
        LocalDate dateTime = fmt.parseLocalDate(arrivalDate);

        arrivalDateView.setText(dateTime.toString("dd-MM-yyyy"));

        animateTextView(departureDateLabel);
        animateTextView(departureDateView);
        animateTextView(arrivalDateView);
        animateTextView(arrivalDateLabel);

        arrivalDateView.setTextColor(ContextCompat.getColor(this, R.color.new_dark_blue));
        arrivalDateLabel.setTextColor(ContextCompat.getColor(this, R.color.new_dark_blue));
        departureDateView.setTextColor(ContextCompat.getColor(this, R.color.new_dark_blue));
        departureDateLabel.setTextColor(ContextCompat.getColor(this, R.color.new_dark_blue));
    }

    /**
     * Runs 100 ms after the call unless a newer call replaces it. Unlike the tap variant, it
     * handles the sameDate case and leaves previousDate as it is.
     */
    private void checkForDates(final CalendarPickerView calendar) {

        if (runnable != null && handler != null) {

            handler.removeCallbacks(runnable);
        }

        runnable =  new Runnable() {
            @Override
            public void run() {

                List<Date> dates = calendar.getSelectedDates();

                if (sameDate && roundTrip && dates.size() == 1) {

                    // A same-day round trip arrives as one date, because the picker keeps it as a
                    // single selection; the date is doubled so the code below treats it as a
                    // complete pair and shows it as both departure and arrival. A one-way trip
                    // keeps its one date, and with nothing preselected there is none to double.
                    // sameDate is cleared so only this first pass does this.
                    dates.add(dates.get(0));
                    sameDate = false;
                }

                // If the single selected date matches the last tapped date, it is doubled, giving
                // the same one-day pair that a repeated tap produces.
                if (previousDate != null && dates.get(0).getTime() == previousDate.getTime() && dates.size() == 1) {

                    dates.add(previousDate);
                }

                // The button shows for exactly one date in one-way mode or more than one in
                // round-trip mode. A round trip with one date, or any empty selection, hides it.
                if (dates != null && dates.size() == 1 && !roundTrip) {

                    slideContinueButtonUp();

                } else if (dates != null && dates.size() > 1 && roundTrip) {

                    slideContinueButtonUp();

                } else {

                    slideContinueButtonDown();
                }

                // With one date, only departure is set and arrival shows its placeholder. With
                // more, the first date is departure and the last is arrival. For example, the list
                // [D, D] puts D in both headers.
                if (dates != null) {

                    if (dates.size() == 1 && !roundTrip) {

                        Date departure = dates.get(0);

                        setDepartureDate(departure);

                        arrivalDateView.setText(getString(R.string.arrival_date_placeholder));

                    } else if (dates.size() == 1 && roundTrip) {

                        Date departure = dates.get(0);

                        setDepartureDate(departure);

                        arrivalDateView.setText(getString(R.string.arrival_date_placeholder));

                    } else if (dates.size() > 1) {

                        Date departure = dates.get(0);
                        setDepartureDate(departure);

                        Date arrival = dates.get(dates.size()-1);
                        setArrivalDate(arrival);
                    }
                }
            }
        };

        handler = new Handler();
        handler.postDelayed(runnable, 100);
    }

    /**
     * The tap variant, posted after 351 ms. It records the tapped date as previousDate after
     * choosing the button state, so the comparison always uses the tap before this one.
     */
    private void checkForDates(final CalendarPickerView calendar, final Date date) {

        if (runnable != null && handler != null) {

            handler.removeCallbacks(runnable);
        }

        runnable =  new Runnable() {
            @Override
            public void run() {

                List<Date> dates = calendar.getSelectedDates();

                // Suppose a round trip where the user taps day D and then taps D again. The
                // selection is the single date D, which matches previousDate, so the list becomes
                // [D, D]. The button then slides up for a one-day trip.
                if (previousDate != null && dates.get(0).getTime() == previousDate.getTime() && dates.size() == 1) {

                    dates.add(previousDate);
                }

                if (dates != null && dates.size() == 1 && !roundTrip) {

                    slideContinueButtonUp();

                } else if (dates != null && dates.size() > 1 && roundTrip) {

                    slideContinueButtonUp();

                } else {

                    slideContinueButtonDown();
                }

                // Stored only after the doubling check above, so the current tap is never compared
                // with itself.
                previousDate = date;

                if (dates != null) {

                    if (dates.size() == 1 && !roundTrip) {

                        Date departure = dates.get(0);

                        setDepartureDate(departure);

                        arrivalDateView.setText(getString(R.string.arrival_date_placeholder));

                    } else if (dates.size() == 1 && roundTrip) {

                        Date departure = dates.get(0);

                        setDepartureDate(departure);

                        arrivalDateView.setText(getString(R.string.arrival_date_placeholder));

                    } else if (dates.size() > 1) {

                        Date departure = dates.get(0);
                        setDepartureDate(departure);

                        Date arrival = dates.get(dates.size()-1);
                        setArrivalDate(arrival);
                    }
                }
            }
        };

        handler = new Handler();
        // Replaces the handler, so the next call can only cancel this runnable through the new
        // one.
        handler.postDelayed(runnable, 351);
    }
}
