// Stand-in for the chat SDK's registration response (not available here): what a chat login or push-token registration did, and for which user.
package com.beltabex.mobicomkit.api.a.a;

public class b_2 {

    private final String message;
    private final String userId;

    public b_2(String message, String userId) {
        this.message = message;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "RegistrationResponse{message='" + message + "', userId='" + userId + "'}";
    }
}
