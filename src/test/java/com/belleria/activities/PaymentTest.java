/*
 * Robolectric tests that drive the app from a freshly launched home screen through booking and
 * payment using the AppDriver and BookingFlow helpers. Each test checks the screen that opens, the
 * local database reached through Cache, and the reservation the backend keeps. The card provider's
 * static authorizer decides whether a payment succeeds. Tests that need a paid purchase switch it
 * on with providerPays, and the after-hook switches it back off. The private helpers wrap card
 * entry, expiry picking, paying and dialog handling, and buyWithANewCard chains them into a whole
 * successful purchase that several tests reuse.
 */
package com.belleria.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.belleria.AppDriver;
import com.belleria.Await;
import com.belleria.BookingFlow;
import com.belleria.R;
import com.belleria.models.CreditCardDBModel;
import com.belleria.models.CreditCardModel;
import com.belleria.models.Reponses.ItinerariesResponse;
import com.belleria.models.Reservation;
import com.belleria.utils.Cache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import backend.CardProvider;

/** Paying, the tickets it brings, My tickets, the ticket viewer and My cards. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * The home screen launched before each test; every flow below starts from it.
     */
    private HomeActivity home;

    /**
     * Runs before every test so each one starts from a freshly prepared app with its home screen
     * open.
     */
    @Before
    public void launch() {
        AppDriver.prepare(true);
        home = AppDriver.launchHome();
    }

    @After
    public void unpaid() {
        // Resets the authorizer to refuse after every test, so a test that called providerPays
        // leaves no approving provider for the next. The lambda ignores both the token and the
        // amount.
        CardProvider.authorizer = (tokenOrRecurringId, amountInCents) -> false;
    }

    /** Here the provider pays: the one place where the billing stand-in is set to paid. */
    private static void providerPays() {
        // Approves any token for any amount until the after-hook resets it.
        CardProvider.authorizer = (tokenOrRecurringId, amountInCents) -> true;
    }

    /** Picks the expiry in the card form's dialog, as scrolling its wheels would. */
    private static void expiry(PaymentActivity payment, int month, int yearsAhead) {
        // Tapping the month field opens the expiry dialog. Settling lets its fragment be added
        // before it is looked up by tag.
        payment.findViewById(R.id.month_layout).performClick();
        AppDriver.settle();
        DialogFragment dialog = (DialogFragment) payment.getSupportFragmentManager().findFragmentByTag("ExpirationDateDialog");
        View picker = dialog.getView();
        // Calls NumberPicker's setValueInternal reflectively with notify set to true, so the
        // picker's change listener fires as it would after a scroll. The month wheel is set to
        // month minus one: month 12 becomes value 11, which the form then shows as "12".
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, picker.findViewById(R.id.month), "setValueInternal",
                ClassParameter.from(int.class, month - 1), ClassParameter.from(boolean.class, true));
        // The year wheel's value is set to yearsAhead unchanged, with no minus-one shift like the
        // month's.
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, picker.findViewById(R.id.year), "setValueInternal",
                ClassParameter.from(int.class, yearsAhead), ClassParameter.from(boolean.class, true));
        // Confirming and then settling lets the chosen expiry reach the form's fields before the
        // next input is typed.
        picker.findViewById(R.id.ok).performClick();
        AppDriver.settle();
    }

    /**
     * Every card filled this way gets the same expiry: December, two steps ahead on the year
     * wheel.
     */
    private static void fillCard(PaymentActivity payment, String number, String holder, String cvv) {
        BookingFlow.type(payment, R.id.card_number_value, number);
        BookingFlow.type(payment, R.id.name_value, holder);
        expiry(payment, 12, 2);
        BookingFlow.type(payment, R.id.cvv_value, cvv);
    }

    /** Taps pay and returns the screen it leads to, once the payment's reply has come. */
    private static Activity pay(PaymentActivity payment) {
        // The tap is passed to awaitReply as its action, so the reply that is waited for is the
        // one this tap's payment request triggers.
        AppDriver.awaitReply(R.string.payment_and_tickets_issuing_key, () -> payment.findViewById(R.id.pay_button).performClick());
        return AppDriver.next(payment);
    }

    private static String dialogText(Activity screen, String tag) {
        // These error dialogs are platform DialogFragments in getFragmentManager, unlike the
        // expiry and CVV dialogs, which come from the support fragment manager.
        android.app.DialogFragment dialog = (android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag(tag);
        // Robolectric's shadow exposes the AlertDialog's message, which has no public getter.
        return shadowOf((AlertDialog) dialog.getDialog()).getMessage().toString();
    }

    /**
     * Presses the positive button of the tagged confirmation dialog, then settles so that whatever
     * it deletes has happened before the caller asserts.
     */
    private static void confirm(Activity screen, String tag) {
        android.app.DialogFragment dialog = (android.app.DialogFragment) screen.getFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.settle();
    }

    /** From home through a paid new card, remembered, to the success screen with its tickets stored. */
    private SuccessfulPaymentActivity buyWithANewCard() {
        // The provider must approve before paying, or pay would lead to the failure screen.
        providerPays();
        PaymentActivity payment = BookingFlow.toPayment(home);
        fillCard(payment, "4111111111111111", "NIKOS PAPAS", "123");
        SuccessfulPaymentActivity success = (SuccessfulPaymentActivity) pay(payment);
        // The success screen opens before its tickets are stored. Waiting for the My tickets
        // description to become visible lets callers rely on the stored tickets.
        Await.until(() -> success.findViewById(R.id.my_tickets_description).getVisibility() == View.VISIBLE);
        return success;
    }

    @Test
    public void aNewCardThatTheProviderDoesNotPayLeadsToTheFailureScreenAndBackHome() {
        // providerPays is not called here, so the payment below is refused.
        PaymentActivity payment = BookingFlow.toPayment(home);
        // Row 1 of the payment list offers a new card, and row 4 shows the booking's total of
        // 116.00.
        assertTrue(AppDriver.texts(BookingFlow.row(payment, R.id.recycler_view, 1)).contains(payment.getString(R.string.pay_with_new_card)));
        assertTrue(AppDriver.texts(BookingFlow.row(payment, R.id.recycler_view, 4)).contains("116.00"));

        // Paying with the card form still empty shows the payment error dialog instead of sending
        // a request.
        payment.findViewById(R.id.pay_button).performClick();
        AppDriver.settle();
        assertEquals(payment.getString(R.string.error_payment), dialogText(payment, "paymentErrorDialog"));

        // Opens the CVV explanation and closes it with OK; isAdded being false shows that OK
        // dismissed it.
        payment.findViewById(R.id.cvv_info_layout).performClick();
        AppDriver.settle();
        DialogFragment cvvInfo = (DialogFragment) payment.getSupportFragmentManager().findFragmentByTag("cvv_info_dialog");
        cvvInfo.getView().findViewById(R.id.ok).performClick();
        AppDriver.settle();
        assertFalse(cvvInfo.isAdded());

        fillCard(payment, "4111111111111111", "NIKOS PAPAS", "123");
        // Month value 11, set by fillCard, appears in the form as "12".
        assertEquals("12", ((TextView) payment.findViewById(R.id.month_value)).getText().toString());
        FailurePaymentActivity failure = (FailurePaymentActivity) pay(payment);
        // The payment screen finishes when the failure screen opens, and the refused card is not
        // saved.
        assertTrue(payment.isFinishing());
        assertTrue(Cache.getDbClient().getSavedCreditCards().isEmpty());

        // Back from the failure screen starts home with FLAG_ACTIVITY_CLEAR_TOP, which drops the
        // screens stacked above home.
        failure.onBackPressed();
        Intent back = shadowOf(failure).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aPaidNewCardIsSavedAndTheSuccessScreenStoresTheTicketsAndShowsTheMessage() throws Exception {
        // Remote config defaults are set before the purchase so the success screen reads a dynamic
        // message that should be shown. The title of its English translation, "Bon voyage", is
        // checked later.
        Cache.getFirebaseRemoteConfig().setDefaultsAsync(Collections.singletonMap("dynamic_message", (Object)
                "{\"shouldShowDynamicMessage\":true,\"dynamicMessageTranslations\":[{\"language\":\"en\",\"title\":\"Bon voyage\","
                        + "\"message\":\"Read the travel guide before you sail.\",\"wordingForLink\":\"travel guide\",\"link\":\"http://localhost:8089/pages/en/guide\"}]}"));
        SuccessfulPaymentActivity success = buyWithANewCard();

        // Joins every text on the success screen, so a single string can be searched for the
        // email, the phone in 0030 form and the total.
        String shown = AppDriver.texts(success.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("nikos@example.com") && shown.contains("00306912345678") && shown.contains("116.00"));
        String code = ((TextView) success.findViewById(R.id.reservation_code)).getText().toString();
        // The reservation label ends with the code after its last space. The backend's copy of
        // that reservation must be marked Paid.
        assertTrue(BackendServer.shared().reservation(code.substring(code.lastIndexOf(' ') + 1)).get("Paid").getAsBoolean());
        assertEquals("Bon voyage", ((TextView) success.findViewById(R.id.info_title)).getText().toString());
        assertEquals(View.VISIBLE, success.findViewById(R.id.dynamic_layout).getVisibility());

        // After the success screen, the reservation is stored once and nothing stays pending.
        List<Reservation> reservations = Cache.getDbClient().getReservations();
        assertEquals(1, reservations.size());
        assertEquals("Igoumenitsa", reservations.get(0).getDeparturePort());
        assertTrue(Cache.getDbClient().getPendingReservations().isEmpty());
        File images = success.getDir(success.getString(R.string.ticket_image_dir), Context.MODE_PRIVATE);
        // Four tickets for two passengers and two vehicles, each with one image file in the
        // private ticket image directory.
        assertEquals("two passengers and two vehicles", 4, Cache.getDbClient().getTickets(reservations.get(0).getReservationCode(), false).size());
        assertEquals(4, images.list().length);

        // The saved card keeps the last four digits of 4111111111111111, the holder typed into the
        // form, and the Visa type string.
        CreditCardDBModel card = Cache.getDbClient().getSavedCreditCards().get(0);
        assertEquals("1111", card.getLastFourDigits());
        assertEquals("the holder typed in the form", "NIKOS PAPAS", card.getCardholderName());
        assertEquals(success.getString(R.string.visa_card), card.getCardType());

        // Tapping the My tickets description opens the My tickets list.
        success.findViewById(R.id.my_tickets_description_layout).performClick();
        assertTrue(AppDriver.next(success) instanceof MyTicketsActivity);
    }

    /** A one-way trip tomorrow for one adult, reserved and opened for payment. */
    private PaymentActivity reservedOneWay(String from, String to) {
        // Tomorrow is computed in the Athens zone so the sailing lies ahead whatever the test
        // machine's zone is. The null return date makes the trip one-way.
        BookingDescriptionsActivity screen = BookingFlow.toPassengers(home, from, to, LocalDate.now(ZoneId.of("Europe/Athens")).plusDays(1), null, 1, 0);
        // Row 2 is the first passenger row, after the two rows above it.
        BookingFlow.passenger(screen, 2, "PAPAS", "NIKOS", "Adult");
        BookingFlow.consent(screen);
        BookingFlow.calculate(screen);
        CommunicationInfoActivity contact = BookingFlow.buy(screen);
        BookingFlow.contact(contact, "nikos@example.com", "Greece", "6912345678");
        BookingFlow.reserve(contact);
        // Reserving opens the payment screen for the new reservation.
        return (PaymentActivity) AppDriver.next(contact);
    }

    /**
     * Finds a field inside one row of the screen's recycler list.
     */
    private static TextView row(Activity screen, int position, int field) {
        return BookingFlow.row(screen, R.id.recycler_view, position).findViewById(field);
    }

    @Test
    public void myTicketsFetchesEachPendingReservationWithItsPortsListsActiveFirstAndDeletesALeg() {
        // A single providerPays call covers both purchases in the loop.
        providerPays();
        // Two one-way trips: Igoumenitsa to Patras, then Patras to Ancona.
        for (String[] trip : new String[][]{{"IGO", "PAT"}, {"PAT", "ANC"}}) {
            PaymentActivity payment = reservedOneWay(trip[0], trip[1]);
            // The first trip pays with a new card, which gets saved. The second taps row 1, which
            // then holds that saved card.
            if (Cache.getDbClient().getSavedCreditCards().isEmpty()) {
                fillCard(payment, "4111111111111111", "NIKOS PAPAS", "123");
            } else {
                BookingFlow.row(payment, R.id.recycler_view, 1).performClick();
            }
            AppDriver.awaitReply(R.string.payment_and_tickets_issuing_key, () -> payment.findViewById(R.id.pay_button).performClick());
            // The app closed as the success screen opened, before it fetched the tickets: the paid
            // reservation stays pending, as that screen stores it first.
            Intent success = shadowOf(payment).getNextStartedActivity();
            // The success screen's intent carries the departure leg, whose station descriptions
            // are stored with the reservation number as a pending reservation.
            ItinerariesResponse.ItineraryDetails leg = (ItinerariesResponse.ItineraryDetails) success.getSerializableExtra("departureItinerary");
            Cache.getDbClient().insertPendingReservation(success.getStringExtra("reservationNumber"),
                    leg.getDepartureStationDescription(), leg.getArrivalStationDescription());
        }
        // Both paid trips are now pending. A reservation dated 2020, with no tickets, is added
        // directly to stand for an expired leg.
        assertEquals(2, Cache.getDbClient().getPendingReservations().size());
        Reservation old = new Reservation();
        old.setReservationCode("BROLD001");
        old.setDeparturePort("Bari");
        old.setDestinationPort("Patras");
        old.setDepartureDate("01/06/2020");
        old.setDepartureTime("19:30");
        old.setPassengersNumber(1);
        Cache.getDbClient().insertReservation(old);

        // Opening My tickets fetches each pending reservation. The loading layout is gone once
        // every fetch has finished.
        home.findViewById(R.id.my_tickets_button).performClick();
        MyTicketsActivity tickets = (MyTicketsActivity) AppDriver.next(home);
        Await.until(() -> tickets.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        // Every pending reservation was moved to the stored ones. Each fetched leg has one ticket
        // for its one passenger, and the 2020 leg has none.
        assertTrue(Cache.getDbClient().getPendingReservations().isEmpty());
        StringBuilder routes = new StringBuilder();
        for (Reservation reservation : Cache.getDbClient().getReservations()) {
            routes.append(reservation.getDeparturePort()).append('>').append(reservation.getDestinationPort()).append(' ');
            assertEquals(reservation.getReservationCode().equals("BROLD001") ? 0 : 1, Cache.getDbClient().getTickets(reservation.getReservationCode()).size());
        }
        // The fetched reservations take their ports from the pending entries' station
        // descriptions.
        assertTrue(routes.toString(), routes.toString().contains("Igoumenitsa>Patras") && routes.toString().contains("Patras>Ancona"));

        // Either active leg may come first, but the 2020 leg is listed third, with its date shown
        // in red.
        assertTrue("active legs first", row(tickets, 0, R.id.title).getText().toString().startsWith("Igoumenitsa")
                || row(tickets, 0, R.id.title).getText().toString().startsWith("Patras"));
        TextView expired = row(tickets, 2, R.id.date);
        assertTrue(expired.getText().toString().startsWith("01/06/2020"));
        assertEquals(tickets.getColor(R.color.red), expired.getCurrentTextColor());

        // The loop keeps the code of the last reservation departing from Igoumenitsa.
        String code = null;
        for (Reservation reservation : Cache.getDbClient().getReservations()) {
            code = reservation.getDeparturePort().equals("Igoumenitsa") ? reservation.getReservationCode() : code;
        }
        // A long click selects the leg so the delete button appears; confirming the dialog deletes
        // it.
        BookingFlow.rowWith(tickets, R.id.recycler_view, "Igoumenitsa").findViewById(R.id.cell).performLongClick();
        AppDriver.settle();
        tickets.findViewById(R.id.delete_button).performClick();
        AppDriver.settle();
        confirm(tickets, "deleteReservationConfirmationDialog");
        // Deleting the leg leaves two reservations and removes its tickets and its first ticket
        // image, named code-001.jpg.
        assertEquals(2, Cache.getDbClient().getReservations().size());
        assertTrue(Cache.getDbClient().getTickets(code).isEmpty());
        assertFalse(new File(tickets.getDir(tickets.getString(R.string.ticket_image_dir), Context.MODE_PRIVATE), code + "-001.jpg").exists());

        // A purchase with this screen left open: the reply of its success screen isn't this screen's.
        PaymentActivity another = reservedOneWay("IGO", "PAT");
        // Row 1 is the card saved by the first purchase.
        BookingFlow.row(another, R.id.recycler_view, 1).performClick();
        // pay waits for the payment reply inside the wait for the issued-tickets reply, so both
        // have arrived before the count.
        AppDriver.awaitReply(R.string.retrieve_issued_tickets_key, () -> pay(another));
        // The new purchase is counted whether it is still pending or already stored, since this
        // open My tickets screen does not take the success screen's reply.
        assertEquals(3, Cache.getDbClient().getPendingReservations().size() + Cache.getDbClient().getReservations().size());
    }

    @Test
    public void theTicketViewerSwipesThroughTheLegsTickets() {
        // The viewer is opened from the first leg in My tickets.
        SuccessfulPaymentActivity success = buyWithANewCard();
        success.findViewById(R.id.my_tickets_description_layout).performClick();
        MyTicketsActivity tickets = (MyTicketsActivity) AppDriver.next(success);
        BookingFlow.row(tickets, R.id.recycler_view, 0).findViewById(R.id.cell).performClick();
        TicketViewActivity viewer = (TicketViewActivity) AppDriver.next(tickets);
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        // One page for each of the four tickets; the first page's image is loaded.
        assertEquals(4, pager.getAdapter().getCount());
        assertNotNull(((android.widget.ImageView) pager.getChildAt(0).findViewById(R.id.ticket_image)).getDrawable());

        // Moving to page 1 makes the subtitle read "2", the from-string, then "4": the page is
        // counted from one, out of four pages.
        pager.setCurrentItem(1);
        AppDriver.settle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2 " + viewer.getString(R.string.from) + " 4", ((TextView) viewer.findViewById(R.id.toolbar_subtitle)).getText().toString());
    }

    @Test
    public void aSavedCardPaysAgainWithTheFirstSuccessScreenOpenAndMyCardsListsAndDeletesIt() {
        // The first purchase saves a card, so the second reservation can pay with it from row 1.
        buyWithANewCard();
        PaymentActivity payment = reservedOneWay("PAT", "ANC");
        BookingFlow.row(payment, R.id.recycler_view, 1).performClick();
        AppDriver.settle();
        // With a saved card chosen, the card number field is not in the layout, so findViewById
        // returns null.
        assertEquals("a saved card needs no form", null, payment.findViewById(R.id.card_number_value));
        // Paying with the saved card runs inside the wait for the issued-tickets reply while the
        // first success screen is still open.
        AppDriver.awaitReply(R.string.retrieve_issued_tickets_key, () -> assertTrue(pay(payment) instanceof SuccessfulPaymentActivity));
        // Every ticket download has ended once a task queued after them on their executor has run.
        boolean[] downloaded = new boolean[1];
        // A one-element array lets the lambda set a flag that the wait below can read.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> downloaded[0] = true);
        Await.until(() -> downloaded[0]);
        AppDriver.settle();

        home.findViewById(R.id.my_tickets_button).performClick();
        MyTicketsActivity tickets = (MyTicketsActivity) AppDriver.next(home);
        String listed = AppDriver.texts(tickets.findViewById(R.id.recycler_view));
        // Both purchases are stored and listed with their ports.
        assertEquals(listed, 2, Cache.getDbClient().getReservations().size());
        assertTrue(listed, listed.contains("Igoumenitsa → Patras") && listed.contains("Patras → Ancona"));
        // Exactly one log line from SuccessfulPaymentActivity names the Patras leg's code, so the
        // success screen left open from the first purchase did not save it as well.
        for (Reservation second : Cache.getDbClient().getReservations()) {
            if (second.getDeparturePort().equals("Patras")) {
                assertEquals("its ticket, saved by its own success screen alone", 1, ShadowLog.getLogsForTag("SuccessfulPaymentActivity").stream()
                        .filter(log -> log.msg.contains(second.getReservationCode())).count());
            }
        }

        // A second card, inserted directly with token T2 and the Mastercard type, with its expiry
        // as the strings "3" and "30".
        CreditCardModel other = new CreditCardModel();
        other.setCreditCardNumber("5555555555554444");
        other.setName("ELENI PAPA");
        other.setMonth("3");
        other.setYear("30");
        Cache.getDbClient().insertCard(other, "T2", home.getString(R.string.master_card));
        // Drawer item 6 opens My cards.
        AppDriver.tapDrawer(home, 6);
        MyCardsActivity cards = (MyCardsActivity) AppDriver.next(home);
        // Deletes the card ending 1111. Afterwards only the card ending 4444 remains, with no
        // selection radio button and no delete button showing.
        View card = BookingFlow.rowWith(cards, R.id.recycler_view, "1111");
        card.findViewById(R.id.cell).performLongClick();
        AppDriver.settle();
        cards.findViewById(R.id.delete_button).performClick();
        AppDriver.settle();
        confirm(cards, "deleteCardConfirmationDialog");
        assertEquals(1, Cache.getDbClient().getSavedCreditCards().size());
        View left = BookingFlow.row(cards, R.id.recycler_view, 0);
        assertTrue(AppDriver.texts(left), AppDriver.texts(left).contains("4444"));
        assertEquals(View.GONE, left.findViewById(R.id.selected_radio_button).getVisibility());
        assertEquals(View.GONE, cards.findViewById(R.id.delete_button).getVisibility());
    }

    @Test
    public void theExpiryPickerOutlivesARotationAndKeepsTheMonthTurnedTo() {
        // The expiry dialog is opened, and its month wheel is turned before the screen is
        // recreated.
        PaymentActivity payment = reservedOneWay("PAT", "ANC");
        payment.findViewById(R.id.month_layout).performClick();
        AppDriver.settle();
        DialogFragment dialog = (DialogFragment) payment.getSupportFragmentManager().findFragmentByTag("ExpirationDateDialog");
        // Value 6 is the seventh month, which the wheel displays as "7".
        ReflectionHelpers.callInstanceMethod(NumberPicker.class, dialog.getView().findViewById(R.id.month), "setValueInternal",
                ClassParameter.from(int.class, 6), ClassParameter.from(boolean.class, true));

        // recreate rebuilds the activity as a rotation would. AppDriver.current returns the new
        // instance, whose restored dialog is found again by its tag.
        payment.recreate();
        AppDriver.settle();
        PaymentActivity rotated = (PaymentActivity) AppDriver.current(payment);
        dialog = (DialogFragment) rotated.getSupportFragmentManager().findFragmentByTag("ExpirationDateDialog");
        NumberPicker month = dialog.getView().findViewById(R.id.month);
        // The displayed month is the entry of getDisplayedValues at the wheel's current value, so
        // "7" means the turned-to month survived.
        assertEquals("7", month.getDisplayedValues()[month.getValue()]);
    }

    @Test
    public void aPendingReservationWhoseFetchFailsLeavesTheOthersSavedAndListed() {
        // One paid reservation goes pending as in the My tickets test. A second pending code,
        // BRGONE01, is one the backend does not know.
        providerPays();
        PaymentActivity payment = reservedOneWay("IGO", "PAT");
        fillCard(payment, "4111111111111111", "NIKOS PAPAS", "123");
        AppDriver.awaitReply(R.string.payment_and_tickets_issuing_key, () -> payment.findViewById(R.id.pay_button).performClick());
        // The app closed as the success screen opened; a second pending reservation is one the
        // backend no longer knows, so its fetch fails.
        Intent success = shadowOf(payment).getNextStartedActivity();
        ItinerariesResponse.ItineraryDetails leg = (ItinerariesResponse.ItineraryDetails) success.getSerializableExtra("departureItinerary");
        Cache.getDbClient().insertPendingReservation(success.getStringExtra("reservationNumber"),
                leg.getDepartureStationDescription(), leg.getArrivalStationDescription());
        Cache.getDbClient().insertPendingReservation("BRGONE01", "Patras", "Ancona");

        home.findViewById(R.id.my_tickets_button).performClick();
        MyTicketsActivity tickets = (MyTicketsActivity) AppDriver.next(home);
        // Waits until the known reservation is stored and the general error dialog for the failed
        // fetch has been added.
        Await.until(() -> Cache.getDbClient().getReservations().size() == 1
                && tickets.getFragmentManager().findFragmentByTag("generalErrorDialog") != null);
        AppDriver.settle();
        String listed = AppDriver.texts(tickets.findViewById(R.id.recycler_view));
        assertTrue(listed, listed.contains("Igoumenitsa → Patras"));
        assertEquals(View.GONE, tickets.findViewById(R.id.loading_layout).getVisibility());
        // Only the failed reservation stays pending; the one that fetched is listed and the
        // loading layout is hidden.
        assertEquals("BRGONE01", Cache.getDbClient().getPendingReservations().get(0).getReservationCode());
    }
}
