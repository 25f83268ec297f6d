/*
 * Gathers app-wide constants: timing values, integer request codes, cell-type and status enums,
 * and the local database's name, version, table names, column names and the SQL queries built from
 * them. The queries are concatenated from the table-name constants, so renaming a table constant
 * changes every query that uses it.
 */
package com.belleria.utils;

public class Constants {

    /// App properties
    public static final int REQUEST_TIME_OUT = 1000*60*15;   // 15 minutes
    public static final boolean DEBUG = false;


    /// UI related
    public static final int SLIDE_DELAY_TIME = 350;
    public static final int SPLASH_TIME_TO_WAIT = 4000;

    /**
     * The three values are distinct, so comparing a returned code against them matches exactly
     * one.
     */
    public static final int PASSENGER_RETURN_CODE = 123;
    public static final int VEHICLE_RETURN_CODE = 124;
    public static final int COMMUNICATION_INFO_CODE = 345;


    /// Enums
    public enum CellType {
        HEADER("HEADER"),
        NORMAL("NORMAL"),
        EMPTY("EMPTY"),
        TABLE_TITLE("TABLE_TITLE"),
        TITLE("TITLE"),
        SUBTEXT("SUBTEXT");

        private String status;
        CellType(String status) {
            setStatus(status);
        }

        public String getStatus() {
            return this.status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Same status-equals-name scheme as CellType.
     */
    public enum PassengerCellType {
        MKN("MKN"),
        HEADER("HEADER"),
        PASSENGER("PASSENGER"),
        SAVED_PASSENGER("SAVED_PASSENGER"),
        PRICE_PASSENGER("PRICE_PASSENGER"),
        VEHICLE("VEHICLE"),
        SAVED_VEHICLE("SAVED_VEHICLE"),
        PRICE_VEHICLE("PRICE_VEHICLE"),
        GDPR("GDPR"),
        DISCLAIMER("DISCLAIMER"),
        TOTAL_PRICE("TOTAL_PRICE"),
        EMPTY("EMPTY");

        private String status;
        PassengerCellType(String status) {
            setStatus(status);
        }

        public String getStatus() {
            return this.status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Same status-equals-name scheme as CellType.
     */
    public enum PaymentCellType {
        HEADER("HEADER"),
        TOTAL_PRICE("TOTAL_PRICE"),
        ACCEPTED_CARDS("ACCEPTED_CARDS"),
        NEW_CARD("NEW_CARD"),
        CARD("CARD"),
        EMPTY("EMPTY");

        private String status;
        PaymentCellType(String status) {
            setStatus(status);
        }

        public String getStatus() {
            return this.status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }


    /* DATABASE related */
    public static final String DB_NAME = "ionian.sqlite";
    public static final int DB_VERSION = 7;

    // DB Tables
    public static final String PASSENGER_TABLE = "Passenger";
    public static final String VEHICLE_TABLE = "Vehicle";
    public static final String CARD_TABLE = "CreditCard";
    public static final String RESERVATION_TABLE = "Reservation";
    public static final String PENDING_RESERVATION = "PendingReservation";
    public static final String TICKET_TABLE = "Ticket";

    // SQL
    public static final String SQL_GET_TICKETS = "SELECT * FROM " + TICKET_TABLE + " ORDER BY ROWID DESC";
    public static final String SQL_GET_RESERVATIONS = "SELECT * FROM " + RESERVATION_TABLE + " ORDER BY ROWID DESC";
    public static final String SQL_GET_PENDING_RESERVATIONS = "SELECT * FROM " + PENDING_RESERVATION + " ORDER BY ROWID DESC";
    public static final String SQL_GET_SAVED_CARDS = "SELECT * FROM " + CARD_TABLE + " ORDER BY ROWID DESC";
    public static final String SQL_GET_SAVED_PASSENGERS = "SELECT * FROM " + PASSENGER_TABLE + " ORDER BY ROWID DESC";
    public static final String SQL_GET_SAVED_VEHICLES = "SELECT * FROM " + VEHICLE_TABLE + " ORDER BY ROWID DESC";
    /**
     * Two placeholders, bound in order: reservation_code, then is_return.
     */
    public static final String SQL_GET_TICKETS_BY_RESERVATION = "SELECT * FROM " + TICKET_TABLE + " WHERE reservation_code=? AND is_return=?";
    /**
     * Same filter without is_return, returning every ticket of the reservation whatever its
     * is_return value.
     */
    public static final String SQL_GET_TICKETS_BY_RESERVATION_ALL = "SELECT * FROM " + TICKET_TABLE + " WHERE reservation_code=?";

    // Columns
    public static final String TICKET_RESERVATION_CODE_COLUMN = "reservation_code";
    public static final String TICKET_IS_RETURN_COLUMN = "is_return";


    //// ENUMS
    public enum DataStatus {
        ONLINE("ONLINE"),
        OFFLINE("OFFLINE"),
        UNAVAILABLE("UNAVAILABLE");

        private String status;
        DataStatus(String status) {
            setStatus(status);
        }

        public String getStatus() {
            return this.status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }

    /**
     * Unlike the other enums, each value carries a two-character code rather than its name; INFANT
     * uses "IN" and INFANT_I0 uses "I0". setAbbreviation changes the shared constant for the whole
     * process.
     */
    public enum TicketTypes {
        ADULT("AD"),
        CHILD("CH"),
        INFANT("IN"),
        SENIOR("SE"),
        STUDENT("ST"),
        INFANT_I0("I0");

        private String abbreviation;
        TicketTypes(String abbreviation) {
            setAbbreviation(abbreviation);
        }

        public String getAbbreviation() {
            return this.abbreviation;
        }

        public void setAbbreviation(String abbreviation) {
            this.abbreviation = abbreviation;
        }
    }
}
