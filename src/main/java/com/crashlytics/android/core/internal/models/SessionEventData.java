/*
 * Plain data holder for one session event; every field is public, mutable and unchecked.
 */
package com.crashlytics.android.core.internal.models;

public class SessionEventData {
    public long timestamp;
    public SignalData signal;
    /**
     * Reference fields, arrays included, stay null until a caller assigns them.
     */
    public ThreadData[] threads;
    public BinaryImageData[] binaryImages;
    public CustomAttributeData[] customAttributes;
    public DeviceData deviceData;
}
