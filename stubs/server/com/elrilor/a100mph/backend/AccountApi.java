// Part of the stand-in for the app's server: the endpoints of sign-in, session, registration, push token and sign-out.
package com.elrilor.a100mph.backend;

final class AccountApi {

    private AccountApi() {
    }

    static void install(BackendServer server) {
    }
}
