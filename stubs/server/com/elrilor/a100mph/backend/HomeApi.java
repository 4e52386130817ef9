// Part of the stand-in for the app's server: the endpoints of the home screen: upcoming bookings, connect, notifications and settings.
package com.elrilor.a100mph.backend;

final class HomeApi {

    private HomeApi() {
    }

    static void install(BackendServer server) {
    }
}
