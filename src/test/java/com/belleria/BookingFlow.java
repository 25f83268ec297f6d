package com.belleria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belleria.activities.BookActivity;
import com.belleria.activities.DatePickerActivity;
import com.belleria.activities.HomeActivity;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.MonthView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/** The taps of a ticket search: the book screen, its date picker and the sailing lists. */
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
        activity.findViewById(button).performClick();
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        ListAdapter stations = popup.getListView().getAdapter();
        for (int i = 0; i < stations.getCount(); i++) {
            if (AppDriver.texts(stations.getView(i, null, popup.getListView())).contains("[ " + code + " ]")) {
                popup.performItemClick(i);
                AppDriver.settle();
                return;
            }
        }
        throw new AssertionError("no station " + code);
    }

    /** The stations of the list that the button opens, as shown. */
    public static String stations(Activity activity, int button) {
        activity.findViewById(button).performClick();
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
        if (view instanceof MonthView) {
            String month = day.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.UK));
            return AppDriver.texts(view).startsWith(month) ? dayCell(view, day.getDayOfMonth()) : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarCellView found = cell(((ViewGroup) view).getChildAt(i), day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static CalendarCellView dayCell(View view, int dayOfMonth) {
        if (view instanceof CalendarCellView) {
            CalendarCellView cell = (CalendarCellView) view;
            return cell.isCurrentMonth() && cell.getDayOfMonthTextView().getText().toString().equals(String.valueOf(dayOfMonth)) ? cell : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarCellView found = dayCell(((ViewGroup) view).getChildAt(i), dayOfMonth);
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
}
