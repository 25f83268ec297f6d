/*
 * Carries one traveller's or vehicle's details between screens. Being Serializable, it can go into
 * an intent or bundle as an extra, and clone gives a copy to edit. Plain getters and setters
 * expose every field with no checks, so any rule about which fields a passenger or a vehicle needs
 * lies with the code that fills them. The flags primary, showing, selected, MK and MKValid are
 * independent booleans that start false.
 */
package com.belleria.models;

import com.belleria.models.Reponses.BookingDescriptionsResponse;
import java.io.Serializable;

/**
 * A passenger or, with only its licence number and type set, a vehicle of the booking or of the
 * saved list. An id of -1 marks one not saved yet.
 */
public class PassengerModel implements Serializable, Cloneable {
    /**
     * -1 is the not-saved marker, so a saved model carries some other id.
     */
    private int id = -1;
    /**
     * Defaults to 0 until set; the class does not check it against any list.
     */
    private int position;
    private String name;
    private String surname;
    private String nationality;
    /**
     * The date of birth is kept as text, in whatever format the caller writes.
     */
    private String dob;
    private String mknNumber;
    /**
     * The four descriptions are response objects; clone copies the references, not the objects.
     */
    private BookingDescriptionsResponse.GenderDescription genderDescription;
    private BookingDescriptionsResponse.SeatTypeDescription seatTypeDescription;
    private BookingDescriptionsResponse.TicketTypeDescription ticketTypeDescription;
    private BookingDescriptionsResponse.VehicleTypeDescription vehicleTypeDescription;
    private String licenceNumber;
    private boolean primary;
    private boolean showing;
    private boolean selected;
    private boolean MK;
    private boolean MKValid;

    /**
     * A copy of this model; the descriptions it points to are shared.
     */
    @Override
    public PassengerModel clone() {
        try {
            // Object.clone gives a shallow copy. Ints and booleans are copied, while strings and
            // the four descriptions are shared references, so setting a field on the copy leaves
            // the original alone. Cloneable is implemented, so the catch cannot be reached, and
            // AssertionError marks that path as impossible.
            return (PassengerModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getMknNumber() {
        return mknNumber;
    }

    public void setMknNumber(String mknNumber) {
        this.mknNumber = mknNumber;
    }

    public BookingDescriptionsResponse.GenderDescription getGenderDescription() {
        return genderDescription;
    }

    public void setGenderDescription(BookingDescriptionsResponse.GenderDescription genderDescription) {
        this.genderDescription = genderDescription;
    }

    public BookingDescriptionsResponse.SeatTypeDescription getSeatTypeDescription() {
        return seatTypeDescription;
    }

    public void setSeatTypeDescription(BookingDescriptionsResponse.SeatTypeDescription seatTypeDescription) {
        this.seatTypeDescription = seatTypeDescription;
    }

    public BookingDescriptionsResponse.TicketTypeDescription getTicketTypeDescription() {
        return ticketTypeDescription;
    }

    public void setTicketTypeDescription(BookingDescriptionsResponse.TicketTypeDescription ticketTypeDescription) {
        this.ticketTypeDescription = ticketTypeDescription;
    }

    public BookingDescriptionsResponse.VehicleTypeDescription getVehicleTypeDescription() {
        return vehicleTypeDescription;
    }

    public void setVehicleTypeDescription(BookingDescriptionsResponse.VehicleTypeDescription vehicleTypeDescription) {
        this.vehicleTypeDescription = vehicleTypeDescription;
    }

    public String getLicenceNumber() {
        return licenceNumber;
    }

    public void setLicenceNumber(String licenceNumber) {
        this.licenceNumber = licenceNumber;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isMK() {
        return MK;
    }

    public void setMK(boolean MK) {
        this.MK = MK;
    }

    public boolean isMKValid() {
        return MKValid;
    }

    public void setMKValid(boolean MKValid) {
        this.MKValid = MKValid;
    }
}
