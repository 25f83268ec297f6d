/*
 * Carries the outcome of a payment-and-ticket-issuing call as Gson fills it: separate flags for
 * overall success, payment, ticket issue and confirmation email, plus error text and a recurring
 * transaction id. Each flag is read from its own key and nothing here derives one from another.
 */
package com.belleria.models.Reponses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentAndTicketsIssuingResponse implements Serializable {

    /**
     * Every boolean stays false when its key is missing, so a false cannot tell an absent key from
     * an explicit false.
     */
    @SerializedName("ConfirmationEmailIsSent")
    private boolean confirmationEmailIsSent;
    /**
     * Null when ErrorText is absent; nothing here ties it to the success flags.
     */
    @SerializedName("ErrorText")
    private String errorText;
    @SerializedName("PaymentSucceeded")
    private boolean paymentSucceeded;
    @SerializedName("RecurringTransactionID")
    private String recurringTransactionID;
    @SerializedName("Success")
    private boolean success;
    @SerializedName("TicketsAreIssued")
    private boolean ticketsAreIssued;

    public boolean isConfirmationEmailIsSent() {
        return confirmationEmailIsSent;
    }

    public void setConfirmationEmailIsSent(boolean confirmationEmailIsSent) {
        this.confirmationEmailIsSent = confirmationEmailIsSent;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public boolean isPaymentSucceeded() {
        return paymentSucceeded;
    }

    public void setPaymentSucceeded(boolean paymentSucceeded) {
        this.paymentSucceeded = paymentSucceeded;
    }

    public String getRecurringTransactionID() {
        return recurringTransactionID;
    }

    public void setRecurringTransactionID(String recurringTransactionID) {
        this.recurringTransactionID = recurringTransactionID;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isTicketsAreIssued() {
        return ticketsAreIssued;
    }

    public void setTicketsAreIssued(boolean ticketsAreIssued) {
        this.ticketsAreIssued = ticketsAreIssued;
    }
}
