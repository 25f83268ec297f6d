/*
 * Holds the reply of a log call as two raw strings, read by Gson from the ErrorCode and Succeeded
 * keys.
 */
package com.belleria.models.Reponses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LogResponse implements Serializable {

    @SerializedName("ErrorCode")
    private String errorCode;
    /**
     * Succeeded is kept as a string, not a boolean, so callers must compare its text.
     */
    @SerializedName("Succeeded")
    private String succeeded;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getSucceeded() {
        return succeeded;
    }

    public void setSucceeded(String succeeded) {
        this.succeeded = succeeded;
    }
}
