package com.ixvidex.rider.client.events;

/**
 * Posted on EventBus when a reservation has been assigned a trip.
 */
public class ReservationEvent {

    private final boolean reservation;

    public ReservationEvent(boolean reservation) {
        this.reservation = reservation;
    }

    public boolean isReservation() {
        return reservation;
    }
}
