/*
 * Serializable holder for a ticket number, a reservation code, a ticket image string and a return
 * flag, read and written only through plain accessors.
 */
package com.belleria.models;

import java.io.Serializable;

public class Ticket implements Serializable{
    private String ticketNumber, reservationCode, ticketImage;
    /**
     * isReturn stays false until setReturn is called; its getter is isReturn and its setter is
     * setReturn.
     */
    private boolean isReturn;

    public String getReservationCode() {
        return reservationCode;
    }

    public void setReservationCode(String reservationCode) {
        this.reservationCode = reservationCode;
    }

    public boolean isReturn() {
        return isReturn;
    }

    public void setReturn(boolean aReturn) {
        isReturn = aReturn;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public String getTicketImage() {
        return ticketImage;
    }

    public void setTicketImage(String ticketImage) {
        this.ticketImage = ticketImage;
    }
}
