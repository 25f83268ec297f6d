/*
 * Serializable Gson model for one pairing of a departure and an arrival. Each end has an
 * abbreviation, a description and a numeric location id, and a Lang string sits beside them.
 * Fields are filled from the JSON keys in the annotations and exposed through plain accessors.
 */
package com.belleria.models.Reponses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetCombinationsResponse implements Serializable{
    /**
     * Each end carries both an abbreviation and a description as separate strings, and neither one
     * is derived from the other here.
     */
    @SerializedName("ArrivalAbbr")
    private String arrivalAbbr;
    @SerializedName("ArrivalDescr")
    private String arrivalDescr;
    @SerializedName("DepartureAbbr")
    private String departureAbbr;
    @SerializedName("DepartureDescr")
    private String departureDescr;
    @SerializedName("Lang")
    private String lang;
    /**
     * Location ids are long, so values above the int range parse without overflow; a missing key
     * leaves an id at 0.
     */
    @SerializedName("LocationFromID")
    private long locationFromID;
    @SerializedName("LocationToID")
    private long locationToID;

    public String getArrivalAbbr() {
        return arrivalAbbr;
    }

    public void setArrivalAbbr(String arrivalAbbr) {
        this.arrivalAbbr = arrivalAbbr;
    }

    public String getArrivalDescr() {
        return arrivalDescr;
    }

    public void setArrivalDescr(String arrivalDescr) {
        this.arrivalDescr = arrivalDescr;
    }

    public String getDepartureAbbr() {
        return departureAbbr;
    }

    public void setDepartureAbbr(String departureAbbr) {
        this.departureAbbr = departureAbbr;
    }

    public String getDepartureDescr() {
        return departureDescr;
    }

    public void setDepartureDescr(String departureDescr) {
        this.departureDescr = departureDescr;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public long getLocationFromID() {
        return locationFromID;
    }

    public void setLocationFromID(long locationFromID) {
        this.locationFromID = locationFromID;
    }

    public long getLocationToID() {
        return locationToID;
    }

    public void setLocationToID(long locationToID) {
        this.locationToID = locationToID;
    }
}
