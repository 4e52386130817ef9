// Stand-in for the chat SDK's user model (not available here): the id, e-mail, password, display name, contact number, picture link and sign-in type of a chat user.
package com.beltabex.mobicomkit.api.a.b;

public class d {

    /**
     * How the chat user signs in.
     */
    public enum a_2 {
        /**
         * With the chat SDK's own user id and password.
         */
        BELTABEX((short) 1);

        private final Short value;

        a_2(short value) {
            this.value = value;
        }

        public Short a() {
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

    public void a(String userId) {
        this.userId = userId;
    }

    public void b(String email) {
        this.email = email;
    }

    public void c(String password) {
        this.password = password;
    }

    public void d(String displayName) {
        this.displayName = displayName;
    }

    public void d(Short authenticationTypeId) {
        this.authenticationTypeId = authenticationTypeId;
    }

    public void f(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void j(String imageLink) {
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
