package com.belleria.models;

import com.google.gson.annotations.SerializedName;

/**
 * A status code the pricing call can answer, with the text shown for it.
 */
public class ErrorCodeModel {
    @SerializedName("Status")
    private String status;
    @SerializedName("Description")
    private String description;

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }
}
