// Stand-in for the chat SDK's registration response (not available here): what a chat login or push-token registration did, and for which user.
package com.applozic.mobicomkit.api.account.register;

public class RegistrationResponse {

    private final String message;
    private final String userId;

    public RegistrationResponse(String message, String userId) {
        this.message = message;
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "RegistrationResponse{message='" + message + "', userId='" + userId + "'}";
    }
}
