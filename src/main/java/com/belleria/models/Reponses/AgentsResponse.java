/*
 * Gson model for one agent entry. Each field is filled from the JSON key named in its
 * SerializedName annotation, and the class adds nothing beyond accessors.
 */
package com.belleria.models.Reponses;

import com.google.gson.annotations.SerializedName;

public class AgentsResponse {
    @SerializedName("title")
    private String title;
    /**
     * The JSON key addr maps to address; the Java name differs from the key, so renaming either
     * side breaks the mapping.
     */
    @SerializedName("addr")
    private String address;
    /**
     * title_latin and addr_latin carry second versions of title and address in fields of their
     * own.
     */
    @SerializedName("title_latin")
    private String titleLatin;
    @SerializedName("addr_latin")
    private String addressLatin;
    @SerializedName("phone")
    private String phone;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitleLatin() {
        return titleLatin;
    }

    public void setTitleLatin(String titleLatin) {
        this.titleLatin = titleLatin;
    }

    public String getAddressLatin() {
        return addressLatin;
    }

    public void setAddressLatin(String addressLatin) {
        this.addressLatin = addressLatin;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
