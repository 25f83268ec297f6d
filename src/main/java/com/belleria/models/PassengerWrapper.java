/*
 * Serializable holder pairing one PassengerModel with its cell type, destination, position, price
 * strings and mknNumber. Two checks report whether the passenger's personal fields or its vehicle
 * fields are all present, and clone produces a copy that has its own PassengerModel.
 */
package com.belleria.models;

import com.belleria.utils.Constants;

import java.io.Serializable;

public class PassengerWrapper implements Serializable{
    private PassengerModel passenger;
    private Constants.PassengerCellType type;
    private DestinationModel destination;
    private int position;
    private String price;
    private String priceOld;
    private String mknNumber;

    /**
     * True only when passenger is non-null and name, surname, nationality, date of birth, ticket
     * type description and seat type description are all non-null; only null is tested, so any
     * non-null value passes.
     */
    public boolean isValidPassenger() {
        return passenger != null
                && passenger.getName() != null
                && passenger.getSurname() != null
                && passenger.getNationality() != null
                && passenger.getDob() != null
                && passenger.getTicketTypeDescription() != null
                && passenger.getSeatTypeDescription() != null;
    }

    /**
     * The vehicle check ignores the personal fields: a passenger with just a vehicle type
     * description and a licence number passes.
     */
    public boolean isValidVehicle() {
        return passenger != null && passenger.getVehicleTypeDescription() != null && passenger.getLicenceNumber() != null;
    }

    /**
     * The passenger is copied through PassengerModel.clone, while destination is shared by
     * reference; price and priceOld are not carried over, so they are null in the copy. A null
     * passenger throws NullPointerException here.
     */
    @Override
    public PassengerWrapper clone() {
        PassengerWrapper clonedWrapper = new PassengerWrapper();
        clonedWrapper.setPassenger(passenger.clone());
        clonedWrapper.setDestination(destination);
        clonedWrapper.setType(type);
        clonedWrapper.setPosition(position);
        clonedWrapper.setMknNumber(mknNumber);
        return clonedWrapper;
    }

    public PassengerModel getPassenger() {
        return passenger;
    }

    public void setPassenger(PassengerModel passenger) {
        this.passenger = passenger;
    }

    public Constants.PassengerCellType getType() {
        return type;
    }

    public void setType(Constants.PassengerCellType type) {
        this.type = type;
    }

    public DestinationModel getDestination() {
        return destination;
    }

    public void setDestination(DestinationModel destination) {
        this.destination = destination;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceOld() {
        return priceOld;
    }

    public void setPriceOld(String priceOld) {
        this.priceOld = priceOld;
    }

    public String getMknNumber() {
        return mknNumber;
    }

    public void setMknNumber(String mknNumber) {
        this.mknNumber = mknNumber;
    }
}
