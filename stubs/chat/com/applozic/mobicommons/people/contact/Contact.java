// Stand-in for the chat SDK's contact model (not available here): a person's names, user id and contact number.
package com.applozic.mobicommons.people.contact;

import com.applozic.mobicommons.json.JsonMarker;

public class Contact extends JsonMarker {

    private String firstName;
    private String lastName;
    private String fullName;
    private String userId;
    private String contactNumber;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }
}
