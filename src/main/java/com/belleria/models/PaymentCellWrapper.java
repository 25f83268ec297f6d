/*
 * Describes one list row. type picks how the row is drawn, and title and creditCard carry its
 * content, staying null where the type has none. PaymentActivity sets only type, title and
 * creditCard.
 */
package com.belleria.models;

import com.belleria.utils.Constants;

/**
 * One row of the payment and saved-cards lists; type says which fields a cell uses.
 */
public class PaymentCellWrapper {
    private Constants.PaymentCellType type;
    private String title;
    /**
     * In the payment list this is null for every row but a saved card's, including the "pay with a
     * new card" row.
     */
    private CreditCardDBModel creditCard;
    /**
     * This field has a setter but no getter here.
     */
    private int position;
    private boolean selected;

    public Constants.PaymentCellType getType() {
        return type;
    }

    public void setType(Constants.PaymentCellType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public CreditCardDBModel getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(CreditCardDBModel creditCard) {
        this.creditCard = creditCard;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
