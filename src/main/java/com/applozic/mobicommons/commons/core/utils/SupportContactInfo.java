/*
 * Reads a support phone number from the app's manifest meta-data and uses it to recognise that
 * number or to build a contact named Support.
 */
package com.applozic.mobicommons.commons.core.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.applozic.mobicommons.people.contact.Contact;

public class SupportContactInfo {

    private String phoneNumber;

    public SupportContactInfo(Context context) {
        phoneNumber = Utils.getMetaDataValue(context.getApplicationContext(), "com.applozic.support.phone.number");
    }

    public String getPhoneNumber(){
        return phoneNumber;
    }

    public boolean isSamePhoneNumber(String phoneNumber) {
        // PhoneNumberUtils.compare matches numbers loosely, so formatting such as spaces or dashes
        // does not make two numbers differ.
        return PhoneNumberUtils.compare(getPhoneNumber(), phoneNumber);
    }

    public Contact buildSupportContact() {
        Contact applozicContact = new Contact();
        applozicContact.setFirstName("Support");
        applozicContact.setLastName("");
        applozicContact.setFullName("Support");
        // The phone number also serves as the user ID, so the support contact is keyed by its
        // number.
        applozicContact.setUserId(getPhoneNumber());
        applozicContact.setContactNumber(getPhoneNumber());
        return applozicContact;
    }
}
