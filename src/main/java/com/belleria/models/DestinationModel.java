/*
 * Serializable holder for a departure leg, an arrival leg and a boolean flag, all set and read
 * through plain accessors with no checks, so any leg may be null.
 */
package com.belleria.models;

import com.belleria.models.Reponses.ItinerariesResponse;

import java.io.Serializable;

public class DestinationModel implements Serializable{
    private ItinerariesResponse.ItineraryDetails departure;
    private ItinerariesResponse.ItineraryDetails arrival;
    private boolean isDeparture;

    public ItinerariesResponse.ItineraryDetails getDeparture() {
        return departure;
    }

    public void setDeparture(ItinerariesResponse.ItineraryDetails departure) {
        this.departure = departure;
    }

    public ItinerariesResponse.ItineraryDetails getArrival() {
        return arrival;
    }

    public void setArrival(ItinerariesResponse.ItineraryDetails arrival) {
        this.arrival = arrival;
    }

    public boolean isDeparture() {
        return isDeparture;
    }

    /**
     * Boolean overload that sets isDeparture and leaves the departure leg untouched; Java picks
     * between the two setDeparture methods by argument type.
     */
    public void setDeparture(boolean departure) {
        isDeparture = departure;
    }
}
