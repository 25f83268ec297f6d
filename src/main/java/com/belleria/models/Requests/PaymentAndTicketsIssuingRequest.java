/*
 * Request body for paying and issuing tickets: a flat set of fields that Gson writes as JSON under
 * the keys in the annotations, with no logic of its own. With Gson's default settings, a String
 * field left null is dropped from the output. The boolean and long fields are always written, as
 * false or 0 when never set. The class is Serializable, so an instance can also pass whole through
 * Java serialization.
 */
package com.belleria.models.Requests;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentAndTicketsIssuingRequest implements Serializable {
    @SerializedName("AllowsRecurring")
    private boolean allowsRecurring;
    /**
     * The amount is held in whole cents in a long, so no fractional value can be sent. Going by
     * this key, an amount of 12.50 is set as 1250.
     */
    @SerializedName("AmountInCents")
    private long amountInCents;
    @SerializedName("CardHolderName")
    private String cardHolderName;
    /**
     * Card data travels only as this token string plus the holder name; no other card field exists
     * in this request.
     */
    @SerializedName("CardToken")
    private String cardToken;
    @SerializedName("ContactEmail")
    private String contactEmail;
    @SerializedName("ContactMobile")
    private String contactMobile;
    @SerializedName("PaymentOrderCode")
    private String paymentOrderCode;
    @SerializedName("TicketsReservationCode")
    private String ticketsReservationCode;
    @SerializedName("RequestLang")
    private String requestLang;
    @SerializedName("RecurringTransactionID")
    private String recurringTransactionID;
    /**
     * The field shares its name with the getter, and the setter is setNativeCheckoutV2. The JSON
     * key "IsNativeCheckoutV2" comes only from the annotation, so renaming either accessor leaves
     * the wire form unchanged.
     */
    @SerializedName("IsNativeCheckoutV2")
    private boolean isNativeCheckoutV2;
    /**
     * This is the only camel-case key in the class. It is a String rather than a boolean, so
     * whatever text is set goes out as a quoted JSON string.
     */
    @SerializedName("useCertus")
    private String useCertus;

    public boolean isAllowsRecurring() {
        return allowsRecurring;
    }

    public void setAllowsRecurring(boolean allowsRecurring) {
        this.allowsRecurring = allowsRecurring;
    }

    public long getAmountInCents() {
        return amountInCents;
    }

    public void setAmountInCents(long amountInCents) {
        this.amountInCents = amountInCents;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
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

    public String getPaymentOrderCode() {
        return paymentOrderCode;
    }

    public void setPaymentOrderCode(String paymentOrderCode) {
        this.paymentOrderCode = paymentOrderCode;
    }

    public String getTicketsReservationCode() {
        return ticketsReservationCode;
    }

    public void setTicketsReservationCode(String ticketsReservationCode) {
        this.ticketsReservationCode = ticketsReservationCode;
    }

    public String getRequestLang() {
        return requestLang;
    }

    public void setRequestLang(String requestLang) {
        this.requestLang = requestLang;
    }

    public String getRecurringTransactionID() {
        return recurringTransactionID;
    }

    public void setRecurringTransactionID(String recurringTransactionID) {
        this.recurringTransactionID = recurringTransactionID;
    }

    public boolean isNativeCheckoutV2() {
        return isNativeCheckoutV2;
    }

    public void setNativeCheckoutV2(boolean nativeCheckoutV2) {
        isNativeCheckoutV2 = nativeCheckoutV2;
    }

    public String getUseCertus() {
        return useCertus;
    }

    public void setUseCertus(String useCertus) {
        this.useCertus = useCertus;
    }
}
