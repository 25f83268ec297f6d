/*
 * Serializable Gson model holding four lookup lists, for vehicle types, ticket types, genders and
 * seat types, each parsed from the JSON array under its annotated key. Each element type is a
 * non-static inner class with its own clone that copies every field into a new instance, so a copy
 * can be changed without touching the list entry it came from. Because these classes are inner,
 * every instance is tied to an enclosing BookingDescriptionsResponse.
 */
package com.belleria.models.Reponses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BookingDescriptionsResponse implements Serializable{

    /**
     * Gson leaves a list null when its key is absent from the JSON, and the getters return the
     * stored list itself, not a copy.
     */
    @SerializedName("VehicleTypeDescriptions")
    private List<VehicleTypeDescription> vehicleTypeDescriptions;
    @SerializedName("TicketTypeDescriptions")
    private List<TicketTypeDescription> ticketTypeDescriptions;
    @SerializedName("GenderDescriptions")
    private List<GenderDescription> genderDescriptions;
    @SerializedName("SeatTypeDescriptions")
    private List<SeatTypeDescription> seatTypeDescriptions;


    public List<VehicleTypeDescription> getVehicleTypeDescriptions() {
        return vehicleTypeDescriptions;
    }

    public void setVehicleTypeDescriptions(List<VehicleTypeDescription> vehicleTypeDescriptions) {
        this.vehicleTypeDescriptions = vehicleTypeDescriptions;
    }

    public List<TicketTypeDescription> getTicketTypeDescriptions() {
        return ticketTypeDescriptions;
    }

    public void setTicketTypeDescriptions(List<TicketTypeDescription> ticketTypeDescriptions) {
        this.ticketTypeDescriptions = ticketTypeDescriptions;
    }

    public List<SeatTypeDescription> getSeatTypeDescriptions() {
        return seatTypeDescriptions;
    }

    public void setSeatTypeDescriptions(List<SeatTypeDescription> seatTypeDescriptions) {
        this.seatTypeDescriptions = seatTypeDescriptions;
    }

    public List<GenderDescription> getGenderDescriptions() {
        return genderDescriptions;
    }

    public void setGenderDescriptions(List<GenderDescription> genderDescriptions) {
        this.genderDescriptions = genderDescriptions;
    }

    /**
     * An inner rather than a static nested class, so every GenderDescription holds a hidden
     * reference to a BookingDescriptionsResponse, and serializing one also writes out that
     * enclosing object.
     */
    public class GenderDescription implements Serializable{
        @SerializedName("ID")
        private int id;
        @SerializedName("GenderCode")
        private String genderCode;
        /**
         * The JSON key GenderDescription1 feeds genderDescription; the trailing 1 is part of the
         * key, so the annotation must keep it.
         */
        @SerializedName("GenderDescription1")
        private String genderDescription;

        /**
         * Builds a fresh instance with new instead of calling super.clone, so no Cloneable is
         * needed and no CloneNotSupportedException can occur; the copy belongs to the same
         * enclosing instance as this one.
         */
        public GenderDescription clone() {
            GenderDescription clonedGender= new GenderDescription();
            clonedGender.setId(id);
            clonedGender.setGenderCode(genderCode);
            // Reading the description through its getter gives the same value as reading the field
            // directly.
            clonedGender.setGenderDescription(getGenderDescription());
            return clonedGender;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getGenderDescription() {
            return genderDescription;
        }

        public void setGenderDescription(String genderDescription) {
            this.genderDescription = genderDescription;
        }

        public String getGenderCode() {
            return genderCode;
        }

        public void setGenderCode(String genderCode) {
            this.genderCode = genderCode;
        }
    }

    /**
     * Seat class entry: the numeric TicketClassID identifies the class, with a text description
     * and an abbreviation beside it.
     */
    public class SeatTypeDescription implements Serializable{
        @SerializedName("TicketClassID")
        private int ticketClassID;
        @SerializedName("Description")
        private String description;
        @SerializedName("ClassAbbr")
        private String classAbbr;

        /**
         * Copies all three fields; the strings are immutable, so sharing them does not link the
         * copy to the original.
         */
        public SeatTypeDescription clone() {
            SeatTypeDescription clonedSeatType = new SeatTypeDescription();
            clonedSeatType.setTicketClassID(ticketClassID);
            clonedSeatType.setClassAbbr(classAbbr);
            clonedSeatType.setDescription(description);
            return clonedSeatType;
        }

        public String getClassAbbr() {
            return classAbbr;
        }

        public void setClassAbbr(String classAbbr) {
            this.classAbbr = classAbbr;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getTicketClassID() {
            return ticketClassID;
        }

        public void setTicketClassID(int ticketClassID) {
            this.ticketClassID = ticketClassID;
        }
    }

    /**
     * Ticket type entry. Created and Modified arrive and stay as unparsed strings.
     */
    public class TicketTypeDescription implements Serializable {
        @SerializedName("TicketTypesAbbr")
        private String ticketTypeAbbr;
        @SerializedName("Modified")
        private String modified;
        /**
         * ID comes from the JSON key ID, and Java's int default of 0 remains if that key is
         * missing.
         */
        @SerializedName("ID")
        private int id;
        @SerializedName("Description")
        private String description;
        @SerializedName("Created")
        private String created;

        /**
         * Copies all five fields, including the created and modified strings, into a new instance
         * tied to the same enclosing response.
         */
        public TicketTypeDescription clone() {
            TicketTypeDescription clonedTicket = new TicketTypeDescription();
            clonedTicket.setDescription(description);
            clonedTicket.setId(id);
            clonedTicket.setCreated(created);
            clonedTicket.setModified(modified);
            clonedTicket.setTicketTypeAbbr(ticketTypeAbbr);
            return clonedTicket;
        }

        public String getTicketTypeAbbr() {
            return ticketTypeAbbr;
        }

        public void setTicketTypeAbbr(String ticketTypeAbbr) {
            this.ticketTypeAbbr = ticketTypeAbbr;
        }

        public String getModified() {
            return modified;
        }

        public void setModified(String modified) {
            this.modified = modified;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }
    }

    /**
     * Vehicle type entry. Meters is held as an int, so it carries whole numbers only.
     */
    public class VehicleTypeDescription implements Serializable {
        @SerializedName("VehicleTypeID")
        private int vehicleTypeID;
        @SerializedName("Meters")
        private int meters;
        @SerializedName("VehicleTypeAbbr")
        private String vehicleTypeAbbr;
        /**
         * The JSON key VehicleTypeDescription matches the class name but fills only this string
         * field.
         */
        @SerializedName("VehicleTypeDescription")
        private String vehicleTypeDescription;

        /**
         * Copies the id, meters, abbreviation and description, so later setter calls on either
         * object leave the other unchanged.
         */
        public VehicleTypeDescription clone() {
            VehicleTypeDescription clonedVehicle = new VehicleTypeDescription();
            clonedVehicle.setVehicleTypeID(vehicleTypeID);
            clonedVehicle.setMeters(meters);
            clonedVehicle.setVehicleTypeAbbr(vehicleTypeAbbr);
            clonedVehicle.setVehicleTypeDescription(vehicleTypeDescription);
            return clonedVehicle;
        }

        public int getMeters() {
            return meters;
        }

        public void setMeters(int meters) {
            this.meters = meters;
        }

        public String getVehicleTypeAbbr() {
            return vehicleTypeAbbr;
        }

        public void setVehicleTypeAbbr(String vehicleTypeAbbr) {
            this.vehicleTypeAbbr = vehicleTypeAbbr;
        }

        public String getVehicleTypeDescription() {
            return vehicleTypeDescription;
        }

        public void setVehicleTypeDescription(String vehicleTypeDescription) {
            this.vehicleTypeDescription = vehicleTypeDescription;
        }

        public int getVehicleTypeID() {
            return vehicleTypeID;
        }

        public void setVehicleTypeID(int vehicleTypeID) {
            this.vehicleTypeID = vehicleTypeID;
        }
    }

}
