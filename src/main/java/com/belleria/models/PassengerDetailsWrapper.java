/*
 * Mutable holder grouping a header string, a PassengerCellType, the booking description lists, one
 * PassengerModel and an int position; it only stores and returns them, and unlike PassengerWrapper
 * it is not Serializable.
 */
package com.belleria.models;

import com.belleria.models.Reponses.BookingDescriptionsResponse;
import com.belleria.utils.Constants;

public class PassengerDetailsWrapper {
    private String header;
    private Constants.PassengerCellType type;
    /**
     * Stores the BookingDescriptionsResponse reference it is given, without copying it.
     */
    private BookingDescriptionsResponse bookingDescriptions;
    private PassengerModel passenger;
    /**
     * Stays 0 until setPosition is called, as Java defaults int fields.
     */
    private int position;


    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public PassengerModel getPassenger() {
        return passenger;
    }

    public void setPassenger(PassengerModel passenger) {
        this.passenger = passenger;
    }



    public BookingDescriptionsResponse getBookingDescriptions() {
        return bookingDescriptions;
    }

    public void setBookingDescriptions(BookingDescriptionsResponse bookingDescriptions) {
        this.bookingDescriptions = bookingDescriptions;
    }

    public Constants.PassengerCellType getType() {
        return type;
    }

    public void setType(Constants.PassengerCellType type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
