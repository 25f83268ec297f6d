/*
 * A plain holder of three strings: the reservation code and the two ports. It makes no checks, and
 * every field stays null until its setter runs.
 */
package com.belleria.models;

/**
 * A paid reservation whose tickets are not stored yet.
 */
public class PendingReservation {
    private String reservationCode;
    private String departurePort;
    private String destinationPort;

    public String getReservationCode() {
        return reservationCode;
    }

    public void setReservationCode(String reservationCode) {
        this.reservationCode = reservationCode;
    }

    public String getDeparturePort() {
        return departurePort;
    }

    public void setDeparturePort(String departurePort) {
        this.departurePort = departurePort;
    }

    public String getDestinationPort() {
        return destinationPort;
    }

    public void setDestinationPort(String destinationPort) {
        this.destinationPort = destinationPort;
    }
}
