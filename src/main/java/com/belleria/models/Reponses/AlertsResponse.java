/*
 * Serializable Gson model for one alert, holding its start and end dates, its text and its link
 * exactly as they arrive under the JSON keys in the annotations.
 */
package com.belleria.models.Reponses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlertsResponse implements Serializable{
    /**
     * Both dates stay raw strings, and this class does no parsing or range check on them.
     */
    @SerializedName("alertFromDate")
    private String alertFromDate;
    @SerializedName("alertToDate")
    private String alertToDate;
    @SerializedName("alertText")
    private String alertText;
    /**
     * The link is stored as given, without any validation.
     */
    @SerializedName("alertUrl")
    private String alertUrl;

    public String getAlertFromDate() {
        return alertFromDate;
    }

    public void setAlertFromDate(String alertFromDate) {
        this.alertFromDate = alertFromDate;
    }

    public String getAlertToDate() {
        return alertToDate;
    }

    public void setAlertToDate(String alertToDate) {
        this.alertToDate = alertToDate;
    }

    public String getAlertText() {
        return alertText;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }

    public String getAlertUrl() {
        return alertUrl;
    }

    public void setAlertUrl(String alertUrl) {
        this.alertUrl = alertUrl;
    }
}
