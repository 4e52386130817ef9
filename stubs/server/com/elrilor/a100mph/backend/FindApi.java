// Part of the stand-in for the app's server: the endpoints of the Find screens: general, events, venues, coaches, players and interests.
package com.elrilor.a100mph.backend;

final class FindApi {

    private FindApi() {
    }

    static void install(BackendServer server) {
    }
}
