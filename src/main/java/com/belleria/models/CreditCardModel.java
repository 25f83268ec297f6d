/*
 * Collects the new-card form's input as strings for PaymentActivity. That activity checks it and
 * posts it for a charge token. When remember stays on and the payment succeeds, it saves the card
 * with that token.
 */
package com.belleria.models;

/**
 * The card being typed in the payment form; remember starts on, as the form's checkbox does.
 */
public class CreditCardModel {
    private String creditCardNumber;
    private String cardholderName;
    private String cvv;
    /**
     * Also sent as allowsRecurring in the issuing request.
     */
    private boolean remember = true;
    /**
     * Month and year must be numeric, and the year four digits, for PaymentActivity's expiry
     * check.
     */
    private String month;
    private String year;
    private String cardToken;

    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    public void setCreditCardNumber(String creditCardNumber) {
        this.creditCardNumber = creditCardNumber;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    /**
     * This is the setter of cardholderName.
     */
    public void setName(String cardholderName) {
        this.cardholderName = cardholderName;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }
}
