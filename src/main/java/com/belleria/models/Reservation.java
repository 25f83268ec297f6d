/*
 * Plain mutable holder for one leg's data: it is built empty, filled through its setters and read
 * back through its getters, and no method checks, converts or links one value with another.
 */
package com.belleria.models;

/**
 * One stored leg of a reservation; isReturn marks the return leg of a round trip.
 */
public class Reservation {
    /**
     * Until a setter runs, every string field is null, both counts are 0 and the flag is false.
     */
    private String reservationCode;
    private String departurePort;
    private String destinationPort;
    /**
     * Dates and times are kept as the strings handed in; nothing here parses or compares them, so
     * a return date before the departure date is stored as given.
     */
    private String departureDate;
    private String departureTime;
    private String returnDate;
    private String returnTime;
    /**
     * No setter bounds the counts, so zero or a negative number is stored unchanged.
     */
    private int passengersNumber;
    private int vehiclesNumber;
    private boolean isReturn;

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

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public int getPassengersNumber() {
        return passengersNumber;
    }

    public void setPassengersNumber(int passengersNumber) {
        this.passengersNumber = passengersNumber;
    }

    public int getVehiclesNumber() {
        return vehiclesNumber;
    }

    public void setVehiclesNumber(int vehiclesNumber) {
        this.vehiclesNumber = vehiclesNumber;
    }

    public boolean isReturn() {
        return isReturn;
    }

    /**
     * Sets only this object's flag; nothing here updates any other Reservation that carries the
     * same reservation code.
     */
    public void setReturn(boolean isReturn) {
        this.isReturn = isReturn;
    }
}
