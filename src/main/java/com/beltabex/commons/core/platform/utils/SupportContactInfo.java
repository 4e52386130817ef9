package com.beltabex.commons.core.platform.utils;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.beltabex.commons.people.contact.Contact;

public class SupportContactInfo {

    private String phoneNumber;

    public SupportContactInfo(Context context) {
        // Number comes from the application's manifest meta-data under this key.
        phoneNumber = Utils.getMetaDataValue(context.getApplicationContext(), "com.beltabex.support.phone.number");
    }

    public String getPhoneNumber(){
        return phoneNumber;
    }

    public boolean isSamePhoneNumber(String phoneNumber) {
        // PhoneNumberUtils compares loosely, so differing formatting of the same number still
        // matches.
        return PhoneNumberUtils.compare(getPhoneNumber(), phoneNumber);
    }

    public Contact buildSupportContact() {
        Contact beltabexContact = new Contact();
        beltabexContact.setFirstName("Support");
        beltabexContact.setLastName("");
        beltabexContact.setFullName("Support");
        // The support number doubles as user id and contact number.
        beltabexContact.setUserId(getPhoneNumber());
        beltabexContact.setContactNumber(getPhoneNumber());
        return beltabexContact;
    }
}
