/*
 * Holds the parsed reply of an itinerary search, filled by Gson from JSON whose keys are named in
 * the @SerializedName annotations. The data nests in levels: the top object keeps a departure list
 * and a return list of Itinerary, each Itinerary groups ItineraryDetails under one Date, and each
 * detail carries its per-class availability list and its analysis list. Nothing is computed here;
 * every getter returns the stored reference and every setter replaces it, so callers walk the
 * lists themselves. A key missing from the JSON leaves its field at the Java default: null for
 * strings and lists, false for booleans.
 */
package com.belleria.models.Reponses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Every nested type here also implements Serializable, so the whole tree can be written with Java
 * serialization; one non-serializable element in any list would make that write throw.
 */
public class ItinerariesResponse implements Serializable {

    /**
     * One entry of an itinerary's ItinAnalysis array; all three values stay the raw strings sent,
     * so any date or time in IDateTime must be parsed by the caller.
     */
    public class ItineraryAnalysis implements Serializable{
        @SerializedName("Comments")
        private String comments;
        /**
         * The JSON key is IDateTime, and the accessors keep the lowercase-i spelling getiDateTime
         * and setiDateTime, so code that looks them up by bean naming must use that exact form.
         */
        @SerializedName("IDateTime")
        private String iDateTime;
        @SerializedName("PortAbbr")
        private String portAbbr;

        public String getComments() {
            return comments;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public String getiDateTime() {
            return iDateTime;
        }

        public void setiDateTime(String iDateTime) {
            this.iDateTime = iDateTime;
        }

        public String getPortAbbr() {
            return portAbbr;
        }

        public void setPortAbbr(String portAbbr) {
            this.portAbbr = portAbbr;
        }
    }

    /**
     * One element of ClassAvail, describing a single class on a sailing; counts and prices arrive
     * as strings, so a caller must parse them before comparing or adding, and must handle null
     * when a key was missing.
     */
    public class ClassAvailability implements Serializable{
        /**
         * Female, male and whole counts are stored exactly as given; nothing here checks that they
         * agree with each other.
         */
        @SerializedName("AvailFemale")
        private String availFemale;
        @SerializedName("AvailMale")
        private String availMale;
        @SerializedName("AvailWhole")
        private String availWhole;
        @SerializedName("ClassAbbr")
        private String classAbbr;
        @SerializedName("ClassAdultBasicPrice")
        private String classAdultBasicPrice;
        @SerializedName("ClassPType")
        private String classPType;
        /**
         * PriceList1 and PriceList2 are kept side by side; this class neither links nor compares
         * them.
         */
        @SerializedName("PriceList1")
        private String priceList1;
        @SerializedName("PriceList2")
        private String priceList2;

        public String getAvailFemale() {
            return availFemale;
        }

        public void setAvailFemale(String availFemale) {
            this.availFemale = availFemale;
        }

        public String getAvailMale() {
            return availMale;
        }

        public void setAvailMale(String availMale) {
            this.availMale = availMale;
        }

        public String getAvailWhole() {
            return availWhole;
        }

        public void setAvailWhole(String availWhole) {
            this.availWhole = availWhole;
        }

        public String getClassAbbr() {
            return classAbbr;
        }

        public void setClassAbbr(String classAbbr) {
            this.classAbbr = classAbbr;
        }

        public String getClassAdultBasicPrice() {
            return classAdultBasicPrice;
        }

        public void setClassAdultBasicPrice(String classAdultBasicPrice) {
            this.classAdultBasicPrice = classAdultBasicPrice;
        }

        public String getClassPType() {
            return classPType;
        }

        public void setClassPType(String classPType) {
            this.classPType = classPType;
        }

        public String getPriceList1() {
            return priceList1;
        }

        public void setPriceList1(String priceList1) {
            this.priceList1 = priceList1;
        }

        public String getPriceList2() {
            return priceList2;
        }

        public void setPriceList2(String priceList2) {
            this.priceList2 = priceList2;
        }
    }

    /**
     * One sailing inside an Itinerary's Itineraries array, holding its stations, dates, times,
     * vessel, operator and two nested lists.
     */
    public class ItineraryDetails implements Serializable{
        @SerializedName("ArrDate")
        private String arrivalDate;
        @SerializedName("ArrStation")
        private String arrivalStation;
        private String arrivalStationDescription;
        @SerializedName("ArrTime")
        private String arrivalTime;
        @SerializedName("Availability")
        private String availability;
        /**
         * Availability (a string) and Available (a boolean) are two distinct keys; a missing
         * Available reads as false, not as unknown.
         */
        @SerializedName("Available")
        private boolean available;
        @SerializedName("CertusTripId")
        private String certusTripId;
        /**
         * ClassAbbr, ClassAdultBasicPrice and ClassPType also appear on each ClassAvailability in
         * classAvail; the values here come from this object's own keys and are not derived from
         * that list.
         */
        @SerializedName("ClassAbbr")
        private String classAbbr;
        @SerializedName("ClassAdultBasicPrice")
        private String classAdultBasicPrice;
        /**
         * Null rather than empty when ClassAvail is absent, so iterate only after a null check.
         */
        @SerializedName("ClassAvail")
        private List<ClassAvailability> classAvail;
        @SerializedName("ClassPType")
        private String classPType;
        @SerializedName("CompanyCode")
        private String companyCode;
        @SerializedName("CompanyName")
        private String companyName;
        @SerializedName("DepDate")
        private String depDate;
        @SerializedName("DepStation")
        private String depStation;
        @SerializedName("DepTime")
        private String depTime;
        private String departureStationDescription;
        @SerializedName("HasCabin")
        private boolean hasCabin;
        /**
         * Gson matches the annotation string letter for letter and by case, so the key HasGaraze
         * must stay as written even though the field and its accessors use hasGarage.
         */
        @SerializedName("HasGaraze")
        private boolean hasGarage;
        /**
         * Read from IsReturn; the accessors are isReturn and setReturn, the bean pair Java tooling
         * derives for a boolean field named isReturn.
         */
        @SerializedName("IsReturn")
        private boolean isReturn;
        /**
         * Null when ItinAnalysis is absent.
         */
        @SerializedName("ItinAnalysis")
        private List<ItineraryAnalysis> itinAnalysis;
        @SerializedName("VesselID")
        private String vesselID;
        @SerializedName("VesselName")
        private String vesselName;
        @SerializedName("VesselType")
        private String vesselType;

        public String getArrivalDate() {
            return arrivalDate;
        }

        public void setArrivalDate(String arrivalDate) {
            this.arrivalDate = arrivalDate;
        }

        public String getArrivalStation() {
            return arrivalStation;
        }

        public void setArrivalStation(String arrivalStation) {
            this.arrivalStation = arrivalStation;
        }

        public String getArrivalTime() {
            return arrivalTime;
        }

        public void setArrivalTime(String arrivalTime) {
            this.arrivalTime = arrivalTime;
        }

        public String getAvailability() {
            return availability;
        }

        public void setAvailability(String availability) {
            this.availability = availability;
        }

        public boolean isAvailable() {
            return available;
        }

        public void setAvailable(boolean available) {
            this.available = available;
        }

        public String getClassAbbr() {
            return classAbbr;
        }

        public void setClassAbbr(String classAbbr) {
            this.classAbbr = classAbbr;
        }

        public String getClassAdultBasicPrice() {
            return classAdultBasicPrice;
        }

        public void setClassAdultBasicPrice(String classAdultBasicPrice) {
            this.classAdultBasicPrice = classAdultBasicPrice;
        }

        /**
         * Returns the stored list itself, not a copy, so adding or removing through it changes
         * this object; the other list getters in this file behave the same way.
         */
        public List<ClassAvailability> getClassAvail() {
            return classAvail;
        }

        public void setClassAvail(List<ClassAvailability> classAvail) {
            this.classAvail = classAvail;
        }

        public String getClassPType() {
            return classPType;
        }

        public void setClassPType(String classPType) {
            this.classPType = classPType;
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public void setCompanyCode(String companyCode) {
            this.companyCode = companyCode;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getDepDate() {
            return depDate;
        }

        public void setDepDate(String depDate) {
            this.depDate = depDate;
        }

        public String getDepStation() {
            return depStation;
        }

        public void setDepStation(String depStation) {
            this.depStation = depStation;
        }

        public String getDepTime() {
            return depTime;
        }

        public void setDepTime(String depTime) {
            this.depTime = depTime;
        }

        public boolean isHasCabin() {
            return hasCabin;
        }

        public void setHasCabin(boolean hasCabin) {
            this.hasCabin = hasCabin;
        }

        public boolean isHasGarage() {
            return hasGarage;
        }

        public void setHasGarage(boolean hasGarage) {
            this.hasGarage = hasGarage;
        }

        /**
         * Returns the IsReturn value, which is false when that key was missing.
         */
        public boolean isReturn() {
            return isReturn;
        }

        public void setReturn(boolean aReturn) {
            isReturn = aReturn;
        }

        public List<ItineraryAnalysis> getItinAnalysis() {
            return itinAnalysis;
        }

        public void setItinAnalysis(List<ItineraryAnalysis> itinAnalysis) {
            this.itinAnalysis = itinAnalysis;
        }

        public String getVesselID() {
            return vesselID;
        }

        public void setVesselID(String vesselID) {
            this.vesselID = vesselID;
        }

        public String getVesselName() {
            return vesselName;
        }

        public void setVesselName(String vesselName) {
            this.vesselName = vesselName;
        }

        public String getVesselType() {
            return vesselType;
        }

        public void setVesselType(String vesselType) {
            this.vesselType = vesselType;
        }


        /**
         * Only this getter and its setter touch this value; nothing in the class derives it from
         * the station code.
         */
        public String getArrivalStationDescription() {
            return arrivalStationDescription;
        }

        public void setArrivalStationDescription(String arrivalStationDescription) {
            this.arrivalStationDescription = arrivalStationDescription;
        }

        public String getDepartureStationDescription() {
            return departureStationDescription;
        }

        public void setDepartureStationDescription(String departureStationDescription) {
            this.departureStationDescription = departureStationDescription;
        }

        /**
         * Passes CertusTripId through unchanged; RequestPricingResponse reads a key of the same
         * name.
         */
        public String getCertusTripId() {
            return certusTripId;
        }

        public void setCertusTripId(String certusTripId) {
            this.certusTripId = certusTripId;
        }
    }

    /**
     * Groups the sailings for one Date; its Itineraries list is null, not empty, when the JSON
     * leaves that key out.
     */
    public class Itinerary implements Serializable{
        @SerializedName("Date")
        private String date;
        @SerializedName("Itineraries")
        private List<ItineraryDetails> itineraries;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public List<ItineraryDetails> getItineraries() {
            return itineraries;
        }

        public void setItineraries(List<ItineraryDetails> itineraries) {
            this.itineraries = itineraries;
        }
    }

    /**
     * Gson keeps the JSON array order, so the entries appear in the order they were sent; null
     * when DepartureItineraries is absent.
     */
    @SerializedName("DepartureItineraries")
    private List<Itinerary> departureItineraries;
    /**
     * OriginalDepartureDate and OriginalReturnDate are raw strings kept beside the per-Itinerary
     * dates; nothing here compares or parses them.
     */
    @SerializedName("OriginalDepartureDate")
    private String originalDepartureDate;
    @SerializedName("OriginalReturnDate")
    private String originalReturnDate;
    /**
     * Kept independent of returnItineraries; nothing in this class sets or checks one from the
     * other.
     */
    @SerializedName("RequestedReturn")
    private boolean requestedReturn;
    @SerializedName("ReturnItineraries")
    private List<Itinerary> returnItineraries;
    /**
     * Status is a free string whose values are not defined here, so callers compare its text.
     */
    @SerializedName("Status")
    private String status;

    /**
     * Returns the stored list reference; changes made through it alter this response.
     */
    public List<Itinerary> getDepartureItineraries() {
        return departureItineraries;
    }

    public void setDepartureItineraries(List<Itinerary> departureItineraries) {
        this.departureItineraries = departureItineraries;
    }

    public String getOriginalDepartureDate() {
        return originalDepartureDate;
    }

    public void setOriginalDepartureDate(String originalDepartureDate) {
        this.originalDepartureDate = originalDepartureDate;
    }

    public String getOriginalReturnDate() {
        return originalReturnDate;
    }

    public void setOriginalReturnDate(String originalReturnDate) {
        this.originalReturnDate = originalReturnDate;
    }

    public boolean isRequestedReturn() {
        return requestedReturn;
    }

    public void setRequestedReturn(boolean requestedReturn) {
        this.requestedReturn = requestedReturn;
    }

    public List<Itinerary> getReturnItineraries() {
        return returnItineraries;
    }

    public void setReturnItineraries(List<Itinerary> returnItineraries) {
        this.returnItineraries = returnItineraries;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
