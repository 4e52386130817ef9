// Stand-in for the chat SDK's user model (not available here): the id, e-mail, password, display name, contact number, picture link and sign-in type of a chat user.
package com.applozic.mobicomkit.api.account.user;

public class User {

    /**
     * How the chat user signs in.
     */
    public enum AuthenticationType {
        /**
         * With the chat SDK's own user id and password.
         */
        APPLOZIC((short) 1);

        private final Short value;

        AuthenticationType(short value) {
            this.value = value;
        }

        public Short getValue() {
            return value;
        }
    }

    private String userId;
    private String email;
    private String password;
    private String displayName;
    private String contactNumber;
    private String imageLink;
    private Short authenticationTypeId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setAuthenticationTypeId(Short authenticationTypeId) {
        this.authenticationTypeId = authenticationTypeId;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setImageLink(String imageLink) {
        this.imageLink = imageLink;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public String getImageLink() {
        return imageLink;
    }

    public Short getAuthenticationTypeId() {
        return authenticationTypeId;
    }
}
