package com.belleria.models.Reponses;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Reply of the reservation call: its status and the code of the reservation it made.
 */
public class MakeReservationResponse implements Serializable {
    @SerializedName("Status")
    private String status;
    @SerializedName("ReservationCode")
    private String reservationCode;

    public String getStatus() {
        return status;
    }

    public String getReservationCode() {
        return reservationCode;
    }
}
