/*
 * Request body for an itinerary search. An outer object carries the language, a multiple-dates
 * option and a useCertus string, and wraps one inner Request holding stations, dates, counts and
 * filters. Gson writes the inner object nested under the key "req", so the JSON has two levels
 * even though callers fill both through plain setters. Every value, counts and dates included, is
 * a String, and nothing here parses or checks its format. Unlike the other request models, neither
 * class is Serializable.
 */
package com.belleria.models.Requests;

import com.google.gson.annotations.SerializedName;

public class RequestItinerariesRequest {
    /**
     * This class spells the key "langId", while the reservation model uses "LangID"; each class
     * must keep its own spelling.
     */
    @SerializedName("langId")
    private String langId;
    /**
     * The field is named request but is written under "req". If it is left null, default Gson
     * omits the whole nested object.
     */
    @SerializedName("req")
    private Request request;
    @SerializedName("requestMultipleDates")
    private String requestMultipleDates;
    @SerializedName("useCertus")
    private String useCertus;

    public String getLangId() {
        return langId;
    }

    public void setLangId(String langId) {
        this.langId = langId;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public String getRequestMultipleDates() {
        return requestMultipleDates;
    }

    public void setRequestMultipleDates(String requestMultipleDates) {
        this.requestMultipleDates = requestMultipleDates;
    }

    public String getUseCertus() {
        return useCertus;
    }

    public void setUseCertus(String useCertus) {
        this.useCertus = useCertus;
    }

    /**
     * This is a non-static inner class, so outside this class an instance is made as
     * itineraries.new Request(), and it keeps a hidden reference to that outer object.
     */
    public class Request {
        @SerializedName("DepStation")
        private String departureStation;
        @SerializedName("ArrStation")
        private String arrivalStation;
        @SerializedName("DepDate")
        private String departureDate;
        /**
         * RetDate and RequestedReturn are separate Strings that the caller must set consistently;
         * neither is derived from the other here.
         */
        @SerializedName("RetDate")
        private String returnDate;
        @SerializedName("Sorting")
        private String sorting;
        /**
         * Passenger and vehicle counts are Strings, so a count of 2 is set as "2" and goes out as
         * the JSON string "2", not as the number 2.
         */
        @SerializedName("PaxNumber")
        private String passengers;
        @SerializedName("VehiclesNumber")
        private String vehicles;
        @SerializedName("AvailInfo")
        private String availInfo;
        @SerializedName("Company")
        private String company;
        @SerializedName("CertusTripId")
        private String certusTripId;
        @SerializedName("RequestedReturn")
        private String requestedReturn;

        public String getRequestedReturn() {
            return requestedReturn;
        }

        public void setRequestedReturn(String requestedReturn) {
            this.requestedReturn = requestedReturn;
        }

        public String getDepartureStation() {
            return departureStation;
        }

        public void setDepartureStation(String departureStation) {
            this.departureStation = departureStation;
        }

        public String getArrivalStation() {
            return arrivalStation;
        }

        public void setArrivalStation(String arrivalStation) {
            this.arrivalStation = arrivalStation;
        }

        public String getDepartureDate() {
            return departureDate;
        }

        public void setDepartureDate(String departureDate) {
            this.departureDate = departureDate;
        }

        public String getReturnDate() {
            return returnDate;
        }

        public void setReturnDate(String returnDate) {
            this.returnDate = returnDate;
        }

        public String getSorting() {
            return sorting;
        }

        public void setSorting(String sorting) {
            this.sorting = sorting;
        }

        public String getPassengers() {
            return passengers;
        }

        public void setPassengers(String passengers) {
            this.passengers = passengers;
        }

        public String getVehicles() {
            return vehicles;
        }

        public void setVehicles(String vehicles) {
            this.vehicles = vehicles;
        }

        public String getAvailInfo() {
            return availInfo;
        }

        public void setAvailInfo(String availInfo) {
            this.availInfo = availInfo;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getCertusTripId() {
            return certusTripId;
        }

        public void setCertusTripId(String certusTripId) {
            this.certusTripId = certusTripId;
        }
    }
}
