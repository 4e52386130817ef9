// Part of the stand-in for the app's server: the endpoints of connections, friend requests, spending and history.
package com.elrilor.a100mph.backend;

final class SocialApi {

    private SocialApi() {
    }

    static void install(BackendServer server) {
    }
}
