/*
 * Plain mutable holder that pairs one Reservation with the state of its row in a list; it only
 * stores what its setters are given.
 */
package com.belleria.models;

/**
 * One row of the my-tickets list: a reservation leg and its list state.
 */
public class ReservationWrapper {
    private Reservation reservation;
    private int position;
    /**
     * Kept apart from the wrapped Reservation's own isReturn flag; nothing here copies one to the
     * other, so the two can differ unless both are set.
     */
    private boolean isReturn;
    private boolean active;
    private boolean selected;

    public Reservation getReservation() {
        return reservation;
    }

    public void setReservation(Reservation reservation) {
        this.reservation = reservation;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isReturn() {
        return isReturn;
    }

    public void setReturn(boolean isReturn) {
        this.isReturn = isReturn;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
