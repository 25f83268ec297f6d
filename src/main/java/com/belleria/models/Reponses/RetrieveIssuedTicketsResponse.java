/*
 * Holds the tickets issued for one reservation as read by Gson: the reservation code and the
 * departure and arrival times at the top, then one list of passenger tickets and one of vehicle
 * tickets. Each ticket pairs its own CRSReservationCode with a TicketNo. All values are raw
 * strings, and lists stay null when their keys are missing.
 */
package com.belleria.models.Reponses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RetrieveIssuedTicketsResponse implements Serializable {

    /**
     * PassengerTicket and VehicleTicket have identical keys and fields yet are distinct types, so
     * an element of one list cannot be stored in the other without copying.
     */
    public class PassengerTicket implements Serializable {
        /**
         * Each ticket reads its own CRSReservationCode; nothing here checks it against the
         * top-level reservationCode.
         */
        @SerializedName("CRSReservationCode")
        private String reservationCode;
        @SerializedName("TicketNo")
        private String ticketNo;

        public String getReservationCode() {
            return reservationCode;
        }

        public void setReservationCode(String reservationCode) {
            this.reservationCode = reservationCode;
        }

        public String getTicketNo() {
            return ticketNo;
        }

        public void setTicketNo(String ticketNo) {
            this.ticketNo = ticketNo;
        }
    }

    public class VehicleTicket implements Serializable {
        @SerializedName("CRSReservationCode")
        private String reservationCode;
        @SerializedName("TicketNo")
        private String ticketNo;

        public String getReservationCode() {
            return reservationCode;
        }

        public void setReservationCode(String reservationCode) {
            this.reservationCode = reservationCode;
        }

        public String getTicketNo() {
            return ticketNo;
        }

        public void setTicketNo(String ticketNo) {
            this.ticketNo = ticketNo;
        }
    }

    @SerializedName("ArrivalTime")
    private String arrivalTime;
    /**
     * The same CRSReservationCode key is used at this level and inside each ticket; Gson fills
     * each from the JSON object it sits in.
     */
    @SerializedName("CRSReservationCode")
    private String reservationCode;
    @SerializedName("DepartureDate")
    private String departureDate;
    @SerializedName("DepartureTime")
    private String departureTime;
    /**
     * Null when PassengerTickets is absent, while an empty array gives an empty list;
     * VehicleTickets behaves the same way.
     */
    @SerializedName("PassengerTickets")
    private List<PassengerTicket> passengerTickets;
    @SerializedName("VehicleTickets")
    private List<VehicleTicket> vehicleTickets;

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getReservationCode() {
        return reservationCode;
    }

    public void setReservationCode(String reservationCode) {
        this.reservationCode = reservationCode;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public List<PassengerTicket> getPassengerTickets() {
        return passengerTickets;
    }

    public void setPassengerTickets(List<PassengerTicket> passengerTickets) {
        this.passengerTickets = passengerTickets;
    }

    public List<VehicleTicket> getVehicleTickets() {
        return vehicleTickets;
    }

    public void setVehicleTickets(List<VehicleTicket> vehicleTickets) {
        this.vehicleTickets = vehicleTickets;
    }
}
