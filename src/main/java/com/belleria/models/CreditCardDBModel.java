/*
 * Holds one saved card as it is read from or written to the app's database, so the payment list
 * can show it and pay with it again without its full number. PaymentActivity reads cardholderName
 * and transactionId from the selected card to charge it.
 */
package com.belleria.models;

/**
 * A saved card as stored in the database: its last four digits, length, brand, expiry "MM/YYYY"
 * and the token and transaction id that pay with it again.
 */
public class CreditCardDBModel {
    private String cardType;
    private String expirationDate;
    private String lastFourDigits;
    /**
     * The digit count is kept as text, like every field here.
     */
    private String totalNumberOfDigits;
    /**
     * PaymentActivity sends this as the recurring transaction id when paying with this card; no
     * card token is sent then.
     */
    private String transactionId;
    private String cardToken;
    private String cardholderName;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public void setLastFourDigits(String lastFourDigits) {
        this.lastFourDigits = lastFourDigits;
    }

    public String getTotalNumberOfDigits() {
        return totalNumberOfDigits;
    }

    public void setTotalNumberOfDigits(String totalNumberOfDigits) {
        this.totalNumberOfDigits = totalNumberOfDigits;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public void setCardholderName(String cardholderName) {
        this.cardholderName = cardholderName;
    }
}
