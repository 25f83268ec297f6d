/*
 * Stores and reads the app's local SQLite data: saved card summaries, saved passengers and
 * vehicles, pending reservations, reservations and tickets. The constructor builds a DBHelper,
 * runs its set-up step and then keeps one open database in db, which every insert, delete and read
 * method uses. Table and column names for writes and row mapping come from string resources looked
 * up through the stored Context, while most read queries name their tables in literal SQL, so the
 * two must name the same tables. Inserts use CONFLICT_REPLACE, and each read method walks a cursor
 * into a new list, logs any exception and still returns whatever it had gathered.
 */
package com.belleria.components;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.belleria.R;
import com.belleria.models.CreditCardDBModel;
import com.belleria.models.CreditCardModel;
import com.belleria.models.PassengerModel;
import com.belleria.models.PendingReservation;
import com.belleria.models.Reponses.BookingDescriptionsResponse;
import com.belleria.models.Reservation;
import com.belleria.models.Ticket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance owns one database handle for its whole life; callers supply a Context whose string
 * resources hold the table and column names used throughout.
 */
public class IonianDBClient {

    /**
     * Opened once in the constructor and shared by every method, including inserts and deletes;
     * nothing in this class closes it.
     */
    protected SQLiteDatabase db;
    /**
     * Created with the file name and schema version 7 in the constructor, before any database
     * access.
     */
    private DBHelper mDbHelper = null;
    protected static final String TAG = IonianDBClient.class.getSimpleName();
    /**
     * Kept so every method can resolve table and column names through getString at call time.
     */
    private Context mContext;
    /**
     * Caps passengers and vehicles separately; insertPassenger and insertVehicle each trim their
     * own table back to this count after writing.
     */
    private int MAX_PASSENGER_VEHICLES = 10;

    /**
     * Order matters: the helper must exist before InitializeDatabase uses it, and the helper's
     * set-up runs before the database is opened.
     */
    public IonianDBClient(Context context) {
        mContext = context;
        mDbHelper = new DBHelper(mContext, "ionian.sqlite", 7);
        InitializeDatabase(context);
        // Every later query and write goes through this handle, so a failure here leaves the
        // object unusable.
        db = mDbHelper.getReadableDatabase();
    }

    /**
     * Wraps the helper's IOException in an Error, which is unchecked and so aborts the constructor
     * instead of leaving a half-built client; the returned this is ignored by the constructor.
     */
    private IonianDBClient InitializeDatabase(Context context) throws SQLException {
        try {
            mDbHelper.InitializeDB(context);
        } catch (IOException mIOException) {
            Log.e(TAG, mIOException.toString() + "  Unable To Create Database");
            throw new Error("Unable To CreateDatabase");
        }

        return this;
    }

    /* Credit Cards */
    public long insertCard(CreditCardModel creditCard, String transactionNo, String brand) {
        // A null card or brand writes nothing and returns -1; transactionNo is not checked and may
        // be stored as null. Only a summary of the card is stored: last four digits, digit count,
        // token, holder name, brand and expiry.
        if (creditCard != null && brand != null) {
            ContentValues cv = new ContentValues();
            // Takes the last four characters of the number, so a 16-digit number ending in 1234
            // stores "1234" here and 16 on the next line. A number shorter than four characters
            // makes substring throw.
            cv.put(mContext.getString(R.string.db_credit_card_last_four_digits_column), creditCard.getCreditCardNumber().substring(creditCard.getCreditCardNumber().length() - 4));
            cv.put(mContext.getString(R.string.db_credit_card_total_number_of_digits_column), creditCard.getCreditCardNumber().length());
            cv.put(mContext.getString(R.string.db_credit_card_transaction_id_column), transactionNo);
            cv.put(mContext.getString(R.string.db_credit_card_card_type_column), brand);
            cv.put(mContext.getString(R.string.db_credit_card_token_column), creditCard.getCardToken());
            cv.put(mContext.getString(R.string.db_credit_cardholder_name_column), creditCard.getCardholderName());

            // Pads a single-digit month so the stored expiry always has two month digits. For
            // example, month "3" becomes "03", giving "03/27", and "03" stays as it is. The padded
            // month is written back into the caller's model.
            if (creditCard.getMonth().length() == 1)
                creditCard.setMonth("0" + creditCard.getMonth());

            // Stored as padded month, a slash, then the year exactly as the model holds it;
            // deleteCard must be given the date in this same form to match the row.
            cv.put(mContext.getString(R.string.db_credit_card_expiration_date_column), creditCard.getMonth() + "/" + creditCard.getYear());
            // Returns the new row id, or -1 if the insert fails.
            return db.insertWithOnConflict(mContext.getString(R.string.db_credit_card_table_name), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        } else
            return -1;
    }

    /**
     * Deletes only rows matching all three values and returns how many were removed, so 0 means
     * nothing matched.
     */
    public int deleteCard(String lastFourDigits, String brand, String expirationDate) {
        return db.delete(mContext.getString(R.string.db_credit_card_table_name),
                mContext.getString(R.string.db_credit_card_last_four_digits_column) + "=? AND "
                        + mContext.getString(R.string.db_credit_card_card_type_column) + "=? AND "
                        + mContext.getString(R.string.db_credit_card_expiration_date_column) + "=?",
                new String[]{lastFourDigits, brand, expirationDate});
    }

    /**
     * Returns saved cards newest first, or an empty list when the table is empty or the query
     * fails.
     */
    public List<CreditCardDBModel> getSavedCreditCards() {
        List<CreditCardDBModel> creditCards = new ArrayList<>();

        Cursor cursor = null;

        try {
            // Ordering by ROWID DESC puts the most recently inserted card first. The literal table
            // name must stay in step with the table-name resource used by insertCard and
            // deleteCard.
            cursor = db.rawQuery("SELECT * FROM CreditCard ORDER BY ROWID DESC", null);

            // moveToFirst is false on an empty result, so the loop is skipped and the empty list
            // is returned.
            if (cursor.moveToFirst()) {
                do {
                    CreditCardDBModel creditCard = new CreditCardDBModel();
                    creditCard.setCardType(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_credit_card_card_type_column))));
                    creditCard.setExpirationDate(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_credit_card_expiration_date_column))));
                    creditCard.setLastFourDigits(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_credit_card_last_four_digits_column))));
                    // The digit count was written as a number but is read back with getString, so
                    // a stored 16 arrives as "16".
                    creditCard.setTotalNumberOfDigits(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_credit_card_total_number_of_digits_column))));
                    creditCard.setTransactionId(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_credit_card_transaction_id_column))));
                    creditCard.setCardToken(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_credit_card_token_column))));
                    creditCard.setCardholderName(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_credit_cardholder_name_column))));
                    creditCards.add(creditCard);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception, such as a missing column making getColumnIndex return -1, ends the
            // loop; the cards already added are still returned.
            Log.e(TAG, e.getMessage());
        } finally {
            // Closing in finally releases the cursor on both the normal and the failing path.
            if (cursor != null)
                cursor.close();
        }
        return creditCards;
    }

    /* Saved Passengers and Vehicles */
    public long insertPassenger(PassengerModel model) {
        // A null model writes nothing and returns -1.
        if (model != null) {
            ContentValues cv = new ContentValues();

            // An id of -1 marks a passenger not read from this table, so the id column is left out
            // of the row; any other id is written as given.
            if (model.getId() != -1)
                cv.put(mContext.getString(R.string.db_passenger_id), model.getId());
            cv.put(mContext.getString(R.string.db_passenger_name_column), model.getName());
            cv.put(mContext.getString(R.string.db_passenger_surname_column), model.getSurname());
            // The gender, seat type and ticket type descriptions must all be set, since their
            // fields are read directly and a null would throw out of this method.
            cv.put(mContext.getString(R.string.db_passenger_gender_code_column), model.getGenderDescription().getGenderCode());
            cv.put(mContext.getString(R.string.db_passenger_seat_ticket_class_abbr_column), model.getSeatTypeDescription().getClassAbbr());
            cv.put(mContext.getString(R.string.db_passenger_ticket_type_abbr_column), model.getTicketTypeDescription().getTicketTypeAbbr());
            cv.put(mContext.getString(R.string.db_passenger_mkn_no_column), model.getMknNumber());
            cv.put(mContext.getString(R.string.db_passenger_nationality_column), model.getNationality());
            cv.put(mContext.getString(R.string.db_passenger_dob_column), model.getDob());

            // This result is what the method returns, even if a trim follows.
            long insert = db.insertWithOnConflict(mContext.getString(R.string.db_passenger_table_name), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            // Re-reads the table newest first so the oldest row ends up last in the list.
            List<PassengerModel> passengerModelList = getSavedPassengers();
            // Removes at most one row per call: with 11 stored rows, the last list entry, the one
            // with the lowest ROWID, is deleted by its id, leaving 10.
            if (passengerModelList.size() > MAX_PASSENGER_VEHICLES)
                db.delete(mContext.getString(R.string.db_passenger_table_name),
                        mContext.getString(R.string.db_passenger_id) + "=?",
                        new String[]{passengerModelList.get(passengerModelList.size() - 1).getId() + ""});

            return insert;
        } else
            return -1;
    }

    /**
     * A null model is ignored; unlike insertPassenger nothing is returned, so callers cannot tell
     * whether the write succeeded.
     */
    public void insertVehicle(PassengerModel model) {
        if (model != null) {
            ContentValues cv = new ContentValues();
            cv.put(mContext.getString(R.string.db_vehicle_licence_number_column), model.getLicenceNumber());

            // Camper rows pack the length into the type column: with 7 meters the stored value is
            // the camper abbreviation followed by "-7". Other vehicle types store the bare
            // abbreviation, and getSavedVehicles splits camper values back apart.
            if (model.getVehicleTypeDescription().getVehicleTypeAbbr().equals(mContext.getString(R.string.vehicle_camper_abbreviation)))
                cv.put(mContext.getString(R.string.db_vehicle_type_abbr_column), model.getVehicleTypeDescription().getVehicleTypeAbbr()
                        + "-" + model.getVehicleTypeDescription().getMeters());
            else
                cv.put(mContext.getString(R.string.db_vehicle_type_abbr_column), model.getVehicleTypeDescription().getVehicleTypeAbbr());

            // The insert result is not checked; the trim below runs either way.
            db.insertWithOnConflict(mContext.getString(R.string.db_vehicle_table_name), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            List<PassengerModel> vehicleModelList = getSavedVehicles();
            // Same trim rule as for passengers, but the oldest vehicle is removed by licence
            // number, so every row with that licence number is deleted.
            if (vehicleModelList.size() > MAX_PASSENGER_VEHICLES)
                db.delete(mContext.getString(R.string.db_vehicle_table_name),
                        mContext.getString(R.string.db_vehicle_licence_number_column) + "=?",
                        new String[]{vehicleModelList.get(vehicleModelList.size() - 1).getLicenceNumber()});
        }
    }

    /**
     * Deletes by id only; the model must be non-null.
     */
    public void deletePassenger(PassengerModel model) {
        db.delete(mContext.getString(R.string.db_passenger_table_name),
                mContext.getString(R.string.db_passenger_id) + "=?", new String[]{model.getId() + ""});
    }

    /**
     * Deletes every vehicle row whose licence number matches the model's.
     */
    public void deleteVehicle(PassengerModel model) {
        db.delete(mContext.getString(R.string.db_vehicle_table_name),
                mContext.getString(R.string.db_vehicle_licence_number_column) + "=?", new String[]{model.getLicenceNumber()});
    }

    /**
     * Rebuilds passengers newest first; only the gender code, class and ticket type abbreviations
     * are restored, so any other description fields stay at their defaults.
     */
    public List<PassengerModel> getSavedPassengers() {
        List<PassengerModel> passengerModelList = new ArrayList<>();
        BookingDescriptionsResponse.GenderDescription genderDescription;
        BookingDescriptionsResponse.SeatTypeDescription seatTypeDescription;
        BookingDescriptionsResponse.TicketTypeDescription ticketTypeDescription;
        // One outer instance serves only to create the inner description objects; a new
        // description object is still made for every row.
        BookingDescriptionsResponse bookingDescriptionsResponse = new BookingDescriptionsResponse();

        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM Passenger ORDER BY ROWID DESC", null);

            if (cursor.moveToFirst()) {
                do {
                    PassengerModel passengerModel = new PassengerModel();
                    // The stored id is read back so that saving this model again through
                    // insertPassenger writes the same id.
                    passengerModel.setId(cursor.getInt(cursor.getColumnIndex(mContext.getString(R.string.db_passenger_id))));
                    passengerModel.setName(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_passenger_name_column))));
                    passengerModel.setSurname(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_passenger_surname_column))));

                    genderDescription = bookingDescriptionsResponse.new GenderDescription();
                    genderDescription.setGenderCode(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_passenger_gender_code_column))));
                    passengerModel.setGenderDescription(genderDescription);

                    seatTypeDescription = bookingDescriptionsResponse.new SeatTypeDescription();
                    seatTypeDescription.setClassAbbr(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_passenger_seat_ticket_class_abbr_column))));
                    passengerModel.setSeatTypeDescription(seatTypeDescription);

                    ticketTypeDescription = bookingDescriptionsResponse.new TicketTypeDescription();
                    ticketTypeDescription.setTicketTypeAbbr(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_passenger_ticket_type_abbr_column))));
                    passengerModel.setTicketTypeDescription(ticketTypeDescription);

                    passengerModel.setMknNumber(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_passenger_mkn_no_column))));
                    passengerModel.setNationality(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_passenger_nationality_column))));
                    passengerModel.setDob(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_passenger_dob_column))));
                    passengerModelList.add(passengerModel);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return passengerModelList;
    }

    /**
     * Returns vehicles as PassengerModel objects that carry only a licence number and a vehicle
     * type description, newest first.
     */
    public List<PassengerModel> getSavedVehicles() {
        List<PassengerModel> vehicles = new ArrayList<>();
        BookingDescriptionsResponse bookingDescriptionsResponse = new BookingDescriptionsResponse();
        BookingDescriptionsResponse.VehicleTypeDescription vehicleTypeDescription;

        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM Vehicle ORDER BY ROWID DESC", null);

            if (cursor.moveToFirst()) {
                do {
                    PassengerModel model = new PassengerModel();
                    model.setLicenceNumber(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_vehicle_licence_number_column))));

                    vehicleTypeDescription = bookingDescriptionsResponse.new VehicleTypeDescription();
                    vehicleTypeDescription.setVehicleTypeAbbr(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_vehicle_type_abbr_column))));
                    model.setVehicleTypeDescription(vehicleTypeDescription);

                    // Reverses the packing done by insertVehicle: a value of the camper
                    // abbreviation plus "-7" becomes the bare abbreviation with meters set to 7.
                    // The test is contains, not equals, so any stored type that includes the
                    // camper abbreviation is split.
                    if (model.getVehicleTypeDescription().getVehicleTypeAbbr().contains(mContext.getString(R.string.vehicle_camper_abbreviation))) {
                        String vehicleTypeAbbr = model.getVehicleTypeDescription().getVehicleTypeAbbr().split("-")[0];
                        // A missing or non-numeric part after the dash throws, which ends the loop
                        // and returns only the vehicles read before this row.
                        int meters = Integer.parseInt(model.getVehicleTypeDescription().getVehicleTypeAbbr().split("-")[1]);
                        model.getVehicleTypeDescription().setVehicleTypeAbbr(vehicleTypeAbbr);
                        model.getVehicleTypeDescription().setMeters(meters);
                    }

                    vehicles.add(model);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return vehicles;
    }

    /* Pending Reservations */
    public long insertPendingReservation(String reservationCode, String departurePortName, String destinationPortName) {
        // Returns -1 without writing if any of the three arguments is null.
        if (reservationCode != null && departurePortName != null && destinationPortName != null) {
            ContentValues cv = new ContentValues();
            cv.put(mContext.getString(R.string.db_pending_reservation_reservation_code_column), reservationCode);
            cv.put(mContext.getString(R.string.db_pending_reservation_departure_port_column), departurePortName);
            cv.put(mContext.getString(R.string.db_pending_reservation_destination_port_column), destinationPortName);
            // Returns the row id, or -1 if the insert fails.
            return db.insertWithOnConflict(mContext.getString(R.string.db_pending_reservation_table_name), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        } else
            return -1;
    }

    /**
     * Removes every pending row with this reservation code.
     */
    public void deletePendingReservation(String reservationCode) {
        db.delete(mContext.getString(R.string.db_pending_reservation_table_name),
                mContext.getString(R.string.db_pending_reservation_reservation_code_column) + "=?", new String[]{reservationCode});
    }

    /**
     * Returns pending reservations newest first, or an empty list on an empty table or a failed
     * query.
     */
    public List<PendingReservation> getPendingReservations() {
        List<PendingReservation> pendingReservations = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM PendingReservation ORDER BY ROWID DESC", null);

            if (cursor.moveToFirst()) {
                do {
                    PendingReservation pendingReservation = new PendingReservation();
                    pendingReservation.setReservationCode(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_pending_reservation_reservation_code_column))));
                    pendingReservation.setDeparturePort(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_pending_reservation_departure_port_column))));
                    pendingReservation.setDestinationPort(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_pending_reservation_destination_port_column))));
                    pendingReservations.add(pendingReservation);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return pendingReservations;
    }

    /* Reservations */
    public long insertReservation(Reservation reservation) {
        // A null reservation returns -1. A return trip writes two rows sharing one code and
        // differing only in the is_return flag; a one-way trip writes one row.
        if (reservation != null) {
            if (reservation.isReturn()) {
                ContentValues cv = new ContentValues();

                // first row, flagged as return (inserted first)
                cv.put(mContext.getString(R.string.db_reservation_reservation_code_column), reservation.getReservationCode());
                cv.put(mContext.getString(R.string.db_reservation_departure_date_column), reservation.getDepartureDate());
                cv.put(mContext.getString(R.string.db_reservation_departure_time_column), reservation.getDepartureTime());
                cv.put(mContext.getString(R.string.db_reservation_vehicles_number_column), reservation.getVehiclesNumber());
                cv.put(mContext.getString(R.string.db_reservation_passengers_number_column), reservation.getPassengersNumber());
                cv.put(mContext.getString(R.string.db_reservation_departure_port_column), reservation.getDeparturePort());
                cv.put(mContext.getString(R.string.db_reservation_destination_port_column), reservation.getDestinationPort());
                if (reservation.getReturnDate() != null)
                    cv.put(mContext.getString(R.string.db_reservation_return_date_column), reservation.getReturnDate());
                if (reservation.getReturnTime() != null)
                    cv.put(mContext.getString(R.string.db_reservation_return_time_column), reservation.getReturnTime());
                cv.put(mContext.getString(R.string.db_reservation_is_return_column), reservation.isReturn());
                // The id of this first insert is discarded; only the second insert's id is
                // returned.
                db.insertWithOnConflict(mContext.getString(R.string.db_reservation_table_name), null, cv, SQLiteDatabase.CONFLICT_REPLACE);

                // second row, flagged as not return (inserted second)
                cv.put(mContext.getString(R.string.db_reservation_reservation_code_column), reservation.getReservationCode());
                // cv still holds every value from the first row, so these puts rewrite the same
                // values and only the is_return flag below changes.
                cv.put(mContext.getString(R.string.db_reservation_departure_date_column), reservation.getDepartureDate());
                cv.put(mContext.getString(R.string.db_reservation_departure_time_column), reservation.getDepartureTime());
                cv.put(mContext.getString(R.string.db_reservation_vehicles_number_column), reservation.getVehiclesNumber());
                cv.put(mContext.getString(R.string.db_reservation_passengers_number_column), reservation.getPassengersNumber());
                cv.put(mContext.getString(R.string.db_reservation_departure_port_column), reservation.getDeparturePort());
                cv.put(mContext.getString(R.string.db_reservation_destination_port_column), reservation.getDestinationPort());
                if (reservation.getReturnDate() != null)
                    cv.put(mContext.getString(R.string.db_reservation_return_date_column), reservation.getReturnDate());
                if (reservation.getReturnTime() != null)
                    cv.put(mContext.getString(R.string.db_reservation_return_time_column), reservation.getReturnTime());
                cv.put(mContext.getString(R.string.db_reservation_is_return_column), !reservation.isReturn()); //getting displayed on 1st place
                // Inserted last, this row has the higher ROWID, so getReservations, which orders
                // by ROWID DESC, lists it first.
                return db.insertWithOnConflict(mContext.getString(R.string.db_reservation_table_name), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            } else {
                // A one-way reservation is stored as a single row with its own is_return value.
                ContentValues cv = new ContentValues();
                cv.put(mContext.getString(R.string.db_reservation_reservation_code_column), reservation.getReservationCode());
                cv.put(mContext.getString(R.string.db_reservation_departure_date_column), reservation.getDepartureDate());
                cv.put(mContext.getString(R.string.db_reservation_departure_time_column), reservation.getDepartureTime());
                cv.put(mContext.getString(R.string.db_reservation_vehicles_number_column), reservation.getVehiclesNumber());
                cv.put(mContext.getString(R.string.db_reservation_passengers_number_column), reservation.getPassengersNumber());
                cv.put(mContext.getString(R.string.db_reservation_departure_port_column), reservation.getDeparturePort());
                cv.put(mContext.getString(R.string.db_reservation_destination_port_column), reservation.getDestinationPort());
                // When no return date or time is given, the column is left out of the row rather
                // than written as null.
                if (reservation.getReturnDate() != null)
                    cv.put(mContext.getString(R.string.db_reservation_return_date_column), reservation.getReturnDate());
                if (reservation.getReturnTime() != null)
                    cv.put(mContext.getString(R.string.db_reservation_return_time_column), reservation.getReturnTime());
                cv.put(mContext.getString(R.string.db_reservation_is_return_column), reservation.isReturn());
                return db.insertWithOnConflict(mContext.getString(R.string.db_reservation_table_name), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } else
            return -1;
    }

    /**
     * Booleans put into ContentValues are stored as 1 or 0, so the flag is turned into "1" or "0"
     * to match; for a return trip, each of its two rows is deleted by its own flag.
     */
    public int deleteReservation(String reservationCode, boolean isReturn) {
        String isReturnBool = isReturn ? "1" : "0";
        return db.delete(mContext.getString(R.string.db_reservation_table_name),
                mContext.getString(R.string.db_reservation_reservation_code_column) + "=? AND "
                        + mContext.getString(R.string.db_reservation_is_return_column) + "=?",
                new String[]{reservationCode, isReturnBool});
    }

    /**
     * Returns every stored reservation row newest first, so a return trip appears as two entries
     * with the same code.
     */
    public List<Reservation> getReservations() {
        List<Reservation> reservations = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM Reservation ORDER BY ROWID DESC", null);

            if (cursor.moveToFirst()) {
                do {
                    Reservation reservation = new Reservation();
                    reservation.setReservationCode(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_reservation_reservation_code_column))));
                    reservation.setDepartureDate(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_reservation_departure_date_column))));
                    reservation.setDepartureTime(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_reservation_departure_time_column))));
                    reservation.setVehiclesNumber(cursor.getInt(cursor.getColumnIndex(mContext.getString(R.string.db_reservation_vehicles_number_column))));
                    reservation.setPassengersNumber(cursor.getInt(cursor.getColumnIndex(mContext.getString(R.string.db_reservation_passengers_number_column))));
                    reservation.setReturnDate(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_reservation_return_date_column))));
                    reservation.setReturnTime(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_reservation_return_time_column))));
                    reservation.setDeparturePort(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_reservation_departure_port_column))));
                    reservation.setDestinationPort(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_reservation_destination_port_column))));
                    // Only a stored 1 maps to true; 0 or a null column maps to false.
                    reservation.setReturn(cursor.getInt(cursor.getColumnIndex(mContext.getString(R.string.db_reservation_is_return_column))) == 1);
                    reservations.add(reservation);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return reservations;
    }

    /**
     * A null ticket is ignored, and the insert result is not returned.
     */
    public void insertTicket(Ticket ticket) {
        if (ticket != null) {
            ContentValues cv = new ContentValues();
            cv.put(mContext.getString(R.string.db_ticket_reservation_code_column), ticket.getReservationCode());
            // Stored as 1 or 0, which the getTickets overloads compare against.
            cv.put(mContext.getString(R.string.db_ticket_is_return_column), ticket.isReturn());
            cv.put(mContext.getString(R.string.db_ticket_ticket_number_column), ticket.getTicketNumber());
            cv.put(mContext.getString(R.string.db_ticket_ticket_image_column), ticket.getTicketImage());
            db.insertWithOnConflict(mContext.getString(R.string.db_ticket_table_name), null, cv, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Deletes by ticket number alone and returns the number of rows removed.
     */
    public int deleteTicket(String ticketNumber) {
        return db.delete(mContext.getString(R.string.db_ticket_table_name),
                mContext.getString(R.string.db_ticket_ticket_number_column) + "=?",
                new String[]{ticketNumber});
    }

    /**
     * Returns every ticket newest first, or an empty list when none can be read.
     */
    public List<Ticket> getTickets() {
        List<Ticket> tickets = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT * FROM Ticket ORDER BY ROWID DESC", null);

            if (cursor.moveToFirst()) {
                do {
                    Ticket ticket = new Ticket();
                    ticket.setReservationCode(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_ticket_reservation_code_column))));
                    ticket.setReturn(cursor.getInt(cursor.getColumnIndex(mContext.getString(R.string.db_ticket_is_return_column))) == 1);
                    ticket.setTicketNumber(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_ticket_ticket_number_column))));
                    ticket.setTicketImage(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_ticket_ticket_image_column))));
                    tickets.add(ticket);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return tickets;
    }

    /**
     * Returns the tickets of one leg of a reservation; the flag is turned into "1" or "0" to match
     * how insertTicket stored it.
     */
    public List<Ticket> getTickets(String reservationCode, boolean isReturn) {
        List<Ticket> tickets = new ArrayList<>();
        String isReturnBool = isReturn ? "1" : "0";
        Cursor cursor = null;

        try {
            // Column names are written literally here rather than taken from resources, so they
            // must match the ticket column resources. With no ORDER BY, row order is whatever
            // SQLite returns.
            cursor = db.rawQuery("SELECT * FROM Ticket WHERE reservation_code=? AND is_return=?", new String[]{reservationCode, isReturnBool});

            if (cursor.moveToFirst()) {
                do {
                    Ticket ticket = new Ticket();
                    ticket.setReservationCode(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_ticket_reservation_code_column))));
                    ticket.setReturn(cursor.getInt(cursor.getColumnIndex(mContext.getString(R.string.db_ticket_is_return_column))) == 1);
                    ticket.setTicketNumber(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_ticket_ticket_number_column))));
                    ticket.setTicketImage(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_ticket_ticket_image_column))));
                    tickets.add(ticket);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return tickets;
    }

    /**
     * Returns the tickets of both legs of a reservation in a single list.
     */
    public List<Ticket> getTickets(String reservationCode) {
        List<Ticket> tickets = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Unlike the two-argument overload, the is_return column is not filtered on, so
            // outbound and return tickets come back together.
            cursor = db.rawQuery("SELECT * FROM Ticket WHERE reservation_code=?", new String[]{reservationCode});

            if (cursor.moveToFirst()) {
                do {
                    Ticket ticket = new Ticket();
                    ticket.setReservationCode(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_ticket_reservation_code_column))));
                    ticket.setReturn(cursor.getInt(cursor.getColumnIndex(mContext.getString(R.string.db_ticket_is_return_column))) == 1);
                    ticket.setTicketNumber(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_ticket_ticket_number_column))));
                    ticket.setTicketImage(cursor.getString(cursor.getColumnIndex(mContext.getString(R.string.db_ticket_ticket_image_column))));
                    tickets.add(ticket);
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return tickets;
    }
}
