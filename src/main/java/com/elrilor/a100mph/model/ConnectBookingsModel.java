/*
 * Groups four package-private strings for a booking and declares no methods.
 */
package com.elrilor.a100mph.model;

public class ConnectBookingsModel {
    String bookingName,bookingImageUrl,bookingInterestUrl,bookingDate;
}
