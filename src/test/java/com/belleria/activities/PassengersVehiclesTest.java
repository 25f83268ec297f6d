/*
 * Tests the passengers and vehicles screen and the forms it opens. Each test reaches the screen
 * through BookingFlow.toPassengers with a route, dates and counts, opens rows by position, fills
 * forms and reads the rows back. Passengers and vehicles saved in one booking are offered in a
 * later booking in the same test, which the saved-entry tests rely on. The MKN tests switch on the
 * screen's MKN row before opening a form.
 */
package com.belleria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belleria.AppDriver;
import com.belleria.BookingFlow;
import com.belleria.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;

/** The passengers and vehicles screen, the passenger form with its MKN lookup, and the vehicle form. */
@RunWith(RobolectricTestRunner.class)
public class PassengersVehiclesTest {

    /**
     * Tomorrow on the Athens calendar, computed once; every search here starts from it.
     */
    private static final LocalDate TOMORROW = LocalDate.now(ZoneId.of("Europe/Athens")).plusDays(1);
    /**
     * The screen's one list: MKN row, leg headers, passenger and vehicle rows, spacer, consent and
     * notes.
     */
    private static final int ROWS = R.id.passengers_vehicles_table;
    private HomeActivity home;

    @Before
    public void openHome() {
        AppDriver.prepare(true);
        home = AppDriver.launchHome();
    }

    private static String row(Activity screen, int list, int position) {
        return AppDriver.texts(BookingFlow.row(screen, list, position));
    }

    /**
     * Counts adapter items, not laid-out children, so rows off screen are included.
     */
    private static int rowCount(Activity screen, int list) {
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theScreenHasARowForEachPassengerAndVehicleOnEachLegAndTheDialogChangesTheCounts() {
        BookingDescriptionsActivity screen = BookingFlow.toPassengers(home, "PAT", "ANC", TOMORROW, TOMORROW.plusDays(3), 2, 1);
        assertEquals("Passengers: 2, vehicles: 1", text(screen, R.id.passengers_vehicles));
        // For 2 passengers and a vehicle on a round trip: 0 MKN, 1 outbound header, 2–3
        // passengers, 4 vehicle, 5 spacer, 6 return header, 7–8 passengers, 9 vehicle, 10–11
        // consent and notes.
        assertEquals("MKN, header, 2 passengers, a vehicle, spacer; again for the return; consent, notes", 12, rowCount(screen, ROWS));
        assertTrue(row(screen, ROWS, 1).contains("Patras"));
        assertTrue(row(screen, ROWS, 3).contains("Passenger 2"));
        assertTrue(row(screen, ROWS, 4).contains("Vehicle 1"));
        assertTrue(row(screen, ROWS, 6).contains("Return\nAncona"));
        assertTrue(row(screen, ROWS, 9).contains("Vehicle 1"));

        View dialog = changeCounts(screen);
        // Nine taps up from 2 stop at the cap of 9; three down from 1 stop at 0 vehicles.
        tap(dialog, R.id.passengers_plus_button, 9);
        tap(dialog, R.id.vehicles_minus_button, 3);
        assertEquals("9", text(dialog, R.id.passengers));
        assertEquals("0", text(dialog, R.id.vehicles));
        dialog.findViewById(R.id.save).performClick();
        AppDriver.settle();
        assertEquals("Passengers: 9, vehicles: 0", text(screen, R.id.passengers_vehicles));
        // MKN and header, nine passengers, spacer, return header, nine passengers, consent and
        // notes: 2 + 9 + 1 + 1 + 9 + 2 = 24.
        assertEquals(2 + 9 + 1 + 1 + 9 + 2, rowCount(screen, ROWS));

        dialog = changeCounts(screen);
        // Ten taps down from 9 stop at 1, three up from 0 stop at 2, so each leg has 1 + 2 = 3
        // rows, 12 in all, with the second vehicle at row 4.
        tap(dialog, R.id.passengers_minus_button, 10);
        tap(dialog, R.id.vehicles_plus_button, 3);
        dialog.findViewById(R.id.save).performClick();
        AppDriver.settle();
        assertEquals("Passengers: 1, vehicles: 2", text(screen, R.id.passengers_vehicles));
        assertEquals(2 + 3 + 1 + 1 + 3 + 2, rowCount(screen, ROWS));
        assertTrue(row(screen, ROWS, 4).contains("Vehicle 2"));
    }

    /**
     * Opens the change dialog and returns its view; settle lets the support fragment manager add
     * it under its tag before the lookup.
     */
    private static View changeCounts(BookingDescriptionsActivity screen) {
        screen.findViewById(R.id.change_button).performClick();
        AppDriver.settle();
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("change_passenger_dialog")).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tap(View view, int id, int times) {
        for (int i = 0; i < times; i++) {
            view.findViewById(id).performClick();
        }
    }

    @Test
    public void thePassengerFormTakesLatinNamesAndTheSailingsClassesAndFillsTheRow() {
        LocalDate toBari = TOMORROW;
        // Skips Tuesday, Thursday and Sunday, the days with no Patras–Bari sailing in the search
        // tests, so this search finds one; a Thursday start moves to Friday.
        while (toBari.getDayOfWeek() == DayOfWeek.TUESDAY || toBari.getDayOfWeek() == DayOfWeek.THURSDAY || toBari.getDayOfWeek() == DayOfWeek.SUNDAY) {
            toBari = toBari.plusDays(1);
        }
        BookingDescriptionsActivity screen = BookingFlow.toPassengers(home, "PAT", "BRI", toBari, null, 1, 0);
        Activity form = BookingFlow.openRow(screen, 2);
        // Seat types come from the chosen sailing; this one offers three, with no suite.
        assertEquals("the Belle Marina has no suites", "Deck\nAirline seat\nInside cabin\n", BookingFlow.entries(form.findViewById(R.id.seat_type_layout)));

        // Greek letters are turned into Latin capitals, so the surname reads back as PAPAS; the
        // birth date is shown as dd/MM/yyyy.
        BookingFlow.fillPassenger(form, "Παπάς", "Ν", "Greece", LocalDate.of(1950, 6, 30), "Senior");
        BookingFlow.choose(form.findViewById(R.id.gender_layout), "Female");
        BookingFlow.choose(form.findViewById(R.id.seat_type_layout), "Inside cabin");
        assertEquals("PAPAS", text(form, R.id.lastname_value));
        assertEquals("Greece", text(form, R.id.nationality_value));
        assertEquals("30/06/1950", text(form, R.id.dob_value));
        // A one-letter first name keeps the form open and shows the dialog tagged
        // surnameValidationDialog.
        BookingFlow.continueForm(screen, form);
        assertFalse("a name of one letter is refused", form.isFinishing());
        assertNotNull(form.getFragmentManager().findFragmentByTag("surnameValidationDialog"));

        BookingFlow.type(form, R.id.name_value, "Νίκη");
        BookingFlow.continueForm(screen, form);
        // Once accepted, the row shows surname then name, both transliterated, above the ticket
        // type's label.
        assertTrue(row(screen, ROWS, 2), row(screen, ROWS, 2).startsWith("PAPAS NIKI\nSenior (over 65)\n"));
    }

    @Test
    public void savedPassengersAreOfferedNextTimeUnlessInTheBookingAndCanBePickedOrDeleted() {
        BookingDescriptionsActivity first = BookingFlow.toPassengers(home, "IGO", "PAT", TOMORROW, null, 2, 0);
        // Filling row 2 saves this passenger for later bookings.
        BookingFlow.passenger(first, 2, "PAPAS", "NIKOS", "Adult");
        Activity form = BookingFlow.openRow(first, 3);
        // The only saved passenger is already in this booking, so the saved list shows no header.
        assertNull("not one already in the booking", BookingFlow.rowWith(form, R.id.passengers_table, "Saved passengers"));
        BookingFlow.fillPassenger(form, "PAPA", "ELENI", "Greece", LocalDate.of(2016, 1, 5), "Child");
        BookingFlow.continueForm(first, form);

        BookingDescriptionsActivity next = BookingFlow.toPassengers(home, "IGO", "PAT", TOMORROW, null, 1, 0);
        form = BookingFlow.openRow(next, 2);
        // The new booking offers both saved passengers under the header.
        assertNotNull(BookingFlow.rowWith(form, R.id.passengers_table, "Saved passengers"));
        // Deleting drops the entry from the list at once; picking another fills the form from it.
        BookingFlow.rowWith(form, R.id.passengers_table, "PAPA ELENI").findViewById(R.id.delete).performClick();
        AppDriver.settle();
        assertNull(BookingFlow.rowWith(form, R.id.passengers_table, "PAPA ELENI"));
        BookingFlow.rowWith(form, R.id.passengers_table, "PAPAS NIKOS").performClick();
        AppDriver.settle();
        assertEquals("NIKOS", text(form, R.id.name_value));
        BookingFlow.continueForm(next, form);
        assertTrue(row(next, ROWS, 2).startsWith("PAPAS NIKOS\nAdult\n"));

        form = BookingFlow.openRow(next, 2);
        // No header now: the deleted passenger is gone and the remaining one is row 2 of this
        // booking.
        assertNull("the deleted one is gone, the picked one is in the booking", BookingFlow.rowWith(form, R.id.passengers_table, "Saved passengers"));
    }

    @Test
    public void aKnownMknNumberFillsAndLocksTheNamesAndAnUnknownOneIsMarked() {
        BookingDescriptionsActivity screen = BookingFlow.toPassengers(home, "IGO", "PAT", TOMORROW, null, 1, 0);
        // Clicking the MKN row's checkbox turns the lookup on before the form opens, and the form
        // then shows the MKN field.
        BookingFlow.row(screen, ROWS, 0).findViewById(R.id.checkbox_layout).performClick();
        Activity form = BookingFlow.openRow(screen, 2);
        View invalid = form.findViewById(R.id.error_view);
        assertEquals(View.GONE, invalid.getVisibility());

        assertEquals(View.VISIBLE, form.findViewById(R.id.mkn_layout).getVisibility());
        BookingFlow.mkn(form, "MKN000000000");
        assertEquals(View.VISIBLE, form.findViewById(R.id.error_view).getVisibility());

        // A known number hides the error, fills both names and makes them not focusable, so they
        // cannot be typed over.
        BookingFlow.mkn(form, "MKN123456789");
        assertEquals(View.GONE, form.findViewById(R.id.error_view).getVisibility());
        assertEquals("MARIA", text(form, R.id.name_value));
        assertEquals("PAPADOPOULOU", text(form, R.id.lastname_value));
        assertFalse(form.findViewById(R.id.name_value).isFocusable());
        assertFalse(form.findViewById(R.id.lastname_value).isFocusable());
    }

    @Test
    public void theVehicleFormWantsAPlateOfFourAndACampersLengthAndOffersSavedVehicles() {
        BookingDescriptionsActivity screen = BookingFlow.toPassengers(home, "IGO", "PAT", TOMORROW, null, 1, 2);
        Activity form = BookingFlow.openRow(screen, 3);
        // Camper shows the length field; plate letters typed in Greek read back as Latin capitals.
        BookingFlow.fillVehicle(form, "Camper", "ΙΚΑ", "7m");
        assertEquals(View.VISIBLE, form.findViewById(R.id.camper_meter_layout).getVisibility());
        assertEquals("IKA", text(form, R.id.licence_plate_number_value));
        // A plate of letters only is refused with the registration number dialog, and the form
        // stays open.
        BookingFlow.continueForm(screen, form);
        assertFalse(form.isFinishing());
        assertNotNull(form.getFragmentManager().findFragmentByTag("registrationNumberValidationDialog"));
        BookingFlow.type(form, R.id.licence_plate_number_value, "ΙΚΑ1234");
        BookingFlow.continueForm(screen, form);
        assertTrue(row(screen, ROWS, 3), row(screen, ROWS, 3).startsWith("IKA1234\nCamper\n"));

        // Row 3 gets a car instead, so the camper is no longer in the booking and is offered for
        // row 4, while XYZ9876, now in row 3, is not.
        BookingFlow.vehicle(screen, 3, "Car up to 4.25 m", "XYZ9876");
        form = BookingFlow.openRow(screen, 4);
        assertNull("not one already in the booking", BookingFlow.rowWith(form, R.id.vehicles_table, "XYZ9876"));
        BookingFlow.rowWith(form, R.id.vehicles_table, "IKA1234").performClick();
        AppDriver.settle();
        BookingFlow.continueForm(screen, form);
        assertTrue(row(screen, ROWS, 4), row(screen, ROWS, 4).startsWith("IKA1234\nCamper\n"));
    }

    /**
     * Joins surname, name, nationality, birth date and ticket type with single spaces; empty names
     * leave two leading spaces, as in "  Italy 01/05/1990 Child (4-11)".
     */
    private static String entries(Activity form) {
        return String.join(" ", text(form, R.id.lastname_value), text(form, R.id.name_value), text(form, R.id.nationality_value),
                text(form, R.id.dob_value), text(form, R.id.ticket_type_value));
    }

    @Test
    public void anMknLookupKeepsTheOtherEntriesAndItsNamesGoWithItsNumber() {
        BookingDescriptionsActivity first = BookingFlow.toPassengers(home, "IGO", "PAT", TOMORROW, null, 1, 0);
        BookingFlow.passenger(first, 2, "PAPAS", "NIKOS", "Adult");
        BookingDescriptionsActivity screen = BookingFlow.toPassengers(home, "IGO", "PAT", TOMORROW, null, 1, 0);
        BookingFlow.row(screen, ROWS, 0).findViewById(R.id.checkbox_layout).performClick();
        Activity form = BookingFlow.openRow(screen, 2);
        // The entries other than the names are filled first, so the lookup's effect on them can be
        // seen.
        BookingFlow.fillPassenger(form, "ROSSI", "LUCA", "Italy", LocalDate.of(1990, 5, 1), "Child");

        BookingFlow.mkn(form, "MKN123456789");
        // A known number replaces only the two names; nationality, date and ticket type stay.
        assertEquals("PAPADOPOULOU MARIA Italy 01/05/1990 Child (4-11)", entries(form));
        BookingFlow.mkn(form, "MKN000000000");
        // An unknown number clears both names and keeps the rest.
        assertEquals("  Italy 01/05/1990 Child (4-11)", entries(form));

        BookingFlow.mkn(form, "MKN123456789");
        // Picking a saved passenger after a lookup replaces every entry with that passenger's, so
        // the looked-up names do not stay beside another person's details.
        BookingFlow.rowWith(form, R.id.passengers_table, "PAPAS NIKOS").performClick();
        AppDriver.settle();
        assertEquals("PAPAS NIKOS Greece 12/03/1985 Adult", entries(form));
    }
}
