// Part of the stand-in for the app's server: the endpoints of profiles, interests, other players, coaches and plan subscriptions.
package com.elrilor.a100mph.backend;

final class ProfileApi {

    private ProfileApi() {
    }

    static void install(BackendServer server) {
    }
}
