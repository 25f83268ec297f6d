/*
 * Keeps a prebuilt SQLite database, shipped as an asset under the database's own name, in the
 * app's databases directory and carries its user data across asset updates. InitializeDB is the
 * entry point. It compares the version passed to the constructor with the version stored under
 * KEY_DBVERSION in the default shared preferences. When they differ, it reads six tables into
 * member lists, deletes the file, copies the asset again and writes the saved rows back. Table and
 * column names come from string resources. Readers skip columns absent from the old schema, and
 * writers insert with replace-on-conflict, so rows from an older layout can land in a newer one.
 */
package com.belleria.components;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belleria.R;
import com.belleria.models.CreditCardDBModel;
import com.belleria.models.PassengerModel;
import com.belleria.models.PendingReservation;
import com.belleria.models.Reponses.BookingDescriptionsResponse;
import com.belleria.models.Reservation;
import com.belleria.models.Ticket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * SQLiteOpenHelper is used here only to obtain connections and to create an empty file before the
 * copy; the schema itself always comes from the copied asset.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Needed for the string resources that name every table and column, for asset access and for
     * shared preferences, so every backup and insert method depends on it.
     */
    private final Context mContext;
    /**
     * Used both as the asset file name read by copyDataBase and as the file name under DB_PATH, so
     * the asset and the installed database must share one name.
     */
    private String dbName;
    /**
     * Compared with KEY_DBVERSION in InitializeDB and written to that key once copyDataBase
     * finishes.
     */
    private int dbVersion;

    //The android's default system path of the application database.
    private static String DB_PATH = "";

    /**
     * Log tag for every message in this class.
     */
    private static String TAG = DBHelper.class.getSimpleName();

    /**
     * Set only by openDataBase and closed in close(); it is a separate connection from the ones
     * the helper hands out through getReadableDatabase.
     */
    private SQLiteDatabase mDataBase;

    /**
     * The six lists are filled by backupData and read by restoreData, so they carry rows across
     * the delete and re-copy of the file; they stay null until backupData runs, and each restore
     * method skips a null list.
     */
    private List<CreditCardDBModel> creditCards;
    private List<PassengerModel> passengers;
    private List<PendingReservation> pendingReservations;
    private List<Reservation> reservations;
    private List<Ticket> tickets;
    private List<PassengerModel> vehicles;

    /**
     * Stores the name and version for the copy and version checks, and resolves the directory that
     * checkDataBase and copyDataBase build file paths from.
     */
    public DBHelper(Context context, String databaseName, int databaseVer) {

        // A null cursor factory gives the default cursors; the version passed here is what the
        // helper compares with the file's internal user_version.
        super(context, databaseName, null, databaseVer);

        dbName = databaseName;
        dbVersion = databaseVer;

        // From API 17 the data directory comes from ApplicationInfo; older releases fall back to a
        // fixed path built from the package name. DB_PATH is static, so each new instance
        // overwrites it for all instances.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        } else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }

        // Logs the resolved directory.
        Log.d(TAG, DB_PATH);

        this.mContext = context;

    }

    /**
     * Left empty because the tables arrive with the copied asset rather than being created through
     * SQL here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Only logs the version change; data migration happens in InitializeDB by backing up,
     * re-copying and restoring, not through schema changes here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (oldVersion < newVersion) {
            Log.d(TAG, "Within onUpgrade. Old is: " + oldVersion + " New is: " + newVersion);
        }

    }

    /**
     * Reads every CreditCard row, highest ROWID first, into models. Each column is found by the
     * name held in a string resource; a column that the old schema lacks gives index -1 and leaves
     * that field at the model's default. On any exception the error is logged and the rows read so
     * far are returned, so the result can be partial but is never null.
     */
    private List<CreditCardDBModel> backupCreditCards() {

        SQLiteDatabase db = this.getReadableDatabase();
        List<CreditCardDBModel> creditCards = new ArrayList<>();
        Cursor cursor = null;

        try {

            // Restoring walks this list in order, so the row with the highest old ROWID is
            // inserted first.
            cursor = db.rawQuery("SELECT * FROM CreditCard ORDER BY ROWID DESC", null);

            if (cursor.moveToFirst()) {

                do {

                    CreditCardDBModel creditCard = new CreditCardDBModel();

                    int index;
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_credit_card_card_type_column))) != -1) {
                        creditCard.setCardType(cursor.getString(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_credit_card_expiration_date_column))) != -1) {
                        creditCard.setExpirationDate(cursor.getString(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_credit_card_last_four_digits_column))) != -1) {
                        creditCard.setLastFourDigits(cursor.getString(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_credit_card_total_number_of_digits_column))) != -1) {
                        creditCard.setTotalNumberOfDigits(cursor.getString(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_credit_card_transaction_id_column))) != -1) {
                        creditCard.setTransactionId(cursor.getString(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_credit_card_token_column))) != -1) {
                        creditCard.setCardToken(cursor.getString(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_credit_cardholder_name_column))) != -1) {
                        creditCard.setCardholderName(cursor.getString(index));
                    }

                    // One model is added per row, even when none of the named columns were found.
                    creditCards.add(creditCard);

                } while (cursor.moveToNext());
            }

            // The finally block still closes the cursor before this value reaches the caller.
            return creditCards;

        } catch (Exception e) {
            // Failures are logged and swallowed so that a single table that cannot be read does
            // not stop the other backups.
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Reached only after an exception; the list holds whatever was added before the failure.
        return creditCards;
    }

    /**
     * Reads Passenger rows into models and converts older numeric id columns into the code and
     * abbreviation fields that insertPassenger writes. When both the numeric column and the text
     * column exist, the text value is read second and wins. Error handling and ordering follow
     * backupCreditCards.
     */
    private List<PassengerModel> backupPassengers() {

        SQLiteDatabase db = this.getReadableDatabase();
        List<PassengerModel> passengers = new ArrayList<>();
        // The description types are inner classes, so one enclosing instance is created per call
        // and used to build every description in the loop.
        BookingDescriptionsResponse bookingDescriptions = new BookingDescriptionsResponse();
        Cursor cursor = null;

        try {

            cursor = db.rawQuery("SELECT * FROM Passenger ORDER BY ROWID DESC", null);

            if (cursor.moveToFirst()) {

                do {

                    PassengerModel passenger = new PassengerModel();

                    int index;
                    // The id is carried over so that insertPassenger can write it back and keep
                    // the same key; insertPassenger omits it only when it reads -1.
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_passenger_id))) != -1) {
                        passenger.setId(cursor.getInt(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_passenger_name_column))) != -1) {
                        passenger.setName(cursor.getString(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_passenger_surname_column))) != -1) {
                        passenger.setSurname(cursor.getString(index));
                    }

                    BookingDescriptionsResponse.GenderDescription genderDescription = bookingDescriptions.new GenderDescription();

                    // A gender id of 1 gives the male code resource, and any other value gives the
                    // female code, so 0 maps to female.
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_passenger_gender_id_column))) != -1) {
                        if (cursor.getInt(index) == 1) {
                            genderDescription.setGenderCode(mContext.getString(R.string.male_gender_code));
                        } else {
                            genderDescription.setGenderCode(mContext.getString(R.string.female_gender_code));
                        }
                    }
                    // Read after the id mapping so that a stored code, when the column exists,
                    // overrides the derived one.
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_passenger_gender_code_column))) != -1) {
                        genderDescription.setGenderCode(cursor.getString(index));
                    }

                    // A description object is always attached, even when neither column exists,
                    // because insertPassenger calls its getter without a null check.
                    passenger.setGenderDescription(genderDescription);

                    BookingDescriptionsResponse.SeatTypeDescription seatTypeDescription = bookingDescriptions.new SeatTypeDescription();

                    // Ids 922, 923, 924, 925 and 1454 each select one abbreviation resource; for
                    // example, 924 gives seat_type_ect. Any other id leaves the abbreviation
                    // unset, unless the text column below supplies it.
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_passenger_seat_ticket_class_id_column))) != -1) {

                        int seatTypeId = cursor.getInt(index);

                        if (seatTypeId == 922) {
                            seatTypeDescription.setClassAbbr(mContext.getString(R.string.seat_type_ec));
                        } else if (seatTypeId == 923) {
                            seatTypeDescription.setClassAbbr(mContext.getString(R.string.seat_type_eco));
                        } else if (seatTypeId == 924) {
                            seatTypeDescription.setClassAbbr(mContext.getString(R.string.seat_type_ect));
                        } else if (seatTypeId == 925) {
                            seatTypeDescription.setClassAbbr(mContext.getString(R.string.seat_type_vip));
                        } else if (seatTypeId == 1454) {
                            seatTypeDescription.setClassAbbr(mContext.getString(R.string.seat_type_inf0));
                        }

                    }
                    // The stored text abbreviation, when the column exists, replaces any value
                    // mapped from the id above.
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_passenger_seat_ticket_class_abbr_column))) != -1) {
                        seatTypeDescription.setClassAbbr(cursor.getString(index));
                    }

                    passenger.setSeatTypeDescription(seatTypeDescription);

                    BookingDescriptionsResponse.TicketTypeDescription ticketTypeDescription = bookingDescriptions.new TicketTypeDescription();

                    // Ids 1 to 4 and 16 each map to one abbreviation resource, and both 5 and 29
                    // map to ticket_type_abbr_st. Any other id leaves the abbreviation unset.
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_passenger_ticket_id_column))) != -1) {

                        int ticketTypeId = cursor.getInt(index);

                        if (ticketTypeId == 1) {
                            ticketTypeDescription.setTicketTypeAbbr(mContext.getString(R.string.ticket_type_abbr_ad));
                        } else if (ticketTypeId == 2) {
                            ticketTypeDescription.setTicketTypeAbbr(mContext.getString(R.string.ticket_type_abbr_ch));
                        } else if (ticketTypeId == 3) {
                            ticketTypeDescription.setTicketTypeAbbr(mContext.getString(R.string.ticket_type_abbr_in));
                        } else if (ticketTypeId == 4) {
                            ticketTypeDescription.setTicketTypeAbbr(mContext.getString(R.string.ticket_type_abbr_se));
                        } else if (ticketTypeId == 5 || ticketTypeId == 29) {
                            ticketTypeDescription.setTicketTypeAbbr(mContext.getString(R.string.ticket_type_abbr_st));
                        } else if (ticketTypeId == 16) {
                            ticketTypeDescription.setTicketTypeAbbr(mContext.getString(R.string.ticket_type_abbr_i0));
                        }

                    }
                    // As with seat type, the text column takes precedence over the numeric
                    // mapping.
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_passenger_ticket_type_abbr_column))) != -1) {
                        ticketTypeDescription.setTicketTypeAbbr(cursor.getString(index));
                    }

                    passenger.setTicketTypeDescription(ticketTypeDescription);

                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_passenger_mkn_no_column))) != -1) {
                        passenger.setMknNumber(cursor.getString(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_passenger_nationality_column))) != -1) {
                        passenger.setNationality(cursor.getString(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_passenger_dob_column))) != -1) {
                        passenger.setDob(cursor.getString(index));
                    }

                    passengers.add(passenger);

                } while (cursor.moveToNext());
            }

            return passengers;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return passengers;
    }

    /**
     * Reads the three text columns of each PendingReservation row, highest ROWID first, with the
     * same partial-result rule on error as the other backups.
     */
    private List<PendingReservation> backupPendingReservations() {

        SQLiteDatabase db = this.getReadableDatabase();
        List<PendingReservation> pendingReservations = new ArrayList<>();
        Cursor cursor = null;

        try {

            cursor = db.rawQuery("SELECT * FROM PendingReservation ORDER BY ROWID DESC", null);

            if (cursor.moveToFirst()) {

                do {

                    PendingReservation pendingReservation = new PendingReservation();

                    int index;
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_pending_reservation_reservation_code_column))) != -1) {
                        pendingReservation.setReservationCode(cursor.getString(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_pending_reservation_departure_port_column))) != -1) {
                        pendingReservation.setDeparturePort(cursor.getString(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_pending_reservation_destination_port_column))) != -1) {
                        pendingReservation.setDestinationPort(cursor.getString(index));
                    }

                    pendingReservations.add(pendingReservation);

                } while (cursor.moveToNext());
            }

            return pendingReservations;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return pendingReservations;
    }

    /**
     * Reads Reservation rows into models, highest ROWID first; counts are read as ints and every
     * other field as text.
     */
    private List<Reservation> backupReservations() {

        SQLiteDatabase db = this.getReadableDatabase();
        List<Reservation> reservations = new ArrayList<>();
        Cursor cursor = null;

        try {

            cursor = db.rawQuery("SELECT * FROM Reservation ORDER BY ROWID DESC", null);

            if (cursor.moveToFirst()) {

                do {

                    Reservation reservation = new Reservation();

                    int index;
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_reservation_reservation_code_column))) != -1) {
                        reservation.setReservationCode(cursor.getString(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_reservation_departure_date_column))) != -1) {
                        reservation.setDepartureDate(cursor.getString(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_reservation_departure_time_column))) != -1) {
                        reservation.setDepartureTime(cursor.getString(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_reservation_vehicles_number_column))) != -1) {
                        reservation.setVehiclesNumber(cursor.getInt(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_reservation_passengers_number_column))) != -1) {
                        reservation.setPassengersNumber(cursor.getInt(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_reservation_return_date_column))) != -1) {
                        reservation.setReturnDate(cursor.getString(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_reservation_return_time_column))) != -1) {
                        reservation.setReturnTime(cursor.getString(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_reservation_departure_port_column))) != -1) {
                        reservation.setDeparturePort(cursor.getString(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_reservation_destination_port_column))) != -1) {
                        reservation.setDestinationPort(cursor.getString(index));
                    }
                    //db uses integer 1 for true, 0 for false
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_reservation_is_return_column))) != -1) {
                        // Only the value 1 becomes true; 0 and any other integer become false.
                        reservation.setReturn(cursor.getInt(index) == 1);
                    }

                    reservations.add(reservation);

                } while (cursor.moveToNext());
            }

            return reservations;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return reservations;
    }

    /**
     * Reads Ticket rows, highest ROWID first; the ticket image is read as a string column and
     * written back as a string.
     */
    private List<Ticket> backupTickets() {

        SQLiteDatabase db = this.getReadableDatabase();
        List<Ticket> tickets = new ArrayList<>();
        Cursor cursor = null;

        try {

            cursor = db.rawQuery("SELECT * FROM Ticket ORDER BY ROWID DESC", null);

            if (cursor.moveToFirst()) {

                do {

                    Ticket ticket = new Ticket();

                    int index;
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_ticket_reservation_code_column))) != -1) {
                        ticket.setReservationCode(cursor.getString(index));
                    }
                    //db uses integer 1 for true, 0 for false
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_ticket_is_return_column))) != -1) {
                        // Same 1-is-true rule as the reservation flag, which matches what
                        // insertTicket stores when ContentValues puts a boolean.
                        ticket.setReturn(cursor.getInt(index) == 1);
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_ticket_ticket_number_column))) != -1) {
                        ticket.setTicketNumber(cursor.getString(index));
                    }
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_ticket_ticket_image_column))) != -1) {
                        ticket.setTicketImage(cursor.getString(index));
                    }

                    tickets.add(ticket);

                } while (cursor.moveToNext());
            }

            return tickets;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return tickets;
    }

    /**
     * Reads Vehicle rows into PassengerModel instances that carry only a licence number and a
     * vehicle type description.
     */
    private List<PassengerModel> backupVehicles() {

        SQLiteDatabase db = this.getReadableDatabase();
        List<PassengerModel> vehicles = new ArrayList<>();
        BookingDescriptionsResponse bookingDescriptions = new BookingDescriptionsResponse();
        Cursor cursor = null;

        try {

            cursor = db.rawQuery("SELECT * FROM Vehicle ORDER BY ROWID DESC", null);

            if (cursor.moveToFirst()) {

                do {

                    PassengerModel vehicle = new PassengerModel();

                    int index;
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_vehicle_licence_number_column))) != -1) {
                        vehicle.setLicenceNumber(cursor.getString(index));
                    }

                    BookingDescriptionsResponse.VehicleTypeDescription vehicleType = bookingDescriptions.new VehicleTypeDescription();

                    // Ids 722, 723, 726, 727 and 728 map to type resources; for example, 726 gives
                    // vehicle_type_mo1. Ids 724 and 725, like any unlisted id, leave the
                    // abbreviation unset.
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_vehicle_type_id_column))) != -1) {

                        int vehicleTypeId = cursor.getInt(index);

                        if (vehicleTypeId == 722) {
                            vehicleType.setVehicleTypeAbbr(mContext.getString(R.string.vehicle_type_ix1));
                        } else if (vehicleTypeId == 723) {
                            vehicleType.setVehicleTypeAbbr(mContext.getString(R.string.vehicle_type_ix2));
                        } else if (vehicleTypeId == 726) {
                            vehicleType.setVehicleTypeAbbr(mContext.getString(R.string.vehicle_type_mo1));
                        } else if (vehicleTypeId == 727) {
                            vehicleType.setVehicleTypeAbbr(mContext.getString(R.string.vehicle_type_mo2));
                        } else if (vehicleTypeId == 728) {
                            vehicleType.setVehicleTypeAbbr(mContext.getString(R.string.vehicle_type_mo3));
                        }

                    }
                    // A stored text abbreviation overrides the mapped one when the column exists.
                    if ((index = cursor.getColumnIndex(mContext.getString(R.string.db_vehicle_type_abbr_column))) != -1) {
                        vehicleType.setVehicleTypeAbbr(cursor.getString(index));
                    }

                    // Always set, so insertVehicle can call getVehicleTypeAbbr without a null
                    // check.
                    vehicle.setVehicleTypeDescription(vehicleType);

                    vehicles.add(vehicle);

                } while (cursor.moveToNext());
            }

            return vehicles;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return vehicles;
    }


    /**
     * Must run while the old file still exists, because each reader opens it through
     * getReadableDatabase; InitializeDB calls it just before deleting the file.
     */
    private void backupData() {

        creditCards = backupCreditCards();
        passengers = backupPassengers();
        pendingReservations = backupPendingReservations();
        reservations = backupReservations();
        tickets = backupTickets();
        vehicles = backupVehicles();

    }

    /**
     * Writes each saved vehicle into the current file; does nothing when backupData never ran.
     */
    private void restoreVehicles() {

        if (vehicles != null) {
            for (PassengerModel v : vehicles) {
                insertVehicle(v);
            }
        }

    }

    /**
     * Writes only the licence number and type abbreviation, so a numeric type column in the new
     * schema keeps its default value.
     */
    private void insertVehicle(PassengerModel vehicle) {

        if (vehicle == null)
            return;

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put(mContext.getString(R.string.db_vehicle_licence_number_column), vehicle.getLicenceNumber());
        contentValues.put(mContext.getString(R.string.db_vehicle_type_abbr_column), vehicle.getVehicleTypeDescription().getVehicleTypeAbbr());

        // CONFLICT_REPLACE makes a restored row replace any row in the fresh copy that breaks a
        // unique or primary key constraint; the returned row id is not checked.
        db.insertWithOnConflict(mContext.getString(R.string.db_vehicle_table_name), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * Re-inserts saved tickets in the order they were read.
     */
    private void restoreTickets() {

        if (tickets != null) {
            for (Ticket t : tickets) {
                insertTicket(t);
            }
        }

    }

    /**
     * Ticket rows are written with the same four columns that backupTickets reads.
     */
    private void insertTicket(Ticket ticket) {

        if (ticket == null)
            return;

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put(mContext.getString(R.string.db_ticket_reservation_code_column), ticket.getReservationCode());
        // ContentValues stores the boolean as 1 or 0, which backupTickets reads back through its
        // == 1 test.
        contentValues.put(mContext.getString(R.string.db_ticket_is_return_column), ticket.isReturn());
        contentValues.put(mContext.getString(R.string.db_ticket_ticket_number_column), ticket.getTicketNumber());
        contentValues.put(mContext.getString(R.string.db_ticket_ticket_image_column), ticket.getTicketImage());

        db.insertWithOnConflict(mContext.getString(R.string.db_ticket_table_name), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * Re-inserts saved reservations, and a return reservation may expand into two rows (see
     * insertReservation).
     */
    private void restoreReservations() {

        if (reservations != null) {
            for (Reservation r : reservations) {
                insertReservation(r);
            }
        }

    }

    /**
     * Writes a reservation whose flag is true as two rows with identical fields, the first with
     * the return flag true and the second with it negated, so false. A reservation whose flag is
     * false gives a single row with the flag false. For example, a return reservation restores as
     * rows flagged 1 and 0.
     */
    private void insertReservation(Reservation reservation) {

        if (reservation == null)
            return;

        // Both inserts below use this same connection.
        SQLiteDatabase db = this.getReadableDatabase();

        if (reservation.isReturn()) {

            ContentValues contentValues;

            contentValues = new ContentValues();

            contentValues.put(mContext.getString(R.string.db_reservation_reservation_code_column), reservation.getReservationCode());
            contentValues.put(mContext.getString(R.string.db_reservation_departure_date_column), reservation.getDepartureDate());
            contentValues.put(mContext.getString(R.string.db_reservation_departure_time_column), reservation.getDepartureTime());
            contentValues.put(mContext.getString(R.string.db_reservation_vehicles_number_column), reservation.getVehiclesNumber());
            contentValues.put(mContext.getString(R.string.db_reservation_passengers_number_column), reservation.getPassengersNumber());
            contentValues.put(mContext.getString(R.string.db_reservation_departure_port_column), reservation.getDeparturePort());
            contentValues.put(mContext.getString(R.string.db_reservation_destination_port_column), reservation.getDestinationPort());
            // Return date and time are left out when null, so the column default applies instead
            // of an explicit value.
            if (reservation.getReturnDate() != null) {
                contentValues.put(mContext.getString(R.string.db_reservation_return_date_column), reservation.getReturnDate());
            }
            if (reservation.getReturnTime() != null) {
                contentValues.put(mContext.getString(R.string.db_reservation_return_time_column), reservation.getReturnTime());
            }
            contentValues.put(mContext.getString(R.string.db_reservation_is_return_column), reservation.isReturn());

            db.insertWithOnConflict(mContext.getString(R.string.db_reservation_table_name), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

            // A fresh ContentValues is built so the second row does not reuse the first row's
            // values.
            contentValues = new ContentValues();

            contentValues.put(mContext.getString(R.string.db_reservation_reservation_code_column), reservation.getReservationCode());
            contentValues.put(mContext.getString(R.string.db_reservation_departure_date_column), reservation.getDepartureDate());
            contentValues.put(mContext.getString(R.string.db_reservation_departure_time_column), reservation.getDepartureTime());
            contentValues.put(mContext.getString(R.string.db_reservation_vehicles_number_column), reservation.getVehiclesNumber());
            contentValues.put(mContext.getString(R.string.db_reservation_passengers_number_column), reservation.getPassengersNumber());
            contentValues.put(mContext.getString(R.string.db_reservation_departure_port_column), reservation.getDeparturePort());
            contentValues.put(mContext.getString(R.string.db_reservation_destination_port_column), reservation.getDestinationPort());
            if (reservation.getReturnDate() != null) {
                contentValues.put(mContext.getString(R.string.db_reservation_return_date_column), reservation.getReturnDate());
            }
            if (reservation.getReturnTime() != null) {
                contentValues.put(mContext.getString(R.string.db_reservation_return_time_column), reservation.getReturnTime());
            }
            // The negation is the only difference between the two rows; isReturn() is true in this
            // branch, so this row stores false.
            contentValues.put(mContext.getString(R.string.db_reservation_is_return_column), !reservation.isReturn());

            db.insertWithOnConflict(mContext.getString(R.string.db_reservation_table_name), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

        } else {

            ContentValues contentValues = new ContentValues();

            contentValues.put(mContext.getString(R.string.db_reservation_reservation_code_column), reservation.getReservationCode());
            contentValues.put(mContext.getString(R.string.db_reservation_departure_date_column), reservation.getDepartureDate());
            contentValues.put(mContext.getString(R.string.db_reservation_departure_time_column), reservation.getDepartureTime());
            contentValues.put(mContext.getString(R.string.db_reservation_vehicles_number_column), reservation.getVehiclesNumber());
            contentValues.put(mContext.getString(R.string.db_reservation_passengers_number_column), reservation.getPassengersNumber());
            contentValues.put(mContext.getString(R.string.db_reservation_departure_port_column), reservation.getDeparturePort());
            contentValues.put(mContext.getString(R.string.db_reservation_destination_port_column), reservation.getDestinationPort());
            if (reservation.getReturnDate() != null) {
                contentValues.put(mContext.getString(R.string.db_reservation_return_date_column), reservation.getReturnDate());
            }
            if (reservation.getReturnTime() != null) {
                contentValues.put(mContext.getString(R.string.db_reservation_return_time_column), reservation.getReturnTime());
            }
            contentValues.put(mContext.getString(R.string.db_reservation_is_return_column), reservation.isReturn());

            db.insertWithOnConflict(mContext.getString(R.string.db_reservation_table_name), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

        }

    }

    /**
     * Re-inserts saved pending reservations; does nothing when the list is null.
     */
    private void restorePendingReservations() {

        if (pendingReservations != null) {
            for (PendingReservation r : pendingReservations) {
                insertPendingReservation(r);
            }
        }

    }

    /**
     * Writes only the reservation code and the two port columns that backupPendingReservations
     * reads.
     */
    private void insertPendingReservation(PendingReservation pendingReservation) {

        if (pendingReservation == null)
            return;

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put(mContext.getString(R.string.db_pending_reservation_reservation_code_column), pendingReservation.getReservationCode());
        contentValues.put(mContext.getString(R.string.db_pending_reservation_departure_port_column), pendingReservation.getDeparturePort());
        contentValues.put(mContext.getString(R.string.db_pending_reservation_destination_port_column), pendingReservation.getDestinationPort());

        db.insertWithOnConflict(mContext.getString(R.string.db_pending_reservation_table_name), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * Re-inserts saved passengers; does nothing when the list is null.
     */
    private void restorePassengers() {

        if (passengers != null) {
            for (PassengerModel p : passengers) {
                insertPassenger(p);
            }
        }

    }

    /**
     * Expects non-null gender, seat type and ticket type descriptions, which backupPassengers
     * always attaches.
     */
    private void insertPassenger(PassengerModel passenger) {

        if (passenger == null)
            return;

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues contentValues = new ContentValues();

        // An id of -1 leaves the id column out so SQLite can assign one; any other id is written
        // and, through CONFLICT_REPLACE, replaces a row with the same key.
        if (passenger.getId() != -1) {
            contentValues.put(mContext.getString(R.string.db_passenger_id), passenger.getId());
        }
        contentValues.put(mContext.getString(R.string.db_passenger_name_column), passenger.getName());
        contentValues.put(mContext.getString(R.string.db_passenger_surname_column), passenger.getSurname());
        // Only the text code and abbreviation columns are written; the numeric id columns that
        // backupPassengers mapped from are not restored.
        contentValues.put(mContext.getString(R.string.db_passenger_gender_code_column), passenger.getGenderDescription().getGenderCode());
        contentValues.put(mContext.getString(R.string.db_passenger_seat_ticket_class_abbr_column), passenger.getSeatTypeDescription().getClassAbbr());
        contentValues.put(mContext.getString(R.string.db_passenger_ticket_type_abbr_column), passenger.getTicketTypeDescription().getTicketTypeAbbr());
        contentValues.put(mContext.getString(R.string.db_passenger_mkn_no_column), passenger.getMknNumber());
        contentValues.put(mContext.getString(R.string.db_passenger_nationality_column), passenger.getNationality());
        contentValues.put(mContext.getString(R.string.db_passenger_dob_column), passenger.getDob());

        db.insertWithOnConflict(mContext.getString(R.string.db_passenger_table_name), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * Only cards with a non-null token are restored; any other saved card is dropped from the new
     * copy.
     */
    private void restoreCreditCards() {

        if (creditCards != null) {
            for (CreditCardDBModel cc : creditCards) {
                if (cc.getCardToken() != null) {
                    insertCreditCard(cc);
                }
            }
        }

    }

    /**
     * Writes the seven card columns that backupCreditCards reads.
     */
    private void insertCreditCard(CreditCardDBModel creditCard) {

        if (creditCard == null)
            return;

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put(mContext.getString(R.string.db_credit_card_last_four_digits_column), creditCard.getLastFourDigits());
        contentValues.put(mContext.getString(R.string.db_credit_card_total_number_of_digits_column), creditCard.getTotalNumberOfDigits());
        contentValues.put(mContext.getString(R.string.db_credit_card_transaction_id_column), creditCard.getTransactionId());
        contentValues.put(mContext.getString(R.string.db_credit_card_card_type_column), creditCard.getCardType());
        contentValues.put(mContext.getString(R.string.db_credit_card_expiration_date_column), creditCard.getExpirationDate());
        contentValues.put(mContext.getString(R.string.db_credit_card_token_column), creditCard.getCardToken());
        contentValues.put(mContext.getString(R.string.db_credit_cardholder_name_column), creditCard.getCardholderName());

        db.insertWithOnConflict(mContext.getString(R.string.db_credit_card_table_name), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);

    }

    /**
     * Runs the six restore methods in a fixed order. It must follow createDataBase so that the
     * tables exist in the fresh copy.
     */
    private void restoreData() {

        restoreCreditCards();
        restorePassengers();
        restorePendingReservations();
        restoreReservations();
        restoreTickets();
        restoreVehicles();

    }

    /**
     * Acts only when no locale preference is stored. It then saves the greek_locale resource value
     * as the preference, makes it the JVM default locale and applies it to the resources
     * configuration. When a preference already exists, nothing is applied here.
     */
    private void configureLocale(Context context) {

        Configuration config = context.getResources().getConfiguration();
        SharedPreferences settingsPreferences = context.getSharedPreferences(context.getString(R.string.settings), Context.MODE_PRIVATE);
        String localeString = settingsPreferences.getString(context.getString(R.string.locale_prefs), null);

        if (localeString == null) {

            String defaultLanguage;
            defaultLanguage = context.getString(R.string.greek_locale);

            SharedPreferences.Editor editor = settingsPreferences.edit();
            editor.putString(context.getString(R.string.locale_prefs), defaultLanguage);
            // apply() writes asynchronously, but the in-memory preference value changes at once.
            editor.apply();

            Locale locale = new Locale(defaultLanguage);
            Locale.setDefault(locale);
            config.locale = locale;
            context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        }

    }

    /**
     * Copies the bundled database if it is missing. When the stored database version differs,
     * the saved data is backed up, the old file is deleted and the data is restored into the new copy.
     */
    public void InitializeDB(Context context) throws IOException {

        // The existence check uses DB_PATH while the delete uses getDatabasePath, so both must
        // resolve to the same file for the second check to see the deletion.
        if (checkDataBase()) {

            // The locale is configured only on this branch, when the database file already exists.
            configureLocale(context);

            Log.d(TAG, "Database exists");

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            // A missing key counts as version 1, so a first run with a constructor version of 1
            // keeps the existing file.
            int oldDbVersion = sp.getInt("KEY_DBVERSION", 1);

            if (dbVersion != oldDbVersion) {
                Log.d(TAG, "Database diff version");

                File dbFile = mContext.getDatabasePath(dbName);

                // Backup has to come before the delete, because the restore later reads only these
                // in-memory lists.
                backupData();

                if (!dbFile.delete()) {
                    Log.d(TAG, "Unable to upgrade database");
                } else {
                    Log.d(TAG, "Database upgraded successfully");
                }

            } else {
                Log.d(TAG, "Database same version");
            }

        } else {
            Log.d(TAG, "Database doesnt exists");
        }

        // Checked again because the branch above may have removed the file; this also covers a
        // first run with no file.
        if (!checkDataBase()) {
            this.createDataBase();
            // Writes the saved rows into the copied asset; with null lists, each restore method
            // writes nothing.
            restoreData();
        }

    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDataBase() {

        // Does nothing when the file already exists, so it never overwrites existing data.
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();
            // Releases the connection opened just above before copyDataBase overwrites the file
            // underneath it.
            this.close();
            try {
                copyDataBase();
                Log.d(TAG, "createDatabase() - Database created");
            } catch (IOException e) {
                // The IOException is rethrown as an Error, which ordinary Exception handlers do
                // not catch.
                throw new Error("Error Copying Database");
            }
        }

    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return True if it exists, false if it doesn't.
     */
    private boolean checkDataBase() {

        // Checks only that the file exists, not that it is a valid database or holds the expected
        // tables.
        File dbFile = new File(DB_PATH + dbName);
        return dbFile.exists();
    }

    /**
     * Copies the database from the assets-folder, to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     */
    private void copyDataBase() throws IOException {

        //Open your local db as the input stream
        InputStream mInput = mContext.getAssets().open(dbName);
        // Path to the just created empty db
        String outFileName = DB_PATH + dbName;
        //Open the empty db as the output stream
        OutputStream mOutput = new FileOutputStream(outFileName);
        //transfer bytes from the inputfile to the outputfile
        byte[] mBuffer = new byte[1024];
        // read returns -1 at end of stream, which ends the loop; a 2500-byte asset is copied as
        // 1024, 1024 and then 452 bytes.
        int mLength;
        while ((mLength = mInput.read(mBuffer)) > 0) {
            mOutput.write(mBuffer, 0, mLength);
        }
        //Close the streams
        mOutput.flush();
        mOutput.close();
        mInput.close();

        // The version is recorded only after every byte has been written; if the copy throws
        // first, KEY_DBVERSION keeps its old value.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putInt("KEY_DBVERSION", dbVersion);
        spEdit.apply();

    }

    /**
     * CREATE_IF_NECESSARY creates an empty file at this path when none exists, rather than
     * failing, and the connection is kept in mDataBase until close().
     */
    public boolean openDataBase() throws SQLException {

        //Open the database
        mDataBase = SQLiteDatabase.openDatabase(DB_PATH + dbName, null, SQLiteDatabase.CREATE_IF_NECESSARY);

        return mDataBase != null;
    }

    @Override
    public synchronized void close() {

        // Closes the connection opened by openDataBase before super.close() closes the helper's
        // own connection; createDataBase relies on this to release the file before copying over
        // it.
        if (mDataBase != null)
            mDataBase.close();

        super.close();

    }

}
