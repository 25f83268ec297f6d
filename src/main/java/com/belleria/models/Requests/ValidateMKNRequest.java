/*
 * Carries the three text fields of a validation request, which Gson writes under the keys
 * MKNNumber, Company and useCertus. With default Gson settings, any field left null is omitted
 * from the JSON.
 */
package com.belleria.models.Requests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ValidateMKNRequest implements Serializable {
    @SerializedName("MKNNumber")
    private String mknNumber;
    @SerializedName("Company")
    private String company;
    @SerializedName("useCertus")
    private String useCertus;

    public String getMknNumber() {
        return mknNumber;
    }

    public void setMknNumber(String mknNumber) {
        this.mknNumber = mknNumber;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getUseCertus() {
        return useCertus;
    }

    public void setUseCertus(String useCertus) {
        this.useCertus = useCertus;
    }
}
