package com.belleria.models.Reponses;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the MKN lookup: the holder's names, or none for an unknown number.
 */
public class ValidateMKNResponse {
    @SerializedName("ValidateMKNResult")
    private ValidateMKNResult validateMKNResult;

    public ValidateMKNResult getValidateMKNResult() {
        return validateMKNResult;
    }

    /**
     * The holder of a known MKN number.
     */
    public class ValidateMKNResult {
        @SerializedName("GivenName")
        private String givenName;
        @SerializedName("Surname")
        private String surname;

        public String getGivenName() {
            return givenName;
        }

        public String getSurname() {
            return surname;
        }
    }
}
