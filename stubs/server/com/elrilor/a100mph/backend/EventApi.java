// Part of the stand-in for the app's server: the endpoints of venues and events: details, slots, bookings, concierge requests, join, quit, ratings and creation.
package com.elrilor.a100mph.backend;

final class EventApi {

    private EventApi() {
    }

    static void install(BackendServer server) {
    }
}
