package com.belleria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belleria.activities.BookActivity;
import com.belleria.activities.BookingDescriptionsActivity;
import com.belleria.activities.CommunicationInfoActivity;
import com.belleria.activities.DatePickerActivity;
import com.belleria.activities.DepartureActivity;
import com.belleria.activities.HomeActivity;
import com.belleria.activities.PaymentActivity;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.MonthView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

/**
 * The taps of a booking: the book screen, its date picker and the sailing lists; then the
 * passengers and vehicles screen with its forms, the price, the contact details and the reservation.
 */
public final class BookingFlow {

    private BookingFlow() {
    }

    /** Home's book button; returns once the stations have arrived. */
    public static BookActivity openBook(HomeActivity home) {
        home.findViewById(R.id.book_ticket_button).performClick();
        BookActivity book = (BookActivity) AppDriver.next(home);
        Await.until(() -> book.findViewById(R.id.from_button).hasOnClickListeners());
        return book;
    }

    /** Opens the station list under the button and picks the station with the code. */
    public static void pickStation(Activity activity, int button, String code) {
        choose(activity.findViewById(button), "[ " + code + " ]");
    }

    /** Taps the view, which opens a list, and picks the first entry that shows the text. */
    public static void choose(View view, String text) {
        view.performClick();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        ListAdapter entries = popup.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            if (AppDriver.texts(entries.getView(i, null, popup.getListView())).contains(text)) {
                popup.performItemClick(i);
                AppDriver.settle();
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    /** The stations of the list that the button opens, as shown. */
    public static String stations(Activity activity, int button) {
        return entries(activity.findViewById(button));
    }

    /** The entries of the list that the view opens when tapped, as shown; closes it. */
    public static String entries(View view) {
        view.performClick();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < popup.getListView().getAdapter().getCount(); i++) {
            shown.append(AppDriver.texts(popup.getListView().getAdapter().getView(i, null, popup.getListView())));
        }
        popup.dismiss();
        return shown.toString();
    }

    /** Picks the departure date, and the return date too when given, and hands them back to the book screen. */
    public static void pickDates(BookActivity book, LocalDate departure, LocalDate back) {
        book.findViewById(R.id.departure_date_button).performClick();
        ShadowActivity.IntentForResult request = shadowOf(book).peekNextStartedActivityForResult();
        DatePickerActivity picker = (DatePickerActivity) AppDriver.next(book);
        AppDriver.settle();
        tapDay(picker, departure);
        if (back != null) {
            tapDay(picker, back);
        }
        AppDriver.settle();
        picker.findViewById(R.id.continue_button).performClick();
        shadowOf(book).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        AppDriver.settle();
    }

    /** Taps a day of the picker's calendar, as a finger would. */
    public static void tapDay(DatePickerActivity picker, LocalDate day) {
        CalendarPickerView calendar = picker.findViewById(R.id.calendar_view);
        Date date = Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
        calendar.scrollToDate(date);
        AppDriver.settle();
        CalendarCellView cell = cell(calendar, day);
        if (cell == null) {
            throw new AssertionError("no cell for " + day);
        }
        cell.performClick();
        AppDriver.settle();
    }

    /** The cell of the day in the month's view, found by the month's title and the day's number. */
    private static CalendarCellView cell(View view, LocalDate day) {
        String title = day.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.UK));
        View month = find(view, v -> v instanceof MonthView && AppDriver.texts(v).startsWith(title));
        return month == null ? null : (CalendarCellView) find(month, v -> v instanceof CalendarCellView && ((CalendarCellView) v).isCurrentMonth()
                && ((CalendarCellView) v).getDayOfMonthTextView().getText().toString().equals(String.valueOf(day.getDayOfMonth())));
    }

    /** The first view under the view, itself included, that is wanted. */
    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The day page shown, once its day's reply has arrived. */
    public static View shownDay(Activity screen) {
        ViewPager pager = screen.findViewById(R.id.viewpager);
        Await.until(() -> shown(pager) != null && shown(pager).findViewById(R.id.progress_view).getVisibility() == View.GONE);
        return shown(pager);
    }

    /** The sailings list of the day page shown, once filled. */
    public static RecyclerView sailings(Activity screen, int list) {
        RecyclerView sailings = shownDay(screen).findViewById(list);
        Await.until(() -> sailings.getChildCount() > 0);
        return sailings;
    }

    private static View shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getAdapter() != null && pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** Picks the first sailing of the day page shown and continues. */
    public static Activity chooseFirstSailing(Activity screen, int list) {
        sailings(screen, list).getChildAt(0).performClick();
        AppDriver.settle();
        screen.findViewById(R.id.continue_button).performClick();
        return AppDriver.next(screen);
    }

    /** The book screen's search: stations, a one-way trip when back is null, the dates; opens the departures. */
    public static DepartureActivity search(BookActivity book, String from, String to, LocalDate departure, LocalDate back) {
        pickStation(book, R.id.from_button, from);
        pickStation(book, R.id.to_button, to);
        if (back == null) {
            book.findViewById(R.id.one_way_button).performClick();
        }
        pickDates(book, departure, back);
        book.findViewById(R.id.continue_layout).performClick();
        return (DepartureActivity) AppDriver.next(book);
    }

    /**
     * From home to the passengers and vehicles screen: the counts on the book screen, the search,
     * the first sailing each way; returns once that screen's booking descriptions have arrived.
     */
    public static BookingDescriptionsActivity toPassengers(HomeActivity home, String from, String to, LocalDate departure, LocalDate back,
                                                           int passengers, int vehicles) {
        BookActivity book = openBook(home);
        for (int i = 1; i < passengers; i++) {
            book.findViewById(R.id.passengers_plus_button).performClick();
        }
        for (int i = 0; i < vehicles; i++) {
            book.findViewById(R.id.vehicles_plus_button).performClick();
        }
        Activity[] screen = {search(book, from, to, departure, back)};
        if (back != null) {
            screen[0] = chooseFirstSailing(screen[0], R.id.departures_table);
        }
        int list = back == null ? R.id.departures_table : R.id.arrivals_table;
        AppDriver.awaitReply(R.string.get_booking_descriptions_key, () -> screen[0] = chooseFirstSailing(screen[0], list));
        return (BookingDescriptionsActivity) screen[0];
    }

    /** The row at the position of the screen's list, scrolled into view. */
    public static View row(Activity screen, int list, int position) {
        RecyclerView rows = screen.findViewById(list);
        rows.scrollToPosition(position);
        AppDriver.settle();
        // A focused field brings its row back into view after a layout: scroll as a finger does.
        for (int i = 0; i < 50 && rows.findViewHolderForAdapterPosition(position) == null; i++) {
            rows.scrollBy(0, rows.getChildAdapterPosition(rows.getChildAt(0)) > position ? -100 : 100);
            AppDriver.settle();
        }
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first row of the screen's list that shows the text, scrolled into view; null if none does. */
    public static View rowWith(Activity screen, int list, String text) {
        RecyclerView rows = screen.findViewById(list);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(screen, list, i);
            if (AppDriver.texts(row).contains(text)) {
                return row;
            }
        }
        return null;
    }

    private static final Map<Activity, ShadowActivity.IntentForResult> requests = new WeakHashMap<>();

    /** Taps the view, which opens a screen for a result, and starts that screen. */
    public static Activity openForResult(Activity parent, View view) {
        view.performClick();
        ShadowActivity.IntentForResult request = shadowOf(parent).peekNextStartedActivityForResult();
        Activity child = AppDriver.next(parent);
        requests.put(child, request);
        return child;
    }

    /** Hands what the screen finished with back to the screen that opened it. */
    public static void handBack(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(requests.get(child).intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        AppDriver.settle();
    }

    /** Taps the passenger's or vehicle's row (its position in the list) and returns its form, once shown. */
    public static Activity openRow(BookingDescriptionsActivity screen, int position) {
        Activity form = openForResult(screen, row(screen, R.id.passengers_vehicles_table, position));
        Await.until(() -> form.findViewById(R.id.progress_view).getVisibility() == View.GONE);
        AppDriver.settle();
        return form;
    }

    /** Types the MKN number into the passenger form and waits for its lookup, after the pause that the form times by the real clock. */
    public static void mkn(Activity form, String number) {
        AppDriver.awaitReply(R.string.validate_mkn_key, () -> {
            ((EditText) form.findViewById(R.id.mkn_value)).setText(number);
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        AppDriver.settle();
    }

    /** Types the text into the field of the form, as a keyboard does. */
    public static void type(Activity form, int field, String text) {
        EditText edit = form.findViewById(field);
        edit.setText("");
        edit.append(text);
        AppDriver.settle();
    }

    /** Fills the passenger form: names, nationality and birth day, and the ticket type as shown; gender and seat stay preset. */
    public static void fillPassenger(Activity form, String surname, String name, String nationality, LocalDate born, String ticketType) {
        type(form, R.id.lastname_value, surname);
        type(form, R.id.name_value, name);
        choose(form.findViewById(R.id.nationality_layout), nationality);
        form.findViewById(R.id.dob_layout).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(born.getYear(), born.getMonthValue() - 1, born.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        choose(form.findViewById(R.id.ticket_type_layout), ticketType);
    }

    /** Fills the vehicle form: the type as shown, the plate, and for a camper its length as shown. */
    public static void fillVehicle(Activity form, String type, String plate, String length) {
        choose(form.findViewById(R.id.vehicle_type_layout), type);
        if (length != null) {
            choose(form.findViewById(R.id.camper_meter_layout), length);
        }
        type(form, R.id.licence_plate_number_value, plate);
    }

    /** The form's Continue; when the form accepts, its row on the screen is filled. */
    public static void continueForm(Activity screen, Activity form) {
        form.findViewById(R.id.continue_button).performClick();
        AppDriver.settle();
        if (form.isFinishing()) {
            handBack(screen, form);
        }
    }

    /** Opens the row, fills it as a passenger and continues. */
    public static void passenger(BookingDescriptionsActivity screen, int position, String surname, String name, String ticketType) {
        Activity form = openRow(screen, position);
        fillPassenger(form, surname, name, "Greece", LocalDate.of(1985, 3, 12), ticketType);
        continueForm(screen, form);
    }

    /** Ticks the consent row at the end of the list, unless the consent given before still stands. */
    public static void consent(BookingDescriptionsActivity screen) {
        RecyclerView rows = screen.findViewById(R.id.passengers_vehicles_table);
        View consent = row(screen, R.id.passengers_vehicles_table, rows.getAdapter().getItemCount() - 2);
        if (consent.findViewById(R.id.checkbox_image).getVisibility() != View.VISIBLE) {
            consent.findViewById(R.id.checkbox_layout).performClick();
            AppDriver.settle();
        }
    }

    /** Calculate, and its reply. */
    public static void calculate(BookingDescriptionsActivity screen) {
        AppDriver.awaitReply(R.string.request_pricing_key, () -> screen.findViewById(R.id.calculate_price_button).performClick());
        AppDriver.settle();
    }

    /** Buy on the priced screen: the contact details screen. */
    public static CommunicationInfoActivity buy(BookingDescriptionsActivity screen) {
        screen.findViewById(R.id.buy_ticket_button).performClick();
        return (CommunicationInfoActivity) AppDriver.next(screen);
    }

    /** Fills the contact details: email, the country code picked by its country's name, the mobile number. */
    public static void contact(CommunicationInfoActivity screen, String email, String country, String mobile) {
        type(screen, R.id.email_value, email);
        Activity codes = openForResult(screen, screen.findViewById(R.id.country_code_layout));
        rowWith(codes, R.id.recycler_view, country + "\n").performClick();
        handBack(screen, codes);
        type(screen, R.id.mobile_phone_value, mobile);
    }

    /** Buy on the contact details screen, and the reservation's reply. */
    public static void reserve(CommunicationInfoActivity screen) {
        AppDriver.awaitReply(R.string.make_reservation_key, () -> screen.findViewById(R.id.buy_ticket_button).performClick());
        AppDriver.settle();
    }

    /**
     * From home to a priced one-way trip from Igoumenitsa to Patras tomorrow: an adult, NIKOS
     * PAPAS, and a child, ELENI PAPA, on deck (32.00 and 16.00), a car IKA1234 (48.00) and a
     * motorbike IKA55 (20.00), 116.00 in all, with consent given.
     */
    public static BookingDescriptionsActivity toPriced(HomeActivity home) {
        BookingDescriptionsActivity screen = toPassengers(home, "IGO", "PAT", LocalDate.now(ZoneId.of("Europe/Athens")).plusDays(1), null, 2, 2);
        passenger(screen, 2, "PAPAS", "NIKOS", "Adult");
        passenger(screen, 3, "PAPA", "ELENI", "Child (4-11)");
        vehicle(screen, 4, "Car up to 4.25 m", "IKA1234");
        vehicle(screen, 5, "Motorbike", "IKA55");
        consent(screen);
        calculate(screen);
        return screen;
    }

    /** Opens the row, fills it as a vehicle that is not a camper and continues. */
    public static void vehicle(BookingDescriptionsActivity screen, int position, String type, String plate) {
        Activity form = openRow(screen, position);
        fillVehicle(form, type, plate, null);
        continueForm(screen, form);
    }

    /** From home to the payment of the trip of toPriced, reserved with nikos@example.com and +30 6912345678. */
    public static PaymentActivity toPayment(HomeActivity home) {
        CommunicationInfoActivity contact = buy(toPriced(home));
        contact(contact, "nikos@example.com", "Greece", "6912345678");
        reserve(contact);
        return (PaymentActivity) AppDriver.next(contact);
    }
}
