/*
 * Exercises the local database client: saving cards, passengers, vehicles, reservations and
 * tickets, reading them back after a version change, backing the file up and deleting a card by
 * its expiry. The version-change tests write 6 under KEY_DBVERSION in the default shared
 * preferences and then build a fresh IonianDBClient. That new client must return what the shared
 * client from Cache stored and leave 7 in that key.
 */
package com.belleria.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.belleria.models.CreditCardDBModel;
import com.belleria.models.CreditCardModel;
import com.belleria.models.PassengerModel;
import com.belleria.models.Reponses.BookingDescriptionsResponse;
import com.belleria.models.Reservation;
import com.belleria.models.Ticket;
import com.belleria.utils.Cache;
import com.belleria.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

/** The local database: the first start copies the asset, a version change carries the data across. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Stores one record of every kind through the shared client, then forces a version change and
     * checks that a new client reads each back.
     */
    @Test
    public void aVersionChangeCarriesSavedCardsPassengersVehiclesReservationsAndTicketsAcross() {
        Context app = RuntimeEnvironment.getApplication();
        IonianDBClient db = Cache.getDbClient();
        // Both stores must be empty before anything is inserted, or the counts checked below would
        // not hold.
        assertTrue("the first start copied the empty asset", db.getReservations().isEmpty() && db.getSavedCreditCards().isEmpty());

        CreditCardModel card = new CreditCardModel();
        card.setCreditCardNumber("4111111111111111");
        card.setName("ANNA BIANCHI");
        card.setMonth("5");
        card.setYear("2031");
        card.setCardToken("ctok_1");
        // The two extra arguments come back from the saved card, rec_1 as its transaction id and
        // Visa as the brand the deleteCard test removes it by.
        db.insertCard(card, "rec_1", "Visa");

        BookingDescriptionsResponse descriptions = new BookingDescriptionsResponse();
        PassengerModel passenger = new PassengerModel();
        passenger.setName("ANNA");
        passenger.setSurname("BIANCHI");
        // The description types are inner classes, so each is created through an instance of
        // BookingDescriptionsResponse; the passenger gets gender, seat and ticket type set before
        // it is saved.
        passenger.setGenderDescription(descriptions.new GenderDescription());
        passenger.getGenderDescription().setGenderCode("F");
        passenger.setSeatTypeDescription(descriptions.new SeatTypeDescription());
        passenger.getSeatTypeDescription().setClassAbbr("ECT");
        passenger.setTicketTypeDescription(descriptions.new TicketTypeDescription());
        passenger.getTicketTypeDescription().setTicketTypeAbbr("AD");
        db.insertPassenger(passenger);
        // A vehicle is also a PassengerModel, filled in only with a licence number and a vehicle
        // type.
        PassengerModel vehicle = new PassengerModel();
        vehicle.setLicenceNumber("ABC1234");
        vehicle.setVehicleTypeDescription(descriptions.new VehicleTypeDescription());
        vehicle.getVehicleTypeDescription().setVehicleTypeAbbr("IX1");
        db.insertVehicle(vehicle);

        Reservation roundTrip = new Reservation();
        roundTrip.setReservationCode("BRTEST01");
        roundTrip.setDepartureDate("21/12/2026");
        roundTrip.setDepartureTime("17:30");
        roundTrip.setReturnDate("28/12/2026");
        roundTrip.setReturnTime("13:30");
        roundTrip.setPassengersNumber(1);
        // Marked as a return trip with both dates and times, this one reservation is later read
        // back as two rows.
        roundTrip.setReturn(true);
        db.insertReservation(roundTrip);
        Ticket ticket = new Ticket();
        ticket.setReservationCode("BRTEST01");
        ticket.setTicketNumber("BRTEST01-001");
        ticket.setTicketImage("BRTEST01-001");
        db.insertTicket(ticket);

        // Writing 6 as the stored version and opening a new client runs the client's
        // version-change path over the data just saved; commit writes synchronously, so the new
        // client sees the value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("KEY_DBVERSION", 6).commit();
        IonianDBClient upgraded = new IonianDBClient(app);

        List<CreditCardDBModel> cards = upgraded.getSavedCreditCards();
        assertEquals(1, cards.size());
        assertEquals("ctok_1", cards.get(0).getCardToken());
        assertEquals("ANNA BIANCHI", cards.get(0).getCardholderName());
        assertEquals("rec_1", cards.get(0).getTransactionId());
        // The single-digit month 5 comes back zero-padded as 05, joined to the year with a slash.
        assertEquals("05/2031", cards.get(0).getExpirationDate());
        assertEquals("BIANCHI", upgraded.getSavedPassengers().get(0).getSurname());
        assertEquals("ABC1234", upgraded.getSavedVehicles().get(0).getLicenceNumber());
        assertEquals("both legs, once each", 2, upgraded.getReservations().size());
        assertEquals("BRTEST01-001", upgraded.getTickets("BRTEST01").get(0).getTicketNumber());
        // After the change the client records its new version, 7, in the same preference.
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(app).getInt("KEY_DBVERSION", 0));
    }

    @Test
    public void aBackupCopiesTheDatabaseIntoTheAppsOwnFilesAndNotToSharedStorage() {
        Context app = RuntimeEnvironment.getApplication();
        // The database is read through the client before the backup, so the file being copied is
        // the one the client opened.
        Cache.getDbClient().getReservations();
        Utils.backupDb(app, "ionian.sqlite");

        // The copy lands under TheDB in the app's private files directory, with the same name and
        // size as the database.
        File copy = new File(app.getFilesDir(), "TheDB/ionian.sqlite");
        assertTrue(copy.exists());
        assertEquals(app.getDatabasePath("ionian.sqlite").length(), copy.length());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Timeout").exists());
    }

    /**
     * A passenger with its MKN number, nationality and birth date set must keep all three across
     * the version change; its description objects are left empty.
     */
    @Test
    public void aVersionChangeKeepsAPassengersMknNationalityAndBirthDate() {
        Context app = RuntimeEnvironment.getApplication();
        BookingDescriptionsResponse descriptions = new BookingDescriptionsResponse();
        PassengerModel passenger = new PassengerModel();
        passenger.setName("ANNA");
        passenger.setSurname("BIANCHI");
        passenger.setGenderDescription(descriptions.new GenderDescription());
        passenger.setSeatTypeDescription(descriptions.new SeatTypeDescription());
        passenger.setTicketTypeDescription(descriptions.new TicketTypeDescription());
        passenger.setMknNumber("123456");
        passenger.setNationality("IT");
        passenger.setDob("14/03/1985");
        Cache.getDbClient().insertPassenger(passenger);

        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("KEY_DBVERSION", 6).commit();
        PassengerModel kept = new IonianDBClient(app).getSavedPassengers().get(0);
        assertEquals("123456", kept.getMknNumber());
        assertEquals("IT", kept.getNationality());
        assertEquals("14/03/1985", kept.getDob());
    }

    /**
     * A month already given as two digits must be stored as 03, not padded again, and deleteCard
     * finds the card by its last four digits, brand and that expiry, returning 1 for the one card.
     */
    @Test
    public void aCardWhoseMonthHasTwoDigitsIsStoredAndDeletedByItsExpiry() {
        IonianDBClient db = Cache.getDbClient();
        CreditCardModel card = new CreditCardModel();
        card.setCreditCardNumber("4111111111111111");
        card.setName("ANNA BIANCHI");
        card.setMonth("03");
        card.setYear("2031");
        card.setCardToken("ctok_1");
        db.insertCard(card, "rec_1", "Visa");

        assertEquals("03/2031", db.getSavedCreditCards().get(0).getExpirationDate());
        assertEquals(1, db.deleteCard("1111", "Visa", "03/2031"));
    }
}
