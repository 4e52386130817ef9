// Stand-in for a Crashlytics session-event model type (the binary image data, not available here): only the type, as a field type of SessionEventData.
package com.crashlytics.android.core.internal.models;

public class BinaryImageData {
}
