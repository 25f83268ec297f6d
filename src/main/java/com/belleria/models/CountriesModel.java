package com.belleria.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * The countries list of the app's asset: name, dialling code ("+30") and ISO code.
 */
public class CountriesModel implements Serializable {
    @SerializedName("countries")
    private List<Country> countries;

    public List<Country> getCountries() {
        return countries;
    }

    /**
     * One country: its name, its dialling code with a leading "+" and its ISO code.
     */
    public class Country implements Serializable {
        @SerializedName("country")
        private String country;
        @SerializedName("code")
        private String code;
        @SerializedName("iso")
        private String iso;

        public String getCountry() {
            return country;
        }

        public String getCode() {
            return code;
        }

        public String getIso() {
            return iso;
        }
    }
}
