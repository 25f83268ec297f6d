/*
 * Receives a charge token and a redirectToACSForm value from JSON through Gson. Either one stays
 * null when the response lacks the matching key, so check both before use.
 */
package com.belleria.models.Viva;

import com.google.gson.annotations.SerializedName;

public class ChargeTokenResponse {
    @SerializedName("chargeToken")
    private String chargeToken;
    @SerializedName("redirectToACSForm")
    private String redirectToACSForm;

    public String getChargeToken() {
        return chargeToken;
    }

    public void setChargeToken(String chargeToken) {
        this.chargeToken = chargeToken;
    }

    public String getRedirectToACSForm() {
        return redirectToACSForm;
    }

    public void setRedirectToACSForm(String redirectToACSForm) {
        this.redirectToACSForm = redirectToACSForm;
    }
}
