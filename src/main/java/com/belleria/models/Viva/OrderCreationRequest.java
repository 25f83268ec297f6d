/*
 * Builds an order-creation body with an amount, a source code and a recurring flag, which Gson
 * writes under the keys Amount, SourceCode and AllowRecurring.
 */
package com.belleria.models.Viva;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderCreationRequest implements Serializable {
    /**
     * Amount is a primitive long, so it is never null: an unset request sends 0. AllowRecurring
     * likewise sends false, because Gson always writes primitive fields.
     */
    @SerializedName("Amount")
    private long amount;
    @SerializedName("SourceCode")
    private String sourceCode;
    @SerializedName("AllowRecurring")
    private boolean allowRecurring;

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public boolean isAllowRecurring() {
        return allowRecurring;
    }

    public void setAllowRecurring(boolean allowRecurring) {
        this.allowRecurring = allowRecurring;
    }

}
