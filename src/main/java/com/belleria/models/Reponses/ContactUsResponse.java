/*
 * Gson maps the contact service's JSON onto these classes by the keys named in SerializedName. The
 * Java field names can change, but the key strings must match the reply. Only getters are exposed,
 * and any key missing from the reply leaves its field null, the agencies list included. Both
 * classes are Serializable, so the whole response can be stored or passed as one object.
 */
package com.belleria.models.Reponses;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * The agencies shown on the contact screen.
 */
public class ContactUsResponse implements Serializable {
    @SerializedName("agencies")
    private List<Agency> agencies;

    public List<Agency> getAgencies() {
        return agencies;
    }

    /**
     * One agency with its contact lines; latitude and longitude are decimal strings.
     */
    public class Agency implements Serializable {
        /**
         * Agency is an inner, not static, class, so each instance keeps a reference to its
         * ContactUsResponse. Serialising a single Agency writes the whole response with it.
         */
        @SerializedName("title")
        private String title;
        @SerializedName("subTitle")
        private String subTitle;
        @SerializedName("address")
        private String address;
        @SerializedName("telText")
        private String telText;
        @SerializedName("telNumbers")
        private String telNumbers;
        @SerializedName("faxText")
        private String faxText;
        @SerializedName("faxNumber")
        private String faxNumber;
        @SerializedName("resText")
        private String resText;
        @SerializedName("resEmail")
        private String resEmail;
        @SerializedName("infoText")
        private String infoText;
        @SerializedName("infoEmail")
        private String infoEmail;
        /**
         * Coordinates are strings, so a reader must parse them, for example with
         * Double.parseDouble, and must allow for null or malformed values.
         */
        @SerializedName("latitude")
        private String latitude;
        @SerializedName("longitude")
        private String longitude;

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getAddress() {
            return address;
        }

        public String getTelText() {
            return telText;
        }

        public String getTelNumbers() {
            return telNumbers;
        }

        public String getFaxText() {
            return faxText;
        }

        public String getFaxNumber() {
            return faxNumber;
        }

        public String getResText() {
            return resText;
        }

        public String getResEmail() {
            return resEmail;
        }

        public String getInfoText() {
            return infoText;
        }

        public String getInfoEmail() {
            return infoEmail;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
