/*
 * Models the body of a pricing request as Gson-mapped beans. The outer object carries a list of
 * trip entries plus a language id and a useCertus flag. Each trip entry nests three lists: class
 * selections, per-passenger prices and per-vehicle prices. The nested types are non-static inner
 * classes, so each instance is created through an outer instance and keeps a reference to it.
 * Every non-list value, including dates, times, quantities and prices, is kept as a String, so
 * nothing in this file parses, validates or does arithmetic. Callers fill the setters, and Gson
 * writes the JSON keys named in the annotations.
 */
package com.belleria.models.Requests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so the request can go through Java serialization. The inner classes
 * implement it too, and each inner instance carries a reference to its enclosing object, which
 * Java serialization writes along with it.
 */
public class RequestPricingRequest implements Serializable {
    /**
     * The JSON key is "req" while the Java name is request, so renaming the field leaves the wire
     * format alone but changing the annotation does not. The field stays null until setRequest is
     * called, and Gson's default settings omit a null field from the output rather than writing
     * null.
     */
    @SerializedName("req")
    private List<Request> request;

    /**
     * Returns the stored list itself, so changes made to it through the getter show up in this
     * request.
     */
    public List<Request> getRequest() {
        return request;
    }

    /**
     * Stores the caller's list reference, not a copy. An empty list serializes as an empty JSON
     * array, while null leaves the "req" key out under default Gson settings.
     */
    public void setRequest(List<Request> request) {
        this.request = request;
    }

    /**
     * The language id is sent as text, and the accepted values are not fixed here.
     */
    @SerializedName("langId")
    private String langId;

    /**
     * useCertus is a String rather than a boolean, so whatever text the caller sets is sent
     * unchanged. ValidateMKNRequest uses the same key name.
     */
    @SerializedName("useCertus")
    private String useCertus;

    public String getLangId() {
        return langId;
    }

    public void setLangId(String langId) {
        this.langId = langId;
    }

    public String getUseCertus() {
        return useCertus;
    }

    public void setUseCertus(String useCertus) {
        this.useCertus = useCertus;
    }

    /**
     * One trip entry in the "req" list. As a non-static inner class it must be created from an
     * existing outer object, for example pricing.new Request(), and cannot be instantiated on its
     * own.
     */
    public class Request implements Serializable {

        /**
         * Dates and times are separate String pairs (DepDate/DepTime and ArrDate/ArrTime). Their
         * format is whatever the caller supplies, because nothing here checks or converts it.
         */
        @SerializedName("DepDate")
        private String departureDate;
        @SerializedName("DepTime")
        private String departureTime;
        @SerializedName("ArrDate")
        private String arrivalDate;
        @SerializedName("ArrTime")
        private String arrivalTime;
        @SerializedName("DepStation")
        private String departureStation;
        @SerializedName("ArrStation")
        private String arrivalStation;
        @SerializedName("Company")
        private String company;
        /**
         * ClassAnalysis, PassengerPricing and VehiclePricing are independent lists. Nothing here
         * ties their sizes together or links a passenger to a class entry, although
         * PassengerPricing repeats the ClassAbbr key used in ClassAnalysis.
         */
        @SerializedName("ClassAnalysis")
        private List<ClassAnalysis> classAnalysis;
        @SerializedName("PassengerPricing")
        private List<PassengerPricing> passengerPricing;
        @SerializedName("VehiclePricing")
        private List<VehiclePricing> vehiclePricing;
        /**
         * TotalPrice is text and is not computed from the passenger and vehicle prices in this
         * class, so any total has to be formed by the caller before setting it.
         */
        @SerializedName("TotalPrice")
        private String totalPrice;
        /**
         * TravelIns is a String too, so any choice it represents is encoded as text by the caller.
         */
        @SerializedName("TravelIns")
        private String travelIns;
        @SerializedName("ContactMobile")
        private String contactMobile;
        @SerializedName("ContactEmail")
        private String contactEmail;
        /**
         * VesselID appears both here and on each VehiclePricing entry under the same JSON key. The
         * two are stored separately, and nothing keeps them equal.
         */
        @SerializedName("VesselID")
        private String vesselID;
        /**
         * CertusTripId is set per trip, apart from the outer useCertus flag. Nothing here requires
         * one to be present when the other is.
         */
        @SerializedName("CertusTripId")
        private String certusTripId;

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

        public List<ClassAnalysis> getClassAnalysis() {
            return classAnalysis;
        }

        public void setClassAnalysis(List<ClassAnalysis> classAnalysis) {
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

        public String getDepartureDate() {
            return departureDate;
        }

        public void setDepartureDate(String departureDate) {
            this.departureDate = departureDate;
        }

        public String getDepartureStation() {
            return departureStation;
        }

        public void setDepartureStation(String departureStation) {
            this.departureStation = departureStation;
        }

        public String getDepartureTime() {
            return departureTime;
        }

        public void setDepartureTime(String departureTime) {
            this.departureTime = departureTime;
        }

        public List<PassengerPricing> getPassengerPricing() {
            return passengerPricing;
        }

        public void setPassengerPricing(List<PassengerPricing> passengerPricing) {
            this.passengerPricing = passengerPricing;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getTravelIns() {
            return travelIns;
        }

        public void setTravelIns(String travelIns) {
            this.travelIns = travelIns;
        }

        public List<VehiclePricing> getVehiclePricing() {
            return vehiclePricing;
        }

        public void setVehiclePricing(List<VehiclePricing> vehiclePricing) {
            this.vehiclePricing = vehiclePricing;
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

    /**
     * One class entry in a trip's ClassAnalysis list. Like the other nested types, it needs an
     * outer RequestPricingRequest to be created, for example pricing.new ClassAnalysis(), even
     * when it is added to a Request's list.
     */
    public class ClassAnalysis implements Serializable {
        @SerializedName("ClassAbbr")
        private String classAbbr;
        /**
         * Quantity is text, so a count of 2 travels as "2". It is never checked against the number
         * of PassengerPricing entries.
         */
        @SerializedName("Quantity")
        private String quantity;
        @SerializedName("ClassResType")
        private String classResType;
        @SerializedName("UpDownBed")
        private String upDownBed;

        public String getClassAbbr() {
            return classAbbr;
        }

        public void setClassAbbr(String classAbbr) {
            this.classAbbr = classAbbr;
        }

        public String getClassResType() {
            return classResType;
        }

        public void setClassResType(String classResType) {
            this.classResType = classResType;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }

        public String getUpDownBed() {
            return upDownBed;
        }

        public void setUpDownBed(String upDownBed) {
            this.upDownBed = upDownBed;
        }
    }

    /**
     * Holds one passenger's fare details and identity fields. As with ClassAnalysis, instances
     * come from an outer object, for example pricing.new PassengerPricing().
     */
    public class PassengerPricing implements Serializable {
        @SerializedName("FareCode")
        private String fareCode;
        /**
         * Several coded values have a paired description field: PassType/PassTypeDescription,
         * ClassAbbr/ClassAbbrDescription and GenderCode/GenderDescription. Each pair is set
         * independently, so keeping code and description consistent is up to the caller.
         */
        @SerializedName("PassType")
        private String passType;
        @SerializedName("PassTypeDescription")
        private String passTypeDescription;
        @SerializedName("ClassAbbr")
        private String classAbbr;
        /**
         * Discount and Price are separate Strings, and no net price is derived from them here.
         */
        @SerializedName("Discount")
        private String discount;
        /**
         * The name can be given in two forms, FirstName/LastName and PassName/PassInitial. All
         * four are independent keys, and Gson writes only the ones that are non-null.
         */
        @SerializedName("FirstName")
        private String firstName;
        @SerializedName("LastName")
        private String lastName;
        @SerializedName("Price")
        private String price;
        @SerializedName("ClassAbbrDescription")
        private String classAbbrDescription;
        @SerializedName("GenderCode")
        private String genderCode;
        @SerializedName("GenderDescription")
        private String genderDescription;
        /**
         * The Java name mknNo maps to the key "MKNNo". Keep the annotation when renaming, or the
         * key sent changes with the field name.
         */
        @SerializedName("MKNNo")
        private String mknNo;
        @SerializedName("Nationality")
        private String nationality;
        /**
         * The Java field is dateOfBirth but the JSON key is "BirthDate", so searching the wire
         * format for the Java name will not find it.
         */
        @SerializedName("BirthDate")
        private String dateOfBirth;
        @SerializedName("PassName")
        private String passName;
        @SerializedName("PassInitial")
        private String passInitial;

        public String getClassAbbr() {
            return classAbbr;
        }

        public void setClassAbbr(String classAbbr) {
            this.classAbbr = classAbbr;
        }

        public String getClassAbbrDescription() {
            return classAbbrDescription;
        }

        public void setClassAbbrDescription(String classAbbrDescription) {
            this.classAbbrDescription = classAbbrDescription;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getFareCode() {
            return fareCode;
        }

        public void setFareCode(String fareCode) {
            this.fareCode = fareCode;
        }

        public String getFirstName() {
            return firstName;
        }

        public void setFirstName(String firstName) {
            this.firstName = firstName;
        }

        public String getGenderCode() {
            return genderCode;
        }

        public void setGenderCode(String genderCode) {
            this.genderCode = genderCode;
        }

        public String getGenderDescription() {
            return genderDescription;
        }

        public void setGenderDescription(String genderDescription) {
            this.genderDescription = genderDescription;
        }

        public String getLastName() {
            return lastName;
        }

        public void setLastName(String lastName) {
            this.lastName = lastName;
        }

        public String getPassType() {
            return passType;
        }

        public void setPassType(String passType) {
            this.passType = passType;
        }

        public String getPassTypeDescription() {
            return passTypeDescription;
        }

        public void setPassTypeDescription(String passTypeDescription) {
            this.passTypeDescription = passTypeDescription;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getMknNo() {
            return mknNo;
        }

        public void setMknNo(String mknNo) {
            this.mknNo = mknNo;
        }

        public String getNationality() {
            return nationality;
        }

        public void setNationality(String nationality) {
            this.nationality = nationality;
        }

        public String getDateOfBirth() {
            return dateOfBirth;
        }

        public void setDateOfBirth(String dateOfBirth) {
            this.dateOfBirth = dateOfBirth;
        }

        public String getPassName() {
            return passName;
        }

        public void setPassName(String passName) {
            this.passName = passName;
        }

        public String getPassInitial() {
            return passInitial;
        }

        public void setPassInitial(String passInitial) {
            this.passInitial = passInitial;
        }
    }

    /**
     * One vehicle's fare line within a trip. Like the other nested types it is created through an
     * outer object, for example pricing.new VehiclePricing().
     */
    public class VehiclePricing implements Serializable {
        @SerializedName("FareCode")
        private String fareCode;
        @SerializedName("VehicleType")
        private String vehicleType;
        @SerializedName("VehicleTypeDescription")
        private String vehicleTypeDescription;
        @SerializedName("PlateNumber")
        private String plateNumber;
        @SerializedName("Discount")
        private String discount;
        @SerializedName("Price")
        private String price;
        /**
         * Meters and Height are text, so any dimension is sent exactly as set, with no unit
         * conversion or range check here.
         */
        @SerializedName("Meters")
        private String meters;
        @SerializedName("Height")
        private String height;
        @SerializedName("Trailer")
        private String trailer;
        @SerializedName("SpecialType")
        private String specialType;
        @SerializedName("VesselID")
        private String vesselID;

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getFareCode() {
            return fareCode;
        }

        public void setFareCode(String fareCode) {
            this.fareCode = fareCode;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }

        public String getMeters() {
            return meters;
        }

        public void setMeters(String meters) {
            this.meters = meters;
        }

        public String getPlateNumber() {
            return plateNumber;
        }

        public void setPlateNumber(String plateNumber) {
            this.plateNumber = plateNumber;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSpecialType() {
            return specialType;
        }

        public void setSpecialType(String specialType) {
            this.specialType = specialType;
        }

        public String getTrailer() {
            return trailer;
        }

        public void setTrailer(String trailer) {
            this.trailer = trailer;
        }

        public String getVehicleType() {
            return vehicleType;
        }

        public void setVehicleType(String vehicleType) {
            this.vehicleType = vehicleType;
        }

        public String getVehicleTypeDescription() {
            return vehicleTypeDescription;
        }

        public void setVehicleTypeDescription(String vehicleTypeDescription) {
            this.vehicleTypeDescription = vehicleTypeDescription;
        }

        public String getVesselID() {
            return vesselID;
        }

        public void setVesselID(String vesselID) {
            this.vesselID = vesselID;
        }
    }
}
