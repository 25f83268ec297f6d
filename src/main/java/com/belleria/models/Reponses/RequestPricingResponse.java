/*
 * Holds the reply to a pricing request as read by Gson: the trip that was priced (stations, date,
 * time, company, vessel, fare code), the total and insurance figures, and two lists of Prices, one
 * per passenger and one per vehicle. Every amount stays the string the JSON sent, so sums,
 * currency handling and formatting are left to the caller. Getters hand back stored references and
 * setters replace them; nothing is computed.
 */
package com.belleria.models.Reponses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RequestPricingResponse implements Serializable {

    /**
     * One price line, used by both the passenger and the vehicle lists; which list an entry
     * belongs to is known only from where it was read.
     */
    public class Prices implements Serializable{
        /**
         * The key is AddFees1 while the field and accessors say addFees; changing the annotation
         * string would stop Gson from filling it.
         */
        @SerializedName("AddFees1")
        private String addFees;
        @SerializedName("Description")
        private String description;
        @SerializedName("FareCode")
        private String fareCode;
        /**
         * Price, Taxes and Vat are separate strings; nothing here checks that they add up or tells
         * whether Price already includes the other two.
         */
        @SerializedName("Price")
        private String price;
        @SerializedName("Taxes")
        private String taxes;
        @SerializedName("Vat")
        private String vat;

        public String getAddFees() {
            return addFees;
        }

        public void setAddFees(String addFees) {
            this.addFees = addFees;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getFareCode() {
            return fareCode;
        }

        public void setFareCode(String fareCode) {
            this.fareCode = fareCode;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTaxes() {
            return taxes;
        }

        public void setTaxes(String taxes) {
            this.taxes = taxes;
        }

        public String getVat() {
            return vat;
        }

        public void setVat(String vat) {
            this.vat = vat;
        }
    }

    @SerializedName("ArrStation")
    private String arrStation;
    @SerializedName("Company")
    private String company;
    /**
     * Currency is kept apart from the amounts, so a caller showing TotalPrice or any Prices entry
     * has to pair it with this value.
     */
    @SerializedName("Currency")
    private String currency;
    @SerializedName("DepDate")
    private String depDate;
    @SerializedName("DepStation")
    private String depStation;
    @SerializedName("DepTime")
    private String depTime;
    @SerializedName("ExtraCharges")
    private String extraCharges;
    @SerializedName("FareCode")
    private String fareCode;
    /**
     * Null rather than empty when PricesPerPassenger is missing; iterate only after a null check,
     * and the same holds for PricesPerVehicle.
     */
    @SerializedName("PricesPerPassenger")
    private List<Prices> pricesPerPassenger;
    @SerializedName("PricesPerVehicle")
    private List<Prices> pricesPerVehicle;
    /**
     * The field is capitalised Status, so setStatus assigns it without this. because the parameter
     * differs in case; Gson matches the JSON key through the annotation, not the field name.
     */
    @SerializedName("Status")
    private String Status;
    /**
     * TotalPrice is read as sent and is not computed from the per-passenger or per-vehicle lists.
     */
    @SerializedName("TotalPrice")
    private String totalPrice;
    /**
     * TravelInsContract and TravelInsPrice are stored exactly as given, apart from the total.
     */
    @SerializedName("TravelInsContract")
    private String travelInsContract;
    @SerializedName("TravelInsPrice")
    private String travelInsPrice;
    @SerializedName("VesselID")
    private String vesselID;
    /**
     * Read under the same CertusTripId key as in ItinerariesResponse.ItineraryDetails.
     */
    @SerializedName("CertusTripId")
    private String certusTripId;

    public String getArrStation() {
        return arrStation;
    }

    public void setArrStation(String arrStation) {
        this.arrStation = arrStation;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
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

    public String getExtraCharges() {
        return extraCharges;
    }

    public void setExtraCharges(String extraCharges) {
        this.extraCharges = extraCharges;
    }

    public String getFareCode() {
        return fareCode;
    }

    public void setFareCode(String fareCode) {
        this.fareCode = fareCode;
    }

    public List<Prices> getPricesPerPassenger() {
        return pricesPerPassenger;
    }

    public void setPricesPerPassenger(List<Prices> pricesPerPassenger) {
        this.pricesPerPassenger = pricesPerPassenger;
    }

    public List<Prices> getPricesPerVehicle() {
        return pricesPerVehicle;
    }

    public void setPricesPerVehicle(List<Prices> pricesPerVehicle) {
        this.pricesPerVehicle = pricesPerVehicle;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTravelInsContract() {
        return travelInsContract;
    }

    public void setTravelInsContract(String travelInsContract) {
        this.travelInsContract = travelInsContract;
    }

    public String getTravelInsPrice() {
        return travelInsPrice;
    }

    public void setTravelInsPrice(String travelInsPrice) {
        this.travelInsPrice = travelInsPrice;
    }

    public String getVesselID() {
        return vesselID;
    }

    public void setVesselID(String vesselID) {
        this.vesselID = vesselID;
    }

    public String getCertusTripId() {
        return certusTripId;
    }

    public void setCertusTripId(String certusTripId) {
        this.certusTripId = certusTripId;
    }
}
