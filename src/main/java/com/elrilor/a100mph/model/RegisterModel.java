/*
 * Collects registration details through setters only; the class never reads them back, so the
 * whole object is consumed from outside.
 */
package com.elrilor.a100mph.model;

/**
 * This is the class to get model for register
 */
public class RegisterModel {
    private String socialmediaid;
    private String email;
    private String device_id;
    private String device_token;
    /**
     * Starts as "0", so an object built without calling setDeviceType still carries a device type.
     */
    private String device_type="0";
    private String socialmedia;
    /**
     * Both stay 0 unless setAppVersion or setAndroidVersion is called.
     */
    int app_version,android_version;

    public void setAppVersion(int app_version) {
        this.app_version = app_version;
    }

    public void setSocialmedia(String socialmedia) {
        this.socialmedia = socialmedia;
    }

    public void setAndroidVersion(int android_version) {
        this.android_version = android_version;
    }

    public void setSocialmediaid(String socialmediaid) {
        this.socialmediaid = socialmediaid;
    }

    public void setDeviceId(String device_id) {
        this.device_id = device_id;
    }

    public void setDeviceToken(String device_token) {
        this.device_token = device_token;
    }

    public void setDeviceType(String device_type) {
        this.device_type = device_type;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
