/*
 * Drives the ticket search through the shared AppDriver and BookingFlow helpers. Each test starts
 * on a book screen opened from a newly launched home. It sets stations, counts, trip type and
 * dates, then follows the search into the departures screen, the returns screen and the passengers
 * screen, checking on-screen text and the intent extras handed along. Every date is an offset from
 * today on the Athens calendar, and one test stops the shared backend midway to make a search
 * fail.
 */
package com.belleria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belleria.AppDriver;
import com.belleria.Await;
import com.belleria.BookingFlow;
import com.belleria.R;
import com.belleria.fragments.DepartureFragment;
import com.belleria.models.Reponses.ItinerariesResponse;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** The ticket search: the book screen, the date picker, the outbound and the return sailings. */
@RunWith(RobolectricTestRunner.class)
public class BookingSearchTest {

    /**
     * Computed once in the Athens zone, so expected tabs and formatted dates follow that calendar
     * day rather than the machine's.
     */
    private static final LocalDate TODAY = LocalDate.now(ZoneId.of("Europe/Athens"));
    private HomeActivity home;
    private BookActivity book;

    /**
     * Runs before each test, so each test gets its own home and book screen.
     */
    @Before
    public void openBook() {
        AppDriver.prepare(true);
        home = AppDriver.launchHome();
        book = BookingFlow.openBook(home);
    }

    /**
     * Reads a TextView's current text on the book screen; a view of another type fails the cast.
     */
    private String text(int id) {
        return ((TextView) book.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view several times in a row, used to push the counters past their ends.
     */
    private void tap(int id, int times) {
        for (int i = 0; i < times; i++) {
            book.findViewById(id).performClick();
        }
    }

    @Test
    public void theBookScreenOffersTheStationsAndHoldsItsLimits() {
        // The list is compared as one string: each station as name, code in brackets, a space,
        // then a newline.
        assertEquals("each departure once, by code", "Ancona [ ANC ] \nBari [ BRI ] \nIgoumenitsa [ IGO ] \nPatras [ PAT ] \n",
                BookingFlow.stations(book, R.id.from_button));
        BookingFlow.pickStation(book, R.id.from_button, "PAT");
        // Arrivals depend on the chosen departure: with Patras, only its three destinations
        // appear, in the order given here and not alphabetically.
        assertEquals("only Patras' arrivals, each once", "Ancona [ ANC ] \nIgoumenitsa [ IGO ] \nBari [ BRI ] \n",
                BookingFlow.stations(book, R.id.to_button));
        BookingFlow.pickStation(book, R.id.to_button, "ANC");

        // Twelve taps past either end leave 9 and then 1, so passengers stay within 1 to 9; five
        // taps each way keep vehicles within 0 to 2.
        tap(R.id.passengers_plus_button, 12);
        assertEquals("9", text(R.id.passengers));
        tap(R.id.passengers_minus_button, 12);
        assertEquals("1", text(R.id.passengers));
        tap(R.id.vehicles_plus_button, 5);
        assertEquals("2", text(R.id.vehicles));
        tap(R.id.vehicles_minus_button, 5);
        assertEquals("0", text(R.id.vehicles));

        // The bar's alpha tells whether a search may start: 0 while a needed date is missing, 1
        // once the trip type has all its dates.
        View continueBar = book.findViewById(R.id.continue_layout);
        assertEquals("no dates yet", 0f, continueBar.getAlpha(), 0f);
        book.findViewById(R.id.one_way_button).performClick();
        // On a one-way trip the return date button is dimmed to about 0.2, not hidden.
        assertEquals(0.2f, book.findViewById(R.id.arrival_date_button).getAlpha(), 0.01f);
        BookingFlow.pickDates(book, TODAY.plusDays(2), null);
        assertEquals(1f, continueBar.getAlpha(), 0f);
        // Switching to round trip after a one-way date was set drops the bar back to 0; settle
        // lets that change land before the check.
        book.findViewById(R.id.round_trip_button).performClick();
        AppDriver.settle();
        assertEquals("a round trip needs its return date", 0f, continueBar.getAlpha(), 0f);

        // Drawer entry 0, sub-entry 1 changes the language; awaitReply on the combinations key
        // lets the test go on only after that reply is fetched again.
        AppDriver.awaitReply(R.string.get_combinations_key, () -> AppDriver.tapDrawer(book, 0, 1));
        // The language change brings up a new BookActivity, which current returns; the old book
        // reference is not used after this.
        BookActivity greek = (BookActivity) AppDriver.current(book);
        // A pick made before the from button has its click listener would do nothing, hence the
        // wait.
        Await.until(() -> greek.findViewById(R.id.from_button).hasOnClickListeners());
        AppDriver.settle();
        BookingFlow.pickStation(greek, R.id.from_button, "PAT");
        assertEquals("after a language change, once each and in Greek", "Ανκόνα [ ANC ] \nΗγουμενίτσα [ IGO ] \nΜπάρι [ BRI ] \n",
                BookingFlow.stations(greek, R.id.to_button));
    }

    @Test
    public void theDatePickerHandsBackOneDateOrARange() {
        book.findViewById(R.id.one_way_button).performClick();
        BookingFlow.pickDates(book, TODAY.plusDays(3), null);
        // The chosen date is shown as dd-MM-yyyy, e.g. three days after the 5th of a month reads
        // 08-MM-yyyy.
        assertEquals(TODAY.plusDays(3).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(R.id.departure_date_value));

        book.findViewById(R.id.round_trip_button).performClick();
        // In round-trip mode pickDates takes two dates and fills both the departure and the return
        // field.
        BookingFlow.pickDates(book, TODAY.plusDays(1), TODAY.plusDays(4));
        assertEquals(TODAY.plusDays(1).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(R.id.departure_date_value));
        assertEquals(TODAY.plusDays(4).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), text(R.id.arrival_date_value));
    }

    /**
     * The tests pass null as the return date for a one-way search.
     */
    private DepartureActivity search(String from, String to, LocalDate departure, LocalDate back) {
        return BookingFlow.search(book, from, to, departure, back);
    }

    @Test
    public void departuresShowATabADayWithItsSailingsThenTheReturnsThenThePassengers() {
        LocalDate departure = TODAY.plusDays(2);
        DepartureActivity departures = search("PAT", "ANC", departure, TODAY.plusDays(5));
        // The first row must carry the ship name, the 17:30 departure and the 11:00 arrival that
        // the backend answers with.
        String sailing = AppDriver.texts(BookingFlow.sailings(departures, R.id.departures_table).getChildAt(0));
        assertTrue(sailing, sailing.contains("Belle Aurora") && sailing.contains("17:30") && sailing.contains("11:00"));
        TabLayout tabs = departures.findViewById(R.id.tab_layout);
        // With the departure two days ahead, the tabs run from today through three days past it:
        // days 0 to 5, six tabs.
        assertEquals("today, tomorrow, the day and three after", 6, tabs.getTabCount());
        // The selected tab's custom view holds the departure as dd/MM/yyyy, so the screen opens on
        // the searched day.
        assertTrue(AppDriver.texts(tabs.getTabAt(tabs.getSelectedTabPosition()).getCustomView())
                .contains(departure.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))));

        // On a round trip, choosing a sailing opens the returns screen rather than the passengers.
        ArrivalActivity returns = (ArrivalActivity) BookingFlow.chooseFirstSailing(departures, R.id.departures_table);
        String back = AppDriver.texts(BookingFlow.sailings(returns, R.id.arrivals_table).getChildAt(0));
        assertTrue(back, back.contains("13:30"));

        BookingDescriptionsActivity passengers = (BookingDescriptionsActivity) BookingFlow.chooseFirstSailing(returns, R.id.arrivals_table);
        Intent chosen = passengers.getIntent();
        // Both sailings reach the passengers screen as serializable extras; the return leg leaves
        // from the outbound's destination, ANC.
        assertEquals("PAT", ((ItinerariesResponse.ItineraryDetails) chosen.getSerializableExtra("departureItinerary")).getDepStation());
        assertEquals("ANC", ((ItinerariesResponse.ItineraryDetails) chosen.getSerializableExtra("arrivalItinerary")).getDepStation());
    }

    @Test
    public void aOneWaySailingLeadsStraightToThePassengers() {
        DepartureActivity departures = search("IGO", "PAT", TODAY.plusDays(1), null);
        BookingDescriptionsActivity passengers = (BookingDescriptionsActivity) BookingFlow.chooseFirstSailing(departures, R.id.departures_table);
        // With no return leg the arrival extra is absent, and the outbound is the 05:30 sailing.
        assertNull(passengers.getIntent().getSerializableExtra("arrivalItinerary"));
        assertEquals("05:30", ((ItinerariesResponse.ItineraryDetails) passengers.getIntent().getSerializableExtra("departureItinerary")).getDepTime());
    }

    @Test
    public void aDayWithoutSailingsShowsEmptyAndAFailedSearchTheErrorDialog() {
        LocalDate noSailing = TODAY.plusDays(1);
        // Moves forward from tomorrow to the next Tuesday, Thursday or Sunday, days with no
        // Patras–Bari sailing in the backend's answers; a Friday start moves two days to Sunday,
        // the longest step.
        while (noSailing.getDayOfWeek() != DayOfWeek.TUESDAY && noSailing.getDayOfWeek() != DayOfWeek.THURSDAY && noSailing.getDayOfWeek() != DayOfWeek.SUNDAY) {
            noSailing = noSailing.plusDays(1);
        }
        DepartureActivity departures = search("PAT", "BRI", noSailing, null);
        assertEquals(View.VISIBLE, BookingFlow.shownDay(departures).findViewById(R.id.empty_message).getVisibility());

        // With the backend stopped, tapping continue again repeats the last search from the same
        // book screen, and that search fails.
        BackendServer.stopShared();
        book.findViewById(R.id.continue_layout).performClick();
        DepartureActivity failed = (DepartureActivity) AppDriver.next(book);
        // The failure shows as a dialog tagged generalErrorDialog in the platform fragment
        // manager, not the support one.
        Await.until(() -> failed.getFragmentManager().findFragmentByTag("generalErrorDialog") != null);
        assertNotNull(failed.getFragmentManager().findFragmentByTag("generalErrorDialog"));
    }

    @Test
    public void aRoundTripChosenWhileTheBarSlidesUpWaitsForItsReturnDate() {
        BookingFlow.pickStation(book, R.id.from_button, "PAT");
        book.findViewById(R.id.one_way_button).performClick();
        BookingFlow.pickDates(book, TODAY.plusDays(2), null);
        book.findViewById(R.id.to_button).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        // Idling only 100 ms instead of settling leaves what the arrival choice started unfinished
        // when round trip is chosen.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        book.findViewById(R.id.round_trip_button).performClick();
        AppDriver.settle();
        book.findViewById(R.id.continue_layout).performClick();
        // Continue must start nothing: a round trip without its return date may not search, even
        // though the one-way trip had been complete.
        assertNull("no search without the return date", shadowOf(book).getNextStartedActivity());
    }

    /** The page of the day on the departures screen. */
    private static View day(DepartureActivity departures, LocalDate day) {
        // Pages are matched on the exact epoch millisecond of the day's Athens midnight, read from
        // each fragment's timestamp argument; with no match the AssertionError is thrown.
        long midnight = day.atStartOfDay(ZoneId.of("Europe/Athens")).toInstant().toEpochMilli();
        for (Fragment page : departures.getSupportFragmentManager().getFragments()) {
            if (page instanceof DepartureFragment && page.getArguments().getLong("timestamp") == midnight) {
                return page.getView();
            }
        }
        throw new AssertionError("no page for " + day);
    }

    @Test
    public void aSecondSearchShowsItsOwnSailingsOnTheOtherDays() {
        // The first search, on another route, loads 17:30 sailings for day +2, which the second
        // search must not show.
        BookingFlow.sailings(search("PAT", "ANC", TODAY.plusDays(2), null), R.id.departures_table);
        DepartureActivity second = search("IGO", "PAT", TODAY.plusDays(3), null);
        BookingFlow.sailings(second, R.id.departures_table);
        TabLayout tabs = second.findViewById(R.id.tab_layout);
        // The tab before the searched day (+3) is day +2.
        tabs.getTabAt(tabs.getSelectedTabPosition() - 1).select();
        View dayBefore = day(second, TODAY.plusDays(2));
        // That page may load after the tab change, so the test waits for the 05:30 sailing, then
        // checks that no 17:30 sailing from the first search is left on it.
        Await.until(() -> AppDriver.texts(dayBefore).contains("05:30"));
        assertFalse(AppDriver.texts(dayBefore), AppDriver.texts(dayBefore).contains("17:30"));
    }
}
