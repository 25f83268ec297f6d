/*
 * Robolectric tests that drive the passenger and vehicle screen from a fresh home screen through
 * pricing, contact details and reservation. They check each row's price, the total, the error
 * dialogs, the intent that opens payment, and what the backend stored. The helpers read a row's
 * texts joined by AppDriver.texts, with newlines between fields, and retype re-edits a passenger's
 * form. sellSuites posts a booking straight to the backend to use up every suite on a sailing, so
 * the app's later pricing is refused.
 */
package com.belleria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belleria.AppDriver;
import com.belleria.BookingFlow;
import com.belleria.R;
import com.belleria.models.Reponses.ItinerariesResponse;
import com.belleria.models.Reponses.MakeReservationResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

/** The price of the passengers and vehicles, the contact details and the reservation. */
@RunWith(RobolectricTestRunner.class)
public class PriceAndReservationTest {

    /**
     * Computed once when the class loads, in the Athens zone, so the sailing lies ahead whatever
     * the test machine's zone is.
     */
    private static final LocalDate TOMORROW = LocalDate.now(ZoneId.of("Europe/Athens")).plusDays(1);
    /**
     * The recycler view whose rows hold the header, the legs, the passengers, the vehicles, the
     * consent, the notes and the total.
     */
    private static final int ROWS = R.id.passengers_vehicles_table;
    private HomeActivity home;

    @Before
    public void openHome() {
        AppDriver.prepare(true);
        home = AppDriver.launchHome();
    }

    private static String row(Activity screen, int position) {
        return AppDriver.texts(BookingFlow.row(screen, ROWS, position));
    }

    private static int rowCount(Activity screen) {
        return ((RecyclerView) screen.findViewById(ROWS)).getAdapter().getItemCount();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last. */
    private static String shownMessage() {
        // Reads the message view of the dialog Robolectric saw shown last, which is the error that
        // pricing raised.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Opens the row's passenger form, picks the ticket type and the seat, and continues. */
    private static void retype(BookingDescriptionsActivity screen, int position, String ticketType, String seat) {
        // Continuing the form writes the new ticket type and seat back into the row at that
        // position.
        Activity form = BookingFlow.openRow(screen, position);
        BookingFlow.choose(form.findViewById(R.id.ticket_type_layout), ticketType);
        BookingFlow.choose(form.findViewById(R.id.seat_type_layout), seat);
        BookingFlow.continueForm(screen, form);
    }

    @Test
    public void calculateWantsConsentAndAnAdultThenShowsEachRowsPriceAndTheTotal() {
        // Two passengers and one vehicle on one leg fill rows 2, 3 and 4. The consent row is row
        // 6.
        BookingDescriptionsActivity screen = BookingFlow.toPassengers(home, "IGO", "PAT", TOMORROW, null, 2, 1);
        BookingFlow.passenger(screen, 2, "PAPAS", "NIKOS", "Child");
        BookingFlow.passenger(screen, 3, "PAPA", "ELENI", "Infant");
        BookingFlow.vehicle(screen, 4, "Car up to 4.25 m", "IKA1234");

        // The first tap, without consent, marks the consent row's error. The second tap, with
        // consent, is refused because the passengers are a child and an infant.
        screen.findViewById(R.id.calculate_price_button).performClick();
        AppDriver.settle();
        assertEquals("no consent yet", View.VISIBLE, BookingFlow.row(screen, ROWS, 6).findViewById(R.id.gdpr_error).getVisibility());
        BookingFlow.consent(screen);
        screen.findViewById(R.id.calculate_price_button).performClick();
        AppDriver.settle();
        assertEquals("Every trip needs at least one adult, senior or student passenger.", shownMessage());

        // Turning the child into an adult makes pricing possible.
        retype(screen, 2, "Adult", "Deck");
        BookingFlow.calculate(screen);
        // Adult 32.00, infant 0.00 and car 48.00 give the total of 32 + 0 + 48 = 80.00. The Buy
        // button then replaces Calculate.
        assertTrue(row(screen, 2), row(screen, 2).contains("PAPAS NIKOS\nAdult\n\n32.00\n"));
        assertTrue(row(screen, 3), row(screen, 3).contains("\n0.00\n"));
        assertTrue(row(screen, 4), row(screen, 4).contains("\n48.00\n"));
        assertTrue(row(screen, 6), row(screen, 6).contains("80.00"));
        assertEquals("80.00", text(screen, R.id.total_price_value));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buy_ticket_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.calculate_price_button).getVisibility());
    }

    @Test
    public void theReturnLegWantsItsOwnAdultAndWhenRefusedLeavesNoPriceNorTotal() throws IOException {
        // A return three days later with one passenger and no vehicle. The return leg's passenger
        // row is row 5, copied from row 2.
        BookingDescriptionsActivity screen = BookingFlow.toPassengers(home, "PAT", "ANC", TOMORROW, TOMORROW.plusDays(3), 1, 0);
        BookingFlow.passenger(screen, 2, "PAPAS", "NIKOS", "Adult");
        assertTrue("the return row takes the departure's passenger", row(screen, 5).startsWith("PAPAS NIKOS\nAdult\n"));
        // With the return passenger made a child, the return leg has no adult, so pricing is
        // refused even though the departure leg has one.
        retype(screen, 5, "Child", "Suite");
        BookingFlow.consent(screen);
        screen.findViewById(R.id.calculate_price_button).performClick();
        AppDriver.settle();
        assertEquals("Every trip needs at least one adult, senior or student passenger.", shownMessage());

        // The return passenger is an adult again, but every suite on the return sailing is sold,
        // so the backend finds no places.
        retype(screen, 5, "Adult", "Suite");
        sellSuites((ItinerariesResponse.ItineraryDetails) screen.getIntent().getSerializableExtra("arrivalItinerary"));
        BookingFlow.calculate(screen);
        assertEquals("There are no more places on this sailing. Please choose another departure.", shownMessage());
        // A refused pricing adds no total row and no prices, and the Buy button stays hidden.
        assertEquals("MKN, departure, passenger, spacer, return, passenger, consent, notes: no total", 8, rowCount(screen));
        assertFalse(row(screen, 2).contains("."));
        assertEquals(View.GONE, screen.findViewById(R.id.buy_ticket_layout).getVisibility());
    }

    /** Another booking, made with the backend straight, takes every suite left on the sailing. */
    private static void sellSuites(ItinerariesResponse.ItineraryDetails sailing) throws IOException {
        // Adds up the whole-seat availability of every VIP class on the sailing. That many adult
        // guests are booked in one request; with none left, PassengerPricing is empty.
        int left = 0;
        for (ItinerariesResponse.ClassAvailability seats : sailing.getClassAvail()) {
            left += seats.getClassAbbr().equals("VIP") ? Integer.parseInt(seats.getAvailWhole()) : 0;
        }
        String guest = "{\"PassType\":\"AD\",\"ClassAbbr\":\"VIP\",\"FirstName\":\"GROUP\",\"LastName\":\"TOUR\"}";
        String booking = String.format("{\"PricingRequests\":[{\"DepStation\":\"%s\",\"ArrStation\":\"%s\",\"CertusTripId\":\"%s\","
                        + "\"AcceptTerms\":true,\"PassengerPricing\":[%s]}]}", sailing.getDepStation(), sailing.getArrivalStation(),
                sailing.getCertusTripId(), String.join(",", Collections.nCopies(left, guest)));
        // getResponseCode sends the request and waits for it; 200 means the backend accepted the
        // booking.
        HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:" + BackendServer.PORT + "/reservations").openConnection();
        post.setDoOutput(true);
        try (OutputStream body = post.getOutputStream()) {
            body.write(booking.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
    }

    @Test
    public void contactDetailsAreCheckedAndKeptAndBuyReservesEachPriceAndOpensThePayment() throws IOException {
        // toPriced returns a screen priced at 116.00, which the contact screen carries over.
        BookingDescriptionsActivity screen = BookingFlow.toPriced(home);
        CommunicationInfoActivity contact = BookingFlow.buy(screen);
        assertEquals("116.00", text(contact, R.id.total_price_value));
        // An email with no domain ending is refused when Buy is tapped. Choosing Greece sets the
        // country code to +30.
        BookingFlow.contact(contact, "nikos@example", "Greece", "6912345678");
        assertEquals("+30", text(contact, R.id.country_code_value));
        contact.findViewById(R.id.buy_ticket_button).performClick();
        AppDriver.settle();
        assertEquals("an invalid email is marked", View.VISIBLE, contact.findViewById(R.id.error_view).getVisibility());
        // The invalid email starts no activity.
        assertNull(shadowOf(contact).getNextStartedActivity());

        BookingFlow.type(contact, R.id.email_value, "nikos@example.com");
        BookingFlow.reserve(contact);
        Intent payment = shadowOf(contact).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        // The phone sent on is the country code with 00 in place of +, followed by the number.
        assertEquals("00306912345678", payment.getStringExtra("userPhone"));
        assertEquals("116.00", payment.getStringExtra("totalPrice"));
        String code = ((MakeReservationResponse) payment.getSerializableExtra("makeReservationResponse")).getReservationCode();
        JsonObject kept = BackendServer.shared().reservation(code);
        assertEquals("nikos@example.com", kept.get("ContactEmail").getAsString());
        JsonObject leg = kept.getAsJsonArray("Legs").get(0).getAsJsonObject();
        // The stored leg holds each price: passengers 32.00 and 16.00, vehicles 48.00 and 20.00,
        // adding up to the total of 116.00.
        assertEquals("each passenger's own price", "[32.00, 16.00]", prices(leg, "PassengerPricing"));
        assertEquals("each vehicle's own price", "[48.00, 20.00]", prices(leg, "VehiclePricing"));

        // A second Buy from the same priced screen fills in the contact details that were kept.
        CommunicationInfoActivity nextTime = BookingFlow.buy(screen);
        assertEquals("nikos@example.com", text(nextTime, R.id.email_value));
        assertEquals("+30", text(nextTime, R.id.country_code_value));
        assertEquals("6912345678", text(nextTime, R.id.mobile_phone_value));
    }

    /**
     * Lists each holder's Price as a string, or null where a holder has none, so a missing price
     * shows up in the comparison.
     */
    private static String prices(JsonObject leg, String holders) {
        List<String> prices = new ArrayList<>();
        for (JsonElement holder : leg.getAsJsonArray(holders)) {
            prices.add(holder.getAsJsonObject().has("Price") ? holder.getAsJsonObject().get("Price").getAsString() : null);
        }
        return prices.toString();
    }

    @Test
    public void buyingAgainAfterComingBackOpensOnePaymentAndDetailsNotToBeKeptAreNot() {
        BookingDescriptionsActivity screen = BookingFlow.toPriced(home);
        CommunicationInfoActivity contact = BookingFlow.buy(screen);
        // This tap turns off remembering the details, which is why the next contact screen starts
        // empty.
        contact.findViewById(R.id.remember_info_layout).performClick();
        BookingFlow.contact(contact, "eleni@example.com", "Italy", "3331234567");
        BookingFlow.reserve(contact);
        assertNotNull(shadowOf(contact).getNextStartedActivity());

        // After coming back from payment, reserving again starts exactly one more payment screen,
        // as the second check finding nothing shows.
        BookingFlow.reserve(contact);
        assertNotNull("back from the payment, Buy reserves again", shadowOf(contact).getNextStartedActivity());
        assertNull("and opens one payment screen", shadowOf(contact).getNextStartedActivity());

        CommunicationInfoActivity nextTime = BookingFlow.buy(screen);
        assertEquals("", text(nextTime, R.id.email_value));
        assertEquals("", text(nextTime, R.id.mobile_phone_value));
    }
}
