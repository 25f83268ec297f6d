/*
 * Request body for making a reservation. It holds a language id, a numeric source, a useCertus
 * string and a list of PricingRequest entries. Each entry carries a vessel, stations, dates and
 * times, contact details, a total price, and passenger, vehicle and class breakdowns. Gson writes
 * the list as a JSON array under "PricingRequests", one object per entry, in list order. The
 * breakdown lists use the nested types of RequestPricingRequest, so their JSON follows whatever
 * fields that class declares. Everything here is a plain field with accessors and no checks.
 */
package com.belleria.models.Requests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RequestMakeReservation implements Serializable {
    /**
     * The key is "LangID" here, unlike "langId" in the itinerary request and "RequestLang" in the
     * payment request. Each class must keep its own spelling.
     */
    @SerializedName("LangID")
    private String langId;
    /**
     * This is a primitive int, so an unset source is still written, as 0.
     */
    @SerializedName("Source")
    private int source;
    /**
     * A null list is omitted by default Gson, while an empty list is written as [].
     */
    @SerializedName("PricingRequests")
    private List<PricingRequest> pricingRequests;
    @SerializedName("useCertus")
    private String useCertus;

    public String getLangId() {
        return langId;
    }

    public void setLangId(String langId) {
        this.langId = langId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public List<PricingRequest> getPricingRequests() {
        return pricingRequests;
    }

    public void setPricingRequests(List<PricingRequest> pricingRequests) {
        this.pricingRequests = pricingRequests;
    }

    public String getUseCertus() {
        return useCertus;
    }

    public void setUseCertus(String useCertus) {
        this.useCertus = useCertus;
    }

    /**
     * This is a non-static inner class, created outside as reservation.new PricingRequest(). Java
     * serialization of one instance also serializes its enclosing RequestMakeReservation through
     * the hidden outer reference.
     */
    public class PricingRequest implements Serializable {
        @SerializedName("VesselID")
        private String vesselID;
        /**
         * The total price is a String and passes through as text with no numeric parsing, unlike
         * the long AmountInCents of the payment request.
         */
        @SerializedName("TotalPrice")
        private String totalPrice;
        @SerializedName("Company")
        private String company;
        @SerializedName("DepStation")
        private String depStation;
        @SerializedName("ArrStation")
        private String arrStation;
        /**
         * Departure and arrival are split into four separate Strings for date and time. No format
         * is enforced here, so the caller must supply whatever the server expects.
         */
        @SerializedName("DepDate")
        private String depDate;
        @SerializedName("ArrDate")
        private String arrDate;
        @SerializedName("DepTime")
        private String depTime;
        @SerializedName("ArrTime")
        private String arrTime;
        @SerializedName("ContactEmail")
        private String contactEmail;
        @SerializedName("ContactMobile")
        private String contactMobile;
        @SerializedName("PassengerPricing")
        private List<RequestPricingRequest.PassengerPricing> passengerPricing;
        @SerializedName("VehiclePricing")
        private List<RequestPricingRequest.VehiclePricing> vehiclePricing;
        @SerializedName("ClassAnalysis")
        private List<RequestPricingRequest.ClassAnalysis> classAnalysis;
        @SerializedName("CertusTripId")
        private String certusTripId;
        /**
         * This is a primitive boolean, so unless it is set to true it is always sent as false
         * rather than omitted.
         */
        @SerializedName("AcceptTerms")
        private boolean acceptTerms;

        public String getArrDate() {
            return arrDate;
        }

        public void setArrDate(String arrDate) {
            this.arrDate = arrDate;
        }

        public String getArrStation() {
            return arrStation;
        }

        public void setArrStation(String arrStation) {
            this.arrStation = arrStation;
        }

        public String getArrTime() {
            return arrTime;
        }

        public void setArrTime(String arrTime) {
            this.arrTime = arrTime;
        }

        public List<RequestPricingRequest.ClassAnalysis> getClassAnalysis() {
            return classAnalysis;
        }

        public void setClassAnalysis(List<RequestPricingRequest.ClassAnalysis> classAnalysis) {
            this.classAnalysis = classAnalysis;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getContactEmail() {
            return contactEmail;
        }

        public void setContactEmail(String contactEmail) {
            this.contactEmail = contactEmail;
        }

        public String getContactMobile() {
            return contactMobile;
        }

        public void setContactMobile(String contactMobile) {
            this.contactMobile = contactMobile;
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

        public List<RequestPricingRequest.PassengerPricing> getPassengerPricing() {
            return passengerPricing;
        }

        public void setPassengerPricing(List<RequestPricingRequest.PassengerPricing> passengerPricing) {
            this.passengerPricing = passengerPricing;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public List<RequestPricingRequest.VehiclePricing> getVehiclePricing() {
            return vehiclePricing;
        }

        public void setVehiclePricing(List<RequestPricingRequest.VehiclePricing> vehiclePricing) {
            this.vehiclePricing = vehiclePricing;
        }

        public String getVesselID() {
            return vesselID;
        }

        public void setVesselID(String vesselID) {
            this.vesselID = vesselID;
        }

        public boolean isAcceptTerms() {
            return acceptTerms;
        }

        public void setAcceptTerms(boolean acceptTerms) {
            this.acceptTerms = acceptTerms;
        }

        public String getCertusTripId() {
            return certusTripId;
        }

        public void setCertusTripId(String certusTripId) {
            this.certusTripId = certusTripId;
        }
    }
}
